/*
 * Runs BankTasks either on the per-login thread pool (asyncInvoke, syncInvoke) or on the caller's
 * thread (directInvoke), after preCheck resolves the IProcess for the request. taskIds holds the
 * id of every task submitted and not yet finished. runningTasks holds futures only for asyncInvoke
 * calls with needResult. BankTaskWorker removes both entries in its finally block, and status()
 * grades load by the size of taskIds.
 */
package kd.ebg.note.common.framework.async;

import com.google.common.base.Preconditions;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.krpc.common.utils.ConcurrentHashSet;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.async.utils.ProcessFactory;
import kd.ebg.note.common.framework.bank.info.BankRequest;
import kd.ebg.note.common.framework.frame.EBGLogger;

import org.springframework.stereotype.Component;

@Component
public class DefaultBankTaskExecutor implements IBankTaskExecutor {

    EBGLogger log = EBGLogger.getInstance().getLogger(DefaultBankTaskExecutor.class);

    private static final String runningTaskCount = "application.executor.running";
    private static final String totalTaskCount = "application.executor.total";

    private ConcurrentHashMap<String, Future<BankTaskResult>> runningTasks;
    private ConcurrentHashSet<String> taskIds;

    /**
     * Incremented by syncInvoke and directInvoke only; asyncInvoke called on its own does not
     * count.
     */
    private AtomicInteger totalCount = new AtomicInteger();

    public DefaultBankTaskExecutor() {
        runningTasks = new ConcurrentHashMap(20);
        taskIds = new ConcurrentHashSet<String>(20);
    }

    /**
     * A missing id, request, header or matching process fails with IllegalArgumentException before
     * anything is tracked or submitted.
     */
    private IProcess preCheck(BankTask bankTask) {
        String id = bankTask.getId();
        Preconditions.checkArgument(Objects.nonNull(bankTask), "提交的异步任务不能为null");
        Preconditions.checkArgument(Objects.nonNull(id), "提交的异步任务唯一id，不能为空");
        Preconditions.checkArgument(Objects.nonNull(bankTask.getRequest()),
            "提交的异步任务,具体请求不能为null");

        BankRequest request = bankTask.getRequest();
        Preconditions.checkArgument(Objects.nonNull(request), "request 为null");
        if (request != null) {
            Preconditions.checkArgument(Objects.nonNull(request.getHeader()), "request.header 为null");
        }
        IProcess process = ProcessFactory.getInstance().getProcess(request);
        Preconditions.checkArgument(Objects.nonNull(process), "process 为null");
        return process;
    }

    @Override
    public Future<BankTaskResult> asyncInvoke(BankTask bankTask, boolean needResult) {
        IProcess process = preCheck(bankTask);
        String id = bankTask.getId();
        BankRequest request = bankTask.getRequest();
        String bankLoginID = request.getHeader().getBankLoginID();
        String bankVersionID = request.getHeader().getBankVersionID();
        log.info("校验成功，准备获取线程池");

        ThreadPoolExecutor executor = BankLoginThreadPoolManager.getThreadPoolExecutor(bankVersionID,
            bankLoginID);
        FutureTask<BankTaskResult> resultFuture =
            new FutureTask<BankTaskResult>(new BankTaskWorker(process, bankTask));
        // The id and future are recorded before execute because the worker's finally removes them.
        // Otherwise that removal could run before the add and leave a stale id behind.
        taskIds.add(id);
        if (needResult) {
            runningTasks.put(id, resultFuture);
        }
        try {
            executor.execute(resultFuture);
        } catch (RuntimeException e) {
            removeTaskId(id);
            throw e;
        }
        log.info("提交成功");

        if (needResult) {
            return resultFuture;
        } else {
            // With needResult false the task still runs, but no future is kept or returned.
            return null;
        }
    }

    @Override
    public BankTaskResult syncInvoke(BankTask bankTask) {
        totalCount.incrementAndGet();
        Future<BankTaskResult> resultFuture = asyncInvoke(bankTask, true);
        if (Objects.nonNull(resultFuture)) {
            try {
                // Blocks until the worker finishes. An exception thrown by the process arrives as
                // ExecutionException and is wrapped by serviceException(Throwable), whose message
                // includes that exception's text.
                return resultFuture.get();
            } catch (InterruptedException | ExecutionException e) {
                log.warn("同步调用等待结果过程中异常", e);
                throw EBExceiptionUtil.serviceException(e);
            }
        } else {
            throw EBExceiptionUtil.serviceException("实现错误，调用后没返回 Future ");
        }
    }

    @Override
    public BankTaskResult directInvoke(BankTask bankTask) {
        totalCount.incrementAndGet();
        // preCheck failures are thrown before the try and reach the caller unwrapped, while
        // failures inside the worker are wrapped into EBServiceException. No pool or queue limit
        // applies, and no future is registered.
        IProcess process = preCheck(bankTask);
        String id = bankTask.getId();
        taskIds.add(id);
        BankTaskWorker worker = new BankTaskWorker(process, bankTask);
        try {
            return worker.call();
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    @Override
    public boolean containsTaskId(String taskId) {
        return taskIds.contains(taskId);
    }

    /**
     * 该方法若不是在异步执行的线程里调用（这里是指任务对应的线程），而是在其他线程池（外部）里
     * 执行，则可能出现先remove后add的操作时序，导致任务处于queue状态而taskIds中没有该对象的ID的情况，
     * 等任务真正由对应线程执行结束后，该方法再被调用会导致更严重的问题，所以慎用该方法！
     * @param taskId
     */
    @Override
    public void removeTaskId(String taskId) {
        taskIds.remove(taskId);
        if (!runningTasks.isEmpty()) {
            if (runningTasks.containsKey(taskId)) {
                runningTasks.remove(taskId);
            }
        }
    }

    @Override
    public Status status() {
        // Counts ids across all logins, including queued tasks and direct calls: 0 to 4 is FREE, 5
        // to 19 is NORMAL, and 20 or more is BUSY. For example, 7 tracked ids gives NORMAL.
        if (taskIds.size() < 5) {
            return Status.FREE;
        } else if (taskIds.size() < 20) {
            return Status.NORMAL;
        } else {
            return Status.BUSY;
        }
    }
}
