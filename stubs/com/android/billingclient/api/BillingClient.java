// Stand-in for the Play Billing library's BillingClient (not served by any registry here):
// it answers "unpaid" unless a test fills testPurchases / testProductDetails. Callbacks run synchronously.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** Test hook: purchases that queryPurchasesAsync reports (empty by default = unpaid). */
    public static List<Purchase> testPurchases = new ArrayList<>();
    /** Test hook: products that queryProductDetailsAsync can report (empty by default). */
    public static List<ProductDetails> testProductDetails = new ArrayList<>();

    public static final class BillingResponseCode {
        public static final int OK = 0;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder b() {
            return this;
        }

        public BillingClient a() {
            return new BillingClient(context, listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> result = new ArrayList<>(testPurchases);
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), result);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        List<ProductDetails> result = new ArrayList<>();
        for (ProductDetails details : testProductDetails) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                if (details.getProductId().equals(product.getProductId())
                        && details.getProductType().equals(product.getProductType())) {
                    result.add(details);
                    break;
                }
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), result);
    }

    /** Ends the connection. */
    public void c() {
        connected = false;
    }
}
