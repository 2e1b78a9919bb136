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

    public byte[] encode(String dsType, String json) throws CodecException, org.json.JSONException {
        return encoder.encode(dsType, json);
    }

    public String encodeString(String dsType, String json) throws CodecException, JSONException {
        byte[] bb = encoder.encode(dsType, json);
        return new String(bb, StandardCharsets.ISO_8859_1);
    }

    public String decode(String dsType, byte[] bb) throws CodecException, JSONException {
        return decoder.decode(dsType, bb);
    }

    public String decodeString(String dsType, String str) throws CodecException, JSONException {
        return decoder.decode(dsType, str.getBytes(StandardCharsets.ISO_8859_1));
    }
}
