package org.evlator.wallet.extensions

// Removes and returns the first element; the list must be mutable at runtime.
internal inline fun <T> List<T>.pop(): T? {
    val element = firstOrNull()
    (this as MutableCollection<T?>).remove(element)
    return element
}
