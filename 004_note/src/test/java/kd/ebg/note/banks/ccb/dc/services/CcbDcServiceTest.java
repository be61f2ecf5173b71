/*
 * Runs each CCB_DC note business end to end through NoteJobs against a CcbDcFrontEnd. Each test
 * submits batches, then syncs them and checks the state and note status each note reaches. All
 * tests share one front end and one counter, and newBillNo and next keep every bill number, batch
 * id and request id unique within a run. Helpers build note JSON from defaults, derive sign-in
 * replies from a pending-detail query, and wrap the payable, receivable, sync and detail calls for
 * the single account ACC.
 */
package kd.ebg.note.banks.ccb.dc.services;

import static kd.ebg.note.common.NoteJobs.json;
import static kd.ebg.note.common.NoteJobs.messages;
import static kd.ebg.note.common.NoteJobs.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.note.common.NoteJobs;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoResponse;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.bank.ccb_dc.CcbDcFrontEnd;

/**
 * Each CCB_DC operation through the micro-services as the host calls them, against the front-end
 * stand-in started here on free ports (messages and batch files).
 */
public class CcbDcServiceTest {

    static final String ACC = "44201500000052500004";
    /**
     * A fixed date in the past, so notes that carry it as their due date are already payable.
     */
    static final String PAST = "2025-01-02";
    /**
     * Three months after the run date, so a presentment with this due date is booked instead of
     * paid.
     */
    static final String FUTURE = LocalDate.now().plusMonths(3).toString();

    static CcbDcFrontEnd frontEnd;
    /**
     * Counter behind next(), read and advanced only through that synchronized method.
     */
    static int sequence;

    @BeforeClass
    public static void setUp() throws Exception {
        NoteJobs.startWithSample();
        // Port 0 lets the front end pick free ports. Its message port and file port are then
        // written into the CCB_DC_01 login settings so the services reach it.
        frontEnd = new CcbDcFrontEnd(0);
        NoteJobs.setLoginSetting("CCB_DC_01", "exchangePort", frontEnd.getPort());
        NoteJobs.setLoginSetting("CCB_DC_01", "frontProxy_Port", frontEnd.getFilePort());
    }

    @AfterClass
    public static void tearDown() {
        frontEnd.close();
    }

