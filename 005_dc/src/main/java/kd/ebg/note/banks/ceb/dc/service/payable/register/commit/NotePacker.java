/*
 * Builds the submit request for an issue batch from the first note in the list. It sends that
 * note's rqstserialno as the batch number and its drawer account, under the transaction code held
 * by NoteImpl in this package.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.register.commit;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 提交签发批次(b2e003006)：批次号取第一笔的 rqstserialno。
 */
public class NotePacker {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePacker.class);

    public String packPay(List<NotePayableInfo> notePayableInfos) throws EBServiceException {
        logger.info("*****3、提交签发批次信息***");
        // An empty list throws IndexOutOfBoundsException; other notes are not read, since the
        // batch is identified by its number alone.
        NotePayableInfo info = notePayableInfos.get(0);
        Element root = Packer.createNoteHead(NoteImpl.transCode);
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BatchNo", info.getRqstserialno()); // 批次号
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo()); // 签发人账号
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
