package unnamed;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/** Names the loader's threads so they are recognisable; priority as EmojiCompat's own loader sets it. */
public final class NamedThreadFactory implements ThreadFactory {
    private final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return thread;
    }
}
