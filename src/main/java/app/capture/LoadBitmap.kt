/*
 * Fetches a bitmap for a Config via SampleLoadCoroutine on the IO dispatcher and shows it in
 * logoImage.
 */
package app.capture

import android.graphics.Bitmap
import app.api.Config
import dk.lorrivex.capture.MainActivity
import dk.lorrivex.capture.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

suspend fun loadBitmap(activity: MainActivity, config: Config) {
    val bitmap = withContext(Dispatchers.IO) {
        (SampleLoadCoroutine(activity, config, null) as suspend CoroutineScope.() -> Any?).invoke(this) as Bitmap?
    }
    bitmap.also {
        // A null bitmap falls back to the bundled product_sample drawable.
        if (it != null) activity.binding.logoImage.setImageBitmap(it) else
            activity.binding.logoImage.setImageResource(R.drawable.product_sample)
    }
}

/** loadBitmap as the block MainActivity launches. */
class LoadBitmap(private val activity: MainActivity, private val config: Config, @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadBitmap(activity, config)
}
