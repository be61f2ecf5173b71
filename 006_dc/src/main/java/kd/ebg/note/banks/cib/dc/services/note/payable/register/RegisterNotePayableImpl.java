/*
 * Registers payable notes in one of two request formats, chosen per batch from the first note by
 * isOnline. Each note then records the identifiers that later synchronisation needs. pack and
 * parse each call isOnline, so the request and the expected reply block match only while the
 * configuration flag and the draft type stay the same between the two calls. A non-zero reply code
 * fails every note and leaves obssid unset.
 */
package kd.ebg.note.banks.cib.dc.services.note.payable.register;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.cib.dc.BankBusinessConfig;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Parser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 出票登记。在线融资出票（银行承兑汇票且银票出票方式为 online）发 DRAWFINANCETRNRQ 融资出票申请：
 * 申请的客户参考号（CLIENTREF）记入 bankSerialNo 与 rspserialno，银行返回的网银跟踪号(SRVRID)记入 obssid，
 * 出票同步按 CLIENTREF 取电子合同；其余发 EBDRAWTRNRQ 普通出票，交易流水号(TRNUID)记入 rqstserialno，
 * 出票同步按它查批次状态。每笔单独成批，出票同步只读一条结果。
 */
public class RegisterNotePayableImpl extends AbstractNotePayableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(RegisterNotePayableImpl.class);

    /**
     * The compact pattern is used for APPLYDATE, and the dashed one below for each DUEDATE.
     */
    private static final DateTimeFormatter YYYYMMDD = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter YYYY_MM_DD = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    @Override
    public int getBatchSize() {
        // One note per batch. pack still loops over the list, so TOTALCOUNT is the list size.
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryRegisterNotePayableImpl.class;
    }

    private static boolean isOnline(NotePayableInfo info) {
        // Both conditions are required. With the configuration flag off even AC01 notes use the
        // normal format, and any other draft type always uses it.
        return BankBusinessConfig.isOnlineRegister() && "AC01".equals(info.getDraftType());
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // Account, name and draft type are taken from the first note, so an empty list fails here.
        NotePayableInfo info = notePayableInfos.get(0);
        boolean online = isOnline(info);
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element body = CIB_DC_Packer.addTrnBody(cms, online ? "DRAWFINANCETRNRQ" : "EBDRAWTRNRQ", TRNUID);
        String clientRef = null;
        if (online) {
            // A separate value from TRNUID, built the same way from the date and a new sequence.
            clientRef = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
            JDomUtils.addChild(body, "CLIENTREF", clientRef);
            // A missing booking date falls back to today, formatted as yyyyMMdd.
            LocalDate applyDate = info.getBookingDate() == null ? LocalDate.now() : info.getBookingDate();
            JDomUtils.addChild(body, "APPLYDATE", applyDate.format(YYYYMMDD));
        }
        JDomUtils.addChild(body, "ACCTID", info.getDrawerAccNo());
        JDomUtils.addChild(body, "ACCTNAME", info.getDrawerAccName());
        JDomUtils.addChild(body, "BILLTYPE", info.getDraftType());
        if (!online) {
            // Only the exact string "1" enables auto-accept or auto-receive. Null or any other
            // value sends "0".
            JDomUtils.addChild(body, "AUTOACCEPT", "1".equals(info.getAutoAccept()) ? "1" : "0");
            JDomUtils.addChild(body, "AUTORECEIVE", "1".equals(info.getAutoReceive()) ? "1" : "0");
        }
        BigDecimal totalAmt = BigDecimal.ZERO;
        for (NotePayableInfo notePayableInfo : notePayableInfos) {
            totalAmt = totalAmt.add(notePayableInfo.getAmount());
        }
        JDomUtils.addChild(body, "TOTALCOUNT", notePayableInfos.size() + "");
        JDomUtils.addChild(body, "TOTALAMT", totalAmt.toPlainString());
        for (NotePayableInfo notePayableInfo : notePayableInfos) {
            Element content = JDomUtils.addChild(body, "CONTENT");
            // 在线融资申请的票据序号为本笔在请求中的序号，确认合同后的详情同步按它对应票据
            JDomUtils.addChild(content, online ? "INDEX" : "INDX", notePayableInfo.getBankSerialNo());
            JDomUtils.addChild(content, "BILLAMT", notePayableInfo.getAmount().toPlainString());
            // A missing due date is sent as an empty element rather than being omitted.
            JDomUtils.addChild(content, "DUEDATE", notePayableInfo.getDueDate() == null ? "" : notePayableInfo.getDueDate().format(YYYY_MM_DD));
            JDomUtils.addChild(content, "TRANSFLAG", notePayableInfo.getTransferFlag());
            JDomUtils.addChild(content, "PAYEEACCTID", notePayableInfo.getPayeeAccNo());
            JDomUtils.addChild(content, "PAYEENAME", notePayableInfo.getPayeeAccName());
            JDomUtils.addChild(content, "PAYEEBANKNO", notePayableInfo.getPayeeBankCnaps());
            JDomUtils.addChild(content, "PAYEEBANKNAME", notePayableInfo.getPayeeBankName());
            JDomUtils.addChild(content, "ACPTACCTID", notePayableInfo.getAcceptorAccNo());
            JDomUtils.addChild(content, "ACPTNAME", notePayableInfo.getAcceptorAccName());
            JDomUtils.addChild(content, "ACPTBANKNO", notePayableInfo.getAcceptorBankCnaps());
            JDomUtils.addChild(content, "ACPTBANKNAME", notePayableInfo.getAcceptorBankName());
            JDomUtils.addChild(content, "CONTRACTNO", notePayableInfo.getContractNo());
            // Every note gets TRNUID in both formats.
            notePayableInfo.setRqstserialno(TRNUID);
            if (online) {
                notePayableInfo.setBankSerialNo(clientRef);
                notePayableInfo.setRspserialno(clientRef);
            }
        }
        String encoding = RequestContextUtils.getCharset();
        String xml = JDomUtils.root2String(cms, encoding);
        logger.info((online ? "在线融资出票报文：" : "出票登记报文：") + xml);
        return xml;
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // The format is derived again from the first note. It must give the same choice as in
        // pack, or the wrong block name is read.
        boolean online = isOnline(notePayableInfos.get(0));
        Element root = CIB_DC_Parser.parseString2Root(responseStr);
        Element securitiesMsg = root.getChild("SECURITIES_MSGSRSV1");
        Element trnrs = securitiesMsg.getChild(online ? "DRAWFINANCETRNRS" : "EBDRAWTRNRS");
        Element STATUS = trnrs.getChild("STATUS");
        String code = JDomUtils.getChildText(STATUS, "CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
        logger.info("code:" + code + ",MESSAGE:" + MESSAGE);
        // On failure this returns early, so obssid stays unset while any CLIENTREF written by pack
        // remains on the notes.
        if (!"0".equals(code)) {
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.FAIL, code, MESSAGE);
            return notePayableInfos;
        }
        if (online) {
            // The reply carries one SRVRID, which is copied to every note in the batch.
            String srvrId = JDomUtils.getChildText(trnrs.getChild("RSBODY"), "SRVRID");
            for (NotePayableInfo notePayableInfo : notePayableInfos) {
                notePayableInfo.setObssid(srvrId);
            }
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, code, "融资出票申请已受理,请同步电子合同");
        } else {
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, code, "出票已受理,请同步出票结果");
        }
        return notePayableInfos;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return "出票登记";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Accepts every note.
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }
}
