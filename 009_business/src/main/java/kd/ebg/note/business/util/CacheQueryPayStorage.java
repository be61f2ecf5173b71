package kd.ebg.note.business.util;

import java.util.concurrent.TimeUnit;

import kd.ebg.note.common.cache.CosmicCache;

/**
 * 同步查询防重：同一批次在时间窗口内只唤醒一次银行同步
 */
public class CacheQueryPayStorage {

    /**
     * 同一批次两次唤醒同步之间的最短间隔（秒）
     */
    private static final int QUERY_REPEAT_SECONDS = 10;

    /**
     * 返回 true 表示该批次已在同步中（窗口内已登记过），false 表示本次登记成功
     */
    public static boolean checkRepeat(String key) {
        return CosmicCache.putIfAbsentWithExpire("queryPay_" + key, key, QUERY_REPEAT_SECONDS, TimeUnit.SECONDS) != null;
    }
}
