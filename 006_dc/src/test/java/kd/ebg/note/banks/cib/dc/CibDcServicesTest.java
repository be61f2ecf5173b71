package kd.ebg.note.banks.cib.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.db.H2Database;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.note.common.TestEnv;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailResponse;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableRequest;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableRequest;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableRequest;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableRequest;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.services.NotePayableInfoService;
import kd.ebg.note.common.framework.services.NoteReceivableInfoService;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.bank.cib_dc.CibDcFrontEnd;
import stubs.host.ExampleHost;
import stubs.host.FileService;

/**
 * Every CIB_DC operation through the micro-services as the host calls them, against the front-end
 * stand-in and the host's file service started on free ports. The sample account A issues notes to a
 * second account B of the same login, which receives, signs and uses them.
 */
public class CibDcServicesTest {

    static final String A = "117010100100000001";
    static final String B = "117010100100000002";
    static final String C = "117010100100000003";
    static final int SUCCESS = PaymentState.SUCCESS.getId();
    static final int SUBMITED = PaymentState.SUBMITED.getId();
    static final int FAIL = PaymentState.FAIL.getId();
    static CibDcFrontEnd frontEnd;
    static HttpServer host;
    static int batches;

    @BeforeClass
    public static void setUp() throws Exception {
        TestEnv.start();
        ExampleHost.loadSample();
        frontEnd = new CibDcFrontEnd(0, 0);
        host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        FileService.attach(host);
        host.start();
        setting("exchangePort", String.valueOf(frontEnd.getPort()));
        setting("fileport", String.valueOf(frontEnd.getFilePort()));
        setting("url", "http://127.0.0.1:" + host.getAddress().getPort() + "/");
        H2Database.call(c -> c.createStatement().executeUpdate("MERGE INTO aqap_bank_acnt (fid, fnumber, fname,"
                + " fbank_login_number, fgroup_id, fgroup_number, fcurrency_number, faddr, fcustom_id, fhas_receipt)"
                + " KEY (fid) VALUES (6002, '" + B + "', '收款单位兴业账户', 'CIB_DC_01', 'CIB_DC', 'CIB_DC', 'CNY', '', 'ebg', 0)"));
    }

    static void setting(String key, String value) {
        H2Database.call(c -> {
            try (PreparedStatement ps = c.prepareStatement("UPDATE aqap_bank_login_config SET fbank_config_value=?"
                    + " WHERE fnumber='CIB_DC_01' AND fbank_config_id=?")) {
                ps.setString(1, value);
                ps.setString(2, key);
                return ps.executeUpdate();
            }
        });
    }

    @AfterClass
    public static void tearDown() {
        frontEnd.close();
        host.stop(0);
        System.clearProperty("CIB_DC_ISONLINE");
    }

    // ------------------------------------------------------------------ requests

    static Object dispatch(String acc, String name, String subBizType, Object body, Class<?> type) {
        JSONObject header = new JSONObject();
        header.put("customId", "ebg");
        header.put("accNo", acc);
        header.put("bizType", name);
        header.put("subBizType", subBizType);
        header.put("currency", "CNY");
        header.put("requestSeqID", "R" + System.nanoTime());
        header.put("requestTime", System.currentTimeMillis());
        JSONObject request = new JSONObject();
        request.put("header", header);
        request.put("body", body);
        return DispatchServiceHelper.invokeBizService("ebg", "note", name, name,
                new Object[]{JSON.toJavaObject(request, type)});
    }

    static <T> String submit(String acc, String name, String subBizType, List<T> notes, Function<T, JSONObject> fill,
                             Class<?> type) {
        String batch = "CIB" + System.currentTimeMillis() % 100000 + "-" + (++batches);
        List<JSONObject> details = new ArrayList<>();
        BigDecimal total = new BigDecimal("0.00");
        for (int i = 0; i < notes.size(); i++) {
            JSONObject d = fill.apply(notes.get(i));
            d.put("detailSeqID", "D" + i);
            d.put("amount", "1000.00");
            total = total.add(new BigDecimal("1000.00"));
            details.add(d);
        }
        JSONObject body = new JSONObject();
        body.put("batchSeqId", batch);
        body.put("totalCount", details.size());
        body.put("totalAmount", total.toPlainString());
        body.put("details", details);
        dispatch(acc, name, subBizType, body, type);
        return batch;
    }

    static <T> String pay(String subBizType, List<T> notes, Function<T, JSONObject> fill) {
        return submit(A, "notePayable", subBizType, notes, fill, NotePayableRequest.class);
    }

