/*
 * Stand-in for library internals: androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior as
 * the merged layout params see it, told once it is attached to its params.
 */
package app.session;

public abstract class ViewBehavior {
    public void onAttachedToParams(CoordinatorLayoutParams params) {
    }
}
