/*
 * Builds one revocation request for a batch of up to ten payable notes and hands the bank's reply
 * to the shared submit parser under the reply tag EBREVOKETRNRS. pack takes the drawer account,
 * draft type and memo from the first note only, so the values on later notes in the batch are
 * never sent. Every note in the batch is stamped with the same transaction serial number. The
 * inherited query class uses that serial to look up results, so parse and the later query depend
 * on pack having run on the same note objects first.
 */
package kd.ebg.note.banks.cib.dc.services.note.payable.revocation;

import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.cib.dc.services.SubmitParser;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 撤票：出票人作废尚未交付收款人的票据（EBREVOKETRNRQ）；结果按交易流水号由 QueryRevocationNotePayableImpl 同步
 */
public class RevocationNotePayableImpl extends AbstractNotePayableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(RevocationNotePayableImpl.class);

    @Override
    public int getBatchSize() {
        // Up to ten notes go into a single message, each as its own CONTENT entry under one shared
        // serial number.
        return 10;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryRevocationNotePayableImpl.class;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // The header fields come from this note alone; an empty list fails here before any message
        // is built.
        NotePayableInfo info = notePayableInfos.get(0);
        // The serial is the current date in yyyyMMdd form followed by the value of
        // Sequence.gen16Sequence, so it changes with every call to pack.
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element body = CIB_DC_Packer.addTrnBody(cms, "EBREVOKETRNRQ", TRNUID);
        // TOTALCOUNT is the size of the list, which must equal the number of CONTENT entries added
        // in the loop below.
        JDomUtils.addChild(body, "TOTALCOUNT", notePayableInfos.size() + "");
        JDomUtils.addChild(body, "ACCTID", info.getDrawerAccNo());
        JDomUtils.addChild(body, "BILLTYPE", info.getDraftType());
        JDomUtils.addChild(body, "MEMO", info.getExplanation());
        int count = 0;
        for (NotePayableInfo notePayableInfo : notePayableInfos) {
            // Writing the serial back onto each note is what links a note to this submission when
            // the result query runs; without it the query has nothing to search by.
            notePayableInfo.setRqstserialno(TRNUID);
            count++;
            Element content = JDomUtils.addChild(body, "CONTENT");
            // INDX numbers the entries from 1 in list order, so three notes get 1, 2 and 3.
            JDomUtils.addChild(content, "INDX", count + "");
            JDomUtils.addChild(content, "BILLCODE", notePayableInfo.getBillNo());
        }
        String xml = JDomUtils.root2String(cms, RequestContextUtils.getCharset());
        logger.info("撤票报文：" + xml);
        return xml;
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        // The shared parser reads the reply block named EBREVOKETRNRS and fills in the submit
        // outcome on the request's own note list.
        return SubmitParser.parseNotePayable(request.getNotePayableInfoList(), responseStr, "EBREVOKETRNRS");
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
        return "撤票";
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
