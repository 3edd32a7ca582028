package unnamed

/** A mutable int shared by reference, e.g. a counter that several collectors update. */
class IntHolder(var value: Int)
