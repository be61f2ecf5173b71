/*
 * Drives CIB_DC note business end to end through NoteJobs. Each test builds a batch of detail JSON
 * and dispatches it as account A (payable) or B (receivable), then polls the stored records until
 * every one reaches an expected state and bank status code. setUp must run before any dispatch: it
 * points login CIB_DC_01 at the CibDcFrontEnd ports and at an HttpServer carrying FileService, and
 * it registers B in H2. The helpers build on each other: dispatch sends one request, submit names
 * a batch, pay and receive fix the account and service, and syncPayable and syncReceivable ask for
 * a sync and then wait. Later flows reuse earlier ones, as held builds on issue.
 */
package kd.ebg.note.banks.cib.dc;

import static kd.ebg.note.common.NoteJobs.batchBody;
import static kd.ebg.note.common.NoteJobs.detailsOf;
import static kd.ebg.note.common.NoteJobs.payableIn;
import static kd.ebg.note.common.NoteJobs.receivableIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.HexFormat;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.db.H2Database;
import kd.ebg.note.common.NoteJobs;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailResponse;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableRequest;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableRequest;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.bank.cib_dc.CibDcFrontEnd;
import stubs.host.FileService;

/**
 * Every CIB_DC operation through the micro-services as the host calls them, against the front-end
 * stand-in and the host's file service started on free ports. The sample account A issues notes to a
 * second account B of the same login, which receives, signs and uses them.
 */
public class CibDcServicesTest {

    /**
     * Sample accounts: A issues notes, B receives them, and C appears as acceptor, endorsee or
     * pledgee. A and B both sit under login CIB_DC_01.
     */
    static final String A = "117010100100000001";
    static final String B = "117010100100000002";
    static final String C = "117010100100000003";
    /**
     * Numeric ids of the PaymentState values that stored records carry in getStatus, compared by
     * payableIn and receivableIn.
     */
    static final int SUCCESS = PaymentState.SUCCESS.getId();
    static final int SUBMITED = PaymentState.SUBMITED.getId();
    static final int FAIL = PaymentState.FAIL.getId();
    static CibDcFrontEnd frontEnd;
    static HttpServer host;
    /**
     * Run-wide counter appended to batch names; it only grows, so two submits in the same
     * millisecond still get distinct batches.
     */
    static int batches;

    @BeforeClass
    public static void setUp() throws Exception {
        NoteJobs.startWithSample();
        // Zero for both the exchange and file ports; the ports actually used are read back with
        // getPort and getFilePort below.
        frontEnd = new CibDcFrontEnd(0, 0);
        // Binding to port 0 lets the operating system pick a free port; the real one is read from
        // getAddress when the url setting is built.
        host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        FileService.attach(host);
        host.start();
        // Points login CIB_DC_01 at this run's servers: exchange and file traffic to the front
        // end, and url to the host file service, ending in a slash.
        NoteJobs.setLoginSetting("CIB_DC_01", "exchangePort", frontEnd.getPort());
        NoteJobs.setLoginSetting("CIB_DC_01", "fileport", frontEnd.getFilePort());
        NoteJobs.setLoginSetting("CIB_DC_01", "url", "http://127.0.0.1:" + host.getAddress().getPort() + "/");
        // MERGE with KEY (fid) inserts or updates row 6002, so a rerun on the same database hits
        // no duplicate key; the row puts B under the same login as A.
        H2Database.call(c -> c.createStatement().executeUpdate("MERGE INTO aqap_bank_acnt (fid, fnumber, fname,"
                + " fbank_login_number, fgroup_id, fgroup_number, fcurrency_number, faddr, fcustom_id, fhas_receipt)"
                + " KEY (fid) VALUES (6002, '" + B + "', '收款单位兴业账户', 'CIB_DC_01', 'CIB_DC', 'CIB_DC', 'CNY', '', 'ebg', 0)"));
    }

    @AfterClass
    public static void tearDown() {
        frontEnd.close();
        host.stop(0);
        // Leaves the online-mode property unset for anything else run later in the same JVM.
        System.clearProperty("CIB_DC_ISONLINE");
    }

    // ------------------------------------------------------------------ requests

