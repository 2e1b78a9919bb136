/*
 * Models a list of groups with a status code. Each GroupItem holds an id, LinkItem entries with a
 * name, title and URL, and a metrics block that reuses ConfigResponse.MetricConfig for its sample
 * window and count.
 */
package app.net.response;

import java.util.List;

import api.BaseResponse;
import serialization.SerializedKey;

public class GroupResponse extends BaseResponse<GroupResponse.GroupData> {

    public static class GroupData {
        @SerializedKey("")
        public int status;

        @SerializedKey("")
        public List<GroupItem> groups;
    }

    public static class GroupItem {
        @SerializedKey("")
        public int id;

        @SerializedKey("")
        public List<LinkItem> links;

        @SerializedKey("")
        public ConfigResponse.MetricConfig metrics;
    }

    public static class LinkItem {
        @SerializedKey("")
        public String name;

        @SerializedKey("")
        public String linkTitle;

        @SerializedKey("")
        public String linkUrl;
    }
}
