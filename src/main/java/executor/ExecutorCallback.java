/*
 * Stand-in for library internals: an unidentified callback interface ValueWrapper implements.
 */
package executor;

public interface ExecutorCallback {
    void onExecute();
}
