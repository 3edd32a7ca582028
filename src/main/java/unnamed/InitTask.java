/*
 * Each outcome reaches callback and then shuts the executor down: onLoaded, onFailed or an
 * exception during setup. The loader is read by reflection from the device's default config, after
 * that config has been pointed at the same executor.
 */
package unnamed;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataRepo;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Loads the emoji metadata on the initializer's executor through the device's default emoji font
 * provider. The executor is shut down once the outcome is reported, since it serves this one load.
 */
public final class InitTask implements Runnable {
    private final CameraTypefaceInitializer owner;
    private final EmojiCompat.MetadataRepoLoaderCallback callback;
    private final ThreadPoolExecutor executor;

    public InitTask(CameraTypefaceInitializer owner, EmojiCompat.MetadataRepoLoaderCallback callback,
            ThreadPoolExecutor executor, byte kind) {
        this.owner = owner;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            // create returns null when the device has no matching provider; that case is thrown so
            // it takes the shared failure path.
            FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(owner.context);
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            config.setLoadingExecutor(executor);
            // The config keeps its loader behind a protected getter.
            Method getter = EmojiCompat.Config.class.getDeclaredMethod("getMetadataRepoLoader");
            // Lets the protected method be called from this class; a reflection error falls into
            // the catch below.
            getter.setAccessible(true);
            EmojiCompat.MetadataRepoLoader loader = (EmojiCompat.MetadataRepoLoader) getter.invoke(config);
            loader.load(new EmojiCompat.MetadataRepoLoaderCallback() {
                @Override
                public void onLoaded(MetadataRepo metadataRepo) {
                    // The finally stops the executor even if the caller's onLoaded throws.
                    try {
                        callback.onLoaded(metadataRepo);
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
        } catch (Throwable t) {
            // A missing provider, a reflection error or a throw from load is reported like a load
            // failure.
            callback.onFailed(t);
            executor.shutdown();
        }
    }
}
