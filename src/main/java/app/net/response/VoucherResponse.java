/*
 * Models coupon data: a CouponWrapper holds one CouponGroup of Voucher entries plus group-level
 * limits. CouponGroup.merge folds a newer group into an existing one. Voucher checks expiry
 * against ElapsedTimer and compares vouchers by id alone.
 */
package app.net.response;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import billing2.ElapsedTimer;
import app.crypto.XorCipher;
import api.BaseResponse;
import serialization.SerializedKey;

public class VoucherResponse extends BaseResponse<VoucherResponse.CouponWrapper> {

    public class CouponWrapper {
        @SerializedKey("")
        public CouponGroup group;
    }

    public class CouponGroup {
        @SerializedKey("")
        public boolean enabled;

        @SerializedKey("")
        public List<Voucher> vouchers;

        /**
         * MIN_VALUE marks the field as unset, and merge ignores an incoming maxCount that still
         * holds it.
         */
        @SerializedKey("")
        public int maxCount = Integer.MIN_VALUE;

        @SerializedKey("")
        public float discountRate = 0.0f;

        /**
         * -1.0f marks the field as unset, and merge copies only incoming values of zero or more.
         */
        @SerializedKey("")
        public float minRatio = -1.0f;

        @SerializedKey("")
        public String groupCode;

        /**
         * Copies only fields that are not at their unset defaults, so a partial update keeps the
         * existing values. For example, an other with maxCount at MIN_VALUE and discountRate 0.3f
         * changes only discountRate, plus vouchers if they are non-null. groupCode is never
         * copied, and other must be non-null.
         */
        public void merge(CouponGroup other, JSONObject extra) {
            // For lists and numerics, we accept new values if they are not "unset" defaults
            if (other.vouchers != null) {
                this.vouchers = other.vouchers;
            }
            if (other.maxCount != Integer.MIN_VALUE) {
                this.maxCount = other.maxCount;
            }
            if (other.discountRate != 0.0f) {
                this.discountRate = other.discountRate;
            }

            // enabled flag: with an extra node it is taken from there,
            // otherwise it is only switched on, never off
            if (extra != null) {
                try {
                    // If the key is missing or its value is not a boolean, the JSONException is
                    // printed and enabled stays unchanged.
                    boolean newEnabled = extra.getBoolean(XorCipher.xorDecodeToString(new byte[]{}, ""));
                    if (newEnabled != this.enabled) {
                        this.enabled = newEnabled;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!this.enabled && other.enabled != this.enabled) {
                this.enabled = other.enabled;
            }

            if (other.minRatio >= 0.0f) {
                this.minRatio = other.minRatio;
            }
        }
    }

    public class Voucher {
        @SerializedKey("")
        public String id;

        @SerializedKey("")
        public int expiryTime;

        @SerializedKey("")
        public String name;

        @SerializedKey("")
        public String code;

        @SerializedKey("")
        public int count;

        /**
         * An expiryTime of 0 always counts as valid. Otherwise expiryTime is multiplied by 1000
         * (1500 gives 1,500,000) and compared with ElapsedTimer's elapsed value. The
         * multiplication uses long math so large values do not overflow int.
         */
        public boolean isValid() {
            if (expiryTime == 0) {
                return true;
            }
            long serverTime = expiryTime * 1000L;
            return serverTime > ElapsedTimer.getInstance().getElapsed();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Voucher voucher = (Voucher) o;
            // Only id decides equality, and TextUtils.equals treats two null ids as equal.
            return TextUtils.equals(voucher.id, id);
        }

        @Override
        public int hashCode() {
            // A null id hashes to 0, which keeps hashCode consistent with equals.
            if (id != null) {
                return id.hashCode();
            }
            return 0;
        }
    }
}
