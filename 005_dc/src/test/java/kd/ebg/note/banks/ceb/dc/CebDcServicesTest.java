/*
 * Drives each CEB_DC note operation end to end through the host's dispatch path and checks the
 * states the records reach. Each operation submits a batch and waits until its records show as
 * submitted. It then asks for a sync and waits for the final state and note status. The helpers
 * chain these steps: issue creates two notes, held also delivers them, and the receivable tests
 * build their details from those notes. Each batch name in a run ends in a new counter value.
 */
package kd.ebg.note.banks.ceb.dc;

import static kd.ebg.note.common.NoteJobs.batchBody;
import static kd.ebg.note.common.NoteJobs.detailsOf;
import static kd.ebg.note.common.NoteJobs.payableIn;
import static kd.ebg.note.common.NoteJobs.receivableIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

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

import stubs.bank.ceb_dc.CebDcFrontEnd;

/**
 * Every CEB_DC operation through the micro-services as the host calls them, against the front-end
 * stand-in started on a free port; the sample account issues notes payable to itself, so it also
 * holds them for the receivable operations.
 */
public class CebDcServicesTest {

    /**
     * The account used as drawer, payee and holder. dispatch sends it as the account of every
     * call.
     */
    static final String ACC = "39110188000012345";
    /**
     * State ids that are compared with the status of the stored records.
     */
    static final int SUCCESS = PaymentState.SUCCESS.getId();
    static final int SUBMITED = PaymentState.SUBMITED.getId();
    /**
     * Started once before all tests and closed after them. Its port is written into the login
     * settings.
     */
    static CebDcFrontEnd frontEnd;
    /**
     * Counter behind the batch names. Only batch() changes it.
     */
    static int batches;

    @BeforeClass
    public static void setUp() throws Exception {
        NoteJobs.startWithSample();
        // Port 0 asks for a free port. getPort reports the port actually bound, so the login
        // setting points at it.
        frontEnd = new CebDcFrontEnd(0);
        NoteJobs.setLoginSetting("CEB_DC_LOGIN", "exchangePort", frontEnd.getPort());
    }

    @AfterClass
    public static void tearDown() {
        frontEnd.close();
    }

    static String batch() {
        // The time in milliseconds modulo 100000 keeps at most five digits, and the counter keeps
        // names distinct within a run. For example, millis ending in 12345 on the third call give
        // CEB12345-3.
        return "CEB" + System.currentTimeMillis() % 100000 + "-" + (++batches);
    }

    static Object dispatch(String name, String subBizType, Object body, Class<?> type) {
        // Each call sends a fresh request serial, R followed by System.nanoTime. The result is
        // returned untyped and callers cast it.
        return NoteJobs.dispatch(name, ACC, subBizType, "R" + System.nanoTime(), body, type);
    }

    static String pay(String subBizType, List<JSONObject> details) {
        String batch = batch();
        // The response is not used. Callers find the records later by the returned batch name.
        dispatch("notePayable", subBizType, batchBody(batch, details), NotePayableRequest.class);
        return batch;
    }

    static String receive(String subBizType, List<JSONObject> details) {
        String batch = batch();
        // Receivable counterpart of pay. Later lookups also rely on the batch name, not on the
        // response.
        dispatch("noteReceivable", subBizType, batchBody(batch, details), NoteReceivableRequest.class);
        return batch;
    }

    /** Waits until every record of the batch fulfils the condition. */
    static <T> List<T> await(Function<String, List<T>> records, String batch, Predicate<T> until) {
        // Wraps the lookup and the batch into a supplier, so NoteJobs.await can reload the batch
        // each time it checks.
        return NoteJobs.await(() -> records.apply(batch), until);
    }

    static List<NotePayableInfo> syncPayable(String batch, Predicate<NotePayableInfo> until) {
        // The sync request is sent once, before the wait starts.
        NoteJobs.askToSyncPayable(ACC, batch);
        return await(NoteJobs::payables, batch, until);
    }

    static List<NoteReceivableInfo> syncReceivable(String batch, Predicate<NoteReceivableInfo> until) {
        NoteJobs.askToSyncReceivable(ACC, batch);
        return await(NoteJobs::receivables, batch, until);
    }

