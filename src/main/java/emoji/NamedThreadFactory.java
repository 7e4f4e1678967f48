/*
 * Stand-in for library internals: the thread-factory lambda of androidx.emoji2.text.ConcurrencyHelpers
 * .createBackgroundPriorityExecutor, which names each thread and sets its priority to 10.
 */
package emoji;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setPriority(10);
        return thread;
    }
}
