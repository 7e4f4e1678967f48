/*
 * Runs each task by posting it to the controller's cameraHandler, so tasks run in post order on
 * that handler's thread.
 */
package app.camera;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final CameraController $controller;

    public HandlerExecutor(CameraController cameraController) {
        super();
        this.$controller = cameraController;
    }

    @Override
    public final void execute(Runnable runnable) {
        this.$controller.cameraHandler.post(runnable);
    }
}
