/*
 * Copies the newest frame's first image plane into a new byte array and offers it to the
 * controller's captureQueue. The Image is always closed afterwards, whether or not the copy
 * succeeds.
 */
package app.camera;

import android.media.Image;
import android.media.ImageReader;

import java.nio.ByteBuffer;

public final class FrameListener implements ImageReader.OnImageAvailableListener {
    public final CameraController $controller;

    public FrameListener(CameraController cameraController) {
        super();
        this.$controller = cameraController;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        CameraController cameraController = this.$controller;
        // acquireLatestImage drops older pending frames and returns null when none is ready, so
        // null just means there is nothing to copy.
        Image image = imageReader.acquireLatestImage();
        if (image != null) {
            try {
                ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
                byte[] bytes = new byte[byteBuffer.remaining()];
                byteBuffer.get(bytes);
                cameraController.captureQueue.offer(bytes);
            } finally {
                // Closing in finally hands the buffer back to the ImageReader even if the copy
                // throws; otherwise the reader's fixed pool of images would run out.
                image.close();
            }
        }
    }
}
