/*
 * Drives each BOCOM_DC payable, receivable and detail operation through NoteJobs against a front
 * end started for this class. It checks the state every record takes right after submission and
 * again after the query service syncs its batch. Helpers build JSON note details and submit them
 * under a fresh batch number. They also chain earlier steps, so most tests first register, accept
 * and receive their own notes to reach the state they need. Every submission is made for ACC,
 * while PEER serves as a same-bank counterparty whose signature keeps a step pending. All tests
 * share one front end and one batch counter.
 */
package kd.ebg.note.banks.bocom.dc.service;

import static kd.ebg.note.common.NoteJobs.assertSynced;
import static kd.ebg.note.common.NoteJobs.json;
import static kd.ebg.note.common.NoteJobs.messages;
import static kd.ebg.note.common.NoteJobs.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.note.common.NoteJobs;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.bank.bocom_dc.BocomDcFrontEnd;

/**
 * Each BOCOM_DC operation through the micro-services as the host calls them, against the
 * front-end stand-in started here: the records take the state the bank answered, and the query
 * service then syncs them through the operation's query class.
 */
public class BocomDcServiceTest {

    /**
     * Account every operation is submitted for; naming it as payee or drawer makes the notes end
     * up with this account.
     */
    static final String ACC = "310066726018800000001";
    /** A company account at this bank that has to sign what is prompted to it. */
    static final String PEER = "310066726018800000009";

    static BocomDcFrontEnd frontEnd;
    /**
     * Counter behind nextBatch, advanced only inside that synchronized method.
     */
    static int batchNo;

    @BeforeClass
    public static void setUp() throws Exception {
        // Sample setup runs first; the front end is created with port 0, and the login setting
        // then points exchangePort at the port it reports so requests reach it.
        NoteJobs.startWithSample();
        frontEnd = new BocomDcFrontEnd(0);
        NoteJobs.setLoginSetting("BOCOM_DC_01", "exchangePort", frontEnd.getPort());
    }

    @AfterClass
    public static void tearDown() {
        // Closes the single front end shared by every test.
        frontEnd.close();
    }

    // ---------------------------------------------------------------- payable

    @Test
    public void registerGivesSubmittedThenTheBillNumber() {
        // Two notes whose payee is at another bank, so nothing waits for a signature.
        List<NotePayableInfo> infos = payable("remit_register", registration(2, "AC01", "", "交通银行", "P9001", "中国工商银行"));
        // Right after submission each record is only SUBMITED with a bank serial number; bill
        // number and note status come with the sync.
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        infos.forEach(i -> assertNotNull(i.getRspserialno()));
        infos = syncPayable(infos.get(0).getBatchSeqId());
        for (NotePayableInfo info : infos) {
            assertEquals(PaymentState.SUCCESS.getId(), info.getStatus().intValue());
            assertEquals("010004", info.getNoteStatus());
            assertEquals(30, info.getBillNo().length());
        }
        // Expects the two notes to have distinct 30-character bill numbers.
        assertEquals(2, infos.stream().map(NotePayableInfo::getBillNo).distinct().count());
    }

