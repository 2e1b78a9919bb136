/*
 * Checks ProtoWriter's protobuf wire encodings byte by byte, ByteCodec's little-endian
 * conversions, and PayloadCodec's refusal of unknown types. It also checks, through reflection
 * into private methods, the value steps of JsonProtoEncoder and SchemaDecoder. For the decoder,
 * bytes are loaded first by decoding a type that has no schema, so the later reflective readValue
 * and readRepeated calls consume that buffer in the order it was written. The last case decodes a
 * nested repeated message through a hand-built schema, using a two-byte field key and a two-byte
 * length.
 */
package app.mellerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import codec.CodecException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ProtoWriterTest {

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void encodingsGiveProtobufBytes() throws Exception {
        ProtoWriter writer = new ProtoWriter();
        // 300 is binary 100101100: the low seven bits 0x2C with the continue bit set give 0xAC,
        // and 300 >> 7 = 2 gives the final 0x02.
        writer.writeInt32(300);
        assertArrayEquals(bytes(0xAC, 0x02), writer.toByteArray());

        writer = new ProtoWriter();
        // A negative int32 is sign-extended to 64 bits, so it takes all ten varint bytes and ends
        // in 0x01.
        writer.writeInt32(-1);
        assertArrayEquals(bytes(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x01), writer.toByteArray());

        writer = new ProtoWriter();
        // ZigZag maps -1 to 1, -2 to 3 and 1 to 2, so each value fits in a single byte.
        writer.writeSInt32(-1);
        writer.writeSInt64(-2);
        writer.writeSInt32(1);
        assertArrayEquals(bytes(0x01, 0x03, 0x02), writer.toByteArray());

        writer = new ProtoWriter();
        // fixed32 is written low byte first. 1.0 as a double has the bits 0x3FF0000000000000, so
        // its eight little-endian bytes end with 0xF0, 0x3F.
        writer.writeFixed32(0x01020304);
        writer.writeDouble(1.0);
        assertArrayEquals(bytes(0x04, 0x03, 0x02, 0x01, 0, 0, 0, 0, 0, 0, 0xF0, 0x3F), writer.toByteArray());
        assertArrayEquals(bytes(0x04, 0x03, 0x02, 0x01), ByteCodec.intToBytes(0x01020304));
        assertEquals(0x0102030405060708L, ByteCodec.bytesToLong(ByteCodec.longToBytes(0x0102030405060708L)));

        writer = new ProtoWriter();
        // A length of 3 followed by three raw bytes is the length-delimited layout a string would
        // use.
        writer.writeRawVarint32(3);
        writer.writeRawBytes(bytes('a', 'b', 'c'));
        assertArrayEquals(bytes(0x03, 'a', 'b', 'c'), writer.toByteArray());
        // writeString's charset is a hidden string (""), so it stops there.
        assertThrows(UnsupportedEncodingException.class, () -> new ProtoWriter().writeString("abc"));
    }

    @Test
    public void payloadCodecRefusesUnknownMessageType() {
        PayloadCodec codec = new PayloadCodec();
        // With both schema maps empty, any type name fails in both directions with CodecException.
        codec.updateSchemas(new JSONObject(), new JSONObject());
        assertThrows(CodecException.class, () -> codec.encode("Unknown", "{\"id\":1}"));
        assertThrows(CodecException.class, () -> codec.decode(" ", new byte[]{1}));
    }

    // The schemas' keys are hidden strings (""), so a field's kind, type and number share one entry:
    // these reach the encoder's and decoder's value steps directly.
    @Test
    public void encoderWritesLongsAndWideTags() throws Exception {
        // The parameter types must match the private signatures exactly, or getDeclaredMethod
        // throws NoSuchMethodException.
        Method field = JsonProtoEncoder.class.getDeclaredMethod("writeField", Object.class, String.class, ProtoWriter.class, JSONObject.class);
        Method repeated = JsonProtoEncoder.class.getDeclaredMethod("writeRepeated", JSONArray.class, JSONObject.class, ProtoWriter.class, JSONObject.class);
        field.setAccessible(true);
        repeated.setAccessible(true);
        ProtoWriter out = new ProtoWriter();
        // Both values lie outside the int range, and the expected bytes come from writing them
        // directly, so this checks that sint64 takes ZigZag and int64 takes a plain varint.
        field.invoke(new JsonProtoEncoder(), 5000000000L, "sint64", out, new JSONObject());
        field.invoke(new JsonProtoEncoder(), -5000000000L, "int64", out, new JSONObject());
        ProtoWriter expected = new ProtoWriter();
        expected.writeSInt64(5000000000L);
        expected.writeInt64(-5000000000L);
        assertArrayEquals(expected.toByteArray(), out.toByteArray());

        out = new ProtoWriter();
        // Field 16 with wire type 2 gives the tag 16 << 3 | 2 = 130, a varint of 0x82 0x01. The
        // empty message inside adds no bytes.
        repeated.invoke(new JsonProtoEncoder(), new JSONArray("[{}]"), new JSONObject("{\"\":16}"), out, new JSONObject());
        assertArrayEquals(bytes(0x82, 0x01), out.toByteArray()); // field 16's tag, then the (unknown) message
    }

    @Test
    public void decoderReadsVarintsAndLittleEndianValues() throws Exception {
        SchemaDecoder decoder = new SchemaDecoder();
        ProtoWriter in = new ProtoWriter();
        in.writeInt32(300);
        in.writeInt32(-2);
        in.writeSInt32(-3);
        in.writeDouble(1.5);
        in.writeFloat(2.5f);
        in.writeRawBytes(bytes(16));
        in.writeDouble(0.5);
        in.writeDouble(4.0);
        // The bytes stay in the decoder, so each reflective read below takes the next value in the
        // order it was written above.
        decoder.decode("T", in.toByteArray()); // no schema: only takes the bytes
        Method value = SchemaDecoder.class.getDeclaredMethod("readValue", String.class, JSONObject.class);
        Method repeated = SchemaDecoder.class.getDeclaredMethod("readRepeated", JSONArray.class, String.class, JSONObject.class);
        value.setAccessible(true);
        repeated.setAccessible(true);
        // int32, int64 and sint32 all come back as Long; the -2 written as a ten-byte varint is
        // read back sign-extended.
        assertEquals(300L, value.invoke(decoder, "int32", null));
        assertEquals(-2L, value.invoke(decoder, "int64", null));
        assertEquals(-3L, value.invoke(decoder, "sint32", null));
        assertEquals(1.5, value.invoke(decoder, "double", null));
        assertEquals(2.5f, value.invoke(decoder, "float", null));
        JSONArray packed = new JSONArray();
        // The raw byte 16 written earlier is read as the packed length, which is two eight-byte
        // doubles, 0.5 and 4.0; JSONArray prints 4.0 as 4.
        repeated.invoke(decoder, packed, "double", null);
        assertEquals("[0.5,4]", packed.toString());

        // Field 16 (a two-byte key), required, holding 64 empty repeated messages (a two-byte length).
        JSONObject list = new JSONObject("{\"\":{\"1\":\"b\",\"REPEATED\":{\"\":{}}},\"b\":{\"\":\"REPEATED\"}}");
        JSONObject top = new JSONObject("{\"\":{\"16\":\"a\"},\"a\":{\"\":\"REQUIRED\"}}");
        top.getJSONObject("").put("REQUIRED", list);
        // The 132 bytes are the key 0x82 0x01 (field 16, length-delimited), the length 0x80 0x01 =
        // 128, then 64 pairs of 0x0A 0x00, each a field-1 entry of length zero.
        byte[] data = new byte[132];
        System.arraycopy(bytes(0x82, 0x01, 0x80, 0x01), 0, data, 0, 4);
        for (int i = 4; i < data.length; i += 2) {
            data[i] = 0x0A;
        }
        PayloadCodec codec = new PayloadCodec();
        codec.updateSchemas(new JSONObject(), new JSONObject().put("T", top));
        String b = new JSONArray(Collections.nCopies(64, new JSONObject())).toString();
        // ISO-8859-1 maps each byte from 0 to 255 to one char, so decodeString receives the same
        // 132 bytes.
        assertEquals("{\"a\":{\"b\":" + b + "}}", codec.decodeString("T", new String(data, StandardCharsets.ISO_8859_1)));
    }
}
