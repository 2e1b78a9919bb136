/*
 * A serializable holder for one schema field entry: a key, a type name and an integer tag, with
 * plain accessors. `toJSONObject` writes the three values into a new JSON object under fixed keys.
 */
package app.mellerex;

import java.io.Serializable;

import org.json.JSONObject;

import app.crypto.XorCipher;

public class TaggedValue implements Serializable {
    private String key;
    private String type;
    private int    tag;

    public TaggedValue() {

    }

    public TaggedValue(String key, String type, int tag) {
        this.key = key;
        this.type = type;
        this.tag = tag;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * A `put` failure is printed and swallowed, and the object is returned with whatever entries
     * were already added.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(XorCipher.xor(new byte[]{}, ""), this.key);
            json.put(XorCipher.xor(new byte[]{}, ""), this.type);
            json.put(XorCipher.xor(new byte[]{}, ""), this.tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
