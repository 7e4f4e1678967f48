/*
 * Stand-in for library internals: androidx.coordinatorlayout.widget.CoordinatorLayout with its private
 * last insets (n) and draw-status-bar-background flag (o), which ValueWrapper.onApplyInsets sets.
 */
package compat;

import android.content.Context;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;

public class InsetsLayout extends CoordinatorLayout {
    public WindowInsetsCompat n;
    public boolean o;

    public InsetsLayout(Context context) {
        super(context);
    }
}
