/*
 * Carries a server error as the BaseResponse payload, holding only a message string.
 */
package app.net.response;

import api.BaseResponse;
import serialization.SerializedKey;

public class ErrorResponse extends BaseResponse<ErrorResponse.ErrorData> {

    public static class ErrorData {
        @SerializedKey("")
        public String message;
    }
}
