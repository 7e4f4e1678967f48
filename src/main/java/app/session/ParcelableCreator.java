/*
 * One Parcelable creator shared by several saved-state classes: creatorType picks which class
 * createFromParcel unmarshals and which array type newArray returns. The two switches must stay in
 * step so that arrays match the objects created, and any unlisted type falls back to DefaultState.
 */
package app.session;

import actions.ActionState;

import android.os.Parcel;
import android.os.Parcelable;

import defaults.DefaultState;

import androidx.customview.view.AbsSavedState;

import persistence.PersistentState;

import recycler.BundleState;

import saved.FragmentState;

import views.ViewState;

import widget.MenuState;

public final class ParcelableCreator implements Parcelable.ClassLoaderCreator {
    public final int creatorType;

    public ParcelableCreator(int creatorType) {
        this.creatorType = creatorType;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (creatorType) {
            case 0:
                return new ParcelState(source, loader);
            case 1:
                return new FragmentState(source, loader);
            case 2:
                return new ViewState(source, loader);
            case 3:
                return new PersistentState(source, loader);
            case 4:
                // Type 4 carries no data of its own: the parcel holds only a superState, which
                // must be null, and the shared EmptyState singleton is returned instead of a new
                // object.
                if (source.readParcelable(loader) == null) {
                    return AbsSavedState.EMPTY_STATE;
                }
                throw new IllegalStateException("superState must be null");
            case 5:
                return new BundleState(source, loader);
            case 6:
                return new MenuState(source, loader);
            case 7:
                return new ActionState(source, loader);
            default:
                return new DefaultState(source, loader);
        }
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Without a class loader, null is passed on to the two-argument form.
        return createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        switch (creatorType) {
            case 0:
                return new ParcelState[size];
            case 1:
                return new FragmentState[size];
            case 2:
                return new ViewState[size];
            case 3:
                return new PersistentState[size];
            case 4:
                return new AbsSavedState[size];
            case 5:
                return new BundleState[size];
            case 6:
                return new MenuState[size];
            case 7:
                return new ActionState[size];
            default:
                return new DefaultState[size];
        }
    }
}
