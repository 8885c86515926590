// Stand-in for the Play Billing library's QueryPurchasesParams (not served by any registry here):
// holds the product type to query.
package com.android.billingclient.api;

public class QueryPurchasesParams {

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }

    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductType() {
        return productType;
    }
}
