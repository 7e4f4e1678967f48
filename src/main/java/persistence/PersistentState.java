/*
 * Stand-in for library internals: one of the library saved-state classes that the merged
 * ParcelableCreator unmarshals (its real class is not identified); it keeps the superclass state.
 */
package persistence;

import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

public class PersistentState extends AbsSavedState {
    public PersistentState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
