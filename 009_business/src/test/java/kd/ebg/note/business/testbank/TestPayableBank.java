package kd.ebg.note.business.testbank;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import kd.ebg.note.business.notePayable.atomic.INotePayable;
import kd.ebg.note.business.notePayable.atomic.INotePayablePretreat;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * Routes every payable operation to itself; a submit is accepted as is (SUBMITED), a sync answers
 * SUCCESS. Packages hold two records.
 */
public class TestPayableBank implements INotePayablePretreat, INotePayable, IQueryNotePayable {

    /** detailSeqIds of the records submitted to this bank */
    public static final Queue<String> SUBMITTED = new ConcurrentLinkedQueue<>();

    /** when set, a submit waits for it: the bank is still being called */
    public static volatile CountDownLatch hold;

    /** when set, a submit records it as thrown after sending (e.g. a read time-out) and answers null */
    public static volatile Throwable failAfterSend;

    @Override
    public void completeBusiImplInfo(NotePayableInfo info) {
        info.setImplClassName(TestPayableBank.class.getName());
        info.setQueryImplClassName(TestPayableBank.class.getName());
        info.setPackageKey(info.getSubBizType());
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        if ("queryNotePayable".equals(EBContext.getContext().getBizName())) {
            EBGNotePayableUtils.setPaymentState(request.getNotePayableInfoList(), PaymentState.SUCCESS, "", "00", "TEST");
        } else {
            request.getNotePayableInfoList().forEach(info -> SUBMITTED.add(info.getDetailSeqId()));
            TestBank.waitWhileHeld(hold);
            if (failAfterSend != null) {
                EBContext.getContext().setThrowableAfterSend(failAfterSend);
                return null;
            }
        }
        return new EBBankNotePayableResponse(request.getNotePayableInfoList());
    }

    @Override
    public int getBatchSize() {
        return 2;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return TestPayableBank.class;
    }

    @Override
    public boolean match(NotePayableInfo info) {
        return true;
    }

    @Override
    public String getDeveloper() {
        return "test";
    }

    @Override
    public String getBizCode() {
        return "TEST_PAYABLE";
    }

    @Override
    public String getBizDesc() {
        return "测试应付票据";
    }
}
