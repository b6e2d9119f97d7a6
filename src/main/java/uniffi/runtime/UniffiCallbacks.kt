package uniffi.runtime

import com.sun.jna.Callback

/** Called by the native side when it drops its handle to a Kotlin callback object. */
interface UniffiCallbackInterfaceFree : Callback {
    fun callback(handle: Long)
}

/** Called by the native side when it needs a second handle to a Kotlin callback object. */
interface UniffiCallbackInterfaceClone : Callback {
    fun callback(handle: Long): Long
}
