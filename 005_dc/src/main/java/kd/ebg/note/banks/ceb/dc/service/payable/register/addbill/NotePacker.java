/*
 * Builds the request XML for adding one payable note's detail. It starts from a standard head
 * carrying the transaction code and fills TransContent/ReqData with the batch number, drawer
 * account, amount, dates, payee and contract number. The result is serialised in the request
 * context charset.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.register.addbill;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.DateUtil;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class NotePacker {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePacker.class);

    public String packPay(List<NotePayableInfo> notePayableInfos) throws EBServiceException {
        logger.info("*****2、新增票据明细信息***");
        // Only the first note is packed; the list must be non-empty or get(0) throws.
        NotePayableInfo ebBankNotePayableBillInfo = notePayableInfos.get(0);
        Element rootElement = Packer.createNoteHead(NoteImpl.transCode);
        Element transEle = rootElement.getChild("TransContent");
        Element reqDataEle = transEle.getChild("ReqData");

        JDomUtils.addChild(reqDataEle, "BatchNo", ebBankNotePayableBillInfo.getRqstserialno());// 批次号
        JDomUtils.addChild(reqDataEle, "AcNo", ebBankNotePayableBillInfo.getDrawerAccNo()); // 签发人账号
        // toPlainString keeps the amount in plain digits, without exponent notation.
        JDomUtils.addChild(reqDataEle, "Amount", ebBankNotePayableBillInfo.getAmount().toPlainString()); // 票据金额
        // Both dates are sent as eight digits, year then month then day.
        JDomUtils.addChild(reqDataEle, "AcptDate", DateUtil.formatDate(ebBankNotePayableBillInfo.getBookingDate(), "yyyyMMdd")); // 出票日期
        JDomUtils.addChild(reqDataEle, "DueDate", DateUtil.formatDate(ebBankNotePayableBillInfo.getDueDate(), "yyyyMMdd")); // 到期日期
        JDomUtils.addChild(reqDataEle, "AcName2", ebBankNotePayableBillInfo.getPayeeAccName()); // 收款人名称
        // 如果收款人开户行实际是光大，则视为同行 其他为非同行
        boolean isSameBank = ebBankNotePayableBillInfo.getPayeeBankName().indexOf("光大") != -1;
        // BankType is 0 when the payee bank name contains the marker checked above and 1
        // otherwise; the name must be non-null because indexOf is called on it.
        JDomUtils.addChild(reqDataEle, "BankType", isSameBank ? "0" : "1"); // 行别
        // Bank name and CNAPS number are sent only for a payee at another bank; for the same bank
        // both elements are left out entirely.
        if (!isSameBank) {
            JDomUtils.addChild(reqDataEle, "PayeeBankName", ebBankNotePayableBillInfo.getPayeeBankName()); // 收款人户行
            JDomUtils.addChild(reqDataEle, "PayeeBankNo", ebBankNotePayableBillInfo.getPayeeBankCnaps()); // 收款联行号
        }
        JDomUtils.addChild(reqDataEle, "AcNo2", ebBankNotePayableBillInfo.getPayeeAccNo()); // 收款人账号

        JDomUtils.addChild(reqDataEle, "ConfernNo", ebBankNotePayableBillInfo.getContractNo()); // 合同号
        // The parsers read the reply with this same context charset.
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(rootElement, encoding);
    }

}
