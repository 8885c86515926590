// Stand-in for the billing helper library's client r8.m0_2 (not served by any registry here): it never
// sells; after S() it posts to the main looper the purchases/products found in BillingClient's test lists.
package r8;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import t8.a_2;
import t8.e_2;
import t8.f_2;

public class m0_2 {
    private final Context context;
    private final String key; // kept only, never read
    private final List<String> productIds = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private n0_2 listener;

    public m0_2(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public m0_2 O0(List<String> ids) {
        productIds.addAll(ids);
        return this;
    }

    public m0_2 Q() {
        return this;
    }

    public m0_2 U() {
        return this;
    }

    /** "Connects": posts the purchase and product reports to the main looper. */
    public m0_2 S() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                List<f_2> purchases = new ArrayList<>();
                for (Purchase purchase : BillingClient.testPurchases) {
                    for (String id : purchase.f()) {
                        if (productIds.contains(id)) {
                            purchases.add(new f_2(id));
                        }
                    }
                }
                if (!purchases.isEmpty()) {
                    listener.c(purchases);
                }
                List<e_2> products = new ArrayList<>();
                for (ProductDetails details : BillingClient.testProductDetails) {
                    if (productIds.contains(details.getProductId())) {
                        products.add(new e_2(details));
                    }
                }
                if (!products.isEmpty()) {
                    listener.d(products);
                }
            }
        });
        return this;
    }

    public void N0(n0_2 listener) {
        this.listener = listener;
    }

    /** Purchase attempt: the stand-in never sells, so it always reports an error. */
    public void J0(Activity activity, String productId) {
        final a_2 error = new a_2(a_2.Kind.BILLING_UNAVAILABLE,
                "Billing stand-in: purchases are not available (" + productId + ")");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.e(m0_2.this, error);
                }
            }
        });
    }
}
