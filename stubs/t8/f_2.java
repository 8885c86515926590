// Stand-in for the billing helper library's purchase class t8.f_2 (not served by any registry here):
// a purchase of one product id.
package t8;

public class f_2 {
    private final String productId;

    public f_2(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
