/*
 * Builds one page of the endorsement query for a bill id and account. It takes the shared envelope
 * from Packer, then adds the bill id, the account, the page tag as StartNum and PAGE_SIZE as
 * QueryNum, and serialises with the request charset.
 */
package kd.ebg.note.banks.ceb.dc.service.detail.endorseinfo;

import kd.ebg.note.banks.ceb.dc.service.NotePage;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 背书联查询(b2e003042)请求报文。
 */
public class NoteInfoPacker {

    public String packNoteInfoRequest(String billId, String pageTag, String accNo) throws EBServiceException {
        Element root = Packer.createNoteHead("b2e003042");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BillId", billId); // 票据id
        JDomUtils.addChild(reqData, "AcNo", accNo); // 账号
        // pageTag is expected in NotePage's form, a 1-based record number such as "1" or "51".
        JDomUtils.addChild(reqData, "StartNum", pageTag); // 起始记录
        JDomUtils.addChild(reqData, "QueryNum", String.valueOf(NotePage.PAGE_SIZE));
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
