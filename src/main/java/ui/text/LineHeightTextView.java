package ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;

/**
 * A [TextView] that applies the line height given by its text appearance.
 */
public final class LineHeightTextView
extends AppCompatTextView {
    /**
     * Get the value of the first of [firstAttributes] in [ta] that has a non-negative value,
     * resolving theme attribute references through [ctx].
     * The return value is in pixels.
     */
    public static int firstDimensionPixelSize(Context ctx, TypedArray ta, int ... firstAttributes) {
        int firstValue = -1;
        for (int ix = 0; ix < firstAttributes.length && firstValue < 0; ix++) {
            final int attr = firstAttributes[ix];

            final TypedValue maybeHasValue = new TypedValue();
            if (ta.getValue(attr, maybeHasValue)
            &&  maybeHasValue.type == TypedValue.TYPE_ATTRIBUTE) {
                // Handle indirect reference to a theme attribute.
                final int dataRef = maybeHasValue.data;
                final int[] arr = new int[] { dataRef };
                final TypedArray tp = ctx.getTheme().obtainStyledAttributes(arr);
                firstValue = tp.getDimensionPixelSize(0, -1);
                tp.recycle();
            }
            else {
                // Handle direct value.
                firstValue = ta.getDimensionPixelSize(attr, -1);
            }
        }
        return firstValue;
    }

    /**
     * Apply the provided [resid] as text appearance to this text view,
     * and set the line height to whatever we find in the line height attribute.
     */
    @Override
    public final void setTextAppearance(Context ctx, int resid) {
        super.setTextAppearance(ctx, resid);
        if (!MaterialAttributes.resolveBoolean(ctx, R.attr.textAppearanceLineHeightEnabled, true)) {
            return;
        }

        final TypedArray ta = ctx.getTheme().obtainStyledAttributes(resid, R.styleable.MaterialTextAppearance);
        // Indices of the line height attributes within the text appearance.
        int lineHeight = firstDimensionPixelSize(getContext(), ta, 1, 2);
        ta.recycle();

        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    public LineHeightTextView(Context ctx, AttributeSet attr, int defStyleAttr) { super(ctx, attr, defStyleAttr); }
}
