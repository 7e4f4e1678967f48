/*
 * Stand-in for androidx.viewbinding.ViewBindings.findChildViewById, whose library (viewbinding) is
 * not served: the view with this id under root, or null.
 */
package views;

import android.view.View;

public class ViewLookup {
    public static <T extends View> T findChild(View root, int id) {
        return root.findViewById(id);
    }

    public static View findChildView(View root, int id) {
        return root.findViewById(id);
    }
}
