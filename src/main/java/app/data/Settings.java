/*
 * Model whose BaseModel payload is a list of Offer entries, each with an id, code, ratio, status,
 * Feed.Article image and Banner.
 */
package app.data;

import static app.crypto.XorCipher.xorDecodeToString;

import java.util.List;

import app.model.BaseModel;
import serialization.SerializedKey;

public class Settings extends BaseModel<List<Settings.Offer>> {

    /**
     * Banner and Offer are inner rather than static classes, so every instance holds a reference
     * to an enclosing Settings.
     */
    public class Banner {
        @SerializedKey("")
        public String hint;
    }

    public class Offer {
        @SerializedKey("")
        public int id;
        @SerializedKey("")
        public String code;
        @SerializedKey("")
        public float ratio;
        @SerializedKey("")
        public Feed.Article image;
        @SerializedKey("")
        public Banner banner;
        @SerializedKey("")
        public int status;
    }

    public static final String labelOne = xorDecodeToString(new byte[]{}, "");
    public static final String labelTwo = xorDecodeToString(new byte[]{}, "");
}
