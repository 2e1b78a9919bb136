/*
 * Accumulates protobuf wire-format bytes in an in-memory ByteArrayOutputStream. Each typed writer
 * reduces to one of three primitives: varint, zigzag plus varint, or little-endian fixed width.
 * Every byte finally passes through writeByte. toByteArray returns a copy of everything written so
 * far, and writing may continue afterwards. The static size and zigzag helpers never touch the
 * buffer.
 */
package app.mellerex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.crypto.XorCipher;

/**
 * Protocol Buffer output.
 */
public final class ProtoWriter {

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    public ProtoWriter() {
    }

    public void writeDouble(final double value) {
        writeRawLittleEndian64(Double.doubleToRawLongBits(value));
    }

    public void writeFloat(final float value) {
        writeRawLittleEndian32(Float.floatToRawIntBits(value));
    }

    public void writeInt64(final long value) throws IOException {
        writeRawVarint64(value);
    }

    public void writeUInt64(final long value) {
        writeRawVarint64(value);
    }

    /**
     * Negative values are widened to long, giving ten bytes. For example, -1 becomes nine 0xFF
     * bytes followed by 0x01.
     */
    public void writeInt32(final int value) {
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            // Must sign-extend.
            writeRawVarint64(value);
        }
    }

    public void writeFixed64(final long value) throws IOException {
        writeRawLittleEndian64(value);
    }

    public void writeSFixed32(final int value) throws IOException {
        writeRawLittleEndian32(value);
    }

    public void writeBool(final boolean value) throws IOException {
        writeRawByte(value ? 1 : 0);
    }

    /**
     * The charset name is decoded at call time. An unknown name throws
     * UnsupportedEncodingException, which is an IOException.
     */
    public void writeString(final String value) throws IOException {
        final byte[] bytes = value.getBytes(XorCipher.xorDecodeToString(new byte[]{}, ""));
        writeRawVarint32(bytes.length);
        writeRawBytes(bytes);
    }

    public void writeUInt32(final int value) throws IOException {
        writeRawVarint32(value);
    }

    public void writeEnum(final int value) throws IOException {
        writeInt32(value);
    }

    public void writeFixed32(final int value) throws IOException {
        writeRawLittleEndian32(value);
    }

    public void writeSFixed64(final long value) throws IOException {
        writeRawLittleEndian64(value);
    }

    public void writeSInt32(final int value) {
        writeRawVarint32(encodeZigZag32(value));
    }

    public void writeSInt64(final long value) throws IOException {
        writeRawVarint64(encodeZigZag64(value));
    }

    /**
     * Write a single byte.
     */
    public void writeByte(final byte value) {
        buffer.write(value);
    }

    /**
     * The cast keeps only the low eight bits of value.
     */
    public void writeRawByte(final int value) {
        writeByte((byte) value);
    }

    public void writeRawBytes(final byte[] value) {
        writeRawBytesRange(value, 0, value.length);
    }

    public void writeRawBytesRange(final byte[] value, final int offset, final int length) {
        buffer.write(value, offset, length);
    }

    /**
     * Emits seven bits per byte, lowest first, and sets the high bit on every byte except the
     * last. Example: 300 becomes AC 02. The unsigned shift makes a negative input end after five
     * bytes.
     */
    public void writeRawVarint32(int value) {
        while (true) {
            if ((value & ~0x7F) == 0) {
                writeRawByte(value);
                return;
            } else {
                writeRawByte((value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }


    /**
     * Same scheme with 64 bits, so a negative value always takes ten bytes.
     */
    public void writeRawVarint64(long value) {
        while (true) {
            if ((value & ~0x7FL) == 0) {
                writeRawByte((int) value);
                return;
            } else {
                writeRawByte(((int) value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    /**
     * Least significant byte first. Example: 0x12345678 becomes 78 56 34 12.
     */
    public void writeRawLittleEndian32(final int value) {
        writeRawByte((value) & 0xFF);
        writeRawByte((value >> 8) & 0xFF);
        writeRawByte((value >> 16) & 0xFF);
        writeRawByte((value >> 24) & 0xFF);
    }

    public void writeRawLittleEndian64(final long value) {
        writeRawByte(((int) value) & 0xFF);
        writeRawByte(((int) (value >> 8)) & 0xFF);
        writeRawByte(((int) (value >> 16)) & 0xFF);
        writeRawByte(((int) (value >> 24)) & 0xFF);
        writeRawByte(((int) (value >> 32)) & 0xFF);
        writeRawByte(((int) (value >> 40)) & 0xFF);
        writeRawByte(((int) (value >> 48)) & 0xFF);
        writeRawByte(((int) (value >> 56)) & 0xFF);
    }

    public static final int FIXED32_SIZE = 4;
    public static final int FIXED64_SIZE = 8;

    /**
     * Folds the sign into the lowest bit: 0 maps to 0, -1 to 1, 1 to 2, and -2 to 3. For negative
     * n, n >> 31 is all ones, which flips the shifted bits.
     */
    public static int encodeZigZag32(final int n) {
        // Note:  the right-shift must be arithmetic
        return (n << 1) ^ (n >> 31);
    }

    public static long encodeZigZag64(final long n) {
        return (n << 1) ^ (n >> 63);
    }

    /**
     * Returns the number of bytes writeRawVarint32 would emit, by testing whether all bits above
     * 7, 14, 21 and 28 are zero. Example: 300 gives 2, and any negative value gives 5.
     */
    public static int computeVarint32Size(final int value) {
        if ((value & (0xffffffff << 7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }

    /**
     * Matches writeRawVarint64. Any negative value has bit 63 set and gives 10.
     */
    public static int computeVarint64Size(final long value) {
        if ((value & (0xffffffffffffffffL << 7)) == 0) return 1;
        if ((value & (0xffffffffffffffffL << 14)) == 0) return 2;
        if ((value & (0xffffffffffffffffL << 21)) == 0) return 3;
        if ((value & (0xffffffffffffffffL << 28)) == 0) return 4;
        if ((value & (0xffffffffffffffffL << 35)) == 0) return 5;
        if ((value & (0xffffffffffffffffL << 42)) == 0) return 6;
        if ((value & (0xffffffffffffffffL << 49)) == 0) return 7;
        if ((value & (0xffffffffffffffffL << 56)) == 0) return 8;
        if ((value & (0xffffffffffffffffL << 63)) == 0) return 9;
        return 10;
    }

}
