package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public abstract class ThemeContextHelper {
    public static final int[] THEME_ATTRS = new int[] { android.R.attr.theme, R.attr.theme };
    public static final int[] WRAP_ATTRS = new int[] { R.attr.materialThemeOverlay };

    /**
     * Return either [base], or a new [ThemeWrapperContext] around it carrying the
     * overlay theme found in [attrs] and the given default style.
     *
     * If no overlay theme is set, or [base] is already a [ThemeWrapperContext] with
     * the same theme, then the returned value is simply [base] unchanged.
     */
    public static Context wrapContext(Context base, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray extraA = base.obtainStyledAttributes(attrs, WRAP_ATTRS, defStyleAttr, defStyleRes);
        final int materialThemeResId = extraA.getResourceId(0, 0);
        extraA.recycle();

        final boolean alreadyHasTheme = base instanceof ContextThemeWrapper
            && ((ContextThemeWrapper) base).getThemeResId() == materialThemeResId;

        if (materialThemeResId != 0 && !alreadyHasTheme) {
            final Context themedCtx = new ContextThemeWrapper(base, materialThemeResId);

            // A theme set directly in the attributes is applied on top of the overlay.
            final TypedArray a = base.obtainStyledAttributes(attrs, THEME_ATTRS);
            final int overrideMainTheme = a.getResourceId(0, 0);
            final int overrideRTC2Theme = a.getResourceId(1, 0);
            a.recycle();

            final int themeId = (overrideMainTheme != 0) ? overrideMainTheme : overrideRTC2Theme;
            if (themeId != 0) {
                themedCtx.getTheme().applyStyle(themeId, true);
            }

            return themedCtx;
        }
        else {
            return base;
        }
    }
}
