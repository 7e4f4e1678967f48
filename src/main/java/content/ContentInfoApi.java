/*
 * Stand-in for library internals: the R8-outlined API 31 calls of
 * androidx.core.view.ContentInfoCompat.BuilderCompat31Impl on the platform ContentInfo.Builder.
 */
package content;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/**
 * Static pass-throughs to the platform ContentInfo.Builder, which exists from API 31. One creates
 * a builder from a clip and a source. The other three set extras, the link URI or flags on the
 * builder they are given and return nothing.
 */
public final class ContentInfoApi {
    public static ContentInfo.Builder createBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }
}