    static Object dispatch(String acc, String name, String subBizType, Object body, Class<?> type) {
        // Each call gets a fresh request id, "R" followed by System.nanoTime().
        return NoteJobs.dispatch(name, acc, subBizType, "R" + System.nanoTime(), body, type);
    }

    static <T> String submit(String acc, String name, String subBizType, List<T> notes, Function<T, JSONObject> fill,
                             Class<?> type) {
        // Batch name from millis modulo 100000 plus the counter: currentTimeMillis ending in
        // 1234567 with batches at 2 gives "CIB34567-3". The counter is incremented before use, so
        // the first batch ends in -1.
        String batch = "CIB" + System.currentTimeMillis() % 100000 + "-" + (++batches);
        // detailsOf applies fill to each element to build the details; the dispatch result is
        // dropped and outcomes are read later from the stored records.
        dispatch(acc, name, subBizType, batchBody(batch, detailsOf(notes, fill)), type);
        return batch;
    }

    /**
     * Payable operations always go out as A through notePayable; subBizType picks the operation.
     */
    static <T> String pay(String subBizType, List<T> notes, Function<T, JSONObject> fill) {
        return submit(A, "notePayable", subBizType, notes, fill, NotePayableRequest.class);
    }

    /**
     * Receivable operations always go out as B through noteReceivable.
     */
    static <T> String receive(String subBizType, List<T> notes, Function<T, JSONObject> fill) {
        return submit(B, "noteReceivable", subBizType, notes, fill, NoteReceivableRequest.class);
    }

    /** Waits until every record of the batch fulfils the condition. */
    static <T> List<T> await(Function<String, List<T>> records, String batch, Predicate<T> until) {
        // Binds the batch so NoteJobs.await re-reads that batch's records on each poll until the
        // predicate holds for them.
        return NoteJobs.await(() -> records.apply(batch), until);
    }

    static List<NotePayableInfo> syncPayable(String batch, Predicate<NotePayableInfo> until) {
        // Requests a sync of A's batch before polling, so the predicate can wait for a status that
        // only the sync brings in.
        NoteJobs.askToSyncPayable(A, batch);
        return await(NoteJobs::payables, batch, until);
    }

    static List<NoteReceivableInfo> syncReceivable(String batch, Predicate<NoteReceivableInfo> until) {
        NoteJobs.askToSyncReceivable(B, batch);
        return await(NoteJobs::receivables, batch, until);
    }

    // ------------------------------------------------------------------ notes

    /** A note to B: a bank acceptance (AC01) or a commercial one (AC02) accepted by C. */
    static JSONObject issueDetail(String draftType, boolean auto) {
        // Due date is six months after today's booking date; auto sets autoAccept and autoReceive
        // together.
        JSONObject d = new JSONObject();
        d.put("draftType", draftType);
        d.put("transferFlag", "EM00");
        d.put("bookingDate", LocalDate.now().toString());
        d.put("dueDate", LocalDate.now().plusMonths(6).toString());
        d.put("payeeAccNo", B);
        d.put("payeeAccName", "收款单位");
        d.put("payeeBankName", "兴业银行福州分行");
        d.put("payeeCnapsCode", "309391000011");
        // Only AC02 names C as acceptor account; AC01 leaves it empty and gives the bank as
        // acceptor name.
        d.put("acceptorAccNo", "AC02".equals(draftType) ? C : "");
        d.put("acceptorAccName", "AC02".equals(draftType) ? "承兑单位" : "兴业银行福州分行");
        d.put("acceptorBankName", "兴业银行福州分行");
        d.put("acceptorBankCnaps", "309391000011");
        d.put("autoAccept", auto ? "1" : "0");
        d.put("autoReceive", auto ? "1" : "0");
        return d;
    }

    /** Two commercial notes issued by A and registered (010004); with auto, also accepted and waiting for B. */
    static List<NotePayableInfo> issue(boolean auto) {
        // List.of(1, 2) only sets the count: the fill ignores its element, so both notes get
        // identical details.
        String batch = pay("remit_register", List.of(1, 2), n -> issueDetail("AC02", auto));
        // Waits for submission, then syncs: with auto the notes stop at SUBMITED with code 030001,
        // without it they reach SUCCESS with 010004.
        await(NoteJobs::payables, batch, payableIn(SUBMITED, null));
        return syncPayable(batch, auto ? payableIn(SUBMITED, "030001") : payableIn(SUCCESS, "010004"));
    }

