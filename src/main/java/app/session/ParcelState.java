/*
 * Stand-in for library internals: one of the library saved-state classes that the merged
 * ParcelableCreator unmarshals (its real class is not identified); it keeps the superclass state.
 */
package app.session;

import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

public class ParcelState extends AbsSavedState {
    public ParcelState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