    static JSONObject issueDetail() {
        JSONObject d = new JSONObject();
        d.put("draftType", "AC01");
        d.put("transferFlag", "EM00");
        // Dates are relative to today, so the due date is always six months after booking,
        // whenever the test runs.
        d.put("bookingDate", LocalDate.now().toString());
        d.put("dueDate", LocalDate.now().plusMonths(6).toString());
        d.put("payeeAccNo", ACC);
        d.put("payeeAccName", "示例客户");
        d.put("payeeBankName", "中国光大银行北京分行");
        d.put("payeeCnapsCode", "303100000006");
        d.put("acceptorBankName", "中国光大银行北京分行");
        d.put("acceptorBankCnaps", "303100000006");
        d.put("reserveds", "303100000006");
        d.put("contractNo", "HT-2024-001");
        return d;
    }

    /** Issues two notes to the account itself; accepted unless only the batch commit is wanted. */
    static List<NotePayableInfo> issue(boolean accepted) {
        // The list 1, 2 only sets the count. The lambda ignores the element, which gives two
        // identical issue details.
        String batch = pay("remit_register", detailsOf(List.of(1, 2), n -> issueDetail()));
        // The records must be submitted and carry an obssid, which byBill and heldDetail later
        // send back as the note's reference.
        await(NoteJobs::payables, batch, i -> i.getStatus() == SUBMITED && i.getObssid() != null);
        // The first sync is the one that commits the batch, which shows as reserved1 becoming
        // accepting.
        List<NotePayableInfo> notes = syncPayable(batch, i -> "accepting".equals(i.getReserved1()));
        // A second sync waits for SUCCESS with status 020006. With accepted false, the caller gets
        // the notes as they stand right after the commit.
        return accepted ? syncPayable(batch, payableIn(SUCCESS, "020006")) : notes;
    }

    static JSONObject byBill(Object note) {
        JSONObject d = new JSONObject();
        // Only the obssid is sent, so every operation built from byBill identifies the note by
        // that id alone.
        d.put("flowSerialNo", ((NotePayableInfo) note).getObssid());
        return d;
    }

    /** The payee (the account itself) received the notes: they are held. */
    static List<NotePayableInfo> held() {
        List<NotePayableInfo> notes = issue(true);
        String batch = pay("remit_receive", detailsOf(notes, CebDcServicesTest::byBill));
        await(NoteJobs::payables, batch, payableIn(SUBMITED, null));
        // Waits for SUCCESS with 030006 before returning, so callers start from notes whose
        // delivery has already synced.
        syncPayable(batch, payableIn(SUCCESS, "030006"));
        return notes;
    }

    /** A receivable detail on a note the account holds. */
    static JSONObject heldDetail(Object note) {
        NotePayableInfo n = (NotePayableInfo) note;
        JSONObject d = new JSONObject();
        // Carries the obssid from issuing, the same id that byBill sends as flowSerialNo.
        d.put("bankRefKey", n.getObssid());
        d.put("billNo", n.getBillNo());
        d.put("draftType", "AC01");
        // The receivable packers send drawerAccNo as the holder account, which here is the test
        // account itself.
        d.put("drawerAccNo", ACC);
        d.put("payeeBankName", "中国光大银行上海分行");
        d.put("payeeBankCnaps", "303290000012");
        return d;
    }

    @Test
    public void remitRegisterAddsTheBillThenTheQueryCommitsTheBatchAndSyncsItAccepted() throws Exception {
        String batch = pay("remit_register", detailsOf(List.of(1, 2), n -> issueDetail()));
        List<NotePayableInfo> notes = await(NoteJobs::payables, batch, payableIn(SUBMITED, null));
        notes.forEach(i -> {
            assertEquals("新增明细成功，请继续同步进行批次确认", i.getBankMsg());
            assertTrue(i.getRqstserialno().startsWith("PC"));
            assertNotNull(i.getObssid());
        });
        // After the first sync the records carry the commit message, and a second sync is still
        // needed for the issue result.
        notes = syncPayable(batch, i -> "accepting".equals(i.getReserved1()));
        notes.forEach(i -> assertEquals("批次提交成功，请同步出票结果", i.getBankMsg()));
        notes = syncPayable(batch, payableIn(SUCCESS, "020006"));
        notes.forEach(i -> assertEquals(30, i.getBillNo().length()));
    }

