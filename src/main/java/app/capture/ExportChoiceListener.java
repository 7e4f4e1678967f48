/*
 * Dialog button handler that runs the given ExportAction with a fixed flag: kind 0 passes false
 * and any other value passes true. The button index the dialog hands to onClick is ignored; only
 * kind decides.
 */
package app.capture;

import android.content.DialogInterface;

public final class ExportChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ExportAction exporter;

    public ExportChoiceListener(ExportAction exporter, int kind) {
        this.kind = kind;
        this.exporter = exporter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ExportAction exporter = this.exporter;
        switch (this.kind) {
            case 0:
                exporter.invoke(Boolean.FALSE);
                break;
            default:
                exporter.invoke(Boolean.TRUE);
                break;
        }
    }
}
