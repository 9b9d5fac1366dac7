/*
 * Builds a GetSwapPrice request holding an amount as a double, together with a source currency
 * string and a target currency string.
 */
package com.velravik.video.sdk.platform.request;

public class GetSwapPriceRequest extends BaseVideoRequest {
    public GetSwapPriceRequest(int sessionKey, double price, String currency, String tocurrency) {
        super("GetSwapPrice", sessionKey);
        // The price parameter is stored under the name total_fee.
        this.body.total_fee = price;
        this.body.currency=currency;
        this.body.tocurrency=tocurrency;
    }



    private class Body {
        public double total_fee;
        public String currency;
        public String tocurrency;
    }

    public Body body = new Body();

}
