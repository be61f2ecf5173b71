/*
 * Carries the payable note records that a bank plugin has processed, on top of the fields
 * inherited from EBBankResponse. The records can be supplied at construction or set later.
 */
package kd.ebg.note.business.notePayable.bank;

import java.util.List;

import kd.ebg.note.common.framework.bank.info.EBBankResponse;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 应付票据银行返回：银行插件处理后的应付票据明细
 */
public class EBBankNotePayableResponse extends EBBankResponse {

    private String bankBatchSeqID;
    private List<NotePayableInfo> notePayableInfos;

    /**
     * Leaves the list unset, so getNotePayableInfos returns null until setNotePayableInfos is
     * called.
     */
    public EBBankNotePayableResponse() {
    }

    public EBBankNotePayableResponse(List<NotePayableInfo> notePayableInfos) {
        this.notePayableInfos = notePayableInfos;
    }

    public List<NotePayableInfo> getNotePayableInfos() {
        return notePayableInfos;
    }

    public void setNotePayableInfos(List<NotePayableInfo> notePayableInfos) {
        this.notePayableInfos = notePayableInfos;
    }

    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }
}
