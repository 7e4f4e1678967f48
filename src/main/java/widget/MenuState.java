/*
 * Stand-in for library internals: one of the library saved-state classes that the merged
 * ParcelableCreator unmarshals (its real class is not identified); it keeps the superclass state.
 */
package widget;

import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

public class MenuState extends AbsSavedState {
    public MenuState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
