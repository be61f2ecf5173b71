/*
 * Withdraws a pending receivable-note request at the bank. pack reads the first note's operation
 * code and chooses the transaction: 03 gives BCPCOL, 10 gives BCENDO, 11 gives BCDISC and 20 gives
 * BCPPAY; 02 and every other code throw a service exception. packPay builds, signs and heads the
 * XML for the chosen code. parse updates the notes from the reply through parsePay.
 * QueryCancleNoteReceivableImpl, the default query class, later checks the outcome with the
 * matching Q-prefixed code.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.receivable.cancle;

import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NoteParser;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Packer;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.ParserUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 应收票据申请撤回
 *
 */
public class CancleNoteReceivableImpl  extends AbstractNoteReceivableImpl {

	private EBGLogger logger = EBGLogger.getInstance().getLogger(CancleNoteReceivableImpl.class);
	
    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
    	// A batch size of 1 matches pack and packPay, which both read only element 0 of the note
    	// array.
    	return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryCancleNoteReceivableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "应收票据申请撤回";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        // 先判断状态
    	//业务操作码
        NoteReceivableInfo[] receivableInfos = request.getNoteReceivableInfosAsArray();
        // Only the first note's operation code picks the transaction; codes on any later notes are
        // ignored.
        String operationCode = receivableInfos[0].getOperationCode();
        //提示承兑
        if ("02".equals(operationCode)) {
        	// Withdrawal of an acceptance prompt (02) is rejected before any message is built, so
        	// nothing is sent to the bank.
        	throw EBExceiptionUtil.serviceException("银行不支持提示承兑撤回");
        //提示付款
        }else if ("03".equals(operationCode)) {
        	 return packPay(receivableInfos , "BCPCOL");
        //背书
        }else if ("10".equals(operationCode)) {
        	 return packPay(receivableInfos , "BCENDO");
        //贴现
        }else if ("11".equals(operationCode)) {
        	 return packPay(receivableInfos , "BCDISC");
        //解付
        }else if("20".equals(operationCode)) {
        	return packPay(receivableInfos , "BCPPAY");
        }else {
        	throw EBExceiptionUtil.serviceException("暂时不支持的撤销类型");
        }
    }

    /**
     * Builds the complete withdrawal message from the first note alone. The same transCode goes
     * into the XML root and the outer message head, so the two always agree.
     */
    public static String packPay(NoteReceivableInfo[] noteReceivableInfos ,String transCode) {

    	NoteReceivableInfo noteReceivableInfo = noteReceivableInfos[0];

        //---- 1. 生成请求报文
        Element root = ICBC_CMP_Packer.createICBCCMPRootForPay(transCode,
                noteReceivableInfo.getBankBatchSeqId());
        Element eb = JDomUtils.getChildElement(root, "eb");
        Element in = JDomUtils.addChild(eb, "in");
        JDomUtils.addChild(in, "BillNo", noteReceivableInfo.getBillNo());
        JDomUtils.addChild(in, "BillOpenName", noteReceivableInfo.getRegisterNmae());
        JDomUtils.addChild(in, "BillOpenAcc", noteReceivableInfo.getRegisterAcno());
        JDomUtils.addChild(in, "AccNo", noteReceivableInfo.getDrawerAccNo());
        // BillAmt is sent as the cent string converted from the note's yuan amount.
        JDomUtils.addChild(in, "BillAmt", ParserUtils.convertYuan2CentStr(noteReceivableInfo.getAmount()));

        // SignFlag is filled from the note's otherInfo field.
        JDomUtils.addChild(in,"SignFlag", noteReceivableInfo.getOtherInfo());
        // The elements from here to PhoneList are sent empty but still present, so the request
        // keeps the full element list.
        JDomUtils.addChild(in, "Addr", "");
        JDomUtils.addChild(in, "RejectReason","");
        JDomUtils.addChild(in, "RejectRemark", "");
        JDomUtils.addChild(in, "SMSFlag", "");
        JDomUtils.addChild(in, "RecList", "");
        JDomUtils.addChild(in, "PhoneList", "");
        
        // An empty or missing signDate4Test bank parameter selects the production path. Any other
        // value replaces the date part of SignTime.
        String signDate4Test = RequestContextUtils.getParameter().getBankParameter("signDate4Test");
        boolean isProduct = StringUtils.isEmpty(signDate4Test);
        if(isProduct){
            // Production SignTime has 17 digits in the form yyyyMMddHHmmssSSS.
            JDomUtils.addChild(in, "SignTime",
                DateTimeUtils.format(new Date(), "yyyyMMddHHmmssSSS"));
        }else{
            // The test value is the parameter followed by HHmmssSSS, 9 digits. An 8-character date
            // parameter therefore gives the same 17-character length as production.
            JDomUtils.addChild(in, "SignTime",
                signDate4Test+DateTimeUtils.format(new Date(), "HHmmssSSS"));
        }


        JDomUtils.addChild(in, "ReqReserved1", "");
        JDomUtils.addChild(in, "ReqReserved2", "");
        // 2. 转成字符串并签名
        String encoding = RequestContextUtils.getCharset();
        String reqstMsg = JDomUtils.root2String(root, encoding);
        // Signing happens after serialization in the context charset, so the signature matches the
        // sent text.
        String msgSigned = ICBC_CMP_Packer.sign(reqstMsg);
        // 3. 加上报文头
        return ICBC_CMP_Packer.createMessageWithHead(msgSigned, transCode);
	}

	@Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        // parsePay fills the request's own list in place, and that list is returned.
        ICBC_CMP_NoteParser.parsePay(noteReceivableInfos, responseStr);
        return noteReceivableInfos;
    }
}
