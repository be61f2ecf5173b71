/*
 * Builds the XML request for a note pledge from the first NoteReceivableInfo only, under a Packer
 * head for a fixed code, and serialises it in the request context's charset. getReserved2 serves
 * as the pawnee type and decides which pawnee fields are added. Value 2 adds the name, account and
 * bank name from the payee fields, value 1 adds a branch name from getReserved4, and any other
 * value adds neither.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.pledge;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class NotePacker {

    public NotePacker() {
    }

    /**
     * An empty array throws ArrayIndexOutOfBoundsException, and a null payee bank name throws
     * NullPointerException at the indexOf check.
     */
    public String packPay(NoteReceivableInfo[] receivableInfos) throws EBServiceException {
        NoteReceivableInfo info = receivableInfos[0];
        Element root = Packer.createNoteHead("b2e003045");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BillId", info.getBankRefKey());
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo());
        JDomUtils.addChild(reqData, "PawneeType", info.getReserved2());
        boolean isSameBank = info.getPayeeBankName().indexOf("光大") != -1;
        // Elements appear in the XML in the order they are added, so reordering these calls
        // changes the message layout. A bank name containing the substring gives 1, otherwise 2.
        JDomUtils.addChild(reqData, "PawneeBankType", isSameBank ? "1" : "2");
        if("2".equals(info.getReserved2())){
            JDomUtils.addChild(reqData, "PawneeName", info.getPayeeAccName());
        }
        // Only a matching bank name adds the branch number taken from getReserved3.
        if(isSameBank){
            JDomUtils.addChild(reqData, "PawnBankBrchNo", info.getReserved3());
        }
        if("1".equals(info.getReserved2())){
            JDomUtils.addChild(reqData, "PawnBankBrchName", info.getReserved4());
        }
        // Example: reserved2 "2" with a non-matching bank name yields PawneeType 2, PawneeBankType
        // 2, PawneeName, PawneeAccount, PawneeBankName and PawneeBankNo, and neither branch
        // element.
        if("2".equals(info.getReserved2())){
            JDomUtils.addChild(reqData, "PawneeAccount", info.getPayeeAccNo());
            JDomUtils.addChild(reqData, "PawneeBankName",info.getPayeeBankName());
        }
        // Added whatever the pawnee type.
        JDomUtils.addChild(reqData, "PawneeBankNo", info.getPayeeBankCnaps());
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root,encoding);
    }
}
