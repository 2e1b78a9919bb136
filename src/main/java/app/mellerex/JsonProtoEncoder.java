/*
 * Validates a JSON data string against one message entry of a schema and then encodes it in
 * protobuf wire format through ProtoWriter. The schema, in the form JsonSchemas.convertMessage
 * produces, must be supplied by the constructor or setJson before encode runs. Otherwise the first
 * schema lookup dereferences a null field. For each data key, writeMessage emits a tag varint and
 * then hands the value to writeField or writeRepeated. Nested messages and packed repeated scalars
 * are first encoded into a separate ProtoWriter, so that their byte length can be written before
 * their bytes.
 */
package app.mellerex;

import java.util.Iterator;

import app.crypto.XorCipher;
import codec.CodecException;
import compress.StringUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON to Protobuffer Encoder
 */
public class JsonProtoEncoder {

    /**
     * Maps each message name to its converted schema entry, which holds one object per field.
     */
    private JSONObject json;

    public JsonProtoEncoder() {
    }

    public JsonProtoEncoder(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }


    /**
     * Tranforms a JSON object into Protobuf message
     *
     * @param messageName  Name of the message that's encoded using protobuf. Mapping between this
     *                     object's data keys and Message's Field names.
     * @param jsonData     JSON data object
     * @return Protobuf encoded data or null
     */
    public byte[] encode(String messageName, String jsonData) throws CodecException, JSONException {

        // Blank input is rejected before any parsing, and both values are placed in the exception
        // message.
        if (StringUtil.isBlank(messageName) || StringUtil.isBlank(jsonData)) {
            throw new CodecException(XorCipher.xorDecodeToString(new byte[]{}, "") + jsonData
                    + XorCipher.xorDecodeToString(new byte[]{}, "") + messageName);
        }

        // Fails when the schema has no entry for messageName, or maps it to JSON null.
        if (json.isNull(messageName)) {
            throw new CodecException(XorCipher.xorDecodeToString(new byte[]{}, "") + jsonData
                    + XorCipher.xorDecodeToString(new byte[]{}, "") + messageName);
        }

        JSONObject jsonObject = json.getJSONObject(messageName);
        // Malformed jsonData throws JSONException here, before validation.
        JSONObject dataObject = new JSONObject(jsonData);
        // Validation runs on the whole object first, so a failure writes no bytes at all.
        if (!validate(dataObject, jsonObject)) {
            throw new CodecException(XorCipher.xorDecodeToString(new byte[]{}, "") + jsonData
                    + XorCipher.xorDecodeToString(new byte[]{}, "") + messageName);
        }

        ProtoWriter output = new ProtoWriter();

        if(jsonObject != null){
            writeMessage(output, jsonObject, dataObject);
            return output.toByteArray();
        }

        return null;
    }

