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

    public HistoryToggleListener(HistoryActivity historyActivity, int i) {
        this.kind = i;
        this.activity = historyActivity;
    }

    @Override
    public final void onClick(View view) {
        HistoryActivity historyActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = HistoryActivity.DEFAULT_VALUE;
                historyActivity.fetchHistory(false);
                break;
            default:
                int i2 = HistoryActivity.DEFAULT_VALUE;
                historyActivity.fetchHistory(true);
                break;
        }
    }
}
