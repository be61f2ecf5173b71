/*
 * Takes notes for this bank through every payable and receivable operation via NoteJobs against a
 * local front end with separate exchange and signing ports, checking bank status, note status and
 * the note lists each account sees. The state helpers chain registered, accepted, received, then
 * held, each submitting one batch and syncing it to SUCCESS, so a test starts from new notes in
 * the state it needs. The error tests show some bank codes leaving a record UNKNOWN and others
 * making it FAIL.
 */
package kd.ebg.note.banks.icbc.cmp.service;

import static kd.ebg.note.common.NoteJobs.awaitPayable;
import static kd.ebg.note.common.NoteJobs.awaitReceivable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.ebg.note.common.NoteJobs;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableRequest;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableRequest;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.bank.icbc_cmp.IcbcCmpFrontEnd;

/**
 * Each ICBC_CMP operation through the micro-services as the host calls them, against the front-end
 * stand-in started here: the drawer account A issues notes to the payee account B, who signs for
 * them and then endorses, discounts, presents or withdraws them.
 */
public class IcbcCmpServiceTest {

    static final String A = "1001020919000000018";
    static final String B = "1001020919000000026";
    /**
     * registered(payeeName) swaps this text out of the register fragment with replace, so it must
     * appear there exactly as written.
     */
    static final String PAYEE_NAME = "示例客户工行二户";
    static final String C = "6222020200000000019"; // an endorsee at another bank
    /**
     * Shared by notes, payable, receivable and detail, so no batch name or request id repeats
     * within the run.
     */
    static final AtomicInteger SEQ = new AtomicInteger();
    static IcbcCmpFrontEnd frontEnd;

    @BeforeClass
    public static void setUp() throws Exception {
        NoteJobs.startWithSample();
        frontEnd = new IcbcCmpFrontEnd(0, 0);
        NoteJobs.setLoginSetting("ICBC_CMP_01", "exchangePort", frontEnd.getPort());
        // Both ports are read back once the front end is up and written into the ICBC_CMP_01
        // settings, exchange and signing separately, before any test runs.
        NoteJobs.setLoginSetting("ICBC_CMP_01", "signPort", frontEnd.getSignPort());
    }

    @AfterClass
    public static void tearDown() {
        frontEnd.close();
    }

    // ------------------------------------------------------------------ operations

    @Test
    public void registerTakesTheBankStateThenSyncsToRegistered() throws Exception {
        String batch = payable(A, "remit_register", notes("REG", 2, register()));
        // The bank status after submission is 7, and here a single sync reaches SUCCESS with
        // status 010004 and a 30-character bill number, where the other bank's test needs three.
        awaitPayable(batch, PaymentState.SUBMITED).forEach(i -> assertEquals("7", i.getBankStatus()));
        syncPayable(A, batch, PaymentState.SUCCESS).forEach(i -> {
            assertEquals("010004", i.getNoteStatus());
            assertEquals(30, i.getBillNo().length());
        });
    }

    @Test
    public void acceptReadsThePromptedNoteThenItsAcceptance() throws Exception {
        List<String> bills = registered();
        String batch = payable(A, "remit_accept", notes("ACP", bills, ""));
        // Acceptance sends an empty detail; submission already reads status 020001, and one sync
        // moves it to 020006.
        awaitPayable(batch, PaymentState.SUBMITED).forEach(i -> assertEquals("020001", i.getNoteStatus()));
        syncPayable(A, batch, PaymentState.SUCCESS).forEach(i -> assertEquals("020006", i.getNoteStatus()));
    }

    @Test
    public void receivePromptsThePayee() throws Exception {
        List<String> bills = accepted();
        String batch = payable(A, "remit_receive", notes("RCV", bills, ""));
        awaitPayable(batch, PaymentState.SUBMITED);
        syncPayable(A, batch, PaymentState.SUCCESS);
        // The prompt is checked on the payee's side: B's list for tranType 02 must contain every
        // bill of the batch.
        assertTrue(billsOf(detail(B, "02")).containsAll(bills)); // now waiting for B's signature
    }

    @Test
    public void aPayeeNameWithAngleBracketsIsListedAsWritten() throws Exception {
        List<String> bills = received("示例<工行>二户");
        // A payee name containing < and > is registered, prompted and then listed by B; the detail
        // must return it unchanged, not escaped.
        Detail prompted = detail(B, "02").stream().filter(d -> bills.contains(d.getNoteNo())).findFirst().get();
        assertEquals("示例<工行>二户", prompted.getPayeeAccName());
    }

