/*
 * Keeps one single-thread scheduled executor for each custom id and runs note license tasks once
 * on it, after a delay given in seconds. submitNoteTask first does a lock-free map read and falls
 * back to a synchronized creation step only on a miss. As a result, tasks for the same id run one
 * at a time on one thread, while tasks for different ids run on separate threads.
 */
package kd.ebg.note.common.license;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduleManager
{
    /**
     * Keyed by custom id with initial capacity 50; the code here only adds entries and never
     * removes them.
     */
    private static Map<String, ScheduledExecutorService> licenseRefreshExecutors = new ConcurrentHashMap<>(50);

    private static ScheduledExecutorService getLicenseRefreshExecutor(String customId) {
        ScheduledExecutorService scheduledExecutorService = licenseRefreshExecutors.get(customId);
        if (scheduledExecutorService == null) {
            scheduledExecutorService = ensureExist(customId);
        }
        return scheduledExecutorService;
    }


    /**
     * The synchronized re-check lets two threads that miss the same id at once create only one
     * executor; without the second get, both could put and one executor would be replaced.
     */
    private static synchronized ScheduledExecutorService ensureExist(String customId) {
        ScheduledExecutorService scheduledExecutorService = licenseRefreshExecutors.get(customId);
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            licenseRefreshExecutors.put(customId, scheduledExecutorService);
        }
        return scheduledExecutorService;
    }

    public static void submitNoteTask(String customId, NoteLicenseTask licenseTask, long delay) {
        ScheduledExecutorService licenseRefreshExecutor = getLicenseRefreshExecutor(customId);

        // 一次性执行，延迟单位为秒
        licenseRefreshExecutor.schedule(licenseTask, delay, TimeUnit.SECONDS);
    }

}
