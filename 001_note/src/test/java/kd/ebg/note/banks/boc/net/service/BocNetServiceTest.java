/*
 * Drives each BOC_NET payable and receivable operation end to end through NoteJobs against a
 * BocNetFrontEnd. Each test checks the record states after the bank's reply and again after each
 * sync. One front end and one sample environment are set up once for the class. Every test builds
 * its own notes first, so a later-stage test registers and syncs notes before acting on them.
 * Batch ids come from nextBatch, so no two submissions share a batch.
 */
package kd.ebg.note.banks.boc.net.service;

import static kd.ebg.note.common.NoteJobs.assertSynced;
import static kd.ebg.note.common.NoteJobs.json;
import static kd.ebg.note.common.NoteJobs.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.note.banks.boc.net.service.note.payable.register.QueryRegisterNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.NoteJobs;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.bank.boc_net.BocNetFrontEnd;

/**
 * Each BOC_NET operation through the micro-services as the host calls them, against the front-end
 * stand-in started here: the records take the state the bank answered, and the query service then
 * syncs them through the operation's query class.
 */
public class BocNetServiceTest {

    /**
     * Holder or drawer account for every submission and sync in these tests.
     */
    static final String ACC = "456712345678";
    /** A company account at this bank that has to sign what is prompted to it. */
    static final String PEER = "456712349999";

    static BocNetFrontEnd frontEnd;
    /**
     * Counter appended to batch ids; it is only touched inside the synchronized nextBatch.
     */
    static int batchNo;

    @BeforeClass
    public static void setUp() throws Exception {
        NoteJobs.startWithSample();
        // Created with port 0. The port it then reports is written into the BOC_NET_01 login
        // setting exchangePort, so the plugin's requests reach it.
        frontEnd = new BocNetFrontEnd(0);
        NoteJobs.setLoginSetting("BOC_NET_01", "exchangePort", frontEnd.getPort());
    }

    @AfterClass
    public static void tearDown() {
        // Closes whichever front end is current, including the one the token test put in place.
        frontEnd.close();
    }

    // ---------------------------------------------------------------- payable

    @Test
    public void registerGivesTheBillNumberOnSync() {
        // Two details go in as one batch; registration only submits, so both records start
        // SUBMITED.
        List<NotePayableInfo> infos = payable("remit_register", registration("AC01", "", "中国银行", "P9001", "中国工商银行", "0"));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        infos = syncPayable(infos.get(0).getBatchSeqId());
        infos.forEach(i -> assertSynced(i, PaymentState.SUCCESS, "010004"));
        // Each of the two registrations gets its own bill number on the first sync.
        assertEquals(2, infos.stream().map(NotePayableInfo::getBillNo).distinct().count());
    }

    @Test
    public void aRegistrationQueryAnsweredWithTheErrorMessageStaysUnknown() {
        // parse is called directly here, so the bank context the services would set up is built by
        // hand, then destroyed in finally so it does not reach other tests.
        EBContext.setContext(EBContext.builder().customID("ebg").bankVersionID("BOC_NET").bankLoginID("BOC_NET_01").build());
        EBContext.initParameter();
        try {
            NotePayableInfo info = new NotePayableInfo();
            info.setQueryType("register");
            BankNotePayableRequest request = new BankNotePayableRequest();
            request.setNotePayableInfoList(new ArrayList<>(Collections.singletonList(info)));
            // The reply carries only trn-b2eerror-rs with rspcod B999, not the registration
            // query's own answer.
            String reply = "<bocb2e version=\"100\" security=\"true\" lang=\"chs\"><head/><trans><trn-b2eerror-rs>"
                    + "<status><rspcod>B999</rspcod><rspmsg>系统忙</rspmsg></status></trn-b2eerror-rs></trans></bocb2e>";
            new QueryRegisterNotePayableImpl().parse(request, reply);
            // the bank may have registered the note: the record is synced again, not failed
            assertEquals(PaymentState.UNKNOWN.getId(), info.getStatus().intValue());
            assertEquals("B999", info.getBankStatus());
        } finally {
            EBContext.destroy();
        }
    }

