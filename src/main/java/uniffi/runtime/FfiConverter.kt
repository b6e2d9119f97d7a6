package uniffi.runtime

/**
 * Moves a Kotlin value across the boundary: [lower] and [lift] convert it to and from the type the
 * native function takes or returns, [write] and [read] put it into or take it out of a serialized
 * buffer, and [allocationSize] says how many bytes [write] will use.
 */
interface FfiConverter<KotlinType, FfiType> {
    fun lift(value: FfiType): KotlinType
    fun lower(value: KotlinType): FfiType
    fun read(buf: ByteBuffer): KotlinType
    fun allocationSize(value: KotlinType): ULong
    fun write(value: KotlinType, buf: ByteBuffer)
}

/**
 * For types that cross as a serialized RustBuffer. Lifting reads the buffer whole and releases it;
 * lowering allocates a buffer that the native side then owns.
 */
interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, RustBufferStruct.ByValue> {
    override fun lift(value: RustBufferStruct.ByValue): KotlinType {
        try {
            val buf = value.asByteBuffer() ?: ByteBuffer.allocate(0)
            val item = read(buf)
            if (buf.hasRemaining()) {
                throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
            }
            return item
        } finally {
            RustBufferStruct.free(value)
        }
    }

    override fun lower(value: KotlinType): RustBufferStruct.ByValue {
        val rbuf = RustBufferStruct.alloc(allocationSize(value))
        try {
            rbuf.asByteBuffer()?.let { write(value, it) }
            return rbuf
        } catch (e: Throwable) {
            RustBufferStruct.free(rbuf)
            throw e
        }
    }
}
