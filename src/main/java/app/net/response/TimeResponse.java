/*
 * Holds a single integer time value as the response payload.
 */
package app.net.response;

import api.BaseResponse;
import serialization.SerializedKey;

public class TimeResponse extends BaseResponse<TimeResponse.TimeData> {

    public static class TimeData {
        @SerializedKey("")
        public int time;
    }
}
