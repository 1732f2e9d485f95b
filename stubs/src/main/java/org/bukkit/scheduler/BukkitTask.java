// Stand-in for the Paper API's org.bukkit.scheduler.BukkitTask: the handle of a scheduled task.
package org.bukkit.scheduler;

/**
 * Paper's BukkitTask has getTaskId, getOwner and cancel, but this handle has no members, so a task
 * can never be cancelled.
 */
public interface BukkitTask {
}
