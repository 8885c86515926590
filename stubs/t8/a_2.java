// Stand-in for the billing helper library's error class t8.a_2 (not served by any registry here):
// a() tells what kind of error it is.
package t8;

public class a_2 {

    public enum Kind { BILLING_UNAVAILABLE, ITEM_UNAVAILABLE, ERROR }

    private final Kind kind;
    private final String message;

    public a_2(Kind kind, String message) {
        this.kind = kind;
        this.message = message;
    }

    public Kind a() {
        return kind;
    }

    public String getMessage() {
        return message;
    }
}
