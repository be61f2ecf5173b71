/*
 * Answers receivable note operations in tests without a real bank. completeBusiImplInfo points
 * both the submit and the query implementation at this class. doBiz then takes one of two paths,
 * chosen by the business name in the thread's EBContext. SUBMITTED and hold are static and shared
 * by every instance and thread, so their contents stay from one test to the next unless a test
 * clears or resets them.
 */
package kd.ebg.note.business.testbank;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import kd.ebg.note.business.noteReceivable.atomic.INoteReceivable;
import kd.ebg.note.business.noteReceivable.atomic.INoteReceivablePretreat;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Routes every receivable operation to itself; a submit is accepted as is (SUBMITED), a sync answers
 * SUCCESS. Packages hold two records.
 */
public class TestReceivableBank implements INoteReceivablePretreat, INoteReceivable, IQueryNoteReceivable {

    /** detailSeqIds of the records submitted to this bank */
    public static final Queue<String> SUBMITTED = new ConcurrentLinkedQueue<>();

    /** when set, a submit waits for it: the bank is still being called */
    public static volatile CountDownLatch hold;

    @Override
    public void completeBusiImplInfo(NoteReceivableInfo info) {
        // Both class names are set to this class, which is what lets one object serve the submit
        // and the later sync.
        info.setImplClassName(TestReceivableBank.class.getName());
        info.setQueryImplClassName(TestReceivableBank.class.getName());
        // Records are grouped by their sub-business type, so records of different types never
        // share a package key.
        info.setPackageKey(info.getSubBizType());
    }

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        // Any business name other than "queryNoteReceivable" is treated as a submit, including a
        // null name.
        if ("queryNoteReceivable".equals(EBContext.getContext().getBizName())) {
            // Passes PaymentState.SUCCESS with the fixed texts "00" and "TEST" for all records of
            // the request.
            EBGNoteReceivableUtils.setPaymentState(request.getNoteReceivableInfos(), PaymentState.SUCCESS, "", "00", "TEST");
        } else {
            // Ids are added before the wait, so a test can see what was sent while the call is
            // still held.
            request.getNoteReceivableInfos().forEach(info -> SUBMITTED.add(info.getDetailSeqId()));
            // Unlike TestPayableBank, there is no failAfterSend branch here, so a submit always
            // returns a response once the wait ends.
            TestBank.waitWhileHeld(hold);
        }
        // The response wraps the request's own record list, so the states set in the query branch
        // travel back with it.
        return new EBBankNoteReceivableResponse(request.getNoteReceivableInfos());
    }

    @Override
    public int getBatchSize() {
        return 2;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return TestReceivableBank.class;
    }

    @Override
    public boolean match(NoteReceivableInfo info) {
        // Accepts every record whatever its content.
        return true;
    }

    @Override
    public String getDeveloper() {
        return "test";
    }

    @Override
    public String getBizCode() {
        return "TEST_RECEIVABLE";
    }

    @Override
    public String getBizDesc() {
        return "测试应收票据";
    }
}
