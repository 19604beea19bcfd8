// Stand-in for the Spigot server API, written for this project: repeating tasks; tick runs the server at 20 ticks a second of real time.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static final class Task {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(Plugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(plugin, task, currentTick + Math.max(1, delay), Math.max(1, period)));
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    public long currentTick() {
        return currentTick;
    }

    /** Host side: lets the given number of ticks pass, 50 ms each, running the tasks that fall due. */
    public void tick(long ticks) throws InterruptedException {
        for (long i = 0; i < ticks; i++) {
            Thread.sleep(50);
            currentTick++;
            for (Task task : List.copyOf(tasks)) {
                if (task.next <= currentTick && tasks.contains(task)) {
                    task.next += task.period;
                    try {
                        task.runnable.run();
                    } catch (RuntimeException exception) {
                        Logger.getLogger("Server").log(Level.WARNING,
                                "Task of " + task.plugin.getName() + " threw an exception", exception);
                    }
                }
            }
        }
    }
}
