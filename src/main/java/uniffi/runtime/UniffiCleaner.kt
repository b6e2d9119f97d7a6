package uniffi.runtime

import java.lang.ref.Cleaner

/**
 * Runs an object's clean action once the object is unreachable, or earlier when the object calls
 * [Cleanable.clean] itself; either way the action runs once.
 */
class UniffiCleaner private constructor(private val cleaner: Cleaner) {
    fun register(value: Any, cleanUpTask: Runnable): Cleanable = Cleanable(cleaner.register(value, cleanUpTask))

    class Cleanable internal constructor(private val cleanable: Cleaner.Cleanable) {
        fun clean() = cleanable.clean()
    }

    companion object {
        internal fun newCleaner() = UniffiCleaner(Cleaner.create())
    }
}

fun UniffiCleaner.Companion.create(): UniffiCleaner = newCleaner()
