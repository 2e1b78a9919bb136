/*
 * Wraps a schema-driven JSON-to-binary encoder and a schema-driven decoder behind one object.
 * `updateSchemas`, or the two-argument constructor, must supply both parts before any encode or
 * decode call. The string variants move bytes through ISO-8859-1, which maps each byte value 0–255
 * to exactly one char and back. That way a binary payload can be carried as a `String` without
 * losing bytes.
 */
package app.mellerex;

import codec.CodecException;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadCodec {
    private JsonProtoEncoder encoder;
    private SchemaDecoder    decoder;

    public PayloadCodec() {
    }

    public PayloadCodec(JsonProtoEncoder encoder, SchemaDecoder decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    /**
     * Builds each part on first use and afterwards updates it in place, so existing references to
     * the encoder and decoder see the new schemas.
     */
    public void updateSchemas(JSONObject schemas, JSONObject jdsSchemas) {
        if (encoder == null) {
            encoder = new JsonProtoEncoder(schemas);
        }
        else {
            encoder.setJson(schemas);
        }
        if (decoder == null) {
            decoder = new SchemaDecoder(jdsSchemas);
        }
        else {
            decoder.setSchema(jdsSchemas);
        }
    }

    public byte[] encode(String messageName, String json) throws CodecException, org.json.JSONException {
        return encoder.encode(messageName, json);
    }

    public String encodeString(String messageName, String json) throws CodecException, JSONException {
        byte[] bytes = encoder.encode(messageName, json);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    public String decode(String messageName, byte[] bytes) throws CodecException, JSONException {
        return decoder.decode(messageName, bytes);
    }

    public String decodeString(String messageName, String str) throws CodecException, JSONException {
        return decoder.decode(messageName, str.getBytes(StandardCharsets.ISO_8859_1));
    }
}
