/*
 * Contract for a payable-note query service: queryPay delegates to doBiz, using the same request
 * and response types as INotePayable, and an implementation gives the number of records sent per
 * query batch.
 */
package kd.ebg.note.business.notePayable.atomic;

import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.atomic.IBankServiceDesc;
import kd.ebg.note.common.model.NotePayableInfo;

public interface IQueryNotePayable extends IBankService<BankNotePayableRequest, EBBankNotePayableResponse, NotePayableInfo>, IBankServiceDesc {
    default EBBankNotePayableResponse queryPay(BankNotePayableRequest request) {
        return doBiz(request);
    }

    /**
     * 查询每批次发送笔数
     */
    int getBatchSize();
}
