/*
 * Click handler shared by several buttons of the datasheets screen, with kind choosing the action:
 * 0 selects the trawlers department, 1 the sales department, and any other value keeps the current
 * department. Every branch then calls bindHeader, so the header always reflects the department
 * field after a click.
 */
package app.capture;

import android.view.View;

import dk.lorrivex.capture.DatasheetsActivity;

public final class DepartmentClickListener implements View.OnClickListener {
    public final int kind;
    public final DatasheetsActivity activity;

    public DepartmentClickListener(DatasheetsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DatasheetsActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.department = "trawlers";
                activity.bindHeader();
                return;
            case 1:
                activity.department = "sales";
                activity.bindHeader();
                return;
            default:
                activity.bindHeader();
                return;
        }
    }
}
