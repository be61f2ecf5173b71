package kd.ebg.note.common.framework.async;

import java.util.concurrent.Future;

/**
 * Runs bank tasks on the bank login's thread pool, or on the caller's thread.
 */
public interface IBankTaskExecutor {

    /**
     * Submits the task; the Future is kept for removeTaskId only when needResult is set.
     */
    Future<BankTaskResult> asyncInvoke(BankTask bankTask, boolean needResult);

    /**
     * Submits the task and waits for its result.
     */
    BankTaskResult syncInvoke(BankTask bankTask);

    /**
     * Runs the task on the caller's thread.
     */
    BankTaskResult directInvoke(BankTask bankTask);

    boolean containsTaskId(String taskId);

    void removeTaskId(String taskId);

    Status status();
}
