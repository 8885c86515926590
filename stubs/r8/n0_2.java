// Stand-in for the billing helper library's listener r8.n0_2 (not served by any registry here):
// the callbacks that m0_2 reports to.
package r8;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface n0_2 {
    void a(@NonNull s8.b_2 billingResult, @Nullable List<t8.f_2> products);

    void b(t8.f_2 product);

    void c(@Nullable List<t8.f_2> purchases);

    void d(List<t8.e_2> productsDetails);

    void e(@NonNull m0_2 billingResult, t8.a_2 error);

    void f(t8.f_2 purchase);
}
