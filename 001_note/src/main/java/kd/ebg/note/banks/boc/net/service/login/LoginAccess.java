/*
 * Each instance is created through LoginAccessManager, one per login key. getToken is
 * synchronized, so concurrent first callers on the same instance trigger only one sign-in.
 * checkTokenValid and unavailableRelease work only on volatile fields. Once invalidated, the
 * instance is removed from the manager, so the next searchLock creates a fresh one.
 */
package kd.ebg.note.banks.boc.net.service.login;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.jdom.Element;

/**
 * 一个银行登录号的签到令牌。首次取令牌时发送签到交易（b2e0001），此后的请求都带此令牌；
 * 银行返回令牌失效时作废，下次取用时重新签到。
 */
public class LoginAccess {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(LoginAccess.class);

    /**
     * 银行返回码：签到令牌无效或已过期
     */
    public static final String TOKEN_INVALID = "B008";

    /**
     * The key under which the manager stores this instance. Removal passes both the key and this
     * instance, so a newer entry under the same key survives.
     */
    private final String key;
    private volatile String token;
    /**
     * Never set back to true: an invalidated instance is replaced, not reused.
     */
    private volatile boolean available = true;

    LoginAccess(String key) {
        this.key = key;
    }

    /**
     * 签到令牌，没有时先签到
     */
    public synchronized String getToken() {
        // The empty check covers both the initial null and the null left after invalidation, and
        // it is repeated under the lock so a second waiting thread reuses the first thread's
        // token.
        if (StringUtils.isEmpty(token)) {
            token = signIn();
        }
        return token;
    }

    /**
     * 令牌已作废时从管理器中移除，请求结束时调用
     */
    public void unavailableRelease() {
        if (!available) {
            LoginAccessManager.remove(key, this);
        }
    }

    /**
     * 银行返回令牌失效时作废令牌，下次取用时重新签到；本次交易由调用方按银行返回码处理
     */
    public void checkTokenValid(String rspcod) {
        if (TOKEN_INVALID.equals(rspcod)) {
            logger.info("签到令牌已失效，作废后重新签到");
            available = false;
            // Clearing the token means a caller still holding this instance signs in again the
            // next time it calls getToken.
            token = null;
            unavailableRelease();
        }
    }

    private String signIn() {
        // The customer time is sent as 14 digits in the pattern yyyyMMddHHmmss.
        String custdt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        Element root = BocNetUtils.createRoot();
        // The sign-in head carries an empty token because no token exists yet.
        BocNetUtils.packHead(root, "b2e0001", "");
        Element rq = BocNetUtils.packRq(root, "b2e0001");
        JDomUtils.addChild(rq, "custdt", custdt);
        JDomUtils.addChild(rq, "oprpwd", RequestContextUtils.getBankParameterValue("oprpwd"));
        String requestStr = JDomUtils.root2String(root, RequestContextUtils.getCharset());

        // Posted with BocNetUtils.send rather than packRequest, so sign-in never calls getToken
        // again and does not re-enter this method.
        String responseStr = BocNetUtils.send(requestStr);
        Element rsRoot = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element trn = BocNetUtils.getTrnRs(rsRoot, "b2e0001");
        Element status = trn == null ? BocNetUtils.getErrorStatus(rsRoot) : trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // Sign-in succeeds only on a transaction response with code B001 and a non-empty token.
        // Otherwise it throws a login access exception and leaves token empty, so the next
        // getToken tries again.
        if (trn == null || !"B001".equals(rspcod) || StringUtils.isEmpty(trn.getChildTextTrim("token"))) {
            throw EBExceiptionUtil.loginAccessException("签到失败：" + rspcod + " " + rspmsg, null);
        }
        logger.info("签到成功，服务器时间：" + trn.getChildTextTrim("serverdt"));
        return trn.getChildTextTrim("token");
    }
}
