// Stand-in for the billing helper library's product class t8.e_2 (not served by any registry here):
// e() is the product type ("inapp"), c() the billing ProductDetails.
package t8;

import com.android.billingclient.api.ProductDetails;

public class e_2 {
    private final ProductDetails details;

    public e_2(ProductDetails details) {
        this.details = details;
    }

    /** Product type, e.g. "inapp". */
    public String e() {
        return details.getProductType();
    }

    public ProductDetails c() {
        return details;
    }
}
