/*
 * Stand-in for library internals: the private interface androidx.core.view.ContentInfoCompat.Compat,
 * which ValueWrapper implements in its content role.
 */
package compat;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentListener {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo getContentInfo();
}
