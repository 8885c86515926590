// Stand-in for the Play Billing library's Purchase (not served by any registry here):
// f() is the list of product ids; tests build one with new Purchase(productIds).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final List<String> productIds;

    public Purchase(List<String> productIds) {
        this.productIds = new ArrayList<>(productIds);
    }

    public List<String> f() {
        return productIds;
    }
}
