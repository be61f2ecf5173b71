/*
 * Builds the discount-batch submit request from the first note in the list. It sends that note's
 * rqstserialno as the batch number and its drawer account as the applicant, under the transaction
 * code held by NoteImpl in this package.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.discount.commit;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 贴现批次提交(b2e003036)：批次号取第一笔的 rqstserialno。
 */
public class NotePacker {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePacker.class);

    public String packPay(List<NoteReceivableInfo> infos) throws EBServiceException {
        logger.info("贴现操作3：提交贴现批次");
        // An empty list throws IndexOutOfBoundsException; the batch is identified by its number,
        // so other notes are not read.
        NoteReceivableInfo info = infos.get(0);
        Element root = Packer.createNoteHead(NoteImpl.transCode);
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BatchNo", info.getRqstserialno()); // 贴现批次号
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo()); // 贴现申请人账号
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
