/*
 * Stand-in for library internals: one of the library saved-state classes that the merged
 * ParcelableCreator unmarshals (its real class is not identified); it keeps the superclass state.
 */
package saved;

import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

public class FragmentState extends AbsSavedState {
    public FragmentState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
