package unnamed

// The type-2 LifecycleTask hands all of its fields to an ai2 receiver; their meaning is the
// receiver's, so they are only named here.
interface by1
interface ac
interface kk
interface bg2

fun interface ai2 {
    suspend fun a(input: by1, state: ac, source: kk, items: ArrayList<Any?>, action: bg2)
}
