/*
 * Stand-in for library internals: the package-private androidx.appcompat.widget.ActionMenuPresenter,
 * of which ValueWrapper reads the callback and the current menu.
 */
package widget;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

public class ActionPresenter {
    public MenuPresenter.Callback callback;
    public MenuBuilder current;
}