    static <T> String receive(String subBizType, List<T> notes, Function<T, JSONObject> fill) {
        return submit(B, "noteReceivable", subBizType, notes, fill, NoteReceivableRequest.class);
    }

    static List<NotePayableInfo> payables(String batch) {
        return NotePayableInfoService.getInstance().selectByBatchSeqID(batch);
    }

    static List<NoteReceivableInfo> receivables(String batch) {
        return NoteReceivableInfoService.getInstance().selectByBatchSeqID(batch);
    }

    /** Waits until every record of the batch fulfils the condition. */
    static <T> List<T> await(Function<String, List<T>> records, String batch, Predicate<T> until) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        List<T> list = records.apply(batch);
        while ((list.isEmpty() || !list.stream().allMatch(until)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            list = records.apply(batch);
        }
        assertTrue("batch " + batch + " did not reach the state", !list.isEmpty() && list.stream().allMatch(until));
        return list;
    }

    static List<NotePayableInfo> syncPayable(String batch, Predicate<NotePayableInfo> until) throws InterruptedException {
        JSONObject body = new JSONObject();
        body.put("batchSeqId", batch);
        body.put("reserved1", "unittest");
        dispatch(A, "queryNotePayable", "", body, QueryNotePayableRequest.class);
        return await(CibDcServicesTest::payables, batch, until);
    }

    static List<NoteReceivableInfo> syncReceivable(String batch, Predicate<NoteReceivableInfo> until) throws InterruptedException {
        JSONObject body = new JSONObject();
        body.put("batchSeqId", batch);
        body.put("reserved1", "unittest");
        dispatch(B, "queryNoteReceivable", "", body, QueryNoteReceivableRequest.class);
        return await(CibDcServicesTest::receivables, batch, until);
    }

    static Predicate<NotePayableInfo> payable(int status, String noteStatus) {
        return i -> i.getStatus() == status && (noteStatus == null || noteStatus.equals(i.getNoteStatus()));
    }

    static Predicate<NoteReceivableInfo> receivable(int status, String noteStatus) {
        return i -> i.getStatus() == status && (noteStatus == null || noteStatus.equals(i.getNoteStatus()));
    }

    // ------------------------------------------------------------------ notes

    /** A note to B: a bank acceptance (AC01) or a commercial one (AC02) accepted by C. */
    static JSONObject issueDetail(String draftType, boolean auto) {
        JSONObject d = new JSONObject();
        d.put("draftType", draftType);
        d.put("transferFlag", "EM00");
        d.put("bookingDate", LocalDate.now().toString());
        d.put("dueDate", LocalDate.now().plusMonths(6).toString());
        d.put("payeeAccNo", B);
        d.put("payeeAccName", "收款单位");
        d.put("payeeBankName", "兴业银行福州分行");
        d.put("payeeCnapsCode", "309391000011");
        d.put("acceptorAccNo", "AC02".equals(draftType) ? C : "");
        d.put("acceptorAccName", "AC02".equals(draftType) ? "承兑单位" : "兴业银行福州分行");
        d.put("acceptorBankName", "兴业银行福州分行");
        d.put("acceptorBankCnaps", "309391000011");
        d.put("autoAccept", auto ? "1" : "0");
        d.put("autoReceive", auto ? "1" : "0");
        return d;
    }

    /** Two commercial notes issued by A and registered (010004); with auto, also accepted and waiting for B. */
    static List<NotePayableInfo> issue(boolean auto) throws InterruptedException {
        String batch = pay("remit_register", List.of(1, 2), n -> issueDetail("AC02", auto));
        await(CibDcServicesTest::payables, batch, payable(SUBMITED, null));
        return syncPayable(batch, auto ? payable(SUBMITED, "030001") : payable(SUCCESS, "010004"));
    }

    static JSONObject byBill(Object note) {
        JSONObject d = new JSONObject();
        d.put("billNo", ((NotePayableInfo) note).getBillNo());
        d.put("draftType", "AC02");
        return d;
    }

    /** A receivable detail of B on a note: B's account as the operating account. */
    static JSONObject heldDetail(Object note) {
        return byBill(note).fluentPut("drawerAccNo", B);
    }

    /** Two notes issued to B, which signed them: B holds them. */
    static List<NotePayableInfo> held() throws InterruptedException {
        List<NotePayableInfo> notes = issue(true);
        String batch = receive("note_signin", notes, CibDcServicesTest::heldDetail);
        await(CibDcServicesTest::receivables, batch, receivable(SUBMITED, null));
        return notes;
    }

