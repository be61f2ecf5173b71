package kd.ebg.note.business.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kd.ebg.note.common.framework.async.DefaultThreadFactory;

/**
 * 票据业务线程池：每种业务、每个客户的每个银行登录号一个固定大小的线程池
 */
public class EBThreadPools {

    private static final int POOL_SIZE = 5;

    private static final Map<String, ExecutorService> POOLS = new ConcurrentHashMap<>();

    public static ExecutorService getNotePayable(String customerId, String bankLoginId) {
        return getPool("notePayable", customerId, bankLoginId);
    }

    public static ExecutorService getQueryNotePayable(String customerId, String bankLoginId) {
        return getPool("queryNotePayable", customerId, bankLoginId);
    }

    public static ExecutorService getNoteReceivable(String customerId, String bankLoginId) {
        return getPool("noteReceivable", customerId, bankLoginId);
    }

    public static ExecutorService getQueryNoteReceivable(String customerId, String bankLoginId) {
        return getPool("queryNoteReceivable", customerId, bankLoginId);
    }

    private static ExecutorService getPool(String bizName, String customerId, String bankLoginId) {
        String name = customerId + "_" + bankLoginId;
        return POOLS.computeIfAbsent(bizName + "_" + name,
                key -> Executors.newFixedThreadPool(POOL_SIZE, new DefaultThreadFactory(bizName, name)));
    }
}
