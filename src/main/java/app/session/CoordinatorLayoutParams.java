/*
 * Layout parameters for children of a CoordinatorLayout, holding gravity, anchor, keyline and
 * inset-edge settings plus an optional behavior object. Every constructor starts from the same
 * defaults: -1 for keyline and anchorId, zero gravity and edges, and wrap-content size in the
 * no-argument form. Only the attribute-set constructor reads XML values; it can create a behavior
 * from its class name by reflection, caching constructors per thread, and tells the behavior once
 * it is attached. isFlagSet reads the two interaction flags by index.
 */
package app.session;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.coordinatorlayout.R;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    static final ThreadLocal CONSTRUCTORS = new ThreadLocal();
    public ViewBehavior behavior;
    public boolean blockingInteraction;
    public View anchorView;
    public View dodgeView;
    public boolean hasBehavior = false;
    public boolean nestedScrollAccepted;
    public int offsetLeft;
    public int offsetTop;
    public int gravity;
    public int anchorId;
    public int keyline;
    public int insetEdge;
    public int anchorGravity;
    public final Rect insetRect;
    public int dodgeInsetEdges;

    public CoordinatorLayoutParams() {
        super(-2, -2);
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
    }

    /**
     * Copies only the margin layout fields; behavior, anchor and the other coordinator fields
     * start from defaults instead of being copied.
     */
    public CoordinatorLayoutParams(CoordinatorLayoutParams coordinatorLayoutParams) {
        super((ViewGroup.MarginLayoutParams) coordinatorLayoutParams);
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams layoutParams) {
        super(layoutParams);
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
    }

    public CoordinatorLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
        // Attributes that are absent fall back to the same defaults the other constructors set.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.CoordinatorLayout_Layout);
        this.gravity = obtainStyledAttributes.getInteger(0, 0);
        this.anchorId = obtainStyledAttributes.getResourceId(1, -1);
        this.anchorGravity = obtainStyledAttributes.getInteger(2, 0);
        this.keyline = obtainStyledAttributes.getInteger(6, -1);
        this.insetEdge = obtainStyledAttributes.getInt(5, 0);
        this.dodgeInsetEdges = obtainStyledAttributes.getInt(4, 0);
        // Records whether the behavior attribute exists at all; an empty value still leaves
        // behavior null.
        this.hasBehavior = obtainStyledAttributes.hasValue(3);
        ViewBehavior resolved = null;
        if (this.hasBehavior) {
            String string = obtainStyledAttributes.getString(3);
            ThreadLocal threadLocal = CONSTRUCTORS;
            if (TextUtils.isEmpty(string)) {
                resolved = null;
            } else {
                // Relative names are resolved against the app package or the default behavior package
                if (string.startsWith(".")) {
                    // Example: ".Foo" in package p becomes "p.Foo"; "Foo" with no dot gets the
                    // default package name and a dot in front when that name is set; a name that
                    // already contains a dot is used as is.
                    string = context.getPackageName() + string;
                } else if (string.indexOf(46) < 0) {
                    String str2 = CoordinatorLayout.class.getPackage().getName();
                    if (!TextUtils.isEmpty(str2)) {
                        string = str2 + '.' + string;
                    }
                }
                try {
                    // Constructors are cached in a per-thread map keyed by the full class name, so
                    // reflection looks each class up only once per thread.
                    Map map = (Map) threadLocal.get();
                    if (map == null) {
                        map = new HashMap();
                        threadLocal.set(map);
                    }
                    Constructor constructor = (Constructor) map.get(string);
                    if (constructor == null) {
                        // Passing false to Class.forName delays static initialisation until the
                        // constructor runs; the constructor is found by the parameter types in
                        // CoordinatorLayout.u and is called with the context and attribute set.
                        constructor = Class.forName(string, false, context.getClassLoader()).getConstructor(Context.class, AttributeSet.class);
                        constructor.setAccessible(true);
                        map.put(string, constructor);
                    }
                    resolved = (ViewBehavior) constructor.newInstance(new Object[]{context, attributeSet});
                } catch (Exception e) {
                    // Any failure in lookup or construction aborts inflation with a
                    // RuntimeException that names the resolved class.
                    throw new RuntimeException("Could not inflate Behavior subclass ".concat(string), e);
                }
            }
            this.behavior = resolved;
        }
        // The TypedArray is recycled before onAttachedToParams runs.
        obtainStyledAttributes.recycle();
        ViewBehavior behavior = this.behavior;
        if (behavior != null) {
            behavior.onAttachedToParams(this);
        }
    }

    /**
     * Index 0 reads blockingInteraction and index 1 reads nestedScrollAccepted; any other index
     * returns false.
     */
    public final boolean isFlagSet(int i) {
        if (i != 0) {
            if (i != 1) {
                return false;
            }
            return this.nestedScrollAccepted;
        }
        return this.blockingInteraction;
    }
}
