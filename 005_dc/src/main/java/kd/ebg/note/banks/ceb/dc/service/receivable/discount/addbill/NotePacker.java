/*
 * Builds the add-bill request for a discount batch from the first note. It sends the batch number
 * from that note's rqstserialno, the applicant account, and the bill's id and number, under the
 * transaction code of NoteImpl in this package, after logging a step marker.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.discount.addbill;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class NotePacker {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePacker.class);

    /**
     * 批次号取第一笔的 rqstserialno（新增贴现批次时写入）。
     */
    public String packPay(NoteReceivableInfo[] infos) throws EBServiceException {
        logger.info("贴现操作2：新增贴现明细");
        NoteReceivableInfo info = infos[0];
        Element root = Packer.createNoteHead(NoteImpl.transCode);
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BatchNo", info.getRqstserialno()); // 贴现批次号
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo()); // 贴现申请人账号
        // The bill id sent here comes from the note's bankRefKey, while the payable packers send
        // obssid as BillId.
        JDomUtils.addChild(reqData, "BillId", info.getBankRefKey()); // 票据id
        JDomUtils.addChild(reqData, "BillNo", info.getBillNo()); // 票据号码
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
