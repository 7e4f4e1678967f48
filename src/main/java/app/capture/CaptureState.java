/*
 * Stages of the capture screen: shooting, busy and showing a result.
 */
package app.capture;

public enum CaptureState {
    SHOOT,
    BUSY,
    RESULT
}
