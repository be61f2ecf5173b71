/*
 * Builds the present-for-receipt result query from the first note. It sends the drawer account and
 * the BillNo recorded when the submit reply was parsed, and always asks for records 1 to
 * PAGE_SIZE.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.receive;

import kd.ebg.note.banks.ceb.dc.service.NotePage;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 提示收票查询(b2e003071)：出票人账号下已提示收票的票据，按票据号码过滤。
 */
public class QueryNotePacker {

    public String packQueryPay(NotePayableInfo[] notePayableInfos) throws EBServiceException {
        NotePayableInfo info = notePayableInfos[0];
        Element root = Packer.createNoteHead("b2e003071");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo()); // 出票人账号
        JDomUtils.addChild(reqData, "BillNo", info.getBillNo()); // 票据号码
        // StartNum is fixed at 1 and no page tag is taken, so this request covers records 1 to 50
        // only.
        JDomUtils.addChild(reqData, "StartNum", "1");
        JDomUtils.addChild(reqData, "QueryNum", String.valueOf(NotePage.PAGE_SIZE));
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