    @Test
    public void acceptThenReceive() {
        List<NotePayableInfo> notes = registered(registration("AC01", "", "中国银行", "P9002", "中国工商银行", "0"));
        // autoReceive 0 keeps a receipt prompt from following the acceptance, so the receipt is
        // submitted as its own step below.
        List<NotePayableInfo> infos = payable("remit_accept", onBills(notes, "autoReceive", "0"));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        // accepted, and no receipt prompt follows on its own: the code leaves such a record UNKNOWN
        syncPayable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.UNKNOWN, "020006"));
        // The same bills again, now as remit_receive; after its sync the records reach SUCCESS
        // with note status 030006.
        infos = payable("remit_receive", onBills(notes));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncPayable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "030006"));
    }

    @Test
    public void signinTakesTheReceiptThatFollowsTheRegistration() {
        // registered with automatic acceptance and receipt; the payee is this account at this bank
        List<NotePayableInfo> infos = payable("remit_register", registration("AC01", "", "中国银行", ACC, "中国银行北京分行", "1"));
        String batch = infos.get(0).getBatchSeqId();
        // The same batch is synced three times, and each sync moves the records one stage:
        // registered 010004, accepted 020006, then the receipt at 030001 left UNKNOWN.
        syncPayable(batch).forEach(i -> assertSynced(i, PaymentState.SUBMITED, "010004"));
        syncPayable(batch).forEach(i -> assertSynced(i, PaymentState.SUBMITED, "020006"));
        // the receipt waits for the payee's signature
        List<NotePayableInfo> accepted = syncPayable(batch);
        accepted.forEach(i -> assertSynced(i, PaymentState.UNKNOWN, "030001"));

        // The payee, ACC itself, signs the receipt as a receivable note_signin with tranType 02.
        // Sign-in is done on acceptance, so the records are SUCCESS at once with note status
        // 030006 from the reply.
        List<NoteReceivableInfo> signed = receivable("note_signin", held(billNos(accepted), "tranType", "02"));
        signed.forEach(i -> assertEquals(PaymentState.SUCCESS.getId(), i.getStatus().intValue()));
        signed.forEach(i -> assertEquals("030006", i.getNoteStatus()));
        // The payable side's next sync then reaches the same 030006.
        syncPayable(batch).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "030006"));
    }

    @Test
    public void revocationWithdrawsAPendingAcceptance() {
        // a commercial acceptance whose acceptor is a company at this bank waits for its signature
        List<NotePayableInfo> notes = registered(registration("AC02", PEER, "中国银行", "P9003", "中国工商银行", "0"));
        List<NotePayableInfo> accept = payable("remit_accept", onBills(notes, "autoReceive", "0"));
        // The acceptance waits for PEER's signature, so its sync leaves the records UNKNOWN at
        // 020001.
        syncPayable(accept.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.UNKNOWN, "020001"));
        // remit_revocation withdraws the pending acceptance; after the sync the note is back at
        // the registered status 010004.
        List<NotePayableInfo> infos = payable("remit_revocation", onBills(notes));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncPayable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "010004"));
    }

    @Test
    public void cancelTakesBackARegisteredNote() {
        List<NotePayableInfo> notes = registered(registration("AC01", "", "中国银行", "P9004", "中国工商银行", "0"));
        List<NotePayableInfo> infos = payable("remit_cancle", onBills(notes));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        // remit_cancle is synced to SUCCESS with note status 000002.
        syncPayable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "000002"));
    }

    @Test
    public void aRequestWithATokenTheFrontEndNoLongerKnowsFailsAndTheNextSignsOnAgain() throws Exception {
        List<JSONObject> details = registration("AC01", "", "中国银行", "P9005", "中国工商银行", "0");
        // The first registration goes through and leaves the plugin holding a token issued by the
        // old front end.
        payable("remit_register", details.subList(0, 1));
        // the front-end restarts and forgets the token the plugin holds
        int port = frontEnd.getPort();
        frontEnd.close();
        frontEnd = new BocNetFrontEnd(port);
        // Sent with the old token: the new front end answers B008 and the record is FAIL, not
        // UNKNOWN.
        NotePayableInfo refused = payable("remit_register", details.subList(1, 2)).get(0);
        assertEquals(PaymentState.FAIL.getId(), refused.getStatus().intValue());
        assertEquals("B008", refused.getBankStatus());
        // A fresh set of details with the same values is taken as SUBMITED, so the plugin has
        // signed on again after the refusal.
        List<JSONObject> again = registration("AC01", "", "中国银行", "P9005", "中国工商银行", "0");
        assertEquals(PaymentState.SUBMITED.getId(), payable("remit_register", again.subList(0, 1)).get(0).getStatus().intValue());
    }

    // ---------------------------------------------------------------- receivable

    @Test
    public void endorseToAnotherBank() {
        // The endorsee is at another bank, so no signature is awaited and the first sync reaches
        // SUCCESS at 100006.
        List<NoteReceivableInfo> infos = receivable("note_endorse", held(heldNotes(), "payeeAccNo", "6222020000000001",
                "payeeAccName", "某某贸易有限公司", "payeeBankName", "中国工商银行", "payeeBankCnaps", "102100099996"));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncReceivable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "100006"));
    }

    @Test
    public void discountAndDiscountAmount() {
        // Both operations send transtype 011 and are synced as note_discount, so both are expected
        // to end at 110106.
        for (String operation : new String[]{"note_discount", "note_discountAmount"}) {
            // heldNotes is called inside the loop, so each operation works on newly registered
            // notes.
            List<NoteReceivableInfo> infos = receivable(operation, held(heldNotes(), "payeeAccNo", "104100000004001",
                    "payeeBankName", "中国银行北京分行", "payeeBankCnaps", "104100000004", "disCountRate", "1.85",
                    "disCountAmount", "99.50"));
            infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
            syncReceivable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "110106"));
        }
    }

    @Test
    public void pledge() {
        // The pledgee is at another bank; the sync reaches SUCCESS at 180006.
        List<NoteReceivableInfo> infos = receivable("pledge_note", held(heldNotes(), "payeeAccNo", "6222020000000002",
                "payeeAccName", "某某担保有限公司", "payeeBankName", "中国建设银行"));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncReceivable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "180006"));
    }

    @Test
    public void presentPayment() {
        // An empty acceptor account with only the acceptor's bank name; the sync reaches SUCCESS
        // at 000000.
        List<NoteReceivableInfo> infos = receivable("present_payment", held(heldNotes(), "acceptorAccNo", "",
                "acceptorBankName", "中国银行"));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncReceivable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "000000"));
    }

    @Test
    public void cancelWithdrawsAPendingEndorsement() {
        List<String> billNos = heldNotes();
        // the endorsee is a company at this bank: the endorsement waits for its signature
        List<NoteReceivableInfo> endorse = receivable("note_endorse", held(billNos, "payeeAccNo", PEER,
                "payeeAccName", "同行单位", "payeeBankName", "中国银行上海分行"));
        // The endorsee PEER is at this bank and must sign, so the sync leaves the endorsement
        // UNKNOWN at 100001.
        syncReceivable(endorse.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.UNKNOWN, "100001"));
        // note_cancle is done on acceptance: the records are SUCCESS straight from the reply, with
        // no sync, and carry note status 030006.
        List<NoteReceivableInfo> infos = receivable("note_cancle", held(billNos));
        infos.forEach(i -> assertEquals(PaymentState.SUCCESS.getId(), i.getStatus().intValue()));
        infos.forEach(i -> assertEquals("030006", i.getNoteStatus()));
    }

    @Test
    public void signinWithAnUnknownReplyTypeFails() {
        // tranType 05 is neither 02 nor 03, so the sign-in pack throws before sending and the
        // record ends FAIL with that message.
        List<NoteReceivableInfo> infos = receivable("note_signin", held(heldNotes(), "tranType", "05"));
        for (NoteReceivableInfo info : infos) {
            assertEquals(PaymentState.FAIL.getId(), info.getStatus().intValue());
            assertTrue(info.getErrorMsg(), info.getErrorMsg().contains("未处理的签收回复类型，请联系管理员！"));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Two registrations: draft type, acceptor account and bank, payee account and bank, automatic prompts. */
    static List<JSONObject> registration(String draftType, String acceptorAccNo, String acceptorBank,
                                         String payeeAccNo, String payeeBank, String auto) {
        // Two details with amounts 100.00 and 200.00 (i = 1, 2); auto sets both autoAccept and
        // autoReceive.
        List<JSONObject> details = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            details.add(json("amount", (100 * i) + ".00", "draftType", draftType, "dueDate", "2027-06-30",
                    "transferFlag", "EM00", "acceptorAccNo", acceptorAccNo, "acceptorAccName", "承兑单位",
                    "acceptorBankName", acceptorBank, "acceptorBankCnaps", "104100000004",
                    "payeeAccNo", payeeAccNo, "payeeAccName", "收款单位", "payeeBankName", payeeBank,
                    "payeeCnapsCode", "102100099996", "autoAccept", auto, "autoReceive", auto, "desc", "货款"));
        }
        return details;
    }

    /** The registered notes again, by bill number, amount and due date (the stages' query looks them up by these). */
    static List<JSONObject> onBills(List<NotePayableInfo> notes, String... pairs) {
        // The amount is written with toPlainString, so it never takes exponent form. Extra pairs
        // such as autoReceive 0 are added by put after the base fields.
        return notes.stream().map(note -> put(json("amount", note.getAmount().toPlainString(), "billNo", note.getBillNo(),
                "draftType", note.getDraftType(), "dueDate", "2027-06-30"), pairs)).collect(Collectors.toList());
    }

    static List<String> billNos(List<NotePayableInfo> notes) {
        return notes.stream().map(NotePayableInfo::getBillNo).collect(Collectors.toList());
    }

    static List<JSONObject> held(List<String> billNos, String... pairs) {
        // Base record for a held note: amount 100.00, draft type AC01 and drawer ACC. Each key and
        // value in pairs is then added by put, e.g. payeeAccNo followed by its account.
        return billNos.stream().map(billNo -> put(json("amount", "100.00", "billNo", billNo, "draftType", "AC01",
                "drawerAccNo", ACC, "dueDate", "2027-06-30"), pairs)).collect(Collectors.toList());
    }

    /** Registers the notes and syncs them once. */
    static List<NotePayableInfo> registered(List<JSONObject> details) {
        List<NotePayableInfo> infos = payable("remit_register", details);
        // The one sync is what assigns the bill numbers, so the returned records carry them.
        return syncPayable(infos.get(0).getBatchSeqId());
    }

    /** Two notes this account holds: registered with automatic acceptance and receipt, payee at another bank. */
    static List<String> heldNotes() {
        // The payee is ACC with automatic acceptance and receipt; only the bill numbers of the
        // once-synced registrations are kept.
        return billNos(registered(registration("AC01", "", "中国银行", ACC, "中国工商银行", "1")));
    }

    static synchronized String nextBatch() {
        // Millisecond time plus the counter, e.g. BOC-<millis>-3, so two batches in the same
        // millisecond still differ.
        return "BOC-" + System.currentTimeMillis() + "-" + (++batchNo);
    }

    /** Submits and waits until the task has answered. */
    static List<NotePayableInfo> payable(String subBizType, List<JSONObject> details) {
        // Submitted for ACC under a new batch id on each call.
        return NoteJobs.notePayable(ACC, subBizType, nextBatch(), details);
    }

    static List<NoteReceivableInfo> receivable(String subBizType, List<JSONObject> details) {
        return NoteJobs.noteReceivable(ACC, subBizType, nextBatch(), details);
    }

    /** Asks the query service to sync the batch and waits until every record has been synced once more. */
    static List<NotePayableInfo> syncPayable(String batch) {
        // Syncs one batch for ACC; tests call it repeatedly on the same batch to step through
        // stages.
        return NoteJobs.syncPayable(ACC, batch);
    }

    static List<NoteReceivableInfo> syncReceivable(String batch) {
        // Receivable counterpart of syncPayable, also for ACC.
        return NoteJobs.syncReceivable(ACC, batch);
    }
}
