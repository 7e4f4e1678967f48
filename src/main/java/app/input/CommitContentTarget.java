/*
 * Stand-in for library internals: the synthetic commit-content listener lambda of
 * androidx.core.view.inputmethod.InputConnectionCompat, whose captured field view is the receiving view.
 */
package app.input;

import android.view.View;

public final class CommitContentTarget {
    public final View view;

    public CommitContentTarget(View view) {
        this.view = view;
    }
}
