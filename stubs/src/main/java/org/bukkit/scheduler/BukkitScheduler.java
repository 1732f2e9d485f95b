// Stand-in for the Paper API's org.bukkit.scheduler.BukkitScheduler (an interface there): every
// task runs on the one server thread, at 20 ticks a second.
package org.bukkit.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private static final long MILLIS_PER_TICK = 50L;

    private final ScheduledExecutorService mainThread =
            Executors.newSingleThreadScheduledExecutor(task -> new Thread(task, "Server thread"));

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0L);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        // The plugin argument is ignored, while Paper throws for a task from a disabled plug-in.
        mainThread.schedule(logged(task), delay * MILLIS_PER_TICK, TimeUnit.MILLISECONDS);
        return new BukkitTask() { };
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period of 0 or less makes the executor throw IllegalArgumentException here, while
        // Paper runs a period of 0 every tick and a negative one only once.
        mainThread.scheduleAtFixedRate(logged(task), delay * MILLIS_PER_TICK, period * MILLIS_PER_TICK, TimeUnit.MILLISECONDS);
        return new BukkitTask() { };
    }

    /** Stand-in only: runs the call on the server thread and waits for it. */
    public <T> T callOnMainThread(Callable<T> call) {
        try {
            return mainThread.submit(call).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stand-in only: stops the server thread. */
    public void shutdown() {
        mainThread.shutdownNow();
    }

    /** A failing task is logged, as on a real server, and a repeating one keeps its schedule. */
    private static Runnable logged(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        };
    }
}
