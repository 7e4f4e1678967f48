/*
 * Stand-in for library internals: the package-private
 * androidx.appcompat.view.menu.CascadingMenuPopup.CascadingMenuInfo, one shown menu of a cascade.
 */
package menu;

import androidx.appcompat.view.menu.MenuBuilder;

public class MenuEntry {
    public final MenuBuilder menu;

    public MenuEntry(MenuBuilder menu) {
        this.menu = menu;
    }
}
