/*
 * Pairs a status code with one VoucherResponse.Voucher, which holds the expiry and equality logic.
 */
package app.net.response;

import api.BaseResponse;
import serialization.SerializedKey;

public class StatusResponse extends BaseResponse<StatusResponse.StatusData> {

    public static class StatusData {
        @SerializedKey("")
        public int status;

        @SerializedKey("")
        public VoucherResponse.Voucher voucher;
    }
}