    @Test
    public void removePledgeWaitsForThePledgorsSignin() {
        List<String> billNos = Arrays.asList(newBillNo(), newBillNo());
        List<NoteReceivableInfo> pledge = receivable("remove_pledge", notes(billNos, "payeeAccNo", ACC, "payeeAccName", "示例客户"));
        pledge.forEach(i -> assertEquals(i.getStatusMsg(), PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        String pledgeBatch = pledge.get(0).getBatchSeqId();
        // Syncing before any sign-in leaves both notes submitted with status 190001, because the
        // release is still waiting.
        syncReceivable(pledgeBatch).forEach(i -> assertSynced(i, PaymentState.SUBMITED, "190001"));

        // the pledgor is this account: it answers both notes in one batch file
        List<NoteReceivableInfo> signin = receivable("note_signin", replies(billNos, "SU00"));
        signin.forEach(i -> assertEquals(i.getStatusMsg(), PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        // Both replies go in one batch file, so they share one obssid.
        assertEquals(1, signin.stream().map(NoteReceivableInfo::getObssid).distinct().count());
        syncReceivable(signin.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "190006"));
        // The pledge batch is synced again after the sign-in and now reports success with 190006.
        syncReceivable(pledgeBatch).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "190006"));
    }

    @Test
    public void signinOfOneNoteNamingNoPendingApplicationFails() {
        List<String> billNos = Arrays.asList(newBillNo());
        receivable("remove_pledge", notes(billNos, "payeeAccNo", ACC, "payeeAccName", "示例客户"));
        List<JSONObject> reply = replies(billNos, "SU00");
        // Overwriting the reference key makes the reply point at no pending application.
        reply.get(0).put("bankRefKey", "E0000");
        List<NoteReceivableInfo> infos = receivable("note_signin", reply);
        // The reply is not accepted, so submission leaves the state unknown, and the sync then
        // settles it as failed. The empty expected status skips the note-status check.
        infos.forEach(i -> assertEquals(PaymentState.UNKNOWN.getId(), i.getStatus().intValue()));
        syncReceivable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.FAIL, ""));
    }

    @Test
    public void detailListsApplicationsAwaitingTheAccount() {
        List<String> billNos = Arrays.asList(newBillNo(), newBillNo());
        receivable("remove_pledge", notes(billNos, "payeeAccNo", ACC, "payeeAccName", "示例客户"));
        // The detail query lists every pending application for the account, so the result is
        // narrowed to this test's two notes.
        List<Detail> details = detail("19").stream().filter(d -> billNos.contains(d.getNoteNo())).collect(Collectors.toList());
        assertEquals(2, details.size());
        for (Detail d : details) {
            assertEquals("190001", d.getNoteStatus());
            assertEquals("19", d.getBusinessCode());
            assertEquals(ACC, d.getPayeeAccNo());
            assertNotNull(d.getBankRefKey());
            // So far each note has exactly one back-side record: the release application itself.
            assertEquals(1, d.getNoteSidesInfo().size());
            assertEquals("19", d.getNoteSidesInfo().get(0).getBusinessCode());
        }
    }

    @Test
    public void presentPaymentIsPaidOrBookedForTheDueDate() {
        String due = newBillNo();
        String booked = newBillNo();
        // One note due in the past and one due in three months go in the same batch.
        List<JSONObject> details = notes(Arrays.asList(due), "dueDate", PAST);
        details.addAll(notes(Arrays.asList(booked), "dueDate", FUTURE));
        List<NoteReceivableInfo> infos = receivable("present_payment", details);
        infos.forEach(i -> assertEquals(i.getStatusMsg(), PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        // Each note is checked against its own due date: PAST ends in success with 200006, and
        // FUTURE stays submitted with 200001.
        for (NoteReceivableInfo info : syncReceivable(infos.get(0).getBatchSeqId())) {
            if (due.equals(info.getBillNo())) {
                assertSynced(info, PaymentState.SUCCESS, "200006");
            } else {
                assertSynced(info, PaymentState.SUBMITED, "200001");
            }
        }
    }

    @Test
    public void cancelWithdrawsABookedPresentment() {
        String booked = newBillNo();
        // A booked presentment gives the cancellation something to withdraw; the second note has
        // none.
        receivable("present_payment", notes(Arrays.asList(booked), "dueDate", FUTURE));
        String other = newBillNo();
        List<NotePayableInfo> infos = payable("remit_cancle", Arrays.asList(booked, other));
        for (NotePayableInfo info : infos) {
            // Only the booked note is submitted; the other note has no original application and
            // stays unknown, through the sync as well.
            assertEquals(info.getStatusMsg(), (booked.equals(info.getBillNo()) ? PaymentState.SUBMITED : PaymentState.UNKNOWN).getId(),
                    info.getStatus().intValue());
        }
        for (NotePayableInfo info : syncPayable(infos.get(0).getBatchSeqId())) {
            assertEquals(info.getStatusMsg(), (booked.equals(info.getBillNo()) ? PaymentState.SUCCESS : PaymentState.UNKNOWN).getId(),
                    info.getStatus().intValue());
        }
    }

    @Test
    public void discountTrialComputesTheAmountPaidOut() {
        String dueDate = LocalDate.now().plusDays(360).toString();
        // The expected 96400.00 equals 100000 minus 100000 × 3.6% × 360/360, which is 3600 of
        // interest.
        JSONObject body = json("noteNo", newBillNo(), "amount", "100000.00", "discountRate", "3.6", "dueDate", dueDate,
                "payRateType", "01");
        NoteInfoResponse response = (NoteInfoResponse) NoteJobs.dispatch("queryNoteInfo", ACC, "", "I" + next(), body,
                NoteInfoRequest.class);
        assertEquals("96400.00", response.getBody().getDiscountAmount());
    }

    @Test
    public void detailOfAnUnsupportedTypeGetsTheCodesOwnError() {
        try {
            detail("12");
            // AssertionError is not a RuntimeException, so it escapes the catch below and fails
            // the test when no error is raised.
            throw new AssertionError("tranType 12 was queried");
        } catch (RuntimeException e) {
            assertTrue(messages(e), messages(e).contains("暂不支持的查询类型"));
        }
    }

    // ---------------------------------------------------------------- helpers

    static void assertSynced(NoteReceivableInfo info, PaymentState state, String noteStatus) {
        // The note's status message is used as the assertion text, so a mismatch shows what the
        // note reported.
        assertEquals(info.getStatusMsg(), state.getId(), info.getStatus().intValue());
        // An empty expected status skips the note-status check.
        if (!noteStatus.isEmpty()) {
            assertEquals(noteStatus, info.getNoteStatus());
        }
    }

    static synchronized int next() {
        return ++sequence;
    }

    static String newBillNo() {
        // Example: a 13-digit millisecond value of 1700000000000 and counter 7 give the 18 digits
        // 170000000000000007. Left-padding with zeros to 29 and prefixing 1 then gives a
        // 30-character number.
        String digits = System.currentTimeMillis() + String.format("%05d", next());
        return "1" + String.format("%29s", digits).replace(' ', '0');
    }

    static List<JSONObject> notes(List<String> billNos, String... pairs) {
        List<JSONObject> details = new ArrayList<>();
        for (String billNo : billNos) {
            // Each note gets the defaults first, and the pairs are put on afterwards. This is how
            // a test supplies its own dueDate or payee.
            details.add(put(json("amount", "100.00", "billNo", billNo, "draftType", "AC01", "issueDate", PAST,
                    "dueDate", PAST, "desc", "示例"), pairs));
        }
        return details;
    }

    /** Answers to the applications on these notes that await this account, as the detail query lists them. */
    static List<JSONObject> replies(List<String> billNos, String operation) {
        List<JSONObject> details = new ArrayList<>();
        // Replies are built from what the bank lists as pending. Each carries that row's
        // bankRefDate and bankRefKey, tranType 19, and the operation in otherInfo.
        for (Detail d : detail("19")) {
            if (billNos.contains(d.getNoteNo())) {
                details.addAll(notes(Arrays.asList(d.getNoteNo()), "tranType", "19", "otherInfo", operation,
                        "bankRefDate", d.getBankRefDate(), "bankRefKey", d.getBankRefKey()));
            }
        }
        // Fails the test unless the number of pending rows found equals the number of notes.
        assertEquals(billNos.size(), details.size());
        return details;
    }

    static List<NotePayableInfo> payable(String subBizType, List<String> billNos) {
        // Batch ids combine the time with the shared counter, so two calls in the same millisecond
        // still differ.
        String batch = "CCBDC-" + System.currentTimeMillis() + "-" + next();
        // Payable notes here are due in the future and carry a fixed payee name.
        List<JSONObject> details = billNos.stream().map(billNo -> json("amount", "100.00", "billNo", billNo,
                "draftType", "AC01", "issueDate", PAST, "dueDate", FUTURE, "payeeAccName", "收款单位", "desc", "撤回"))
                .collect(Collectors.toList());
        return NoteJobs.notePayable(ACC, subBizType, batch, details);
    }

    static List<NoteReceivableInfo> receivable(String subBizType, List<JSONObject> details) {
        return NoteJobs.noteReceivable(ACC, subBizType, "CCBDC-" + System.currentTimeMillis() + "-" + next(), details);
    }

    static List<NotePayableInfo> syncPayable(String batch) {
        return NoteJobs.syncPayable(ACC, batch);
    }

    static List<NoteReceivableInfo> syncReceivable(String batch) {
        return NoteJobs.syncReceivable(ACC, batch);
    }

    static List<Detail> detail(String tranType) {
        // Detail queries use type reply, draft type AC01 and page 1, with a fresh request id
        // prefixed with D.
        return NoteJobs.noteDetails(ACC, "reply", "D" + next(), json("draftType", "AC01", "tranType", tranType, "pageNum", "1"));
    }
}
