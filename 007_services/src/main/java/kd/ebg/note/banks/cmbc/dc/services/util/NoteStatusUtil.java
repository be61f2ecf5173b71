/*
 * Asks the bank for the current state of the drafts behind one business instruction. It packs a
 * QryDraftStatus request on Packer's header, hands the string to NoteCancelUtil.exchange, reads
 * the reply header with Parser, and returns the billStatus text, or 未知 when the message says the
 * bank has no matching transaction record.
 */
package kd.ebg.note.banks.cmbc.dc.services.util;

import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 按业务指令查询所涉票据的当前状态（QryDraftStatus），返回状态名称，如 背书已签收
 */
public class NoteStatusUtil {

    /**
     * @param bankRefKey 业务指令标识 insId
     * @param acNo       申请人账号
     * @return 票据状态名称；银行无此记录时为 未知
     */
    public String getinfo(String bankRefKey, String acNo) {
        Element root = Packer.createMessageWithHead("QryDraftStatus");
        Element xDataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xDataBody, "trnId", Sequence.gen16Sequence());
        JDomUtils.addChild(xDataBody, "insId", bankRefKey);
        JDomUtils.addChild(xDataBody, "appAcNo", acNo);
        String response = NoteCancelUtil.exchange(JDomUtils.root2String(root, RequestContextUtils.getCharset()));
        Element rspRoot = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        BankResponse rsp = Parser.parseResponse(rspRoot);
        // Any code other than 0 throws first, so 未知 is returned only when the no-record message
        // comes with code 0.
        if (!"0".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException("查询票据状态失败：" + rsp.getResponseCode() + " " + rsp.getResponseMessage());
        }
        if (-1 != rsp.getResponseMessage().indexOf("没有相关的交易记录")) {
            return "未知";
        }
        return rspRoot.getChild("xDataBody").getChildTextTrim("billStatus");
    }
}
