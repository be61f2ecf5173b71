/*
 * Packs a batch of up to ten receivable notes into one pledge request through
 * SubmitPacker.packBatch, adding only the payee fields to each note. The reply is parsed under the
 * EBPLEDGETRNRS tag. Results are synced afterwards by the status query that filters on the pledge
 * operation code.
 */
package kd.ebg.note.banks.cib.dc.services.note.receivable.pledge;

import java.util.List;

import kd.ebg.note.banks.cib.dc.services.SubmitPacker;
import kd.ebg.note.banks.cib.dc.services.SubmitParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 质押：持票人把票据质押给质权人（收款人即质权人），一批一个 EBPLEDGETRNRQ 报文；结果由 QueryPledgeNoteReceivableImpl 同步
 */
public class PledgeNoteReceivableImpl extends AbstractNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(PledgeNoteReceivableImpl.class);

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryPledgeNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        // addPayee is the entire per-note callback, so each entry gets the pledgee as payee and
        // nothing else; unlike endorsement, no TRANSFLAG is added.
        String xml = SubmitPacker.packBatch("EBPLEDGETRNRQ", request.getNoteReceivableInfos(), SubmitPacker::addPayee);
        logger.info("质押报文：" + xml);
        return xml;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        // The reply tag EBPLEDGETRNRS has to stay paired with the EBPLEDGETRNRQ request type used
        // in pack.
        return SubmitParser.parseNoteReceivable(request.getNoteReceivableInfos(), responseStr, "EBPLEDGETRNRS");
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
        return "质押";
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
