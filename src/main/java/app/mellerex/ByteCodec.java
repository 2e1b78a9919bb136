/*
 * Static conversions between int or long values and byte arrays that delegate directly to
 * ByteConverter. Each Alt method makes the same call as its counterpart without the suffix, so
 * both return identical results; byte order and array length are whatever ByteConverter defines.
 */
package app.mellerex;

import compress.ByteConverter;

/**
 * Integer <-> byte[] codec.
 */
public class ByteCodec {

    public static byte[] intToBytes(int value) {
        return ByteConverter.encodeInt(value);
    }

    public static int bytesToInt(byte[] bytes) {
        return ByteConverter.decodeInt(bytes);
    }

    public static byte[] intToBytesAlt(int value) {
        return ByteConverter.encodeInt(value);
    }

    public static int bytesToIntAlt(byte[] bytes) {
        return ByteConverter.decodeInt(bytes);
    }

    public static byte[] longToBytes(long value) {
        return ByteConverter.encodeLong(value);
    }

    public static long bytesToLong(byte[] bytes) {
        return ByteConverter.decodeLong(bytes);
    }

    public static byte[] longToBytesAlt(long value) {
        return ByteConverter.encodeLong(value);
    }

    public static long bytesToLongAlt(byte[] bytes) {
        return ByteConverter.decodeLong(bytes);
    }

}
