package org.evlator.util.extensions

/** A flag stored as 0 or 1. */
fun Long.toBoolean(): Boolean = this != 0L
