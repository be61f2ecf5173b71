/*
 * Submits draft batches for this bank through NoteJobs against a local front end and checks the
 * state each record reaches. A test submits with payable or receivable, waits for SUBMITED, then
 * calls syncPayable or syncReceivable once per step it expects, each call followed by a wait for
 * the named state. Helpers hand out fresh bills per test, and a shared counter keeps every batch
 * name and request id distinct.
 */
package kd.ebg.note.banks.cmbc.dc.services;

import static kd.ebg.note.common.NoteJobs.awaitPayable;
import static kd.ebg.note.common.NoteJobs.awaitReceivable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.ebg.note.common.NoteJobs;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableRequest;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableRequest;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.bank.cmbc_dc.CmbcDcFrontEnd;

/**
 * Each CMBC_DC operation through the micro-services as the host calls them, against the front-end
 * stand-in started here: the drawer account A issues drafts to the payee account B, who endorses
 * them on or withdraws the endorsement.
 */
public class CmbcDcServiceTest {

    static final String A = "6930123456789012";
    static final String B = "6930123456789020";
    static final String C = "6222020200000000019"; // an endorsee at another bank
    /**
     * Shared by notes, payable and receivable, so a batch name such as REG1 and a request id such
     * as R2 never repeat within the run.
     */
    static final AtomicInteger SEQ = new AtomicInteger();
    static CmbcDcFrontEnd frontEnd;

    @BeforeClass
    public static void setUp() throws Exception {
        NoteJobs.startWithSample();
        frontEnd = new CmbcDcFrontEnd(0);
        // The front end's port is read back after it starts and written into the CMBC_DC_01 login
        // setting before any test runs, so submissions reach it.
        NoteJobs.setLoginSetting("CMBC_DC_01", "exchangePort", frontEnd.getPort());
    }

    @AfterClass
    public static void tearDown() {
        frontEnd.close();
    }

    @Test
    public void registerIsAddedThenRegisteredThenSynced() throws Exception {
        String batch = payable(A, "remit_register", notes("REG", 2, register()));
        awaitPayable(batch, PaymentState.SUBMITED).forEach(i -> assertEquals(20, i.getContractNo().length()));
        // Each sync moves the record one stage, seen in reserved1: first register, then accepting,
        // and only the third sync reports SUCCESS with status 010004 and a 30-character bill
        // number.
        syncPayable(batch, PaymentState.SUBMITED).forEach(i -> assertEquals("register", i.getReserved1()));
        syncPayable(batch, PaymentState.SUBMITED).forEach(i -> assertEquals("accepting", i.getReserved1()));
        syncPayable(batch, PaymentState.SUCCESS).forEach(i -> {
            assertEquals("010004", i.getNoteStatus());
            assertEquals(30, i.getBillNo().length());
        });
    }

    @Test
    public void aPendingListErrorLeavesTheDraftUnknown() throws Exception {
        String batch = payable(A, "remit_register", notes("PLE", 1, register()));
        awaitPayable(batch, PaymentState.SUBMITED);
        NoteJobs.setLoginSetting("CMBC_DC_01", "clientId", ""); // the front-end answers E1001
        try {
            syncPayable(batch, PaymentState.UNKNOWN).forEach(i -> assertEquals("E1001", i.getBankStatus()));
        } finally {
            // Restored in finally because the setting is shared with every later test; a failed
            // assertion would otherwise leave clientId blank for them.
            NoteJobs.setLoginSetting("CMBC_DC_01", "clientId", "2200012345");
        }
    }

    @Test
    public void cancleRevokesTheIssue() throws Exception {
        // registered() makes new drafts for each test, so a cancellation or endorsement never acts
        // on bills another test changed.
        List<String> bills = registered();
        String batch = payable(A, "remit_cancle", notes("CNP", bills, "\"tranType\":\"03\""));
        awaitPayable(batch, PaymentState.SUBMITED);
        syncPayable(batch, PaymentState.SUCCESS);
    }

    @Test
    public void endorseIsSignedByTheEndorsee() throws Exception {
        List<String> bills = registered();
        // B, the payee, endorses to C at another bank; SUCCESS with status 100006 comes only at
        // the second sync.
        String batch = receivable(B, "note_endorse", notes("END", bills, endorseTo(C)));
        awaitReceivable(batch, PaymentState.SUBMITED);
        syncReceivable(batch, PaymentState.SUBMITED); // the endorsee is told
        syncReceivable(batch, PaymentState.SUCCESS).forEach(i -> assertEquals("100006", i.getNoteStatus()));
    }

