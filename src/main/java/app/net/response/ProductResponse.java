/*
 * Models a product list response. ProductData pairs a status code and error text with a list of
 * ProductItem, and OfferResponse.OfferProduct extends ProductItem.
 */
package app.net.response;

import java.util.List;

import api.BaseResponse;
import serialization.SerializedKey;

public class ProductResponse extends BaseResponse<ProductResponse.ProductData> {

    public static class ProductData {
        @SerializedKey("")
        public int status;

        @SerializedKey("")
        public String errorText;

        @SerializedKey("")
        public List<ProductItem> items;
    }

    public static class ProductItem {
        @SerializedKey("")
        public String originCode;

        @SerializedKey("")
        public String fallbackName;

        @SerializedKey("")
        public String type;

        @SerializedKey("")
        public String imageUrl;

        @SerializedKey("")
        public String originHash;

        @SerializedKey("")
        public int stockCount;

        /**
         * Price and rating are floats, so sums and products on them carry binary rounding; for
         * example, 0.1f is not stored exactly.
         */
        @SerializedKey("")
        public float unitPrice;

        @SerializedKey("")
        public int id;

        @SerializedKey("")
        public float rating;

        @SerializedKey("")
        public String currency;
    }
}
