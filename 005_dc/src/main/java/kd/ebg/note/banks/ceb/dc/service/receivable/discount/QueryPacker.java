/*
 * Builds the discount-application query for a batch from the first note. It sends that note's
 * rqstserialno, set when the batch was created, as the batch number and its drawer account as the
 * applicant, over a fixed window of records 1 to PAGE_SIZE.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.discount;

import kd.ebg.note.banks.ceb.dc.service.NotePage;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 贴现申请查询(b2e003031)：按贴现批次号查询批次内的票据。
 */
public class QueryPacker {

    public String packQueryPay(NoteReceivableInfo[] infos) throws EBServiceException {
        NoteReceivableInfo info = infos[0];
        Element root = Packer.createNoteHead("b2e003031");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BatchNo", info.getRqstserialno()); // 贴现批次号
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo()); // 贴现申请人账号
        // StartNum is fixed at 1, so each call asks only for the first 50 bills of the batch.
        JDomUtils.addChild(reqData, "StartNum", "1");
        JDomUtils.addChild(reqData, "QueryNum", String.valueOf(NotePage.PAGE_SIZE));
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
