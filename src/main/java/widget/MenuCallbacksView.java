/*
 * Stand-in for library internals: androidx.appcompat.widget.ActionMenuView with its private menu-builder
 * callback (u) and menu-item click listener (z), which ValueWrapper's menu-builder callback role reads.
 */
package widget;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;

public class MenuCallbacksView extends ActionMenuView {
    public MenuBuilder.Callback u;
    public ActionMenuView.OnMenuItemClickListener z;

    public MenuCallbacksView(Context context) {
        super(context);
    }
}
