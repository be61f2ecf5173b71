/*
 * Runs one BankTask on whatever thread calls call(): a per-login pool thread via asyncInvoke, or
 * the caller's thread via directInvoke. It stamps the task's bizSeqID onto the request header,
 * installs the task's EBContext and delegates to the IProcess. It then packs the response, context
 * and params into a BankTaskResult. The finally block runs on success and failure alike, so the
 * task id stops being tracked and the context is destroyed.
 */
package kd.ebg.note.common.framework.async;

import com.google.common.base.Preconditions;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import kd.ebg.note.common.framework.bank.info.BankHeader;
import kd.ebg.note.common.framework.bank.info.BankRequest;
import kd.ebg.note.common.framework.bank.info.EBBankResponse;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.utils.SpringContextUtil;

public class BankTaskWorker implements Callable<BankTaskResult> {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankTaskWorker.class);

    private IProcess process;
    private BankTask task;

    /**
     * Fields are assigned before the checks, but a null argument still makes construction fail
     * with IllegalArgumentException.
     */
    public BankTaskWorker(IProcess process, BankTask task) {
        this.process = process;
        this.task = task;
        Preconditions.checkArgument(Objects.nonNull(process), "process 不能为 null");
        Preconditions.checkArgument(Objects.nonNull(task), "task 不能为 null");
    }

    @Override
    public BankTaskResult call() throws Exception {
        BankTaskResult result = new BankTaskResult();
        try {
            BankRequest request = task.getRequest();
            request.getHeader().setLogBizSeqID(task.getBizSeqID());
            EBContext context = task.getContext();
            Map<String, Object> params = task.getParams();

            Preconditions.checkArgument(Objects.nonNull(request), "request 不能为 null");
            Preconditions.checkArgument(Objects.nonNull(context), "context 不能为 null");

            BankHeader header = request.getHeader();
            Preconditions.checkArgument(Objects.nonNull(header), "request.header 不能为 null");

            String bankVersionID = null;
            String bankLoginID = null;
            if (header != null) {
                bankVersionID = header.getBankVersionID();
                bankLoginID = header.getBankLoginID();
            }

            // Set before execute, so process code that calls EBContext's static methods sees this
            // task's context.
            EBContext.setContext(context);
            logger.info("开始执行 银行异步任务 bankVersionID:{} , bankLoginID:{}", bankVersionID,
                bankLoginID);
            EBBankResponse response = process.execute(request, context, params);
            // A null response is replaced by an empty EBBankResponse, so a successful result never
            // holds a null response.
            result.setResponse(null == response ? new EBBankResponse() : response);
            result.setContext(context);
            result.setParams(task.getParams());
        } catch (Exception e) {
            // Rethrown, so syncInvoke and directInvoke report the failure instead of an empty result.
            logger.error("异步执行异常", e);
            throw e;
        } finally {
// 凡是final中代码，不能用return 进行返回
            SpringContextUtil.getBean(DefaultBankTaskExecutor.class).removeTaskId(task.getId());
            EBContext.destroy();
        }
        return result;
    }
}
