/*
 * Carries the HTTP status code and an error code along with the message.
 */
package app.api;

/** An API error with its HTTP status and error code. */
public final class ApiException extends Exception {

    public final int statusCode;

    public final String errorCode;

    public ApiException(int status, String message, String errorCode) {
        super(message);

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");

        this.statusCode = status;
        this.errorCode = errorCode;
    }
    public final boolean isUnauthorized() {
        // Only status 401 counts; 403 or any other status returns false.
        if (this.statusCode == 401) {
            return true;
        }
        return false;
    }
}
