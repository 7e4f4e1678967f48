/*
 * Flips a TextView between two fixed strings on each click. onClick reads the view's current text
 * and compares it with originalText, then writes alternateText on a match and originalText
 * otherwise.
 */
package app.capture;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import dk.lorrivex.capture.HistoryActivity;

public final class ToggleTextClickListener implements View.OnClickListener {
    public final TextView textView;
    public final String originalText;
    public final String alternateText;

    public ToggleTextClickListener(TextView textView, String originalText, String alternateText) {
        this.textView = textView;
        this.originalText = originalText;
        this.alternateText = alternateText;
    }

    @Override
    public final void onClick(View view) {
        int state = HistoryActivity.STATE;
        CharSequence text = textView.getText();
        // Any text other than originalText, including text set elsewhere, is replaced by
        // originalText on the next click.
        // Switch between the two texts on every click
        textView.setText(Intrinsics.areEqual(text, originalText) ? alternateText : originalText);
    }
}
