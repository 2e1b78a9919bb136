/*
 * Converts a raw schema, whose keys are space-separated declarations, into the per-message form
 * that JsonProtoEncoder reads. A key such as "OPTIONAL t count" with value 2 becomes a field entry
 * "count" built from TaggedValue. A key of the form "MESSAGE name" whose value is an object is
 * converted recursively into a nested-message table. Each converted message also carries a table
 * from field-number strings to field names, and the last two tables are stored under messagesKey
 * and tagsKey.
 */
package app.mellerex;

import java.nio.charset.Charset;
import java.util.Iterator;

import app.crypto.XorCipher;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonSchemas {

    /**
     * The static block replaces the literal defaults below with decoded values before any use. The
     * encoder uses charset for string fields.
     */
    public static final Charset charset;
    public static String optionKey = "option";
    public static String typeKey = "type";
    public static String tagKey = "tag";
    public static String messagesKey = "__messages";
    public static String tagsKey = "__tags";

    static {
        messagesKey = XorCipher.xorDecodeToString(new byte[]{}, "");
        tagsKey = XorCipher.xorDecodeToString(new byte[]{}, "");
        optionKey = XorCipher.xorDecodeToString(new byte[]{}, "");
        tagKey = XorCipher.xorDecodeToString(new byte[]{}, "");
        typeKey = XorCipher.xorDecodeToString(new byte[]{}, "");
        charset = Charset.forName(XorCipher.xorDecodeToString(new byte[]{}, ""));
    }

    /**
     * Every top-level value must be a JSONObject, or getJSONObject throws JSONException.
     */
    public static JSONObject convertMessages(JSONObject jsonSchema) throws JSONException {

        JSONObject result = new JSONObject();

        Iterator<String> keyIter = jsonSchema.keys();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            JSONObject msg = jsonSchema.getJSONObject(key);
            JSONObject res = convertMessage(msg);
            result.put(key, res);
        }

        return result;
    }

    public static JSONObject convertMessage(JSONObject jsonObject) throws JSONException {
        JSONObject result = new JSONObject();

        JSONObject messages = new JSONObject();

        JSONObject tags = new JSONObject();

        Iterator<String> keyIter = jsonObject.keys();
        // iterate over the keys of the map
        while (keyIter.hasNext()) {
            String key = keyIter.next();

            Object val = jsonObject.get(key);
            // The first word selects the kind; an unknown word makes valueOf throw
            // IllegalArgumentException.
            String values[] = key.split(" ");

            String fieldType = values[0];

            switch (FieldKind.valueOf(fieldType)) {
                case REQUIRED:
                case OPTIONAL:
                case REPEATED:
                    String strNumber = val.toString();
                    // The value must parse as an int, or parseInt throws NumberFormatException.
                    int number = Integer.parseInt(strNumber);

                    // Declarations without exactly three words are dropped without any error.
                    if (values.length == 3) {
                        // When two fields share a number, only the one the iterator yields first
                        // is kept; later ones are ignored.
                        if (tags.isNull(strNumber)) {
                            String name = values[2];
                            String type = values[1];
                            TaggedValue value = new TaggedValue(fieldType, type, number);
                            // The entry is rebuilt by parsing the string form of TaggedValue's
                            // JSON.
                            result.put(name, new JSONObject(value.toJSONObject().toString()));
                            tags.put(strNumber, name);
                        }
                    }
                    break;
                case MESSAGE:
                    if (values.length == 2) {
                        String valName = values[1];
                        messages.put(valName, convertMessage((JSONObject) val));
                    }
                    break;
                default:
                    break;
            }
        }

        result.put(messagesKey, messages);
        result.put(tagsKey, tags);

        return result;
    }

}
