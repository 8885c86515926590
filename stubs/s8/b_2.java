// Stand-in for the billing helper library's result class s8.b_2 (not served by any registry here):
// just a response code.
package s8;

public class b_2 {
    private final int responseCode;

    public b_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public int a() {
        return responseCode;
    }
}
