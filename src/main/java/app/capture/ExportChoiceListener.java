/*
 * Dialog button handler that runs the given ExportAction with a fixed flag: which 0 passes false
 * and any other value passes true. The button index the dialog hands to onClick is ignored; only
 * which decides.
 */
package app.capture;

import android.content.DialogInterface;

import dk.lorrivex.capture.DatasheetsActivity;

public final class ExportChoiceListener implements DialogInterface.OnClickListener {
    public final int which;
    public final ExportAction exporter;

    public ExportChoiceListener(ExportAction exportAction, int i) {
        this.which = i;
        this.exporter = exportAction;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ExportAction exportAction = this.exporter;
        switch (this.which) {
            case 0:
                int i2 = DatasheetsActivity.DEFAULT_FLAG;
                exportAction.invoke(Boolean.FALSE);
                break;
            default:
                int i3 = DatasheetsActivity.DEFAULT_FLAG;
                exportAction.invoke(Boolean.TRUE);
                break;
        }
    }
}
