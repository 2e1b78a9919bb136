/*
 * Decodes a length-delimited, varint-keyed binary message into JSON text, guided by a JSON schema.
 * Each field key is a varint that splits into a field index (upper bits) and a 3-bit value. The
 * index is looked up in the schema's index-to-name map, and the field's quantifier and type choose
 * how the value is read. Nested messages recurse through `decodeMessage` with a tighter byte
 * limit, and all of them share one buffer and the `offset` cursor. That cursor must stay equal to
 * the buffer's position, because some reads use absolute indexes and others relative ones.
 */
package app.mellerex;

import codec.CodecException;

import app.crypto.XorCipher;

import compress.StringUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemaDecoder {
    private ByteBuffer buffer;
    private JSONObject schema;
    /**
     * Read cursor into `buffer`. Every reader advances it together with `buffer.position()` so
     * that absolute and relative reads stay in step.
     */
    private int        offset;

    public SchemaDecoder() {

    }

    public SchemaDecoder(JSONObject schema) {
        this.schema = schema;
    }

    public JSONObject getSchema() {
        return schema;
    }

    public void setSchema(JSONObject schema) {
        this.schema = schema;
    }

    /**
     * Resets the cursor and decodes the whole array as the named top-level message. It returns
     * null when no schema is set. A blank name or null bytes raise `CodecException`, and a name
     * missing from the schema makes `getJSONObject` throw `JSONException`.
     */
    public String decode(String messageName, byte[] bytes) throws CodecException, JSONException {
        if (StringUtil.isBlank(messageName) || bytes == null) {
            throw new CodecException(XorCipher.xor(new byte[]{}, "") + messageName);
        }
        this.buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        this.offset = 0;

        if (schema != null) {
            JSONObject messageSchema = schema.getJSONObject(messageName);
            JSONObject decoded = decodeMessage(new JSONObject(), messageSchema, bytes.length);
            return decoded.toString();
        }
        return null;
    }

    /**
     * Reads key/value pairs until the cursor reaches `limit`. For the top level that is the array
     * length; for a nested message it is the end of its length prefix. A field index not in the
     * schema's index map makes `getString` throw. Repeated fields accumulate into a `JSONArray`.
     * Any other field overwrites its previous value, so with duplicates the last one wins.
     */
    private JSONObject decodeMessage(JSONObject decoded, JSONObject messageSchema, int limit) throws JSONException {
        while (offset < limit) {
            JSONObject keyPair = readKey();
            JSONObject fldIndexesToNames = messageSchema.getJSONObject(XorCipher.xor(new byte[]{}, ""));
            int idx = keyPair.getInt(XorCipher.xor(new byte[]{}, ""));
            int wireType = keyPair.getInt(XorCipher.xor(new byte[]{}, ""));
            String fieldName = fldIndexesToNames.getString("" + idx);
            JSONObject fieldMetaData = messageSchema.getJSONObject(fieldName);
            String quantifier = fieldMetaData.getString(XorCipher.xor(new byte[]{}, ""));
            String type = fieldMetaData.getString(XorCipher.xor(new byte[]{}, ""));

            // `valueOf` throws `IllegalArgumentException` for a quantifier string that is not a
            // `FieldKind` constant.
            FieldKind kind = FieldKind.valueOf(quantifier);
            switch (kind) {
                case REPEATED:
                    if (decoded.isNull(fieldName)) {
                        decoded.put(fieldName, new JSONArray());
                    }
                    JSONArray arr = decoded.getJSONArray(fieldName);
                    readRepeated(arr, type, messageSchema);
                    break;
                case REQUIRED:
                case SINGLE:
                case OPTIONAL:
                    decoded.put(fieldName, readValue(type, messageSchema));
                    break;
                default:
                    break;
            }
        }
        return decoded;
    }

    private boolean isFieldAbsent() throws JSONException {
        JSONObject fldIndexesToNames = schema.getJSONObject(XorCipher.xor(new byte[]{}, ""));
        int fieldIndex = peekKey().getInt(XorCipher.xor(new byte[]{}, ""));
        return fldIndexesToNames.isNull(fieldIndex + "");
    }

    /**
     * Splits the varint key into its low three bits and the value shifted right by three. For
     * example, key 18 gives 2 and 2, and key 8 gives 0 and 1.
     */
    private JSONObject readKey() throws JSONException {
        int key = (int) readVarint();
        JSONObject keyPair = new JSONObject();
        keyPair.put(XorCipher.xor(new byte[]{}, ""), key & 7);
        keyPair.put(XorCipher.xor(new byte[]{}, ""), key >> 3);
        return keyPair;
    }

    /**
     * Same split as `readKey`, but taken from a fixed 4-byte word that advances the cursor by
     * four.
     */
    private JSONObject readHeader() throws JSONException {
        int key = ByteCodec.bytesToInt(readWord(false));
        JSONObject header = new JSONObject();
        header.put(XorCipher.xor(new byte[]{}, ""), key & 7);
        header.put(XorCipher.xor(new byte[]{}, ""), key >> 3);
        return header;
    }

    /**
     * Same split as `readHeader`, but the cursor does not move.
     */
    private JSONObject peekKey() throws JSONException {
        int key = ByteCodec.bytesToInt(peekWord());
        JSONObject header = new JSONObject();
        header.put(XorCipher.xor(new byte[]{}, ""), key & 7);
        header.put(XorCipher.xor(new byte[]{}, ""), key >> 3);
        return header;
    }

    /**
     * Picks the reader from the schema type name. Varint and int types return the raw unsigned
     * varint as a long. Doubles and floats are read little-endian at the cursor, which then moves
     * by 8 or 4. Strings are length-prefixed. Any other type is treated as a nested message whose
     * schema is looked up in the message's nested-type map. If the type is not found there, the
     * method returns null.
     */
    private Object readValue(String type, JSONObject messageSchema) throws JSONException {
        Object nestedObj;
        WireType wireType = WireType.fromName(XorCipher.xor(new byte[]{}, "") + type);
        switch (wireType) {
            case VARINT: {
                return readVarint();
            }
            case INT32:
            case INT64: {
                return readVarint();
            }
            case SINT32:
            case SINT64: {
                long v = readVarint();
                // ZigZag decoding maps even raw values to non-negative numbers and odd ones to
                // negative numbers. Raw 4 gives 2, raw 3 gives 1 ^ -1 = -2, and raw 1 gives -1.
                return (v >>> 1) ^ -(v & 1);
            }
            case DOUBLE: {
                // An absolute read does not move the buffer, so the cursor is advanced and the
                // position resynced by hand.
                double d = buffer.getDouble(offset);
                offset += 8;
                buffer.position(offset);
                return d;
            }
            case FLOAT: {
                float f = buffer.getFloat(offset);
                offset += 4;
                buffer.position(offset);
                return f;
            }
            case STRING: {
                int len = (int) readVarint();
                byte[] bytes = new byte[len];
                // A relative bulk read advances the buffer position itself, so only `offset` needs
                // bumping to stay in step.
                buffer.get(bytes, 0, len);
                this.offset += len;
                return new String(bytes, JsonSchemas.charset);
            }
            default: { //as nested json object
                JSONObject jsonSchemas;
                if (messageSchema.isNull(XorCipher.xor(new byte[]{}, ""))) {
                    jsonSchemas = new JSONObject();
                }
                else {
                    jsonSchemas = messageSchema.getJSONObject(XorCipher.xor(new byte[]{}, ""));
                }
                if (!jsonSchemas.isNull(type)) {
                    JSONObject typeSchema = jsonSchemas.getJSONObject(type);
                    int len = (int) readVarint();
                    int oldOffset = offset;
                    // The nested message ends `len` bytes after its length prefix. `decodeMessage`
                    // advances the shared cursor exactly to that point.
                    int newLimit = oldOffset + len;
                    nestedObj = new JSONObject();
                    decodeMessage((JSONObject) nestedObj, typeSchema, newLimit);
                    return nestedObj;
                }
            }
        }
        return null;
    }

    /**
     * String and message elements arrive as one keyed entry per element, and each call appends one
     * value. Other types are treated as packed: a byte-length prefix followed by values read back
     * to back until that many bytes are consumed.
     */
    private void readRepeated(JSONArray arr, String type, JSONObject messageSchema) throws JSONException {
        WireType wireType = WireType.fromName(type);
        Object nestedObj;
        int count;
        if (wireType == WireType.STRING || wireType == WireType.MESSAGE) {
            nestedObj = readValue(type, messageSchema);
            arr.put(nestedObj);
        }
        else {
            count = (int) readVarint(); // packed: the values' length in bytes
            int end = offset + count;
            while (offset < end) {
                nestedObj = readValue(type, messageSchema);
                arr.put(nestedObj);
            }
        }
    }

    private byte readByte() {
        byte b = buffer.get();
        this.offset += 1;
        return b;
    }

    /**
     * Base-128 varint: the low seven bits of each byte are ORed in at increasing shifts until a
     * byte with the high bit clear. For example, bytes 0xAC 0x02 give 0x2C | (2 << 7) = 300.
     */
    private long readVarint() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /**
     * Copies the four bytes at the cursor using absolute gets. The cursor and position move only
     * when this is not a peek, and running past the end of the buffer throws
     * `IndexOutOfBoundsException`.
     */
    private byte[] readWord(boolean isPeek) {
        ByteBuffer word = ByteBuffer.allocate(4);
        word.put(buffer.get(offset));
        word.put(buffer.get(offset + 1));
        word.put(buffer.get(offset + 2));
        word.put(buffer.get(offset + 3));
        if (!isPeek) {
            offset += 4;
            buffer.position(offset);
        }
        word.flip();
        return word.array();
    }

    private byte[] peekWord() {
        return readWord(true);
    }
}
