/*
 * Builds the XML body of the b2e003003 batch-adding request from the first NotePayableInfo alone.
 * The shared header comes from Packer.createNoteHead. ReqData gets fields chosen by the draft type
 * (AC01 or AC02) and by whether the payee bank name contains the fixed bank name text. The tree is
 * then written out in the request context's charset.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.register;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.BankAcnt;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class NotePacker {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePacker.class);

    public String packPay(NotePayableInfo[] notePayableInfos) throws EBServiceException {
		logger.info("*****出票*****");
		// Later records in the array are ignored, and an empty array throws.
		NotePayableInfo info = notePayableInfos[0];

		Element root = Packer.createNoteHead("b2e003003");
		Element reqData = root.getChild("TransContent").getChild("ReqData");
		JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo());
		// For example, an AC02 draft to another bank yields AcNo, AcName2, BankType 1, AcptBankNo,
		// AcptBankName, AcNo2, BillType and Isendo, in that order. For the same bank, AcName2 and
		// the two acceptor bank fields drop out and BankType is 0. A null payee bank name throws
		// here.
		boolean isSameBank = info.getPayeeBankName().indexOf("光大") != -1;
		if ("AC02".equals(info.getDraftType()) && !isSameBank) {
			JDomUtils.addChild(reqData, "AcName2", info.getAcceptorAccName());
		}
		if ("AC01".equals(info.getDraftType())) {
			// The branch override below sets text on the element added here, so this block must
			// stay ahead of it.
			JDomUtils.addChild(reqData, "AcptBranch", info.getReserved4());
		}
		if ("AC02".equals(info.getDraftType())) {
			JDomUtils.addChild(reqData, "BankType", isSameBank ? "0" : "1");
		}
		if ("AC01".equals(info.getDraftType())) {
			// Fills AcptBranch with the context account's department only when no branch was given
			// and that account is the drawer account. A missing context account or an empty
			// department changes nothing.
			BankAcnt acnt = RequestContextUtils.getRequestContext().getAcnt();
			if (acnt != null && info.getDrawerAccNo().equals(acnt.getAccNo())
					&& StringUtils.isEmpty(info.getReserved4()) && StringUtils.isNotEmpty(acnt.getAccDept())) {
				reqData.getChild("AcptBranch").setText(acnt.getAccDept());
			}
		}
		if (!isSameBank) {
			JDomUtils.addChild(reqData, "AcptBankNo", info.getAcceptorBankCnaps());
			JDomUtils.addChild(reqData, "AcptBankName", info.getAcceptorBankName());
		}
		if ("AC02".equals(info.getDraftType())) {
			JDomUtils.addChild(reqData, "AcNo2", info.getAcceptorAccNo());
		}
		JDomUtils.addChild(reqData, "BillType", info.getDraftType());
		JDomUtils.addChild(reqData, "Isendo", info.getTransferFlag());
		logger.info("*****1、添加签发批次信息***");
		
		String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }
}
