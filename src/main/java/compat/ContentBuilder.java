/*
 * Stand-in for library internals: the private interface androidx.core.view.ContentInfoCompat.BuilderCompat,
 * which ValueWrapper implements in its content-builder role.
 */
package compat;

import android.net.Uri;
import android.os.Bundle;

public interface ContentBuilder {
    ContentData build();

    void setExtras(Bundle extras);

    void setFlags(int flags);

    void setLinkUri(Uri uri);
}
