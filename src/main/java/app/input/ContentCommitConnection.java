/*
 * Forwards rich content that an input method commits, such as an image URI, to the stored target
 * instead of only to the wrapped connection. commitContent first requests a read permission grant
 * when flag 1 is set, then builds a ClipData from the content description and URI. It packs that
 * clip with the link URI and extras into a payload through one of two builder types chosen by SDK
 * level. It hands the payload to ViewCompat.performReceiveContent together with target.view, and
 * falls back to the wrapped connection whenever that call returns non-null or the permission
 * request fails.
 */
package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import app.session.ValueWrapper;

/** Wraps an input connection so that content committed by the IME is passed on to the target. */
public final class ContentCommitConnection extends InputConnectionWrapper {
    /**
     * Receiver whose view is passed, with each payload, to ViewCompat.performReceiveContent.
     */
    public final CommitContentTarget target;

    public ContentCommitConnection(InputConnection inputConnection, CommitContentTarget target) {
        // Passing false makes the wrapper immutable, so InputConnectionWrapper.setTarget cannot
        // later swap the wrapped connection.
        super(inputConnection, false);
        this.target = target;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // Both branches below read the content back through ici.b.b, so they depend on this
        // two-level wrapping.
        ValueWrapper ici = inputContentInfo == null ? null :
                new ValueWrapper(10, new ValueWrapper(9, inputContentInfo));

        Bundle extras;
        // Flag 1 asks for a read permission grant before the content is used.
        if ((flags & 1) != 0) {
            try {
                ((InputContentInfo) ((ValueWrapper) ici.target).target).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat",
                        "Can't insert content from IME; requestPermission() failed", e);
                // On a failed grant the content is not forwarded to target; the wrapped connection
                // gets the original, unchanged arguments instead.
                return super.commitContent(inputContentInfo, flags, opts);
            }
            InputContentInfo content = (InputContentInfo) ((ValueWrapper) ici.target).target;
            // Copies opts rather than writing into it, so the caller's bundle never gains the
            // extra key; a null opts yields a fresh bundle.
            extras = opts == null ? new Bundle() : new Bundle(opts);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", content);
        } else {
            extras = opts;
        }

        ValueWrapper inner;
        // Only one item is created, and it holds just the content URI; the link URI is set on the
        // builder separately.
        ClipData clip = new ClipData(
                ((InputContentInfo) ((ValueWrapper) ici.target).target).getDescription(),
                new ClipData.Item(((InputContentInfo) (inner = (ValueWrapper) ici.target).target).getContentUri()));

        ContentInfoCompat.Builder builder;
        // From API 31 a different builder type is used, but both receive the same clip and the
        // value 2, and are then configured identically.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new ContentInfoCompat.Builder(clip, 2);
        } else {
            builder = new ContentInfoCompat.Builder(clip, 2);
        }
        builder.setLinkUri(((InputContentInfo) inner.target).getLinkUri());
        builder.setExtras(extras);
        ContentInfoCompat payload = builder.build();

        // Returns true without calling the wrapped connection when performReceiveContent returns null; any other
        // result passes the original content on to super.
        return ViewCompat.performReceiveContent(target.view, payload) == null
                || super.commitContent(inputContentInfo, flags, opts);
    }
}
