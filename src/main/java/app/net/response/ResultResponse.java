/*
 * Carries the outcome of an operation: a status code together with a feed id, a channel code and a
 * type string.
 */
package app.net.response;

import api.BaseResponse;
import serialization.SerializedKey;

public class ResultResponse extends BaseResponse<ResultResponse.ResultData> {

    public static class ResultData {
        @SerializedKey("")
        public int status;

        @SerializedKey("")
        public int feedId;

        @SerializedKey("")
        public String channelCode;

        @SerializedKey("")
        public String type;
    }
}
