package kd.ebg.note.banks.cib.dc.services.note.payable.cancel;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.cib.dc.services.CommonPacker;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Parser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 撤回：出票人撤回对方尚未签收的业务（operationCode 为被撤回业务的操作码，如 02 提示承兑、03 提示收票）。
 * 先按票号查出可操作的指令流水号(SEQ)，再发 EBCANCELTRNRQ；结果按交易流水号由 QueryCancleNotePayableImpl 同步
 */
public class CancleNotePayableImpl extends AbstractNotePayableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(CancleNotePayableImpl.class);

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryCancleNotePayableImpl.class;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        NotePayableInfo info = notePayableInfos.get(0);
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element EBCANCELTRNRQ = JDomUtils.addChild(msgsv, "EBCANCELTRNRQ");
        Element TRNUID = JDomUtils.addChild(EBCANCELTRNRQ, "TRNUID");
        Element body = JDomUtils.addChild(EBCANCELTRNRQ, "RQBODY");
        JDomUtils.addChild(body, "TOTALCOUNT", notePayableInfos.size() + "");
        JDomUtils.addChild(body, "ACCTID", info.getDrawerAccNo());
        JDomUtils.addChild(body, "BILLTYPE", info.getDraftType());
        int count = 0;
        for (NotePayableInfo notePayableInfo : notePayableInfos) {
            // 可操作票据查询按应收票据组织报文，这里只用到票号、操作码、账号与票据类型
            NoteReceivableInfo operable = new NoteReceivableInfo();
            operable.setBillNo(notePayableInfo.getBillNo());
            operable.setOperationCode(notePayableInfo.getOperationCode());
            operable.setDrawerAccNo(notePayableInfo.getDrawerAccNo());
            operable.setDraftType(notePayableInfo.getDraftType());
            String seq;
            try {
                Map<String, String> seqInfo = CommonPacker.getSeqInfo(operable);
                seq = seqInfo.get("SEQ");
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException("查询可撤回指令失败：" + e.getMessage(), e);
            }
            if (StringUtils.isEmpty(seq)) {
                throw EBExceiptionUtil.serviceException("票据" + notePayableInfo.getBillNo() + "没有可撤回的业务");
            }
            count++;
            Element content = JDomUtils.addChild(body, "CONTENT");
            JDomUtils.addChild(content, "INDX", count + "");
            JDomUtils.addChild(content, "BILLCODE", notePayableInfo.getBillNo());
            JDomUtils.addChild(content, "SEQ", seq);
        }
        String trnuid = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        TRNUID.setText(trnuid);
        for (NotePayableInfo notePayableInfo : notePayableInfos) {
            notePayableInfo.setRqstserialno(trnuid);
        }
        String xml = JDomUtils.root2String(cms, RequestContextUtils.getCharset());
        logger.info("撤回报文：" + xml);
        return xml;
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        Element root = CIB_DC_Parser.parseString2Root(responseStr);
        Element EBCANCELTRNRS = root.getChild("SECURITIES_MSGSRSV1").getChild("EBCANCELTRNRS");
        Element STATUS = EBCANCELTRNRS.getChild("STATUS");
        String code = JDomUtils.getChildText(STATUS, "CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
        logger.info("code:" + code + ",MESSAGE:" + MESSAGE);
        if ("0".equals(code)) {
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, code, MESSAGE);
        } else {
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.FAIL, code, MESSAGE);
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
        return "撤回";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }
}
