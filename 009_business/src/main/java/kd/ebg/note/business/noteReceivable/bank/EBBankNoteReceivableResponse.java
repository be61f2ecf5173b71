/*
 * Carries the receivable note records that a bank plugin has processed, on top of the fields
 * inherited from EBBankResponse. The records can be supplied at construction or set later through
 * the setter.
 */
package kd.ebg.note.business.noteReceivable.bank;

import java.util.List;

import kd.ebg.note.common.framework.bank.info.EBBankResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 应收票据银行返回：银行插件处理后的应收票据明细
 */
public class EBBankNoteReceivableResponse extends EBBankResponse {

    private String bankBatchSeqID;
    private List<NoteReceivableInfo> noteReceivableInfos;

    /**
     * Leaves the list unset, so getNoteReceivableInfos returns null until setNoteReceivableInfos
     * is called.
     */
    public EBBankNoteReceivableResponse() {
    }

    public EBBankNoteReceivableResponse(List<NoteReceivableInfo> noteReceivableInfos) {
        this.noteReceivableInfos = noteReceivableInfos;
    }

    public List<NoteReceivableInfo> getNoteReceivableInfos() {
        return noteReceivableInfos;
    }

    public void setNoteReceivableInfos(List<NoteReceivableInfo> noteReceivableInfos) {
        this.noteReceivableInfos = noteReceivableInfos;
    }

    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }
}
