/*
 * Builds and sends the bank request that issues one note, then applies the bank's reply to it.
 * pack maps the draft type to a transaction code and builds a root keyed by the bank batch
 * sequence id. It fills the "in" element with the amount in cents, the dates, and the drawer,
 * payee and acceptor data, and sends the guarantor fields as fixed values. It then renders the
 * XML, signs it and adds a message head. A batch size of 1 matches pack reading only the first
 * note. parse updates the request's notes in place, and the status follow-up runs through
 * QueryRegisterNotePayableImpl.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.payable.register;

import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NoteParser;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Packer;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.DateUtil;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.ParserUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class RegisterNotePayableImpl extends AbstractNotePayableImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(RegisterNotePayableImpl.class);

    @Override
    public long getBankInterval() {
        return 0L;
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryRegisterNotePayableImpl.class;
    }


    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "BIBANK";
    }

    @Override
    public String getBizDesc() {
        return "出票处理";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        NotePayableInfo[] notePayableInfos = request.getNotePayableInfosAsArray();
        NotePayableInfo notePayableInfo = notePayableInfos[0];
        logger.info("register.amount:" + notePayableInfo.getAmount());
        // Both lines use the same label: the first logs the raw amount, the second the amount read
        // as cents and converted to yuan.
        logger.info("register.amount:" + ParserUtils.convertCentStr2Yuan(notePayableInfo.getAmount().toString()).toString());

        String draftType = notePayableInfo.getDraftType();

        String transCode = "";

        // AC01 gives BIBANK and AC02 gives BICORP; the same transCode is used for the root here
        // and for the head at the end.
        if (draftType.equals("AC01")) {
            transCode = "BIBANK";
        } else if (draftType.equals("AC02")) {
            transCode = "BICORP";
        }
        // The bank batch sequence id placed in this root is the same value the query class later
        // sends as QryfSeqno.
        Element root = ICBC_CMP_Packer.createICBCCMPRootForPay(transCode, notePayableInfo.getBankBatchSeqId());

        Element eb = JDomUtils.getChildElement(root, "eb");
        Element in = JDomUtils.addChild(eb, "in");

        JDomUtils.addChild(in, "BillType", notePayableInfo.getDraftType());
        // The amount is sent as a cent string produced by ParserUtils.
        JDomUtils.addChild(in, "BillAmt", ParserUtils.convertYuan2CentStr(notePayableInfo.getAmount()));
        // 银行参数 signDate4Test 非空时视为测试环境，以其作为出票日期
        String signDate4Test = RequestContextUtils.getParameter().getBankParameter("signDate4Test");
        // The test check is made once and reused for both BillOpenDate and SignTime, so the two
        // dates always come from the same source.
        boolean isProduct = StringUtils.isEmpty(signDate4Test);
        if (isProduct) {
            JDomUtils.addChild(in, "BillOpenDate", DateUtil.formatDate(new Date()));// 出票日期
        } else {
            JDomUtils.addChild(in, "BillOpenDate", signDate4Test);// 出票日期
        }
        // The due date is written with the eight-digit yyyyMMdd pattern.
        JDomUtils.addChild(in, "BillDueDate", notePayableInfo.getDueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));//到期日期
        JDomUtils.addChild(in, "ReciteFlag", notePayableInfo.getTransferFlag());
        JDomUtils.addChild(in, "AccNo", notePayableInfo.getDrawerAccNo());
        JDomUtils.addChild(in, "AccName", notePayableInfo.getDrawerAccName());

        if (draftType.equals("AC01")) {
            // The accepting branch is the first eight characters of the drawer account number, so
            // the account must have at least eight characters or substring throws.
            JDomUtils.addChild(in, "AcceptBranch", notePayableInfo.getDrawerAccNo().substring(0,8));
            JDomUtils.addChild(in, "TranType", "0");
            JDomUtils.addChild(in, "AgreeNo", "");
        } else {
            // For other draft types these three fields are still sent, empty, so the element order
            // stays the same.
            JDomUtils.addChild(in, "AcceptBranch", "");
            JDomUtils.addChild(in, "TranType", "");
            JDomUtils.addChild(in, "AgreeNo", "");
        }

        JDomUtils.addChild(in, "RecAccName", notePayableInfo.getPayeeAccName());
        boolean isSameBank = false;
        // SysFlag is "1" only when the payee bank name contains one of the two bank-name strings
        // checked. A null or non-matching name gives "0".
        if (notePayableInfo.getPayeeBankName() != null && (notePayableInfo.getPayeeBankName().contains("工行") || notePayableInfo.getPayeeBankName().contains("工商银行"))) {
            isSameBank = true;
        }
        if (isSameBank) {
            JDomUtils.addChild(in, "SysFlag", "1");
        } else {
            JDomUtils.addChild(in, "SysFlag", "0");
        }
        JDomUtils.addChild(in, "RecBankName", notePayableInfo.getPayeeBankName());
        JDomUtils.addChild(in, "RecCityName", notePayableInfo.getPayeeCity());//收款人开户银行所在城市
        JDomUtils.addChild(in, "RecBankNo", notePayableInfo.getPayeeBankCnaps());
        JDomUtils.addChild(in, "RecAccNo", notePayableInfo.getPayeeAccNo());
        boolean accptFlag = true;
        // The drawer and acceptor account numbers decide between self-acceptance (flag 1, acceptor
        // fields empty) and acceptance by another party (flag 2, acceptor fields filled).
        if (!StringUtils.equals(notePayableInfo.getDrawerAccNo(),notePayableInfo.getAcceptorAccNo())) {
            accptFlag = false;
        }

        if (accptFlag) {
            JDomUtils.addChild(in, "AccptFlag", "1"); // 1-出票人本人承兑(不填他行承兑信息)
            JDomUtils.addChild(in, "AccptrAccName", "");
            JDomUtils.addChild(in, "AccptrAccNo", "");
            JDomUtils.addChild(in, "AccptrIsIcbc", "");
            JDomUtils.addChild(in, "AccptrBankName", "");
            JDomUtils.addChild(in, "AccptrBankNo", "");
        } else {
            JDomUtils.addChild(in, "AccptFlag", "2"); // 2-他行承兑（需填写他行承兑信息）
            JDomUtils.addChild(in, "AccptrAccName", notePayableInfo.getAcceptorAccName());
            JDomUtils.addChild(in, "AccptrAccNo", notePayableInfo.getAcceptorAccNo());
            boolean isSameBankAccept = false;
            // AccptrIsIcbc uses the same name test as SysFlag, applied here to the acceptor's bank
            // name.
            if (notePayableInfo.getAcceptorBankName() != null && (notePayableInfo.getAcceptorBankName().contains("工行") || notePayableInfo.getAcceptorBankName().contains("工商银行"))) {
                isSameBankAccept = true;
            }
            if (isSameBankAccept) {
                JDomUtils.addChild(in, "AccptrIsIcbc", "1");
            } else {
                JDomUtils.addChild(in, "AccptrIsIcbc", "0");
            }
            JDomUtils.addChild(in, "AccptrBankName", notePayableInfo.getAcceptorBankName());
            JDomUtils.addChild(in, "AccptrBankNo", notePayableInfo.getAcceptorBankCnaps());
        }
        // The remaining fields are fixed: no guarantor (GuarntFlag "0" with every guarantor field
        // empty), AutoFlag "0" and SignFlag "1".
        JDomUtils.addChild(in, "AccptrAddr", "");
        JDomUtils.addChild(in, "GuarntFlag", "0");
        JDomUtils.addChild(in, "GuarntrAccName", "");
        JDomUtils.addChild(in, "GuarntrAccNo", "");
        JDomUtils.addChild(in, "GuarntrIsIcbc", "");
        JDomUtils.addChild(in, "GuarntrBankName", "");
        JDomUtils.addChild(in, "GuarntrBankNo", "");
        JDomUtils.addChild(in, "GuarntrAddr", "");
        JDomUtils.addChild(in, "AutoFlag", "0");
        JDomUtils.addChild(in, "SignFlag", "1");
        JDomUtils.addChild(in, "ContractNo", "");
        JDomUtils.addChild(in, "UseCN", "");
        JDomUtils.addChild(in, "RepayAcct", "");
        JDomUtils.addChild(in, "Remark", "");
        // RefNo carries the note's bank detail sequence id, while the root carries the batch id.
        JDomUtils.addChild(in, "RefNo", notePayableInfo.getBankDetailSeqId());
        JDomUtils.addChild(in, "FileName", "");
        JDomUtils.addChild(in, "FileSeq", "");
        JDomUtils.addChild(in, "SMSFlag", "");
        JDomUtils.addChild(in, "RecList", "");
        JDomUtils.addChild(in, "PhoneList", "");

        // 签名时间精确到毫秒；测试环境下以 signDate4Test 作为日期部分
        if (isProduct) {
            // In production the time is written to the millisecond as yyyyMMddHHmmssSSS. In test
            // the time part HHmmssSSS is appended to signDate4Test, so an eight-digit
            // signDate4Test gives the same 17-character shape.
            JDomUtils.addChild(in, "SignTime", DateTimeUtils.format(new Date(), "yyyyMMddHHmmssSSS"));
        } else {
            JDomUtils.addChild(in, "SignTime", signDate4Test+DateTimeUtils.format(new Date(), "HHmmssSSS"));
        }
        JDomUtils.addChild(in, "ReqReserved1", "");

        String encoding = RequestContextUtils.getCharset();
        String reqstMsg = JDomUtils.root2String(root, encoding);
        // The signature covers the rendered XML body only, because the head is wrapped around the
        // signed output afterwards with the same transCode.
        String msgSigned = ICBC_CMP_Packer.sign(reqstMsg);
        return ICBC_CMP_Packer.createMessageWithHeadNew(msgSigned, transCode);

    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        // The parser updates the request's own note list, and that same list is returned.
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        ICBC_CMP_NoteParser.parsePayable(notePayableInfos, responseStr);
        return notePayableInfos;
    }
}