    @Test
    public void remitCancleTakesBackThePresentmentAndRemitAcceptPresentsAgain() throws Exception {
        List<NotePayableInfo> notes = issue(false);
        // issue(false) stops after the commit, so the cancel acts on notes still presented for
        // acceptance.
        String cancel = pay("remit_cancle", detailsOf(notes, n -> byBill(n).fluentPut("tranType", "02")));
        await(NoteJobs::payables, cancel, payableIn(SUBMITED, null));
        syncPayable(cancel, payableIn(SUCCESS, "010004"));

        // The same notes are presented again in a remit_accept batch, which must reach 020006 just
        // like a fresh issue.
        String accept = pay("remit_accept", detailsOf(notes, CebDcServicesTest::byBill));
        await(NoteJobs::payables, accept, payableIn(SUBMITED, null));
        syncPayable(accept, payableIn(SUCCESS, "020006")).forEach(i -> {
            assertEquals("提示承兑已签收", i.getBankMsg());
            assertEquals(null, i.getErrorMsg());
        });
    }

    @Test
    public void remitReceiveDeliversTheNotesAndSyncsThemSigned() throws Exception {
        List<NotePayableInfo> notes = issue(true);
        String batch = pay("remit_receive", detailsOf(notes, CebDcServicesTest::byBill));
        List<NotePayableInfo> sent = await(NoteJobs::payables, batch, payableIn(SUBMITED, null));
        // Bill numbers are compared as sets, so the order of the returned records does not matter.
        assertEquals(notes.stream().map(NotePayableInfo::getBillNo).collect(Collectors.toSet()),
                sent.stream().map(NotePayableInfo::getBillNo).collect(Collectors.toSet()));
        syncPayable(batch, payableIn(SUCCESS, "030006"));
    }

    @Test
    public void remitRevocationWithdrawsNotesNotYetDelivered() throws Exception {
        List<NotePayableInfo> notes = issue(true);
        String batch = pay("remit_revocation", detailsOf(notes, CebDcServicesTest::byBill));
        await(NoteJobs::payables, batch, payableIn(SUBMITED, null));
        syncPayable(batch, payableIn(SUCCESS, "000002"));
    }

    @Test
    public void notesWaitingForSignatureAreListedAndNoteSigninSignsThem() throws Exception {
        List<NotePayableInfo> notes = issue(true);
        String delivery = pay("remit_receive", detailsOf(notes, CebDcServicesTest::byBill));
        await(NoteJobs::payables, delivery, payableIn(SUBMITED, null));

        JSONObject query = new JSONObject();
        // tranType 03 with an empty sub-type lists the notes waiting for this account to sign.
        query.put("tranType", "03");
        query.put("draftType", "AC01");
        NoteDetailResponse response = (NoteDetailResponse) dispatch("queryNoteDetail", "", query,
                NoteDetailRequest.class);
        // The response can hold other notes, so only details whose bankRefKey matches an obssid
        // issued here are counted.
        Set<String> ids = notes.stream().map(NotePayableInfo::getObssid).collect(Collectors.toSet());
        List<Detail> waiting = response.getBody().getDetails().stream()
                .filter(d -> ids.contains(d.getBankRefKey())).collect(Collectors.toList());
        assertEquals(2, waiting.size());
        waiting.forEach(d -> assertEquals("030001", d.getNoteStatus()));

        String signin = receive("note_signin", detailsOf(notes,
                n -> heldDetail(n).fluentPut("tranType", "03").fluentPut("otherInfo", "SU00")));
        // Each sign-in record must carry a response serial once it has been submitted.
        await(NoteJobs::receivables, signin, receivableIn(SUBMITED, null))
                .forEach(i -> assertNotNull(i.getRspserialno()));
        syncReceivable(signin, receivableIn(SUCCESS, "030006"));
        // the drawer's side of the same delivery
        syncPayable(delivery, payableIn(SUCCESS, "030006"));
    }

    @Test
    public void noteEndorseEndorsesHeldNotes() throws Exception {
        // held() has already delivered the notes to ACC, so the endorsement starts from notes the
        // account holds.
        String batch = receive("note_endorse", detailsOf(held(), n -> heldDetail(n)
                .fluentPut("transferFlag", "EM00").fluentPut("payeeAccNo", "6226090000000048")
                .fluentPut("payeeAccName", "被背书人")));
        await(NoteJobs::receivables, batch, receivableIn(SUBMITED, null));
        syncReceivable(batch, receivableIn(SUCCESS, "100006"));
    }

