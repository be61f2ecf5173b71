/*
 * Packs a batch of up to ten receivable notes into one endorsement request through
 * SubmitPacker.packBatch. The only per-note additions are the payee fields and a transfer flag,
 * and the reply is parsed under the EBENDORSETRNRS tag. Results are synced afterwards by the
 * status query named in defaultQueryClass, which filters on the endorse operation code.
 */
package kd.ebg.note.banks.cib.dc.services.note.receivable.endorse;

import java.util.List;

import kd.ebg.note.banks.cib.dc.services.SubmitPacker;
import kd.ebg.note.banks.cib.dc.services.SubmitParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 背书转让：持票人把票据背书给被背书人（收款人账号、户名、行号即被背书人），一批一个 EBENDORSETRNRQ 报文；结果由 QueryEndorseNoteReceivableImpl 同步
 */
public class EndorseNoteReceivableImpl extends AbstractNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(EndorseNoteReceivableImpl.class);

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryEndorseNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        // The callback runs once for each note and adds to that note's CONTENT element whatever
        // packBatch does not write itself.
        String xml = SubmitPacker.packBatch("EBENDORSETRNRQ", request.getNoteReceivableInfos(), (content, info) -> {
            // Here the payee written into the entry is the endorsee, filled in from the note's
            // payee account, name and bank number.
            SubmitPacker.addPayee(content, info);
            // TRANSFLAG is copied as-is from the note's transfer flag and is not checked or
            // defaulted here.
            JDomUtils.addChild(content, "TRANSFLAG", info.getTransferFlag());
        });
        logger.info("背书转让报文：" + xml);
        return xml;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        // The reply tag EBENDORSETRNRS has to stay paired with the EBENDORSETRNRQ request type
        // used in pack.
        return SubmitParser.parseNoteReceivable(request.getNoteReceivableInfos(), responseStr, "EBENDORSETRNRS");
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
        return "背书转让";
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