    static JSONObject byBill(Object note) {
        JSONObject d = new JSONObject();
        // The cast means only payable records can be passed; any other element type throws
        // ClassCastException.
        d.put("billNo", ((NotePayableInfo) note).getBillNo());
        d.put("draftType", "AC02");
        return d;
    }

    /** A receivable detail of B on a note: B's account as the operating account. */
    static JSONObject heldDetail(Object note) {
        return byBill(note).fluentPut("drawerAccNo", B);
    }

    /** Two notes issued to B, which signed them: B holds them. */
    static List<NotePayableInfo> held() {
        // The sign-in is only awaited as submitted, not synced to success; callers go on from that
        // state.
        List<NotePayableInfo> notes = issue(true);
        String batch = receive("note_signin", notes, CibDcServicesTest::heldDetail);
        await(NoteJobs::receivables, batch, receivableIn(SUBMITED, null));
        return notes;
    }

    // ------------------------------------------------------------------ payable

    @Test
    public void remitRegisterOfflineRegistersEachNote() throws Exception {
        // Offline mode for this test only; the finally clears it so the other tests run with the
        // property unset.
        System.setProperty("CIB_DC_ISONLINE", "normal");
        try {
            String batch = pay("remit_register", List.of(1, 2), n -> issueDetail("AC01", false));
            List<NotePayableInfo> notes = await(NoteJobs::payables, batch, payableIn(SUBMITED, null));
            // Two distinct request serial numbers show that each note was sent in its own request.
            assertEquals(2, notes.stream().map(NotePayableInfo::getRqstserialno).distinct().count());
            notes = syncPayable(batch, payableIn(SUCCESS, "010004"));
            // After the sync each note has a distinct bill number of exactly 30 characters.
            assertEquals(2, notes.stream().map(NotePayableInfo::getBillNo).filter(b -> b.length() == 30).distinct().count());
        } finally {
            System.clearProperty("CIB_DC_ISONLINE");
        }
    }