    @Test
    public void cancleWithdrawsAnEndorsementNotYetSigned() throws Exception {
        List<String> bills = registered();
        String endorse = receivable(B, "note_endorse", notes("EN2", bills, endorseTo(C)));
        awaitReceivable(endorse, PaymentState.SUBMITED);
        String batch = receivable(B, "note_cancle", notes("CNR", bills, "\"drawerAccNo\":\"" + B + "\",\"tranType\":\"10\",\"desc\":\"背书有误\""));
        awaitReceivable(batch, PaymentState.SUBMITED);
        syncReceivable(batch, PaymentState.SUCCESS);
        // The endorsement is synced only after the cancel reached SUCCESS, and is then expected to
        // end FAIL.
        syncReceivable(endorse, PaymentState.FAIL);
    }

    @Test
    public void aCancelTypeTheBankDoesNotOfferFailsWithTheCodesOwnError() throws Exception {
        List<String> bills = registered();
        String batch = payable(A, "remit_cancle", notes("CNX", bills, "\"tranType\":\"05\""));
        // No sync is made: the batch is FAIL straight after submission, and its error names the
        // unsupported type 05.
        awaitPayable(batch, PaymentState.FAIL).forEach(i -> assertTrue(i.getErrorMsg(), i.getErrorMsg().contains("不支持的撤销类型：05")));
    }

    // ------------------------------------------------------------------ helpers

    /** Two drafts from A to B, registered. */
    static List<String> registered() throws Exception {
        // Takes the same path as the register test: three syncs, with the bill numbers read from
        // the SUCCESS records of the last one.
        String batch = payable(A, "remit_register", notes("REG", 2, register()));
        awaitPayable(batch, PaymentState.SUBMITED);
        syncPayable(batch, PaymentState.SUBMITED);
        syncPayable(batch, PaymentState.SUBMITED);
        return syncPayable(batch, PaymentState.SUCCESS).stream().map(NotePayableInfo::getBillNo).collect(Collectors.toList());
    }

    static String register() {
        // Booking and due dates are computed at call time, today and six months on, so they move
        // with the run day.
        return "\"draftType\":\"AC01\",\"bookingDate\":\"" + LocalDate.now() + "\",\"dueDate\":\"" + LocalDate.now().plusMonths(6)
                + "\",\"payeeAccNo\":\"" + B + "\",\"payeeAccName\":\"示例客户民生二户\",\"payeeBankName\":\"中国民生银行北京分行\","
                + "\"payeeCnapsCode\":\"305100000013\",\"acceptorAccName\":\"中国民生银行北京分行\","
                + "\"acceptorBankName\":\"中国民生银行北京分行\",\"acceptorBankCnaps\":\"305100000013\"";
    }

    static String endorseTo(String acc) {
        // B is the endorser as drawerAccNo; acc becomes the endorsee, with a fixed name and
        // clearing code at another bank.
        return "\"drawerAccNo\":\"" + B + "\",\"payeeAccNo\":\"" + acc + "\",\"payeeAccName\":\"他行客户\","
                + "\"payeeBankCnaps\":\"102100000013\",\"transferFlag\":\"EM00\",\"desc\":\"背书转让\"";
    }

    static String notes(String prefix, int count, String detail) {
        // nCopies(count, null) gives count entries without a bill number, for drafts not yet
        // issued.
        return notes(prefix, Collections.nCopies(count, null), detail);
    }

    static String notes(String prefix, List<String> bills, String detail) {
        // The batch name is the prefix plus the next counter value; NoteJobs.batchOfBills combines
        // it with the bills and the JSON fragment.
        return NoteJobs.batchOfBills(prefix + SEQ.incrementAndGet(), bills, detail);
    }

    static String payable(String acc, String subBizType, String body) {
        // Each submission gets a new request id R plus the counter; the returned value serves the
        // tests as the batch key for waits and syncs.
        return NoteJobs.submit("notePayable", acc, subBizType, "R" + SEQ.incrementAndGet(), body, NotePayableRequest.class);
    }

    static String receivable(String acc, String subBizType, String body) {
        return NoteJobs.submit("noteReceivable", acc, subBizType, "R" + SEQ.incrementAndGet(), body, NoteReceivableRequest.class);
    }

    /** Asks queryNotePayable (as A), waits until every record was synced once more. */
    static List<NotePayableInfo> syncPayable(String batch, PaymentState state) {
        // Always queries as A, so it suits only batches A submitted; syncReceivable likewise
        // always queries as B.
        NoteJobs.syncPayable(A, batch);
        return awaitPayable(batch, state);
    }

    /** Asks queryNoteReceivable (as B), waits until every record was synced once more. */
    static List<NoteReceivableInfo> syncReceivable(String batch, PaymentState state) {
        NoteJobs.syncReceivable(B, batch);
        return awaitReceivable(batch, state);
    }
}
