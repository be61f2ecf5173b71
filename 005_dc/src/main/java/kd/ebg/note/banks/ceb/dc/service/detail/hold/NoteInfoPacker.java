/*
 * Builds one page of the held-bills query for an account. It adds the account, bill status A2, and
 * paging fields taken from the caller's page tag and NotePage.PAGE_SIZE to the shared envelope. A
 * marker line is logged before each request is built.
 */
package kd.ebg.note.banks.ceb.dc.service.detail.hold;

import kd.ebg.note.banks.ceb.dc.service.NotePage;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;

import org.jdom.Element;

/**
 * 持有票据查询：与待签收票据查询同一交易(b2e003068)，票据状态 A2 表示本账号持有的票据，不分业务产品。
 */
public class NoteInfoPacker {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteInfoPacker.class);

    public String packNoteInfoRequest(String pageTag, String accNo) throws EBServiceException {
        logger.info("*******持有票据查询*******");
        Element root = Packer.createNoteHead("b2e003068");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "AcNo", accNo); // 账号
        // Fixing the status to A2 is what separates this query from other uses of b2e003068; no
        // product filter is sent.
        JDomUtils.addChild(reqData, "BillStatus", "A2"); // 票据状态：持有
        JDomUtils.addChild(reqData, "StartNum", pageTag); // 起始记录
        JDomUtils.addChild(reqData, "QueryNum", String.valueOf(NotePage.PAGE_SIZE));
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
