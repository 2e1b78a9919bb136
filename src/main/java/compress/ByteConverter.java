/*
 * Converts values with the least significant byte first. For example, encodeInt(0x01020304) gives
 * {0x04, 0x03, 0x02, 0x01}, and decodeInt of that array gives the value back.
 */
package compress;

/**
 * Integer and long <-> byte[] conversion, little-endian like the protobuf fixed encodings.
 */
public class ByteConverter {

    public static byte[] encodeInt(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    public static int decodeInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Masking with 0xFF stops sign extension: without it, byte 0x80 would become
            // 0xFFFFFF80 and overwrite the higher bytes. Only the first four bytes are read, and a
            // shorter array throws.
            value |= (bytes[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    public static byte[] encodeLong(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    public static long decodeLong(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // The long mask 0xFFL keeps the shift in long arithmetic; an int shift by 56 would
            // wrap to 24.
            value |= (bytes[i] & 0xFFL) << (8 * i);
        }
        return value;
    }
}