    @Test
    public void acceptThenReceive() {
        List<String> billNos = registered(registration(2, "AC01", "", "交通银行", "P9002", "中国工商银行"));
        // Accept and receive each need their own sync: the test expects 020006 after accept and
        // 030006 after receive.
        List<NotePayableInfo> infos = payable("remit_accept", onBills(billNos));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncPayable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "020006"));
        infos = payable("remit_receive", onBills(billNos));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncPayable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "030006"));
    }

    @Test
    public void acceptanceQueryKeepsTheReceiptPromptStatus() {
        // the payee is this account at this bank: the receipt prompt waits for its signature
        List<String> billNos = registered(registration(1, "AC01", "", "交通银行", ACC, "交通银行上海分行"));
        List<NotePayableInfo> accept = payable("remit_accept", onBills(billNos));
        payable("remit_receive", onBills(billNos));
        // The accept batch is synced only after receive was submitted, so its records show the
        // receive step's waiting status, still SUBMITED.
        syncPayable(accept.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUBMITED, "030001"));
    }

    @Test
    public void revocationWithdrawsAPendingAcceptance() {
        // a commercial acceptance whose acceptor is a company at this bank waits for its signature
        List<String> billNos = registered(registration(2, "AC02", PEER, "交通银行", "P9003", "中国工商银行"));
        // With PEER as the acceptor at this bank, acceptance stays SUBMITED with 020001;
        // revocation then brings the notes back to 010004.
        List<NotePayableInfo> accept = payable("remit_accept", onBills(billNos));
        syncPayable(accept.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUBMITED, "020001"));
        List<NotePayableInfo> infos = payable("remit_revocation", onBills(billNos));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncPayable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "010004"));
    }

    @Test
    public void cancelTakesBackARegisteredNote() {
        List<String> billNos = registered(registration(2, "AC01", "", "交通银行", "P9004", "中国工商银行"));
        // Cancelling a freshly registered note is expected to end SUCCESS with 000002.
        List<NotePayableInfo> infos = payable("remit_cancle", onBills(billNos));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncPayable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "000002"));
    }

    // ---------------------------------------------------------------- receivable

    @Test
    public void signinTakesAPromptedNote() {
        // the payee is this account at this bank: the receipt waits for its signature
        List<String> billNos = registered(registration(2, "AC01", "", "交通银行", ACC, "交通银行上海分行"));
        payable("remit_accept", onBills(billNos));
        List<NotePayableInfo> receive = payable("remit_receive", onBills(billNos));
        syncPayable(receive.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUBMITED, "030001"));

        // Signing as ACC with tranType 02 ends the receipt on both sides: the sign-in batch and
        // the earlier receive batch both reach 030006.
        List<NoteReceivableInfo> infos = receivable("note_signin", held(billNos, "tranType", "02"));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncReceivable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "030006"));
        syncPayable(receive.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "030006"));
    }

    @Test
    public void endorseToAnotherBank() {
        // An endorsee at another bank completes on sync with 100006.
        List<NoteReceivableInfo> infos = receivable("note_endorse", held(heldNotes(), "payeeAccNo", "6222020000000001",
                "payeeAccName", "某某贸易有限公司", "payeeBankCnaps", "102100099996", "transferFlag", "EM00"));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncReceivable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "100006"));
    }

    @Test
    public void endorseToACompanyAtThisBankWaitsForItsSignature() {
        // same bank by the endorsee's bank name, whatever the company is called
        List<NoteReceivableInfo> infos = receivable("note_endorse", held(heldNotes(), "payeeAccNo", PEER,
                "payeeAccName", "某某贸易有限公司", "payeeBankName", "交通银行上海分行", "payeeBankCnaps", "301290000007",
                "transferFlag", "EM00"));
        // With PEER as endorsee, the sync leaves the records SUBMITED with 100001.
        syncReceivable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUBMITED, "100001"));
    }

    @Test
    public void discountAndDiscountAmount() {
        for (String operation : new String[]{"note_discount", "note_discountAmount"}) {
            // heldNotes runs inside the loop, so each of the two operations works on its own newly
            // held notes.
            List<NoteReceivableInfo> infos = receivable(operation, held(heldNotes(), "payeeAccNo", "301290000007001",
                    "payeeBankName", "交通银行上海分行", "payeeBankCnaps", "301290000007", "disCountRate", "1.85",
                    "disCountAmount", "99.50", "transferFlag", "EM00", "autoAccept", "0"));
            infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
            syncReceivable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "110106"));
        }
    }

    @Test
    public void presentPayment() {
        List<NoteReceivableInfo> infos = receivable("present_payment", held(heldNotes()));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncReceivable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "200003"));
    }

    @Test
    public void pledgeIsRoutedAndReleaseIsNot() {
        // the bank's answer 0000 to a pledge is an acceptance; the result query (420105) gives the outcome
        List<NoteReceivableInfo> infos = receivable("pledge_note", held(heldNotes()));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        // After sync the pledge is expected to be SUCCESS with 180006.
        syncReceivable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "180006"));
        List<String> pledged = infos.stream().map(NoteReceivableInfo::getBillNo).collect(Collectors.toList());
        try {
            receivable("remove_pledge", held(pledged));
            // AssertionError is an Error, not a RuntimeException, so it escapes the catch and
            // fails the test if remove_pledge is routed.
            throw new AssertionError("remove_pledge was routed");
        } catch (RuntimeException e) {
            // The text is searched in messages(e), while e's own message only serves as the
            // failure text.
            assertTrue(String.valueOf(e.getMessage()), messages(e).contains("未找到remove_pledge业务的实现类型"));
        }
    }

    @Test
    public void signinWithAnUnknownReplyTypeFails() {
        // tranType 05 fails at submission: the records come back FAIL with the error text, and no
        // sync is needed.
        List<NoteReceivableInfo> infos = receivable("note_signin", held(heldNotes(), "tranType", "05"));
        for (NoteReceivableInfo info : infos) {
            assertEquals(PaymentState.FAIL.getId(), info.getStatus().intValue());
            assertTrue(info.getErrorMsg(), info.getErrorMsg().contains("未处理的singin回复类型，请联系管理员！"));
        }
    }

    // ---------------------------------------------------------------- detail

    @Test
    public void detailListsHeldAndPendingNotes() {
        List<String> held = heldNotes();
        List<String> pending = registered(registration(2, "AC01", "", "交通银行", ACC, "交通银行上海分行"));
        payable("remit_accept", onBills(pending));
        payable("remit_receive", onBills(pending));

        // The hold listing is expected to contain the held notes, each with 030006 and CNY, and
        // none of the pending ones.
        List<Detail> details = detail("hold");
        List<String> listed = details.stream().map(Detail::getNoteNo).collect(Collectors.toList());
        assertTrue(listed.containsAll(held));
        assertFalse(listed.stream().anyMatch(pending::contains));
        details.stream().filter(d -> held.contains(d.getNoteNo())).forEach(d -> {
            assertEquals("030006", d.getNoteStatus());
            assertEquals("CNY", d.getCurrency());
        });

        // An empty subtype asks for role 0, which must list the pending notes and none of the held
        // ones.
        details = detail("");
        listed = details.stream().map(Detail::getNoteNo).collect(Collectors.toList());
        assertTrue(listed.containsAll(pending));
        assertFalse(listed.stream().anyMatch(held::contains));
    }

    // ---------------------------------------------------------------- helpers

    /** Registration details: draft type, acceptor account and bank, payee account and bank. */
    static List<JSONObject> registration(int count, String draftType, String acceptorAccNo, String acceptorBank,
                                         String payeeAccNo, String payeeBank) {
        // Amounts grow with the index (100.00, 200.00, and so on); every other field is the same
        // for each note.
        List<JSONObject> details = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            details.add(json("amount", (100 * i) + ".00", "draftType", draftType, "dueDate", "2027-06-30",
                    "transferFlag", "EM00", "acceptorAccNo", acceptorAccNo, "acceptorAccName", "承兑单位",
                    "acceptorBankName", acceptorBank, "acceptorBankCnaps", "301290000007",
                    "payeeAccNo", payeeAccNo, "payeeAccName", "收款单位", "payeeBankName", payeeBank,
                    "payeeCnapsCode", "102100099996", "desc", "货款"));
        }
        return details;
    }

    static List<JSONObject> onBills(List<String> billNos) {
        // Every note is described with amount 100.00 and draft type AC01, whatever was registered.
        return billNos.stream().map(billNo -> json("amount", "100.00", "billNo", billNo, "draftType", "AC01"))
                .collect(Collectors.toList());
    }

    static List<JSONObject> held(List<String> billNos, String... pairs) {
        // Extra pairs are laid over the common fields through put, written as key, value, key,
        // value.
        return billNos.stream().map(billNo -> put(json("amount", "100.00", "billNo", billNo, "draftType", "AC01",
                "drawerAccNo", ACC, "dueDate", "2027-06-30", "acceptorBankName", "交通银行"), pairs))
                .collect(Collectors.toList());
    }

    /** Registers the notes and syncs them; their bill numbers. */
    static List<String> registered(List<JSONObject> details) {
        List<NotePayableInfo> infos = payable("remit_register", details);
        // Sync is needed because bill numbers appear only after it; the first record's batch id
        // names the whole batch.
        return syncPayable(infos.get(0).getBatchSeqId()).stream().map(NotePayableInfo::getBillNo).collect(Collectors.toList());
    }

    /** Two notes this account holds: issued, accepted and received by it (payee bank answered as another bank). */
    static List<String> heldNotes() {
        // Accept and receive are submitted but not synced here.
        List<String> billNos = registered(registration(2, "AC01", "", "交通银行", ACC, "中国工商银行"));
        payable("remit_accept", onBills(billNos));
        payable("remit_receive", onBills(billNos));
        return billNos;
    }

    static synchronized String nextBatch() {
        // Millisecond time plus the counter keeps two batches made within the same millisecond
        // apart.
        return "BOCOM-" + System.currentTimeMillis() + "-" + (++batchNo);
    }

    /** Submits and waits until the task has answered. */
    static List<NotePayableInfo> payable(String subBizType, List<JSONObject> details) {
        return NoteJobs.notePayable(ACC, subBizType, nextBatch(), details);
    }

    static List<NoteReceivableInfo> receivable(String subBizType, List<JSONObject> details) {
        return NoteJobs.noteReceivable(ACC, subBizType, nextBatch(), details);
    }

    /** Asks the query service to sync the batch and waits until every record has been synced once more. */
    static List<NotePayableInfo> syncPayable(String batch) {
        return NoteJobs.syncPayable(ACC, batch);
    }

    static List<NoteReceivableInfo> syncReceivable(String batch) {
        return NoteJobs.syncReceivable(ACC, batch);
    }

    static List<Detail> detail(String subBizType) {
        // Detail queries always ask for page 1 and draft type AC01 under a fresh batch.
        return NoteJobs.noteDetails(ACC, subBizType, nextBatch(), json("draftType", "AC01", "pageNum", "1"));
    }
}
