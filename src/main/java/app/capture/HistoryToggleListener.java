/*
 * Click handler for the history screen: kind 0 calls fetchHistory(false) and any other kind calls
 * fetchHistory(true), so two buttons share one class and differ only in that flag. The clicked
 * view is not used.
 */
package app.capture;

import android.view.View;

import dk.lorrivex.capture.HistoryActivity;

public final class HistoryToggleListener implements View.OnClickListener {
    public final int kind;
    public final HistoryActivity activity;

    public HistoryToggleListener(HistoryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int i = HistoryActivity.DEFAULT_VALUE;
                activity.fetchHistory(false);
                break;
            default:
                int i2 = HistoryActivity.DEFAULT_VALUE;
                activity.fetchHistory(true);
                break;
        }
    }
}