    @Test
    public void noteDiscountAddsTheBillThenTheQueryCommitsTheBatchAndSyncsItAccepted() throws Exception {
        String batch = receive("note_discount", detailsOf(held(), n -> heldDetail(n)
                .fluentPut("disCountRate", "2.85").fluentPut("discountType", "1").fluentPut("autoAccept", "0")
                .fluentPut("acceptorAccName", "示例客户").fluentPut("acceptorAccNo", ACC)
                .fluentPut("acceptorAccCity", "北京").fluentPut("transferFlag", "EM00")));
        // Discount records get request serials starting with TX, unlike the PC serials of register
        // batches.
        await(NoteJobs::receivables, batch, receivableIn(SUBMITED, null))
                .forEach(i -> assertTrue(i.getRqstserialno().startsWith("TX")));
        // Discounting also takes two syncs. The first leaves the records SUBMITED with reserved1
        // set to discounting, and the second brings SUCCESS.
        syncReceivable(batch, i -> "discounting".equals(i.getReserved1()) && i.getStatus() == SUBMITED);
        syncReceivable(batch, receivableIn(SUCCESS, "110106"));
    }

    @Test
    public void pledgeNoteAndRemovePledgeShowOnTheHeldNotes() throws Exception {
        List<NotePayableInfo> notes = held();
        String pledge = receive("pledge_note", detailsOf(notes, n -> heldDetail(n)
                .fluentPut("reserved2", "1").fluentPut("reserved3", "303290000012").fluentPut("reserved4", "光大银行上海分行")));
        await(NoteJobs::receivables, pledge, receivableIn(SUBMITED, null));
        syncReceivable(pledge, receivableIn(SUCCESS, "180006"));

        JSONObject query = new JSONObject();
        query.put("draftType", "AC01");
        // The hold query runs between pledge and release, so the pledge must be visible on the
        // notes.
        NoteDetailResponse response = (NoteDetailResponse) dispatch("queryNoteDetail", "hold", query,
                NoteDetailRequest.class);
        Set<String> ids = notes.stream().map(NotePayableInfo::getObssid).collect(Collectors.toSet());
        List<Detail> pledged = response.getBody().getDetails().stream()
                .filter(d -> ids.contains(d.getBankRefKey())).collect(Collectors.toList());
        assertEquals(2, pledged.size());
        pledged.forEach(d -> {
            assertEquals(1, d.getNoteSidesInfo().size());
            assertEquals("18", d.getNoteSidesInfo().get(0).getBusinessCode());
            assertEquals(ACC, d.getNoteSidesInfo().get(0).getInitiatorAcNo());
        });

        // Release needs no extra fields, only the plain held-note detail.
        String release = receive("remove_pledge", detailsOf(notes, CebDcServicesTest::heldDetail));
        await(NoteJobs::receivables, release, receivableIn(SUBMITED, null));
        syncReceivable(release, receivableIn(SUCCESS, "190006"));
    }

    @Test
    public void presentPaymentIsPaid() throws Exception {
        String batch = receive("present_payment", detailsOf(held(), CebDcServicesTest::heldDetail));
        await(NoteJobs::receivables, batch, receivableIn(SUBMITED, null));
        syncReceivable(batch, receivableIn(SUCCESS, "200005"));
    }

    @Test
    public void noteCancleTakesBackTheDelivery() throws Exception {
        List<NotePayableInfo> notes = issue(true);
        String delivery = pay("remit_receive", detailsOf(notes, CebDcServicesTest::byBill));
        await(NoteJobs::payables, delivery, payableIn(SUBMITED, null));
        // The cancel acts on delivered but unsigned notes, and its sync ends at the same status as
        // an accepted issue.
        String batch = receive("note_cancle", detailsOf(notes, n -> heldDetail(n).fluentPut("tranType", "03")));
        await(NoteJobs::receivables, batch, receivableIn(SUBMITED, null));
        syncReceivable(batch, receivableIn(SUCCESS, "020006"));
    }

    @Test
    public void aDetailQueryForAnOperationTheBankDoesNotOfferGetsTheCodesOwnError() {
        JSONObject query = new JSONObject();
        // tranType 11 has no matching business number for the detail query, so the call must
        // throw.
        query.put("tranType", "11");
        query.put("draftType", "AC01");
        try {
            dispatch("queryNoteDetail", "", query, NoteDetailRequest.class);
            fail("the detail query must be refused");
        } catch (RuntimeException e) {
            // The exception message doubles as the assertion message, so a mismatch shows the text
            // that actually came back.
            assertTrue(e.getMessage(), e.getMessage().contains("没有匹配的业务号"));
        }
    }
}
