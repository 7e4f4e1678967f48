/*
 * Handles results delivered back to CaptureActivity, one kind per mode value. Mode 0 takes a
 * permission answer and mode 1 an image Uri to read into memory. Mode 2 takes a success flag for a
 * camera shot saved to cameraUri, and any other mode takes a Uri to hand to saveLabelPhoto. Mode 1 is
 * the only branch that reads bytes itself; it then resets capture state and starts an upload.
 */
package app.capture;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import dk.lorrivex.capture.CaptureActivity;
import dk.lorrivex.capture.R;

import java.io.InputStream;
import java.util.UUID;

import kotlin.ResultKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

public final class CaptureResultCallback implements ActivityResultCallback {
    public final int mode;
    public final CaptureActivity activity;

    public CaptureResultCallback(CaptureActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object output) {
        switch (this.mode) {
            case 0:
                Boolean granted = (Boolean) output;
                // True starts the camera preview; false leaves the camera off and only shows the
                // permission message.
                if (granted.booleanValue()) {
                    activity.startCamera();
                } else {
                    activity.binding.cameraStatusText.setText(R.string.camera_permission_needed);
                }
                return;
            case 1:
                Uri uri = (Uri) output;
                // A null Uri leaves the activity untouched.
                if (uri != null) {
                    Object result;
                    // Reading is wrapped so that any failure, including openInputStream throwing,
                    // ends as a failure value rather than an exception; a null stream gives a null
                    // result the same way.
                    try {
                        InputStream stream = activity.getContentResolver().openInputStream(uri);
                        if (stream == null) {
                            result = null;
                        } else {
                            try {
                                result = ByteStreamsKt.readBytes(stream);
                            } catch (Throwable error) {
                                // Close the stream, keeping the original failure
                                CloseableKt.closeFinally(stream, error);
                                throw error;
                            }
                            // On success the stream is closed with no pending failure.
                            CloseableKt.closeFinally(stream, null);
                        }
                    } catch (Throwable error) {
                        result = ResultKt.createFailure(error);
                    }
                    // Both a null result and a result of type Result.Failure become a null array and show
                    // the could-not-read message.
                    byte[] bytes = (byte[]) (result instanceof kotlin.Result.Failure ? null : result);
                    if (bytes == null) {
                        activity.binding.cameraStatusText.setText(R.string.could_not_read_image);
                        return;
                    }
                    // The preview is reset before the new bytes, timestamp, source and fresh
                    // capture id are stored. showPreview and uploadPhoto come last, so the upload
                    // reads this photo's fields.
                    activity.stopCamera();
                    activity.photoBytes = bytes;
                    activity.photoTime = System.currentTimeMillis();
                    activity.photoSource = "phone";
                    activity.captureId = UUID.randomUUID().toString();
                    activity.showPreview(0);
                    activity.uploadPhoto();
                    return;
                }
                return;
            case 2:
                Boolean saved = (Boolean) output;
                if (saved.booleanValue()) {
                    // The shot is processed only when the flag is true and cameraUri was set
                    // beforehand, which CaptureDialogListener does just before launching the
                    // camera.
                    Uri photoUri = activity.cameraUri;
                    if (photoUri != null) {
                        activity.saveLabelPhoto(photoUri);
                    }
                }
                return;
            default:
                Uri pickedUri = (Uri) output;
                if (pickedUri != null) {
                    activity.saveLabelPhoto(pickedUri);
                    return;
                }
                return;
        }
    }
}
