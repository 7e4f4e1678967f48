/*
 * Stand-in for library internals: the synthetic commit-content listener lambda of
 * androidx.core.view.inputmethod.InputConnectionCompat, whose captured field a is the receiving view.
 */
package P0;

import android.view.View;

public final class k_2 {
    public final View a;

    public k_2(View a) {
        this.a = a;
    }
}