    @Test
    public void remitRegisterOnlineUploadsTheContractAndRemitConfirmIssuesTheNotes() throws Exception {
        String batch = pay("remit_register", List.of(1, 2), n -> issueDetail("AC01", false));
        // Also waits for obssid, which the contract check and the confirm step both need.
        await(NoteJobs::payables, batch, i -> i.getStatus() == SUBMITED && i.getObssid() != null);
        List<NotePayableInfo> applied = syncPayable(batch, payableIn(SUCCESS, "000001"));
        for (NotePayableInfo note : applied) {
            byte[] contract;
            // reserved3 holds a URL to the uploaded contract, served by the host file service.
            try (InputStream in = new URL(note.getReserved3()).openStream()) {
                contract = in.readAllBytes();
            }
            assertTrue(new String(contract, StandardCharsets.UTF_8).contains(note.getObssid()));
            // reserved4 must equal the MD5 of the downloaded bytes in hex; HexFormat.of() writes
            // lowercase digits.
            assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(contract)), note.getReserved4());
        }

        // Sorted by detailSeqId so the confirm batch lists the notes in a fixed order.
        List<NotePayableInfo> ordered = applied.stream()
                .sorted((x, y) -> x.getDetailSeqId().compareTo(y.getDetailSeqId())).collect(Collectors.toList());
        // Each confirm detail carries values from the apply step: the MD5 as reserveds, the
        // response serial as reserved2 and obssid as flowSerialNo.
        String confirm = pay("remit_confirm", ordered, n -> new JSONObject().fluentPut("reserveds", n.getReserved4())
                .fluentPut("reserved2", n.getRspserialno()).fluentPut("flowSerialNo", n.getObssid())
                .fluentPut("bookingDate", LocalDate.now().toString()).fluentPut("draftType", "AC01"));
        await(NoteJobs::payables, confirm, payableIn(SUBMITED, null));
        // Two syncs: first until a request serial number appears while still SUBMITED, then until
        // SUCCESS with 020006.
        syncPayable(confirm, i -> i.getStatus() == SUBMITED && i.getRqstserialno() != null);
        List<NotePayableInfo> issued = syncPayable(confirm, payableIn(SUCCESS, "020006"));
        assertEquals(2, issued.stream().map(NotePayableInfo::getBillNo).distinct().count());
    }

    @Test
    public void remitAcceptThenRemitReceiveAreSignedByTheOtherSide() throws Exception {
        List<NotePayableInfo> notes = issue(false);
        String accept = pay("remit_accept", notes, CibDcServicesTest::byBill);
        await(NoteJobs::payables, accept, payableIn(SUBMITED, null));
        syncPayable(accept, payableIn(SUCCESS, "020006"));

        String delivery = pay("remit_receive", notes, CibDcServicesTest::byBill);
        await(NoteJobs::payables, delivery, payableIn(SUBMITED, null));
        syncPayable(delivery, payableIn(SUCCESS, "030006"));
    }

    @Test
    public void remitCancleTakesBackThePresentmentAndRemitRevocationVoidsTheNotes() throws Exception {
        List<NotePayableInfo> notes = issue(false);
        String accept = pay("remit_accept", notes, CibDcServicesTest::byBill);
        await(NoteJobs::payables, accept, payableIn(SUBMITED, null));
        // tranType 02 on the pending acceptance: the cancel succeeds at 010004.
        String cancel = pay("remit_cancle", notes, n -> byBill(n).fluentPut("tranType", "02"));
        await(NoteJobs::payables, cancel, payableIn(SUBMITED, null));
        syncPayable(cancel, payableIn(SUCCESS, "010004"));
        // Syncing the earlier accept batch again shows its records turned FAIL, with the notes
        // back at 010004.
        syncPayable(accept, payableIn(FAIL, "010004"));

        String revocation = pay("remit_revocation", notes, CibDcServicesTest::byBill);
        await(NoteJobs::payables, revocation, payableIn(SUBMITED, null));
        syncPayable(revocation, payableIn(SUCCESS, "000002"));
    }

    @Test
    public void remitCancleOfAnOperationThatCannotBeTakenBackGetsTheCodesOwnError() throws Exception {
        List<NotePayableInfo> notes = issue(false);
        // tranType 12 fails at submission without any sync, and each error message names the type;
        // the assert passes that message so a mismatch prints it.
        String cancel = pay("remit_cancle", notes, n -> byBill(n).fluentPut("tranType", "12"));
        List<NotePayableInfo> failed = await(NoteJobs::payables, cancel, payableIn(FAIL, null));
        failed.forEach(i -> assertTrue(i.getErrorMsg(), i.getErrorMsg().contains("不支持的撤销类型：12")));
    }

    // ------------------------------------------------------------------ receivable

    @Test
    public void notesWaitingForSignatureAreListedAndNoteSigninSignsThem() throws Exception {
        List<NotePayableInfo> notes = issue(true);
        List<String> bills = notes.stream().map(NotePayableInfo::getBillNo).collect(Collectors.toList());
        // An empty subBizType with draftType AC02 lists notes waiting for B. Notes from other
        // tests may appear too, so only this test's bill numbers are kept.
        NoteDetailResponse waiting = (NoteDetailResponse) dispatch(B, "queryNoteDetail", "",
                new JSONObject().fluentPut("draftType", "AC02"), NoteDetailRequest.class);
        List<Detail> mine = waiting.getBody().getDetails().stream().filter(d -> bills.contains(d.getNoteNo()))
                .collect(Collectors.toList());
        assertEquals(2, mine.size());
        mine.forEach(d -> assertEquals("030001", d.getNoteStatus()));

        String batch = receive("note_signin", notes, CibDcServicesTest::heldDetail);
        await(NoteJobs::receivables, batch, receivableIn(SUBMITED, null));
        syncReceivable(batch, receivableIn(SUCCESS, "030006"));

        // The hold query filtered by noteNo returns just the first note, whose drawer account is
        // A.
        NoteDetailResponse holding = (NoteDetailResponse) dispatch(B, "queryNoteDetail", "hold",
                new JSONObject().fluentPut("draftType", "AC02").fluentPut("noteNo", bills.get(0)), NoteDetailRequest.class);
        assertEquals(1, holding.getBody().getDetails().size());
        assertEquals(A, holding.getBody().getDetails().get(0).getDrawerAccNo());
    }

    @Test
    public void noteEndorseIsSignedAndNoteCancleTakesBackAnotherOne() throws Exception {
        List<NotePayableInfo> notes = held();
        // Endorses both held notes to C with transferFlag EM00; the sync expects 100006.
        String endorse = receive("note_endorse", notes, n -> heldDetail(n).fluentPut("payeeAccNo", C)
                .fluentPut("payeeAccName", "被背书单位").fluentPut("transferFlag", "EM00"));
        await(NoteJobs::receivables, endorse, receivableIn(SUBMITED, null));
        syncReceivable(endorse, receivableIn(SUCCESS, "100006"));

        // A second held pair, so the cancel below acts on different notes from the endorsed ones.
        List<NotePayableInfo> others = held();
        String second = receive("note_endorse", others, n -> heldDetail(n).fluentPut("payeeAccNo", C)
                .fluentPut("payeeAccName", "被背书单位"));
        await(NoteJobs::receivables, second, receivableIn(SUBMITED, null));
        // tranType 10 takes back the pending endorsement: the cancel succeeds at 030006 and the
        // second endorse batch ends FAIL at 030006.
        String cancel = receive("note_cancle", others, n -> heldDetail(n).fluentPut("tranType", "10"));
        await(NoteJobs::receivables, cancel, receivableIn(SUBMITED, null));
        syncReceivable(cancel, receivableIn(SUCCESS, "030006"));
        syncReceivable(second, receivableIn(FAIL, "030006"));
    }

    @Test
    public void noteDiscountAndPresentPaymentAreSigned() throws Exception {
        List<NotePayableInfo> notes = held();
        // The discount detail adds the payee bank and a rate sent as the string "2.35".
        String discount = receive("note_discount", notes, n -> heldDetail(n)
                .fluentPut("payeeBankCnaps", "309391000011").fluentPut("payeeBankName", "兴业银行福州分行")
                .fluentPut("disCountRate", "2.35"));
        await(NoteJobs::receivables, discount, receivableIn(SUBMITED, null));
        syncReceivable(discount, receivableIn(SUCCESS, "110106"));

        // Presentment uses a fresh held() pair, since the first pair has been discounted.
        String payment = receive("present_payment", held(), CibDcServicesTest::heldDetail);
        await(NoteJobs::receivables, payment, receivableIn(SUBMITED, null));
        syncReceivable(payment, receivableIn(SUCCESS, "200003"));
    }

    @Test
    public void pledgeNoteThenRemovePledgeAreSigned() throws Exception {
        List<NotePayableInfo> notes = held();
        // Pledges to C (180006), then B releases the pledge (190006).
        String pledge = receive("pledge_note", notes, n -> heldDetail(n).fluentPut("payeeAccNo", C)
                .fluentPut("payeeAccName", "质权单位"));
        await(NoteJobs::receivables, pledge, receivableIn(SUBMITED, null));
        syncReceivable(pledge, receivableIn(SUCCESS, "180006"));

        String release = receive("remove_pledge", notes, CibDcServicesTest::heldDetail);
        await(NoteJobs::receivables, release, receivableIn(SUBMITED, null));
        syncReceivable(release, receivableIn(SUCCESS, "190006"));
        // Hold query without draftType; the first note's sides must list business codes 15 then
        // 16, in that order.
        NoteDetailResponse holding = (NoteDetailResponse) dispatch(B, "queryNoteDetail", "hold",
                new JSONObject().fluentPut("noteNo", notes.get(0).getBillNo()), NoteDetailRequest.class);
        assertEquals(List.of("15", "16"), holding.getBody().getDetails().get(0).getNoteSidesInfo().stream()
                .map(s -> s.getBusinessCode()).collect(Collectors.toList()));
    }
}
