package kd.ebg.note.banks.cib.dc.services.note.receivable.discount;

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
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 贴现：持票人向贴入行申请贴现（收款人即贴入行，贴现利率取 disCountRate，入账账号取 discountAccNo，未给时入本账户），一批一个 EBDISCOUNTTRNRQ 报文；结果由 QueryDiscountNoteReceivableImpl 同步
 */
public class DiscountNoteReceivableImpl extends AbstractNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(DiscountNoteReceivableImpl.class);

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryDiscountNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        NoteReceivableInfo first = infos.get(0);
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element EBDISCOUNTTRNRQ = JDomUtils.addChild(msgsv, "EBDISCOUNTTRNRQ");
        JDomUtils.addChild(EBDISCOUNTTRNRQ, "TRNUID", TRNUID);
        Element body = JDomUtils.addChild(EBDISCOUNTTRNRQ, "RQBODY");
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
            JDomUtils.addChild(content, "RCVACCTID", info.getPayeeAccNo());
            JDomUtils.addChild(content, "RCVNAME", info.getPayeeAccName());
            JDomUtils.addChild(content, "RCVBANKNO", info.getPayeeBankCnaps());
            JDomUtils.addChild(content, "RCVBANKNAME", info.getPayeeBankName());
            JDomUtils.addChild(content, "RATE", info.getDisCountRate());
            JDomUtils.addChild(content, "RATETYPE", info.getRateType());
            JDomUtils.addChild(content, "INACCTID", StringUtils.isEmpty(info.getDiscountAccNo()) ? info.getDrawerAccNo() : info.getDiscountAccNo());
            JDomUtils.addChild(content, "TRANSFLAG", info.getTransferFlag());
            totalAmt = totalAmt.add(info.getAmount());
        }
        JDomUtils.getChildElement(body, "TOTALCOUNT").addContent(count + "");
        JDomUtils.getChildElement(body, "TOTALAMT").addContent(totalAmt.toPlainString());
        String xml = JDomUtils.root2String(cms, RequestContextUtils.getCharset());
        logger.info("贴现报文：" + xml);
        return xml;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        Element root = CIB_DC_Parser.parseString2Root(responseStr);
        Element trnrs = root.getChild("SECURITIES_MSGSRSV1").getChild("EBDISCOUNTTRNRS");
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
        return "贴现";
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
