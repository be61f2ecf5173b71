/*
 * Builds one page of the issue query for a batch. The first note supplies the drawer account and
 * its rqstserialno as the batch number, the caller supplies the start record, and
 * NotePage.PAGE_SIZE sets the page length. A marker line is logged before each request.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.register;

import kd.ebg.note.banks.ceb.dc.service.NotePage;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 出票查询(b2e003002)：按签发批次号查询批次内的票据。
 */
public class QueryNotePacker {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryNotePacker.class);

    /**
     * @param startNum 起始记录号
     */
    public String packQueryPay(NotePayableInfo[] notePayableInfos, String startNum) throws EBServiceException {
        logger.info("*****出票查询*****");
        NotePayableInfo info = notePayableInfos[0];
        Element root = Packer.createNoteHead("b2e003002");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo()); // 签发人账号
        // rqstserialno carries the issue batch number here, so it must be set on the first note
        // before querying.
        JDomUtils.addChild(reqData, "BatchNo", info.getRqstserialno()); // 批次号
        JDomUtils.addChild(reqData, "StartNum", startNum);
        JDomUtils.addChild(reqData, "QueryNum", String.valueOf(NotePage.PAGE_SIZE));
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
