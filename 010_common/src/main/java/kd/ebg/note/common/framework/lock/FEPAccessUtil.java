/*
 * Limits concurrent front-end machine calls per bank version and bank login with a cluster-wide
 * Curator semaphore. access builds the node key, sizes the semaphore from the bank version's
 * concurrency and waits up to the context's timeout. It then returns a FEPAccess that holds the
 * lease. Each successful access needs a matching release, or its slot stays taken.
 */
package kd.ebg.note.common.framework.lock;

import java.util.concurrent.TimeUnit;

import kd.ebg.note.common.core.cluster.ClusterManager;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.BankBundleManager;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.utils.SpringContextUtil;

import org.apache.curator.framework.recipes.locks.InterProcessSemaphoreV2;
import org.apache.curator.framework.recipes.locks.Lease;

/**
 * 前置机访问控制：同一银行版本、同一银行登录号下同时访问前置机的数量不超过该银行版本的并发数（未配置时为 1），
 * 集群内经 ZooKeeper 信号量协调
 */
public class FEPAccessUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(FEPAccessUtil.class);

    public static FEPAccess access(String bankVersionID, String bankLoginID) {
        // Example: version V1 and login L1 give the key V1_L1, so different logins of one version
        // get separate semaphores.
        String nodeKey = bankVersionID + "_" + bankLoginID;
        int concurrentCount = BankBundleManager.getInstance().getBankVersionMetaInfo(bankVersionID).getConcurrentCount();
        // A count of 0 or below, as when none is configured, still admits one caller at a time.
        int maxSize = Math.max(concurrentCount, 1);
        long waitMinutes = waitMinutes();
        Lease lease;
        try {
            InterProcessSemaphoreV2 semaphore = SpringContextUtil.getBean(ClusterManager.class).getSemaphore(nodeKey, maxSize);
            // Curator returns null instead of throwing when no lease arrives within the wait.
            lease = semaphore.acquire(waitMinutes, TimeUnit.MINUTES);
        } catch (Exception e) {
            // Any failure while reaching or waiting on the semaphore, including interruption, is
            // rethrown as a service exception that carries the key.
            throw EBExceiptionUtil.serviceException("获取前置机访问许可异常：" + nodeKey, e);
        }
        if (lease == null) {
            throw EBExceiptionUtil.serviceException("前置机访问繁忙，" + waitMinutes + "分钟内未取得访问许可：" + nodeKey);
        }
        logger.info("取得前置机访问许可：{}", nodeKey);
        return new FEPAccess(nodeKey, lease);
    }

    public static void release(FEPAccess access) {
        // A null access, such as one left by a failed access call, is ignored, so release can sit
        // in a finally block.
        if (access == null) {
            return;
        }
        try {
            access.getLease().close();
            logger.info("释放前置机访问许可：{}", access.getNodeKey());
        } catch (Exception e) {
            // Close failures are logged and not rethrown.
            logger.error("释放前置机访问许可异常：" + access.getNodeKey(), e);
        }
    }

    /**
     * 等待许可的时长取当前银行登录的超时设置（分钟）
     */
    private static long waitMinutes() {
        EBContext context = EBContext.getContext();
        if (context != null && context.getParameter() != null) {
            try {
                // The value is trimmed before parsing; a value that is not a whole number falls
                // through to the default.
                return Long.parseLong(context.getParameter().getBankParameter(BankLoginConfigUtil.TIMEOUT).trim());
            } catch (NumberFormatException e) {
                // 未配置时按默认值
            }
        }
        return BankLoginConfigUtil.DEAFULT_TIME_OUT;
    }
}