    @Test
    public void cancleWithdrawsThePromptToReceive() throws Exception {
        List<String> bills = received();
        String batch = payable(A, "remit_cancle", notes("CNP", bills, "\"tranType\":\"03\""));
        awaitPayable(batch, PaymentState.SUBMITED);
        syncPayable(A, batch, PaymentState.SUCCESS).forEach(i -> assertEquals("020006", i.getNoteStatus()));
        // The drawer's record returns to 020006, the status acceptance left, and none of the bills
        // remain in B's tranType 02 list.
        assertTrue(billsOf(detail(B, "02")).stream().noneMatch(bills::contains));
    }

    @Test
    public void revocationVoidsAnAcceptedNote() throws Exception {
        List<String> bills = accepted();
        // Revocation needs no detail fields and acts on accepted notes that were never prompted.
        String batch = payable(A, "remit_revocation", notes("RVK", bills, ""));
        awaitPayable(batch, PaymentState.SUBMITED);
        syncPayable(A, batch, PaymentState.SUCCESS);
    }

    @Test
    public void signinTakesTheNoteAndDetailListsItAsHeld() throws Exception {
        List<String> bills = received();
        // B signs with tranType 03, the code later used to list what B holds.
        String batch = receivable(B, "note_signin", notes("SGN", bills, "\"drawerAccNo\":\"" + B + "\",\"otherInfo\":\"SU00\",\"tranType\":\"03\""));
        awaitReceivable(batch, PaymentState.SUBMITED);
        syncReceivable(B, batch, PaymentState.SUCCESS).forEach(i -> assertEquals("030006", i.getNoteStatus()));
        // Filtered to this test's bills, since earlier tests leave other notes in B's list; both
        // must be there, each for 1000.00 with A as drawer.
        List<Detail> held = detail(B, "03").stream().filter(d -> bills.contains(d.getNoteNo())).collect(Collectors.toList());
        assertEquals(2, held.size());
        assertEquals("1000.00", held.get(0).getAmount());
        assertEquals(A, held.get(0).getDrawerAccNo());
    }

    @Test
    public void endorseWaitsForTheEndorseeToSign() throws Exception {
        List<String> bills = held();
        // B endorses to A this time, so A can sign within the same test.
        String batch = receivable(B, "note_endorse", notes("END", bills, endorseTo(A, "示例客户工行账户")));
        awaitReceivable(batch, PaymentState.SUBMITED);
        syncReceivable(B, batch, PaymentState.SUBMITED); // A has not signed yet
        String signed = receivable(A, "note_signin", notes("SGA", bills, "\"drawerAccNo\":\"" + A + "\",\"otherInfo\":\"SU00\",\"tranType\":\"10\""));
        awaitReceivable(signed, PaymentState.SUBMITED);
        // Only after A's signature with tranType 10 does B's sync report SUCCESS with 100006.
        syncReceivable(B, batch, PaymentState.SUCCESS).forEach(i -> assertEquals("100006", i.getNoteStatus()));
        List<Detail> endorsed = detail(A, "10").stream().filter(d -> bills.contains(d.getNoteNo())).collect(Collectors.toList());
        assertEquals(2, endorsed.size());
        // On A's tranType 10 list the first side entry names B as initiator and A as opponent.
        assertEquals(B, endorsed.get(0).getNoteSidesInfo().get(0).getInitiatorAcNo());
        assertEquals(A, endorsed.get(0).getNoteSidesInfo().get(0).getOpponentAcNo());
    }

    @Test
    public void discountAndDiscountAmountAreSignedByTheBank() throws Exception {
        for (String subBizType : Arrays.asList("note_discount", "note_discountAmount")) {
            // held() runs inside the loop, so each discount kind works on its own new notes; both
            // rounds use prefix DSC, and the counter keeps their batch names apart.
            List<String> bills = held();
            String batch = receivable(B, subBizType, notes("DSC", bills, "\"drawerAccNo\":\"" + B + "\","
                    + "\"payeeAccName\":\"中国工商银行北京分行\",\"payeeBankName\":\"中国工商银行北京分行\",\"payeeBankCnaps\":\"102100000013\","
                    + "\"payeeCity\":\"北京市\",\"tranType\":\"RM00\",\"otherInfo\":\"1\",\"transferFlag\":\"EM00\","
                    + "\"disCountAmount\":\"990.00\",\"disCountRate\":\"2.5\""));
            awaitReceivable(batch, PaymentState.SUBMITED);
            syncReceivable(B, batch, PaymentState.SUCCESS).forEach(i -> assertEquals("110106", i.getNoteStatus()));
        }
    }

