/*
 * Stand-in for library internals: an unidentified holder of a store that ValueWrapper.flushPending
 * flushes.
 */
package host;

public class SessionWrapper {
    public interface Store {
        void flush();
    }

    public final Store store;

    public SessionWrapper(Store store) {
        this.store = store;
    }
}