    /**
     * Walks the schema's keys rather than the data's keys. It returns false on the first REQUIRED
     * field that is absent or null in data, and recurses into nested types found in the field
     * entry's own nested table. A field declared REQUIRED or OPTIONAL whose value is present and
     * has a nested schema must be a JSON object, or getJSONObject throws.
     */
    private boolean validate(JSONObject data, JSONObject schema) throws CodecException, JSONException {

        if (data == null || schema == null) {
            throw new CodecException(XorCipher.xorDecodeToString(new byte[]{}, "") + data
                    + XorCipher.xorDecodeToString(new byte[]{}, "") + schema);
        }

        // Every schema value must be a JSONObject, or getJSONObject throws JSONException.
        Iterator<String> keyIter = schema.keys();
        while (keyIter.hasNext()) {
            String key = keyIter.next();

            JSONObject jsonObject = schema.getJSONObject(key);

            // Schema entries that lack this key are skipped entirely.
            if (!jsonObject.isNull(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                String quantifier = jsonObject.getString(XorCipher.xorDecodeToString(new byte[]{}, ""));
                String typeName = jsonObject.getString(XorCipher.xorDecodeToString(new byte[]{}, ""));

                // Both tables default to empty objects when the field entry lacks them, so the
                // isNull checks below simply find nothing.
                JSONObject fields = null;
                if (jsonObject.isNull(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                    fields = new JSONObject();
                } else {
                    fields = jsonObject.getJSONObject(XorCipher.xorDecodeToString(new byte[]{}, ""));
                }

                JSONObject messages = null;
                if (jsonObject.isNull(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                    messages = new JSONObject();
                } else {
                    messages = jsonObject.getJSONObject(XorCipher.xorDecodeToString(new byte[]{}, ""));
                }

                // An unrecognised quantifier string makes Enum.valueOf throw
                // IllegalArgumentException.
                FieldKind fieldType = FieldKind.valueOf(quantifier);

                switch (fieldType) {
                    case REQUIRED:
                        if (data.isNull(key)) {
                            return false;
                        }
                        break;
                    case OPTIONAL:
                        break;
                    // A repeated value must be a JSONArray whose elements are all objects when a
                    // nested type is known. Each element is validated separately.
                    case REPEATED:
                        if (!data.isNull(key)) {
                            if (!fields.isNull(typeName)) {
                                JSONArray childArray = data.getJSONArray(key);
                                for (int i = 0; i < childArray.length(); i++) {
                                    if (!validate(childArray.getJSONObject(i), fields.getJSONObject(typeName))) {
                                        return false;
                                    }
                                }
                            }
                        }
                        // Skips the single-object nested check below, which would otherwise treat
                        // the array as one object.
                        continue;
                    default:
                        continue;
                }

                // Reached only for REQUIRED and OPTIONAL fields.
                if (!data.isNull(key)) {
                    if (!data.isNull(key)) {
                        if (!fields.isNull(typeName)) {
                            if (!validate(data.getJSONObject(key), fields.getJSONObject(typeName))) {
                                return false;
                            }
                        }

                    }
                }
            }

        }

        return true;
    }


    /**
     * Iterates the data's keys, so field order follows the JSONObject's iterator, not the field
     * numbers. A data key missing from messageSchema throws JSONException from getJSONObject.
     */
    private void  writeMessage(ProtoWriter output, JSONObject messageSchema, JSONObject jsonData) throws JSONException {

        Iterator<String> keyIter = jsonData.keys();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            Object val = jsonData.get(key);

            JSONObject fieldSchema = messageSchema.getJSONObject(key);

            String quantifier = fieldSchema.getString(XorCipher.xorDecodeToString(new byte[]{}, ""));
            String typeName = fieldSchema.getString(XorCipher.xorDecodeToString(new byte[]{}, ""));
            int number = fieldSchema.getInt(XorCipher.xorDecodeToString(new byte[]{}, ""));

            FieldKind fieldType = FieldKind.valueOf(quantifier);

            switch (fieldType) {
                case REQUIRED:
                case OPTIONAL:
                    // JSON null values are skipped, so such a field writes neither a tag nor a
                    // value.
                    if (jsonData.isNull(key)) {
                        break;
                    }
                    output.writeInt32(makeTag(typeName, number) );
                    writeField(val, typeName, output, messageSchema);
                    break;
                case REPEATED:
                    if(!jsonData.isNull(key)){
                        // A non-array value here throws ClassCastException. An empty array emits
                        // no bytes, not even a tag.
                        JSONArray arr = (JSONArray) val;
                        if( arr.length() > 0){
                            writeRepeated(arr, fieldSchema,output, messageSchema);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Strings and messages get one tag per element. Every other type is packed: a single
     * length-delimited tag, then one length varint, then all elements back to back. Example: field
     * 4 holding [1, 300] packs into bytes 01 AC 02, so the output is the tag, then 03, then those
     * three bytes.
     */
    private void writeRepeated(JSONArray jsonArray, JSONObject fieldSchema, ProtoWriter output, JSONObject msgs)
            throws JSONException {

        String typeName = fieldSchema.getString(XorCipher.xorDecodeToString(new byte[]{}, ""));
        int number = fieldSchema.getInt(XorCipher.xorDecodeToString(new byte[]{}, ""));

        // The lookup here uses typeName alone, while makeTag and writeField prefix it with a
        // decoded string.
        WireType wireType = WireType.fromTypeName(typeName);

        if(wireType == WireType.STRING
                || wireType == WireType.MESSAGE){
            for (int i = 0; i < jsonArray.length(); i++) {
                output.writeInt32(makeTag(typeName, number));
                Object val = jsonArray.get(i);
                writeField(val, typeName, output, msgs);
            }
        }else {
            // STRING's wire value serves as the length-delimited type for the packed block.
            output.writeInt32((number << 3) | WireType.STRING.getValue()); // packed: length-delimited
            // The packed elements are encoded separately so that their total length is known
            // before they are copied into output.
            ProtoWriter packedOutput = new ProtoWriter();
            for (int i = 0; i < jsonArray.length(); i++) {
                Object val = jsonArray.get(i);
                writeField(val, typeName, packedOutput, msgs);
            }
            byte[] packedBytes = packedOutput.toByteArray();
            output.writeInt32(packedBytes.length);
            output.writeRawBytes(packedBytes);
        }
    }

    /**
     * Numeric values are parsed from val.toString(), so both JSON numbers and numeric strings are
     * accepted; other text throws NumberFormatException. Any type name that matches none of the
     * scalar cases is treated as a nested message.
     */
    private void writeField(Object val, String typeName, ProtoWriter output, JSONObject msgs)
            throws JSONException {

        WireType wireType = WireType.fromTypeName(XorCipher.xorDecodeToString(new byte[]{}, "") + typeName);

        switch (wireType) {

            case DOUBLE:
                double dval = Double.parseDouble(val.toString());
                output.writeDouble(dval);
                break;
            case FLOAT:
                float fval = Float.parseFloat(val.toString());
                output.writeFloat(fval);
                break;
            case INT32:
                // INT32 goes through writeInt32, so a negative value takes ten bytes.
                int integer = Integer.parseInt(val.toString());
                output.writeInt32(integer);
                break;
            case INT64:
                // INT64 is written without zigzag encoding, so negatives also take ten bytes.
                output.writeRawVarint64(Long.parseLong(val.toString()));
                break;
            // Writes the byte count as a varint and then the raw bytes, encoded in
            // JsonSchemas.charset.
            case STRING:
                String stringVal = val.toString();
                byte[] bytes = stringVal.getBytes(JsonSchemas.charset);
                output.writeInt32(bytes.length);
                output.writeRawBytes(bytes);
                break;
            case SINT32:
                int sinteger = Integer.parseInt(val.toString());
                output.writeSInt32(sinteger);
                break;
            case SINT64:
                // Zigzag maps -1 to 1 and 1 to 2, so small magnitudes of either sign stay one
                // byte.
                output.writeRawVarint64(ProtoWriter.encodeZigZag64(Long.parseLong(val.toString())));
                break;
            // The nested type is resolved from msgs, the enclosing message's schema, and not from
            // the field entry.
            default:

                JSONObject fields = null;
                if (msgs.isNull(XorCipher.xorDecodeToString(new byte[]{}, ""))) {
                    fields = new JSONObject();
                } else {
                    fields = msgs.getJSONObject(XorCipher.xorDecodeToString(new byte[]{}, ""));
                }

                // When the type is absent from that table, nothing is written for the value, while
                // the caller has already emitted its tag.
                if (!fields.isNull(typeName)) {

                    ProtoWriter nestedOutput = new ProtoWriter();
                    // val must be a JSONObject. The nested message is encoded fully first, so its
                    // length can precede its bytes.
                    writeMessage(nestedOutput, fields.getJSONObject(typeName), (JSONObject) val);

                    byte[] nestedBytes = nestedOutput.toByteArray();

                    output.writeInt32(nestedBytes.length);
                    output.writeRawBytes(nestedBytes);
                }
        }
    }

    /**
     * Places the field number above the low three bits and the wire type value in them. Example:
     * field 3 with wire value 2 gives (3 << 3) | 2 = 26.
     */
    private int makeTag(String typeName, int fieldNumber) {
        WireType wireType = WireType.fromTypeName(XorCipher.xorDecodeToString(new byte[]{}, "") + typeName);
        return (fieldNumber << 3) | wireType.getValue();
    }
}
