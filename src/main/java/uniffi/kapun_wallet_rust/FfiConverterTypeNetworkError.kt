/*
 * Converts NetworkException values to and from a RustBuffer byte stream. Each value is a four-byte
 * Int tag from 1 to 5 naming the variant, followed by that variant's single message string. read,
 * allocationSize and write must agree on the tag and layout of every variant, so adding or
 * reordering a variant means changing all three.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypeNetworkError : FfiConverterRustBuffer<NetworkException> {
    override fun read(buf: ByteBuffer): NetworkException {

        // The tag is consumed first, which leaves the buffer positioned at the message; an unknown
        // tag throws without reading further.
        return when(buf.getInt()) {
            1 -> NetworkException.Connect(FfiConverterString.read(buf))
            2 -> NetworkException.Request(FfiConverterString.read(buf))
            3 -> NetworkException.Timeout(FfiConverterString.read(buf))
            4 -> NetworkException.Response(FfiConverterString.read(buf))
            5 -> NetworkException.Parse(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * Must count exactly the bytes write emits, for example 4 for the tag plus the string
     * converter's size for the message.
     */
    override fun allocationSize(value: NetworkException): ULong {
        return when(value) {
            // The Int that specifies the variant plus the size of its message
            is NetworkException.Connect -> (
                4UL
                + FfiConverterString.allocationSize(value.v1)
            )
            is NetworkException.Request -> (
                4UL
                + FfiConverterString.allocationSize(value.v1)
            )
            is NetworkException.Timeout -> (
                4UL
                + FfiConverterString.allocationSize(value.v1)
            )
            is NetworkException.Response -> (
                4UL
                + FfiConverterString.allocationSize(value.v1)
            )
            is NetworkException.Parse -> (
                4UL
                + FfiConverterString.allocationSize(value.v1)
            )
        }
    }

    override fun write(value: NetworkException, buf: ByteBuffer) {
        // The tags written here mirror the numbers matched in read; a mismatch would decode one
        // variant as another.
        when(value) {
            is NetworkException.Connect -> {
                buf.putInt(1)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is NetworkException.Request -> {
                buf.putInt(2)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is NetworkException.Timeout -> {
                buf.putInt(3)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is NetworkException.Response -> {
                buf.putInt(4)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is NetworkException.Parse -> {
                buf.putInt(5)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, ensuring it is exhaustive */ }
    }

}