    // ------------------------------------------------------------------ payable

    @Test
    public void remitRegisterOfflineRegistersEachNote() throws Exception {
        System.setProperty("CIB_DC_ISONLINE", "normal");
        try {
            String batch = pay("remit_register", List.of(1, 2), n -> issueDetail("AC01", false));
            List<NotePayableInfo> notes = await(CibDcServicesTest::payables, batch, payable(SUBMITED, null));
            assertEquals(2, notes.stream().map(NotePayableInfo::getRqstserialno).distinct().count());
            notes = syncPayable(batch, payable(SUCCESS, "010004"));
            assertEquals(2, notes.stream().map(NotePayableInfo::getBillNo).filter(b -> b.length() == 30).distinct().count());
        } finally {
            System.clearProperty("CIB_DC_ISONLINE");
        }
    }

    @Test
    public void remitRegisterOnlineUploadsTheContractAndRemitConfirmIssuesTheNotes() throws Exception {
        String batch = pay("remit_register", List.of(1, 2), n -> issueDetail("AC01", false));
        await(CibDcServicesTest::payables, batch, i -> i.getStatus() == SUBMITED && i.getObssid() != null);
        List<NotePayableInfo> applied = syncPayable(batch, payable(SUCCESS, "000001"));
        for (NotePayableInfo note : applied) {
            byte[] contract;
            try (InputStream in = new URL(note.getReserved3()).openStream()) {
                contract = in.readAllBytes();
            }
            assertTrue(new String(contract, StandardCharsets.UTF_8).contains(note.getObssid()));
            assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(contract)), note.getReserved4());
        }

        List<NotePayableInfo> ordered = applied.stream()
                .sorted((x, y) -> x.getDetailSeqId().compareTo(y.getDetailSeqId())).collect(Collectors.toList());
        String confirm = pay("remit_confirm", ordered, n -> new JSONObject().fluentPut("reserveds", n.getReserved4())
                .fluentPut("reserved2", n.getRspserialno()).fluentPut("flowSerialNo", n.getObssid())
                .fluentPut("bookingDate", LocalDate.now().toString()).fluentPut("draftType", "AC01"));
        await(CibDcServicesTest::payables, confirm, payable(SUBMITED, null));
        syncPayable(confirm, i -> i.getStatus() == SUBMITED && i.getRqstserialno() != null);
        List<NotePayableInfo> issued = syncPayable(confirm, payable(SUCCESS, "020006"));
        assertEquals(2, issued.stream().map(NotePayableInfo::getBillNo).distinct().count());
    }

    @Test
    public void remitAcceptThenRemitReceiveAreSignedByTheOtherSide() throws Exception {
        List<NotePayableInfo> notes = issue(false);
        String accept = pay("remit_accept", notes, CibDcServicesTest::byBill);
        await(CibDcServicesTest::payables, accept, payable(SUBMITED, null));
        syncPayable(accept, payable(SUCCESS, "020006"));

        String delivery = pay("remit_receive", notes, CibDcServicesTest::byBill);
        await(CibDcServicesTest::payables, delivery, payable(SUBMITED, null));
        syncPayable(delivery, payable(SUCCESS, "030006"));
    }

    @Test
    public void remitCancleTakesBackThePresentmentAndRemitRevocationVoidsTheNotes() throws Exception {
        List<NotePayableInfo> notes = issue(false);
        String accept = pay("remit_accept", notes, CibDcServicesTest::byBill);
        await(CibDcServicesTest::payables, accept, payable(SUBMITED, null));
        String cancel = pay("remit_cancle", notes, n -> byBill(n).fluentPut("tranType", "02"));
        await(CibDcServicesTest::payables, cancel, payable(SUBMITED, null));
        syncPayable(cancel, payable(SUCCESS, "010004"));

        String revocation = pay("remit_revocation", notes, CibDcServicesTest::byBill);
        await(CibDcServicesTest::payables, revocation, payable(SUBMITED, null));
        syncPayable(revocation, payable(SUCCESS, "000002"));
    }

    @Test
    public void remitCancleOfAnOperationThatCannotBeTakenBackGetsTheCodesOwnError() throws Exception {
        List<NotePayableInfo> notes = issue(false);
        String cancel = pay("remit_cancle", notes, n -> byBill(n).fluentPut("tranType", "12"));
        List<NotePayableInfo> failed = await(CibDcServicesTest::payables, cancel, payable(FAIL, null));
        failed.forEach(i -> assertTrue(i.getErrorMsg(), i.getErrorMsg().contains("不支持的撤销类型：12")));
    }

    // ------------------------------------------------------------------ receivable

    @Test
    public void notesWaitingForSignatureAreListedAndNoteSigninSignsThem() throws Exception {
        List<NotePayableInfo> notes = issue(true);
        List<String> bills = notes.stream().map(NotePayableInfo::getBillNo).collect(Collectors.toList());
        NoteDetailResponse waiting = (NoteDetailResponse) dispatch(B, "queryNoteDetail", "",
                new JSONObject().fluentPut("draftType", "AC02"), NoteDetailRequest.class);
        List<Detail> mine = waiting.getBody().getDetails().stream().filter(d -> bills.contains(d.getNoteNo()))
                .collect(Collectors.toList());
        assertEquals(2, mine.size());
        mine.forEach(d -> assertEquals("030001", d.getNoteStatus()));

        String batch = receive("note_signin", notes, CibDcServicesTest::heldDetail);
        await(CibDcServicesTest::receivables, batch, receivable(SUBMITED, null));
        syncReceivable(batch, receivable(SUCCESS, "030006"));

        NoteDetailResponse holding = (NoteDetailResponse) dispatch(B, "queryNoteDetail", "hold",
                new JSONObject().fluentPut("draftType", "AC02").fluentPut("noteNo", bills.get(0)), NoteDetailRequest.class);
        assertEquals(1, holding.getBody().getDetails().size());
        assertEquals(A, holding.getBody().getDetails().get(0).getDrawerAccNo());
    }

    @Test
    public void noteEndorseIsSignedAndNoteCancleTakesBackAnotherOne() throws Exception {
        List<NotePayableInfo> notes = held();
        String endorse = receive("note_endorse", notes, n -> heldDetail(n).fluentPut("payeeAccNo", C)
                .fluentPut("payeeAccName", "被背书单位").fluentPut("transferFlag", "EM00"));
        await(CibDcServicesTest::receivables, endorse, receivable(SUBMITED, null));
        syncReceivable(endorse, receivable(SUCCESS, "100006"));

        List<NotePayableInfo> others = held();
        String second = receive("note_endorse", others, n -> heldDetail(n).fluentPut("payeeAccNo", C)
                .fluentPut("payeeAccName", "被背书单位"));
        await(CibDcServicesTest::receivables, second, receivable(SUBMITED, null));
        String cancel = receive("note_cancle", others, n -> heldDetail(n).fluentPut("tranType", "10"));
        await(CibDcServicesTest::receivables, cancel, receivable(SUBMITED, null));
        syncReceivable(cancel, receivable(SUCCESS, "030006"));
    }

    @Test
    public void noteDiscountAndPresentPaymentAreSigned() throws Exception {
        List<NotePayableInfo> notes = held();
        String discount = receive("note_discount", notes, n -> heldDetail(n)
                .fluentPut("payeeBankCnaps", "309391000011").fluentPut("payeeBankName", "兴业银行福州分行")
                .fluentPut("disCountRate", "2.35"));
        await(CibDcServicesTest::receivables, discount, receivable(SUBMITED, null));
        syncReceivable(discount, receivable(SUCCESS, "110106"));

        String payment = receive("present_payment", held(), CibDcServicesTest::heldDetail);
        await(CibDcServicesTest::receivables, payment, receivable(SUBMITED, null));
        syncReceivable(payment, receivable(SUCCESS, "200003"));
    }

    @Test
    public void pledgeNoteThenRemovePledgeAreSigned() throws Exception {
        List<NotePayableInfo> notes = held();
        String pledge = receive("pledge_note", notes, n -> heldDetail(n).fluentPut("payeeAccNo", C)
                .fluentPut("payeeAccName", "质权单位"));
        await(CibDcServicesTest::receivables, pledge, receivable(SUBMITED, null));
        syncReceivable(pledge, receivable(SUCCESS, "180006"));

        String release = receive("remove_pledge", notes, CibDcServicesTest::heldDetail);
        await(CibDcServicesTest::receivables, release, receivable(SUBMITED, null));
        syncReceivable(release, receivable(SUCCESS, "190006"));
        NoteDetailResponse holding = (NoteDetailResponse) dispatch(B, "queryNoteDetail", "hold",
                new JSONObject().fluentPut("noteNo", notes.get(0).getBillNo()), NoteDetailRequest.class);
        assertEquals(List.of("15", "16"), holding.getBody().getDetails().get(0).getNoteSidesInfo().stream()
                .map(s -> s.getBusinessCode()).collect(Collectors.toList()));
    }
}
