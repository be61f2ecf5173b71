package kd.ebg.note.banks.ceb.dc.service.payable.revocation;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 撤票(b2e003015)：出票人撤回尚未交付的票据。
 */
public class NotePacker {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePacker.class);

    public String packPay(NotePayableInfo[] notePayableInfos) throws EBServiceException {
        logger.info("*****撤票*****");
        NotePayableInfo info = notePayableInfos[0];
        Element root = Packer.createNoteHead("b2e003015");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BillId", info.getObssid()); // 票据id
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo()); // 出票人账号
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
