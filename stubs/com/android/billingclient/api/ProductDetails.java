// Stand-in for the Play Billing library's ProductDetails (not served by any registry here):
// c() gives the one-time offer (a() formatted price, b() price in micros, c() currency code).
package com.android.billingclient.api;

public class ProductDetails {

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceMicros;
        private final String currencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceMicros, String currencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceMicros = priceMicros;
            this.currencyCode = currencyCode;
        }

        public String a() {
            return formattedPrice;
        }

        public long b() {
            return priceMicros;
        }

        public String c() {
            return currencyCode;
        }
    }

    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails offer;

    public ProductDetails(String productId, String productType, String formattedPrice,
                          long priceMicros, String currencyCode) {
        this.productId = productId;
        this.productType = productType;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice, priceMicros, currencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails c() {
        return offer;
    }
}
