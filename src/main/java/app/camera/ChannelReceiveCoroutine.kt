/*
 * Suspends until the controller's capture queue yields its next item, then returns it.
 */
package app.camera

internal object ChannelReceiveCoroutine {
    suspend fun receive(channel: CameraController): Any? {
        return channel.captureQueue.receive()
    }
}
