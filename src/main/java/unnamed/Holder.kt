package unnamed

/** A mutable cell shared between a suspend body and the code that reads it afterwards. */
class Holder<T>(var value: T)
