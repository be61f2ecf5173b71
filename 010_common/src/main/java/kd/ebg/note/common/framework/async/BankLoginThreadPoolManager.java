/*
 * Keeps one fixed-size thread pool per bank login ID in a static map shared across the process.
 * getThreadPoolExecutor first does a lock-free lookup and only on a miss enters the synchronized
 * ensureExist. ensureExist checks again before creating, so concurrent first calls for the same
 * login get the same pool. Entries are only ever added here, never removed or shut down.
 */
package kd.ebg.note.common.framework.async;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kd.ebg.note.common.framework.frame.EBGLogger;

/**
 * 每个银行登录账户有且只有一个线程池。
 */
public class BankLoginThreadPoolManager {

    private static EBGLogger log = EBGLogger.getInstance().getLogger(
        BankLoginThreadPoolManager.class);

    private static final Map<String, ThreadPoolExecutor> bankThreadPool = new ConcurrentHashMap<String, ThreadPoolExecutor>(
        50);

    /**
     * Each pool runs at most 5 tasks at once and queues up to 200 more. With all 5 busy and 200
     * waiting, the next submission goes to the rejection handler, which logs the pool's counters
     * and throws RejectedExecutionException back to the submitter.
     */
    private synchronized static ThreadPoolExecutor ensureExist(String bankVersionID,
                                                               String bankLoginID) {
        ThreadPoolExecutor executor = bankThreadPool.get(bankLoginID);
        if (Objects.isNull(executor)) {
            int concurrentCount = 5;
            //固定大小的线程池
            executor = new ThreadPoolExecutor(concurrentCount, concurrentCount, 0L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(200),
                new DefaultThreadFactory("", bankLoginID), new RejectedExecutionHandler() {

                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    log.warn("银行前置机{}处理队列已满，当前活跃线程：{}，任务数：{}，当前队列大小：{}", bankLoginID,
                        executor.getActiveCount(), executor.getTaskCount(),
                        executor.getQueue().size());
                    throw new RejectedExecutionException(
                        "Task queue is full for bank login " + bankLoginID);
                }
            });
            bankThreadPool.put(bankLoginID, executor);
        }
        return executor;
    }

    public static ThreadPoolExecutor getThreadPoolExecutor(String bankVersionID,
                                                           String bankLoginID) {
        // bankLoginID must not be null, since ConcurrentHashMap rejects null keys.
        ThreadPoolExecutor threadPoolExecutor = bankThreadPool.get(bankLoginID);
        if (Objects.isNull(threadPoolExecutor)) {
            threadPoolExecutor = ensureExist(bankVersionID, bankLoginID);
        }
        return threadPoolExecutor;
    }

}
