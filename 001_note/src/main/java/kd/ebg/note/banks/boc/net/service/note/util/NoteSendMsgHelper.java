/*
 * Sends the message-detail query b2e0114 and reads the signing flag of one application from its
 * reply. sendAndRecvMsg0114 returns the raw reply under the current login token. parseMsgForRev
 * takes such a reply and picks the entry whose sequence equals the one stored at submission.
 */
package kd.ebg.note.banks.boc.net.service.note.util;

import java.util.List;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.login.LoginAccess;
import kd.ebg.note.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;

import org.jdom.Element;

/**
 * 票据报文明细查询（b2e0114）：按报文序号查询一笔票据业务的报文，取对方的签收标志
 */
public class NoteSendMsgHelper {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteSendMsgHelper.class);

    /**
     * 发送 b2e0114 并返回银行响应报文
     */
    public String sendAndRecvMsg0114(String msgseq, String transtype, String accNo) {
        // The login access supplies the token for the head and is released in finally, whether
        // sending succeeds or throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            Element root = BocNetUtils.createRoot();
            BocNetUtils.packHead(root, "b2e0114", la.getToken());
            Element rq = BocNetUtils.packRq(root, "b2e0114");
            JDomUtils.addChild(rq, "actacn", accNo);
            JDomUtils.addChild(rq, "msgseq", msgseq);
            JDomUtils.addChild(rq, "transtype", transtype);
            // Serialised in the request context's charset; parseMsgForRev reads the reply in that
            // same charset.
            String requestStr = JDomUtils.root2String(root, RequestContextUtils.getCharset());
            return BocNetUtils.send(requestStr);
        } finally {
            la.unavailableRelease();
        }
    }

    /**
     * 取申请流水号为 sequence 的报文的签收标志 bacflg（空为待签收，SU00 已签收，SU01 已拒绝）；
     * 没有该申请的报文时返回 noMatch
     */
    public String parseMsgForRev(String msg, String sequence, String queryType) {
        Element root = JDomUtils.string2Root(msg, RequestContextUtils.getCharset());
        Element trn = BocNetUtils.getTrnRs(root, "b2e0114");
        // Without a b2e0114 answer, the status is taken from the bank's error message, so rspcod
        // and rspmsg are still available for the exception.
        Element status = trn == null ? BocNetUtils.getErrorStatus(root) : trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The response code goes to the login access before any error is raised, so the token
        // check sees it even when the query then fails.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // Any reply that lacks the b2e0114 answer, or has an rspcod other than B001, ends in a
        // service exception carrying the code and message.
        if (trn == null || !"B001".equals(rspcod)) {
            throw EBExceiptionUtil.serviceException("0114接口银行返回：" + rspcod + " " + rspmsg);
        }
        List<Element> list = trn.getChildren("b2e0114-rs");
        for (Element rs : list) {
            // A null sequence never matches, so it always ends in noMatch. If several entries
            // share the sequence, the first one wins.
            if (sequence != null && sequence.equals(rs.getChildTextTrim("sequence"))) {
                String bacflg = rs.getChildTextTrim("bacflg");
                logger.info(queryType + "业务申请" + sequence + "签收标志：" + bacflg);
                // An entry without bacflg is returned as an empty string, which per the method's
                // contract means still pending.
                return bacflg == null ? "" : bacflg;
            }
        }
        logger.info(queryType + "业务申请" + sequence + "无对应报文");
        // A sentinel rather than null, so callers can tell an unfound application from a pending
        // one.
        return "noMatch";
    }
}
