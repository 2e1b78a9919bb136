/*
 * Describes the serialized shape of a feed. A Section holds a list of Article entries plus
 * featured and popular lists of Badged entries. An Article nests config metadata, link items and
 * Score entries, and a Badged points to a Label carrying a product id. SerializedKey annotations
 * on the fields tie them to their keys. Counter and Detail are declared alongside, but no other
 * type here refers to them.
 */
package app.data;

import java.util.List;

import app.model.BaseModel;
import app.net.response.ConfigResponse;
import app.net.response.GroupResponse;
import serialization.SerializedKey;

public class Feed extends BaseModel<Feed.Section> {

    /**
     * Inner, non-static classes: each instance is tied to an enclosing Feed.
     */
    public class Section {
        @SerializedKey("")
        public List<Article> items;
        @SerializedKey("")
        public List<Badged> featured;
        @SerializedKey("")
        public List<Badged> popular;
    }

    public class Article {
        @SerializedKey("")
        public int id;
        @SerializedKey("")
        public int type;
        @SerializedKey("")
        public float rating;
        @SerializedKey("")
        public String title;
        @SerializedKey("")
        public ConfigResponse.MetricConfig meta;
        @SerializedKey("")
        public List<GroupResponse.LinkItem> tags;
        /**
         * Each Score pairs a type string with a float score.
         */
        @SerializedKey("")
        public List<Score> related;
    }

    public class Score {

        @SerializedKey("")
        public String type;

        @SerializedKey("")
        public float score;
    }

    public class Badged {
        @SerializedKey("")
        public long id;
        /**
         * The badge is a nested object, not a flat product id string.
         */
        @SerializedKey("")
        public Label badge;
    }

    public class Label {
        @SerializedKey("")
        public String productId;
    }

    public class Counter {
        @SerializedKey("")
        public int count;
        @SerializedKey("")
        public long timeout;
    }

    public class Detail {
        @SerializedKey("")
        public String name;
        @SerializedKey("")
        public String subtitle;
        @SerializedKey("")
        public String description;
    }
}
