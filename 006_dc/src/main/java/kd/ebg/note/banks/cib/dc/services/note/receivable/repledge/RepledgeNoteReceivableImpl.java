/*
 * Packs a batch of up to ten receivable notes into one pledge-release request through
 * SubmitPacker.packBatch, without any per-note extra fields. The reply is parsed under the
 * EBREPLEDGETRNRS tag. Results are synced afterwards by the status query that filters on the
 * pledge-release operation code.
 */
package kd.ebg.note.banks.cib.dc.services.note.receivable.repledge;

import java.util.List;

import kd.ebg.note.banks.cib.dc.services.SubmitPacker;
import kd.ebg.note.banks.cib.dc.services.SubmitParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 质押解除：对已质押的票据申请解除质押，由对方签收，一批一个 EBREPLEDGETRNRQ 报文；结果由 QueryRepledgeNoteReceivableImpl 同步
 */
public class RepledgeNoteReceivableImpl extends AbstractNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(RepledgeNoteReceivableImpl.class);

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryRepledgeNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        // The callback is empty, so each entry holds only what packBatch writes itself, since the
        // counterparty is not named here.
        String xml = SubmitPacker.packBatch("EBREPLEDGETRNRQ", request.getNoteReceivableInfos(), (content, info) -> { });
        logger.info("质押解除报文：" + xml);
        return xml;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        // The reply tag EBREPLEDGETRNRS has to stay paired with the EBREPLEDGETRNRQ request type
        // used in pack.
        return SubmitParser.parseNoteReceivable(request.getNoteReceivableInfos(), responseStr, "EBREPLEDGETRNRS");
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
        return "质押解除";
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
