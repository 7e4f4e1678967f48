/*
 * Stand-in for library internals: an unidentified handle whose action ValueWrapper.onExecute runs.
 */
package host;

public interface SessionHandle {
    void perform();
}
