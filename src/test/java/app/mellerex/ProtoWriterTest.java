package app.mellerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import codec.CodecException;

import java.io.UnsupportedEncodingException;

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
        writer.writeInt32(300);
        assertArrayEquals(bytes(0xAC, 0x02), writer.toByteArray());

        writer = new ProtoWriter();
        writer.writeInt32(-1);
        assertArrayEquals(bytes(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x01), writer.toByteArray());

        writer = new ProtoWriter();
        writer.writeSInt32(-1);
        writer.writeSInt64(-2);
        writer.writeSInt32(1);
        assertArrayEquals(bytes(0x01, 0x03, 0x02), writer.toByteArray());

        writer = new ProtoWriter();
        writer.writeFixed32(0x01020304);
        writer.writeDouble(1.0);
        assertArrayEquals(bytes(0x04, 0x03, 0x02, 0x01, 0, 0, 0, 0, 0, 0, 0xF0, 0x3F), writer.toByteArray());
        assertArrayEquals(bytes(0x04, 0x03, 0x02, 0x01), ByteCodec.intToBytes(0x01020304));
        assertEquals(0x0102030405060708L, ByteCodec.bytesToLong(ByteCodec.longToBytes(0x0102030405060708L)));

        writer = new ProtoWriter();
        writer.writeRawVarint32(3);
        writer.writeRawBytes(bytes('a', 'b', 'c'));
        assertArrayEquals(bytes(0x03, 'a', 'b', 'c'), writer.toByteArray());
        // writeString's charset is a hidden string (""), so it stops there.
        assertThrows(UnsupportedEncodingException.class, () -> new ProtoWriter().writeString("abc"));
    }

    @Test
    public void payloadCodecRefusesUnknownMessageType() {
        PayloadCodec codec = new PayloadCodec();
        codec.updateSchemas(new JSONObject(), new JSONObject());
        assertThrows(CodecException.class, () -> codec.encode("Unknown", "{\"id\":1}"));
        assertThrows(CodecException.class, () -> codec.decode(" ", new byte[]{1}));
    }
}
