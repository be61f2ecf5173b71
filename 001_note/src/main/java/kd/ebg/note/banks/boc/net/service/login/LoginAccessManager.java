/*
 * Keeps one LoginAccess per login, keyed by customer ID, bank version ID and bank login ID from
 * the current request context joined with underscores. For example, customer C1, version BOC_NET
 * and login L1 give "C1_BOC_NET_L1".
 */
package kd.ebg.note.banks.boc.net.service.login;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.context.RequestContextUtils;

/**
 * 签到信息管理：每个客户的每个银行登录号共用一个签到令牌
 */
public class LoginAccessManager {

    private static final ConcurrentMap<String, LoginAccess> ACCESSES = new ConcurrentHashMap<>();

    /**
     * 取当前上下文银行登录号的签到信息，没有时新建（首次取令牌时签到）
     */
    public static LoginAccess searchLock() {
        EBContext context = RequestContextUtils.getRequestContext();
        String key = context.getCustomID() + "_" + context.getBankVersionID() + "_" + context.getBankLoginID();
        // computeIfAbsent makes concurrent first lookups for a key share one instance, and
        // therefore one sign-in.
        return ACCESSES.computeIfAbsent(key, LoginAccess::new);
    }

    /**
     * 令牌失效后移除，下次取用时重新签到
     */
    static void remove(String key, LoginAccess access) {
        // The two-argument remove deletes the entry only while it still maps to this instance.
        ACCESSES.remove(key, access);
    }
}
