/*
 * Wraps one offer and reuses all ProductItem fields unchanged.
 */
package app.net.response;

import api.BaseResponse;

public class OfferResponse extends BaseResponse<OfferResponse.OfferProduct> {

    public static class OfferProduct extends ProductResponse.ProductItem {
    }
}
