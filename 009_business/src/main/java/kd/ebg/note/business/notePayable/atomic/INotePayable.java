/*
 * Contract for a bank service that sends payable notes: pay simply delegates to doBiz, and an
 * implementation also states how many records go in each batch and which IQueryNotePayable class
 * queries their results by default.
 */
package kd.ebg.note.business.notePayable.atomic;

import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.atomic.IBankServiceDesc;
import kd.ebg.note.common.model.NotePayableInfo;

public interface INotePayable extends IBankService<BankNotePayableRequest, EBBankNotePayableResponse, NotePayableInfo>, IBankServiceDesc {
    default EBBankNotePayableResponse pay(BankNotePayableRequest request) {
        return doBiz(request);
    }

    /**
     * 每批次发送笔数
     */
    int getBatchSize();

    /**
     * 默认的对应查询实现类
     */
    Class<? extends IQueryNotePayable> defaultQueryClass();

}
