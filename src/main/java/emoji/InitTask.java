/*
 * Stand-in for library internals: the load lambda of androidx.emoji2.text.EmojiCompatInitializer
 * .BackgroundDefaultLoader (doLoad): it loads the default font-provider emoji metadata on the executor and
 * reports it to the callback, shutting the executor down afterwards.
 */
package emoji;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataRepo;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import app.capture.CameraUtils;
import app.session.ValueWrapper;

/**
 * Meant to run once. The success callback, the failure callback and the setup catch each end in
 * executor.shutdown, so the executor serves only this single load.
 */
public final class InitTask implements Runnable {
    public final ValueWrapper loader;
    public final CameraUtils callback;
    public final ThreadPoolExecutor executor;

    public InitTask(ValueWrapper loader, CameraUtils callback, ThreadPoolExecutor executor) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            // loader.target is cast to Context. A target of any other type throws
            // ClassCastException, which the catch below hands to callback.onFailed.
            FontRequestEmojiCompatConfig config = CameraUtils.createEmojiFontConfig((Context) loader.target);
            // Throwing here sends a device without a font provider down the same catch, so the
            // caller sees it as an ordinary load failure.
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            // Set before load is called, so the metadata is loaded on the same executor that runs
            // this task.
            config.setLoadingExecutor(executor);
            // The config keeps its loader behind a protected getter.
            Method getter = EmojiCompat.Config.class.getDeclaredMethod("getMetadataRepoLoader");
            // getDeclaredMethod finds a non-public method, but invoke still needs setAccessible. A
            // missing method throws NoSuchMethodException, which is reported through onFailed.
            getter.setAccessible(true);
            ((EmojiCompat.MetadataRepoLoader) getter.invoke(config)).load(new EmojiCompat.MetadataRepoLoaderCallback() {
                @Override
                public void onLoaded(MetadataRepo repo) {
                    // The finally block shuts the executor down even when the callback throws;
                    // that exception still propagates to the loader that called onLoaded.
                    try {
                        callback.onLoaded(repo);
                    } finally {
                        executor.shutdown();
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    try {
                        callback.onFailed(throwable);
                    } finally {
                        executor.shutdown();
                    }
                }
            });
        } catch (Throwable throwable) {
            // Throwable is caught, so Errors and the InvocationTargetException that reflection
            // wraps around a failure in the getter also reach onFailed.
            callback.onFailed(throwable);
            executor.shutdown();
        }
    }
}