    @Test
    public void presentPaymentIsPaidByTheAcceptingBank() throws Exception {
        List<String> bills = held();
        String batch = receivable(B, "present_payment", notes("PAY", bills, "\"drawerAccNo\":\"" + B + "\",\"otherInfo\":\"1\",\"desc\":\"到期提示付款\""));
        awaitReceivable(batch, PaymentState.SUBMITED);
        // Presentment ends with note status 000000 after one sync.
        syncReceivable(B, batch, PaymentState.SUCCESS).forEach(i -> assertEquals("000000", i.getNoteStatus()));
    }

    @Test
    public void cancleWithdrawsAnEndorsementNotYetSigned() throws Exception {
        List<String> bills = held();
        String endorse = receivable(B, "note_endorse", notes("EN2", bills, endorseTo(C, "他行客户")));
        awaitReceivable(endorse, PaymentState.SUBMITED);
        String batch = receivable(B, "note_cancle", notes("CNR", bills, "\"drawerAccNo\":\"" + B + "\",\"tranType\":\"10\""));
        awaitReceivable(batch, PaymentState.SUBMITED);
        // The cancel brings B's record back to 030006, the status signing left, and the unsigned
        // endorsement then syncs to FAIL.
        syncReceivable(B, batch, PaymentState.SUCCESS).forEach(i -> assertEquals("030006", i.getNoteStatus()));
        syncReceivable(B, endorse, PaymentState.FAIL);
    }

    // ------------------------------------------------------------------ errors

    @Test
    public void aCancelTypeTheBankDoesNotOfferFailsWithTheCodesOwnError() throws Exception {
        List<String> bills = received();
        String batch = payable(A, "remit_cancle", notes("CNX", bills, "\"tranType\":\"02\""));
        // No sync is made: the batch is FAIL right after submission, with this version's own
        // wording for the type.
        awaitPayable(batch, PaymentState.FAIL).forEach(i -> assertTrue(i.getErrorMsg(), i.getErrorMsg().contains("暂时不支持的撤销类型")));
    }

    @Test
    public void aPromptForANoteNotYetAcceptedIsLeftUnknown() throws Exception {
        List<String> bills = registered();
        String batch = payable(A, "remit_receive", notes("RCX", bills, ""));
        // The bank's B0203 is kept with its RetCode tag as bank status and the record stays
        // UNKNOWN, while the same code makes a signature FAIL in the next test.
        awaitPayable(batch, PaymentState.UNKNOWN).forEach(i -> assertEquals("<RetCode>B0203</RetCode>", i.getBankStatus()));
    }

    @Test
    public void aSignatureForANoteNotWaitingForTheAccountFails() throws Exception {
        List<String> bills = registered();
        String batch = receivable(B, "note_signin", notes("SGX", bills, "\"drawerAccNo\":\"" + B + "\",\"otherInfo\":\"SU00\",\"tranType\":\"03\""));
        awaitReceivable(batch, PaymentState.FAIL).forEach(i -> assertEquals("<RetCode>B0203</RetCode>", i.getBankStatus()));
    }

    // ------------------------------------------------------------------ the way to each state

    /** Two notes from A to B, registered. */
    static List<String> registered() throws Exception {
        return registered(PAYEE_NAME);
    }

    static List<String> registered(String payeeName) throws Exception {
        // The default payee name is replaced in the register fragment, so callers can register
        // under any name with the rest unchanged.
        String batch = payable(A, "remit_register", notes("REG", 2, register().replace(PAYEE_NAME, payeeName)));
        awaitPayable(batch, PaymentState.SUBMITED);
        // One sync reaches SUCCESS, and the bill numbers are read from those records.
        return syncPayable(A, batch, PaymentState.SUCCESS).stream().map(NotePayableInfo::getBillNo).collect(Collectors.toList());
    }

    /** ... and accepted by the bank. */
    static List<String> accepted() throws Exception {
        return accepted(PAYEE_NAME);
    }

    static List<String> accepted(String payeeName) throws Exception {
        // Each state helper builds on the one before and returns the same bill list once its own
        // batch reached SUCCESS.
        List<String> bills = registered(payeeName);
        String batch = payable(A, "remit_accept", notes("ACP", bills, ""));
        awaitPayable(batch, PaymentState.SUBMITED);
        syncPayable(A, batch, PaymentState.SUCCESS);
        return bills;
    }

