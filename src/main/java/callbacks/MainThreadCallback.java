/*
 * Stand-in for library internals: the package-private main-thread Handler.Callback of the snackbar
 * manager; it handles none of the messages sent to other handlers.
 */
package callbacks;

import android.os.Handler;
import android.os.Message;

public final class MainThreadCallback implements Handler.Callback {
    public final Object owner;

    public MainThreadCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
