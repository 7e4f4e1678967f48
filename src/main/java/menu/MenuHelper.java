/*
 * Stand-in for library internals: the package-private androidx.appcompat.view.menu.CascadingMenuPopup,
 * of which ValueWrapper uses the sub-menu hover handler and the list of shown menus.
 */
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MenuHelper {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<MenuEntry> items = new ArrayList<MenuEntry>();
}
