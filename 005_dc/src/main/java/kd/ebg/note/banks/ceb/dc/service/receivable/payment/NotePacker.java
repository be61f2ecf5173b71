package kd.ebg.note.banks.ceb.dc.service.receivable.payment;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 提示付款(b2e003022)：持票人账号对票据(BillId)发起申请，只打包第一笔。
 */
public class NotePacker {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePacker.class);

    public String packPay(NoteReceivableInfo[] receivableInfos) throws EBServiceException {
        logger.info("*****提示付款*****");
        NoteReceivableInfo info = receivableInfos[0];
        Element root = Packer.createNoteHead("b2e003022");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BillId", info.getBankRefKey()); // 票据id
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo()); // 持票人账号
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