    /** ... and prompted to B. */
    static List<String> received() throws Exception {
        return received(PAYEE_NAME);
    }

    static List<String> received(String payeeName) throws Exception {
        List<String> bills = accepted(payeeName);
        String batch = payable(A, "remit_receive", notes("RCV", bills, ""));
        awaitPayable(batch, PaymentState.SUBMITED);
        syncPayable(A, batch, PaymentState.SUCCESS);
        return bills;
    }

    /** ... and signed for by B, who holds them. */
    static List<String> held() throws Exception {
        // held() always uses the default payee name, as it goes through received() without one.
        List<String> bills = received();
        String batch = receivable(B, "note_signin", notes("SGN", bills, "\"drawerAccNo\":\"" + B + "\",\"otherInfo\":\"SU00\",\"tranType\":\"03\""));
        awaitReceivable(batch, PaymentState.SUBMITED);
        syncReceivable(B, batch, PaymentState.SUCCESS);
        return bills;
    }

    static String register() {
        // The due date is six months after the run day; unlike the other bank's fragment there is
        // no bookingDate, and transferFlag EM00 and a payee city are added.
        return "\"draftType\":\"AC01\",\"dueDate\":\"" + LocalDate.now().plusMonths(6) + "\",\"transferFlag\":\"EM00\","
                + "\"payeeAccNo\":\"" + B + "\",\"payeeAccName\":\"" + PAYEE_NAME + "\",\"payeeBankName\":\"中国工商银行北京分行\","
                + "\"payeeCnapsCode\":\"102100000013\",\"payeeCity\":\"北京市\",\"acceptorAccName\":\"中国工商银行北京分行\","
                + "\"acceptorBankName\":\"中国工商银行北京分行\",\"acceptorBankCnaps\":\"102100000013\"";
    }

    static String endorseTo(String acc, String name) {
        // B as drawerAccNo is the endorser; acc and name describe the endorsee, with fixed bank
        // fields.
        return "\"drawerAccNo\":\"" + B + "\",\"payeeAccNo\":\"" + acc + "\",\"payeeAccName\":\"" + name + "\","
                + "\"payeeBankName\":\"中国工商银行北京分行\",\"payeeBankCnaps\":\"102100000013\",\"payeeCity\":\"北京市\",\"transferFlag\":\"EM00\"";
    }

    // ------------------------------------------------------------------ requests and waiting

    static String notes(String prefix, int count, String detail) {
        // Gives count entries without a bill number, for notes not yet issued.
        return notes(prefix, Collections.nCopies(count, null), detail);
    }

    static String notes(String prefix, List<String> bills, String detail) {
        // The batch name is the prefix plus the next counter value, e.g. SGN7 once the counter
        // stands at 6.
        return NoteJobs.batchOfBills(prefix + SEQ.incrementAndGet(), bills, detail);
    }

    static String payable(String acc, String subBizType, String body) {
        // Each submission gets a new request id R plus the counter; the result is the batch key
        // used by the waits and syncs.
        return NoteJobs.submit("notePayable", acc, subBizType, "R" + SEQ.incrementAndGet(), body, NotePayableRequest.class);
    }

    static String receivable(String acc, String subBizType, String body) {
        return NoteJobs.submit("noteReceivable", acc, subBizType, "R" + SEQ.incrementAndGet(), body, NoteReceivableRequest.class);
    }

    /** Asks queryNotePayable, waits until every record was synced once more. */
    static List<NotePayableInfo> syncPayable(String acc, String batch, PaymentState state) {
        // The querying account is passed in rather than fixed, unlike the other bank's test.
        NoteJobs.syncPayable(acc, batch);
        return awaitPayable(batch, state);
    }

    static List<NoteReceivableInfo> syncReceivable(String acc, String batch, PaymentState state) {
        NoteJobs.syncReceivable(acc, batch);
        return awaitReceivable(batch, state);
    }

    static List<Detail> detail(String acc, String tranType) {
        // Lists the AC01 notes that acc sees under one tranType, asking for page 1 only, with an
        // empty second argument and a new request id R plus the counter.
        return NoteJobs.noteDetails(acc, "", "R" + SEQ.incrementAndGet(),
                JSON.parseObject("{\"draftType\":\"AC01\",\"tranType\":\"" + tranType + "\",\"pageNum\":1}"));
    }

    static List<String> billsOf(List<Detail> details) {
        // Reduces details to bill numbers for the containment checks.
        return details.stream().map(Detail::getNoteNo).collect(Collectors.toList());
    }
}
