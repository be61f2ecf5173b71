package kd.ebg.note.banks.cib.dc.services.note.receivable.payment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Parser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 提示付款（托收）：持票人向承兑人提示付款，一批一个 EBPAYMENTTRNRQ 报文；结果由 QueryPaymentNoteReceivableImpl 同步
 */
public class PaymentNoteReceivableImpl extends AbstractNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentNoteReceivableImpl.class);

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryPaymentNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        NoteReceivableInfo first = infos.get(0);
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element EBPAYMENTTRNRQ = JDomUtils.addChild(msgsv, "EBPAYMENTTRNRQ");
        JDomUtils.addChild(EBPAYMENTTRNRQ, "TRNUID", TRNUID);
        Element body = JDomUtils.addChild(EBPAYMENTTRNRQ, "RQBODY");
        JDomUtils.addChild(body, "TOTALCOUNT");
        JDomUtils.addChild(body, "TOTALAMT");
        JDomUtils.addChild(body, "ACCTID", first.getDrawerAccNo());
        JDomUtils.addChild(body, "BILLTYPE", first.getDraftType());
        JDomUtils.addChild(body, "MEMO", first.getExplanation());
        int count = 0;
        BigDecimal totalAmt = BigDecimal.ZERO;
        for (NoteReceivableInfo info : infos) {
            info.setRqstserialno(TRNUID);
            count++;
            Element content = JDomUtils.addChild(body, "CONTENT");
            JDomUtils.addChild(content, "INDX", count + "");
            JDomUtils.addChild(content, "BILLCODE", info.getBillNo());
            JDomUtils.addChild(content, "BILLAMT", info.getAmount().toPlainString());
            totalAmt = totalAmt.add(info.getAmount());
        }
        JDomUtils.getChildElement(body, "TOTALCOUNT").addContent(count + "");
        JDomUtils.getChildElement(body, "TOTALAMT").addContent(totalAmt.toPlainString());
        String xml = JDomUtils.root2String(cms, RequestContextUtils.getCharset());
        logger.info("提示付款报文：" + xml);
        return xml;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        Element root = CIB_DC_Parser.parseString2Root(responseStr);
        Element trnrs = root.getChild("SECURITIES_MSGSRSV1").getChild("EBPAYMENTTRNRS");
        Element STATUS = trnrs.getChild("STATUS");
        String code = JDomUtils.getChildText(STATUS, "CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
        logger.info("code:" + code + ",MESSAGE:" + MESSAGE);
        if ("0".equals(code)) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, code, MESSAGE);
        } else {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, code, MESSAGE);
        }
        return infos;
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
        return "提示付款";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }
}
