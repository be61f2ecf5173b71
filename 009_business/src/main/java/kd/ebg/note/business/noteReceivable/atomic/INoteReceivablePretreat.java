/*
 * Declares a receivable-note service that fills in implementation details on NoteReceivableInfo
 * records, so implementers supply only completeBusiImplInfo.
 */
package kd.ebg.note.business.noteReceivable.atomic;

import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.atomic.IBankServiceDesc;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Callers use appendData as the entry point for each record.
 */
public interface INoteReceivablePretreat extends IBankService<BankNoteReceivableRequest, EBBankNoteReceivableResponse, NoteReceivableInfo>, IBankServiceDesc {
    /**
     * 补全业务实现类的信息
     */
    void completeBusiImplInfo(NoteReceivableInfo info);

    /**
     * 补全数据，委托给completeBusiImplInfo
     */
    default void appendData(NoteReceivableInfo info) {
        completeBusiImplInfo(info);
    }
}
