/*
 * Builds the XML request to endorse a single note. It takes a request head from Packer for a fixed
 * code and fills its ReqData element from the first NoteReceivableInfo. It copies the serial
 * number found in ReqData back onto that same info, then serialises the tree in the charset of the
 * current request context. Which payee fields are sent depends on whether the payee bank name
 * contains a fixed substring.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.endorse;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class NotePacker {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePacker.class);

    public NotePacker() {
    }

    /**
     * Only receivableInfos[0] is read: an empty array throws ArrayIndexOutOfBoundsException, and a
     * null payee bank name throws NullPointerException at the indexOf check.
     */
    public String packPay(NoteReceivableInfo[] receivableInfos) throws EBServiceException {
        NoteReceivableInfo info = receivableInfos[0];
        Element root = Packer.createNoteHead("b2e003019");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BillId", info.getBankRefKey());
        JDomUtils.addChild(reqData, "Isendo", info.getTransferFlag());
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo());
        // A match gives BankType 0 and leaves out AcName2 and ToEndorseBankNo. No match gives
        // BankType 1 and adds both. For example, a name containing the substring makes indexOf
        // return 0 or more, so isSameBank is true.
        boolean isSameBank =  info.getPayeeBankName().indexOf("光大") != -1;
        if(!isSameBank){
            JDomUtils.addChild(reqData, "AcName2", receivableInfos[0].getPayeeAccName());
        }
        JDomUtils.addChild(reqData, "AcNo2", receivableInfos[0].getPayeeAccNo());
        JDomUtils.addChild(reqData, "BankType", isSameBank ? "0" : "1");
        if(!isSameBank) {
            JDomUtils.addChild(reqData, "ToEndorseBankNo", receivableInfos[0].getPayeeBankCnaps());
        }
        //获取请求报文里面的流水号
        String ClientPatchID = reqData.getChildText("ClientPatchID");
        logger.info("发送的流水号："+ClientPatchID);
        // The value comes from ReqData as built by Packer; if it holds no ClientPatchID child,
        // JDOM's getChildText returns null, and null is logged and stored.
        info.setRspserialno(ClientPatchID);
        String encoding = RequestContextUtils.getCharset();
        // Serialised with the charset set on the current request context.
        return JDomUtils.root2String(root,encoding);
    }
}
