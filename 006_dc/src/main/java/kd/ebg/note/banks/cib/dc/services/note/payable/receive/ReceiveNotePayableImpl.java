/*
 * Submits a batch of notes for prompt receipt to the bank in one XML request and records the
 * bank's immediate answer. pack writes a single EBCOLLTRNRQ transaction whose header fields come
 * from the first note and whose CONTENT entries, one per note, are numbered and totalled; it also
 * stamps the transaction id on every note. parse reads only the transaction-level STATUS and
 * applies one state to the whole batch, and QueryReceiveNotePayableImpl is named as the query
 * class. Batches hold up to 10 notes.
 */
package kd.ebg.note.banks.cib.dc.services.note.payable.receive;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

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

public class ReceiveNotePayableImpl extends AbstractNotePayableImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(ReceiveNotePayableImpl.class);

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryReceiveNotePayableImpl.class;
    }

    /*
     * 提示收票报文拼装
     * */
    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // An empty list fails here with IndexOutOfBoundsException; ACCTID, BILLTYPE and MEMO below
        // are taken from this first note only and sent once for the whole batch.
        NotePayableInfo info = notePayableInfos.get(0);
        // The transaction id is the current date as yyyyMMdd followed by a generated sequence; the
        // same value goes into TRNUID and into each note's request serial number.
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element EBCOLLTRNRQ = JDomUtils.addChild(msgsv, "EBCOLLTRNRQ");
        JDomUtils.addChild(EBCOLLTRNRQ, "TRNUID", TRNUID);
        Element EBCOLLTRNRQ_RQBODY = JDomUtils.addChild(EBCOLLTRNRQ, "RQBODY");
        // TOTALCOUNT and TOTALAMT are created empty here so they sit before the CONTENT elements;
        // their text is filled in after the loop, once the totals are known.
        JDomUtils.addChild(EBCOLLTRNRQ_RQBODY, "TOTALCOUNT");
        JDomUtils.addChild(EBCOLLTRNRQ_RQBODY, "TOTALAMT");
        JDomUtils.addChild(EBCOLLTRNRQ_RQBODY, "ACCTID", info.getDrawerAccNo());
        JDomUtils.addChild(EBCOLLTRNRQ_RQBODY, "BILLTYPE", info.getDraftType());
        JDomUtils.addChild(EBCOLLTRNRQ_RQBODY, "MEMO", info.getExplanation());
        int count = 0;
        BigDecimal totalAmt = BigDecimal.ZERO;
        // Example: notes of 100.00 and 250.50 give CONTENT entries with INDX 1 and 2, then
        // TOTALCOUNT 2 and TOTALAMT 350.50; a null amount makes BigDecimal.add throw.
        for (NotePayableInfo notePayableInfo : notePayableInfos) {
            notePayableInfo.setRqstserialno(TRNUID);
            count++;
            /*
             * 在EBCOLLTRNRQ->RQBODY下为每张票据创建<CONTENT>元素及其子元素
             * */
            Element RQBODY_CONTENT = JDomUtils.addChild(EBCOLLTRNRQ_RQBODY, "CONTENT");
            JDomUtils.addChild(RQBODY_CONTENT, "INDX", count + "");
            JDomUtils.addChild(RQBODY_CONTENT, "BILLCODE", notePayableInfo.getBillNo());
            JDomUtils.addChild(RQBODY_CONTENT, "BILLAMT", notePayableInfo.getAmount() + "");
            totalAmt = totalAmt.add(notePayableInfo.getAmount());
        }
        JDomUtils.getChildElement(EBCOLLTRNRQ_RQBODY, "TOTALCOUNT").addContent(count + "");
        JDomUtils.getChildElement(EBCOLLTRNRQ_RQBODY, "TOTALAMT").addContent(totalAmt + "");
        // 节点拼接完成，打印请求报文
        String encoding = RequestContextUtils.getCharset();
        String xml = JDomUtils.root2String(cms, encoding);
        logger.info("提示收票报文：" + xml);
        return xml;
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {

        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();

        Element root = CIB_DC_Parser.parseString2Root(responseStr);
        // If SECURITIES_MSGSRSV1, EBCOLLTRNRS or STATUS is absent, JDOM's getChild returns null
        // and the next lookup throws NullPointerException.
        Element securitiesMsg = root.getChild("SECURITIES_MSGSRSV1");
        Element EBCOLLTRNRS = securitiesMsg.getChild("EBCOLLTRNRS");
        Element STATUS = EBCOLLTRNRS.getChild("STATUS");
        String code = JDomUtils.getChildText(STATUS, "CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
        logger.info("code:" + code + ",MESSAGE:" + MESSAGE);
        // 状态统一设置给本批全部票据
        if (!"0".equals(code)) {
            EBGNotePayableUtils.setPaymentState(notePayableInfos,
                    PaymentState.UNKNOWN,
                    "银行处理中",
                    MESSAGE);
        } else {
            EBGNotePayableUtils.setPaymentState(notePayableInfos,
                    PaymentState.SUBMITED,
                    "银行处理中", MESSAGE);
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
        return "提示收票同步";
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
