package kd.ebg.note.banks.bocom.dc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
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

import stubs.bank.bocom_dc.BocomDcFrontEnd;
import stubs.host.ExampleHost;

/**
 * Each BOCOM_DC operation through the micro-services as the host calls them, against the
 * front-end stand-in started here: the records take the state the bank answered, and the query
 * service then syncs them through the operation's query class.
 */
public class BocomDcServiceTest {

    static final String ACC = "310066726018800000001";
    /** A company account at this bank that has to sign what is prompted to it. */
    static final String PEER = "310066726018800000009";

    static BocomDcFrontEnd frontEnd;
    static int batchNo;

    @BeforeClass
    public static void setUp() throws Exception {
        TestEnv.start();
        ExampleHost.loadSample();
        frontEnd = new BocomDcFrontEnd(0);
        H2Database.call(connection -> {
            try (PreparedStatement statement = connection.prepareStatement("UPDATE aqap_bank_login_config SET fbank_config_value=?"
                    + " WHERE fbank_version_id='BOCOM_DC' AND fbank_config_id='exchangePort'")) {
                statement.setString(1, String.valueOf(frontEnd.getPort()));
                return statement.executeUpdate();
            }
        });
    }

    @AfterClass
    public static void tearDown() {
        frontEnd.close();
    }

    // ---------------------------------------------------------------- payable

    @Test
    public void registerGivesSubmittedThenTheBillNumber() {
        List<NotePayableInfo> infos = payable("remit_register", registration(2, "AC01", "", "交通银行", "P9001", "中国工商银行"));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        infos.forEach(i -> assertNotNull(i.getRspserialno()));
        infos = syncPayable(infos.get(0).getBatchSeqId());
        for (NotePayableInfo info : infos) {
            assertEquals(PaymentState.SUCCESS.getId(), info.getStatus().intValue());
            assertEquals("010004", info.getNoteStatus());
            assertEquals(30, info.getBillNo().length());
        }
        assertEquals(2, infos.stream().map(NotePayableInfo::getBillNo).distinct().count());
    }

    @Test
    public void acceptThenReceive() {
        List<String> billNos = registered(registration(2, "AC01", "", "交通银行", "P9002", "中国工商银行"));
        List<NotePayableInfo> infos = payable("remit_accept", onBills(billNos));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncPayable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "020006"));
        infos = payable("remit_receive", onBills(billNos));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncPayable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "030006"));
    }

    @Test
    public void revocationWithdrawsAPendingAcceptance() {
        // a commercial acceptance whose acceptor is a company at this bank waits for its signature
        List<String> billNos = registered(registration(2, "AC02", PEER, "交通银行", "P9003", "中国工商银行"));
        List<NotePayableInfo> accept = payable("remit_accept", onBills(billNos));
        syncPayable(accept.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUBMITED, "020001"));
        List<NotePayableInfo> infos = payable("remit_revocation", onBills(billNos));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncPayable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "010004"));
    }

    @Test
    public void cancelTakesBackARegisteredNote() {
        List<String> billNos = registered(registration(2, "AC01", "", "交通银行", "P9004", "中国工商银行"));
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

        List<NoteReceivableInfo> infos = receivable("note_signin", held(billNos, "tranType", "02"));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncReceivable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "030006"));
        syncPayable(receive.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "030006"));
    }

    @Test
    public void endorseToAnotherBank() {
        List<NoteReceivableInfo> infos = receivable("note_endorse", held(heldNotes(), "payeeAccNo", "6222020000000001",
                "payeeAccName", "某某贸易有限公司", "payeeBankCnaps", "102100099996", "transferFlag", "EM00"));
        infos.forEach(i -> assertEquals(PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        syncReceivable(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "100006"));
    }

    @Test
    public void discountAndDiscountAmount() {
        for (String operation : new String[]{"note_discount", "note_discountAmount"}) {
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
        // the bank's answer 0000 to a pledge is final for this plugin
        List<NoteReceivableInfo> infos = receivable("pledge_note", held(heldNotes()));
        infos.forEach(i -> assertEquals(PaymentState.SUCCESS.getId(), i.getStatus().intValue()));
        List<String> pledged = infos.stream().map(NoteReceivableInfo::getBillNo).collect(Collectors.toList());
        try {
            receivable("remove_pledge", held(pledged));
            throw new AssertionError("remove_pledge was routed");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getMessage()), messages(e).contains("未找到remove_pledge业务的实现类型"));
        }
    }

    @Test
    public void signinWithAnUnknownReplyTypeFails() {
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

        List<Detail> details = detail("hold");
        List<String> listed = details.stream().map(Detail::getNoteNo).collect(Collectors.toList());
        assertTrue(listed.containsAll(held));
        assertFalse(listed.stream().anyMatch(pending::contains));
        details.stream().filter(d -> held.contains(d.getNoteNo())).forEach(d -> {
            assertEquals("030006", d.getNoteStatus());
            assertEquals("CNY", d.getCurrency());
        });

        details = detail("");
        listed = details.stream().map(Detail::getNoteNo).collect(Collectors.toList());
        assertTrue(listed.containsAll(pending));
        assertFalse(listed.stream().anyMatch(held::contains));
    }

    // ---------------------------------------------------------------- helpers

    static void assertSynced(NotePayableInfo info, PaymentState state, String noteStatus) {
        assertEquals(info.getStatusMsg(), state.getId(), info.getStatus().intValue());
        assertEquals(noteStatus, info.getNoteStatus());
    }

    static void assertSynced(NoteReceivableInfo info, PaymentState state, String noteStatus) {
        assertEquals(info.getStatusMsg(), state.getId(), info.getStatus().intValue());
        assertEquals(noteStatus, info.getNoteStatus());
    }

    /** Registration details: draft type, acceptor account and bank, payee account and bank. */
    static List<JSONObject> registration(int count, String draftType, String acceptorAccNo, String acceptorBank,
                                         String payeeAccNo, String payeeBank) {
        List<JSONObject> details = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            details.add(detail("amount", (100 * i) + ".00", "draftType", draftType, "dueDate", "2027-06-30",
                    "transferFlag", "EM00", "acceptorAccNo", acceptorAccNo, "acceptorAccName", "承兑单位",
                    "acceptorBankName", acceptorBank, "acceptorBankCnaps", "301290000007",
                    "payeeAccNo", payeeAccNo, "payeeAccName", "收款单位", "payeeBankName", payeeBank,
                    "payeeCnapsCode", "102100099996", "desc", "货款"));
        }
        return details;
    }

    static List<JSONObject> onBills(List<String> billNos) {
        List<JSONObject> details = new ArrayList<>();
        for (String billNo : billNos) {
            details.add(detail("amount", "100.00", "billNo", billNo, "draftType", "AC01"));
        }
        return details;
    }

    static List<JSONObject> held(List<String> billNos, String... pairs) {
        List<JSONObject> details = new ArrayList<>();
        for (String billNo : billNos) {
            JSONObject detail = detail("amount", "100.00", "billNo", billNo, "draftType", "AC01", "drawerAccNo", ACC,
                    "dueDate", "2027-06-30", "acceptorBankName", "交通银行");
            for (int i = 0; i < pairs.length; i += 2) {
                detail.put(pairs[i], pairs[i + 1]);
            }
            details.add(detail);
        }
        return details;
    }

    static JSONObject detail(String... pairs) {
        JSONObject detail = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            detail.put(pairs[i], pairs[i + 1]);
        }
        return detail;
    }

    /** Registers the notes and syncs them; their bill numbers. */
    static List<String> registered(List<JSONObject> details) {
        List<NotePayableInfo> infos = payable("remit_register", details);
        return syncPayable(infos.get(0).getBatchSeqId()).stream().map(NotePayableInfo::getBillNo).collect(Collectors.toList());
    }

    /** Two notes this account holds: issued, accepted and received by it (payee bank answered as another bank). */
    static List<String> heldNotes() {
        List<String> billNos = registered(registration(2, "AC01", "", "交通银行", ACC, "中国工商银行"));
        payable("remit_accept", onBills(billNos));
        payable("remit_receive", onBills(billNos));
        return billNos;
    }

    static JSONObject request(String bizType, String subBizType, String batch, Object body) {
        JSONObject header = detail("customId", "ebg", "accNo", ACC, "bizType", bizType, "subBizType", subBizType,
                "currency", "CNY", "requestSeqID", batch);
        header.put("requestTime", System.currentTimeMillis());
        JSONObject request = new JSONObject();
        request.put("header", header);
        request.put("body", body);
        return request;
    }

    static JSONObject batchBody(String batch, List<JSONObject> details) {
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (int i = 0; i < details.size(); i++) {
            details.get(i).put("detailSeqID", batch + "-" + (i + 1));
            total = total.add(new BigDecimal(details.get(i).getString("amount")));
        }
        JSONObject body = detail("batchSeqId", batch, "totalAmount", total.toPlainString());
        body.put("totalCount", details.size());
        body.put("details", details);
        return body;
    }

    static synchronized String nextBatch() {
        return "BOCOM-" + System.currentTimeMillis() + "-" + (++batchNo);
    }

    static Object dispatch(String name, Object request) {
        return DispatchServiceHelper.invokeBizService("ebg", "note", name, name, request);
    }

    /** Submits and waits until the task has answered. */
    static List<NotePayableInfo> payable(String subBizType, List<JSONObject> details) {
        String batch = nextBatch();
        dispatch("notePayable", JSON.toJavaObject(request("notePayable", subBizType, batch, batchBody(batch, details)), NotePayableRequest.class));
        return await(() -> NotePayableInfoService.getInstance().selectByBatchSeqID(batch), i -> i.getStatus() >= PaymentState.SUBMITED.getId());
    }

    static List<NoteReceivableInfo> receivable(String subBizType, List<JSONObject> details) {
        String batch = nextBatch();
        dispatch("noteReceivable", JSON.toJavaObject(request("noteReceivable", subBizType, batch, batchBody(batch, details)), NoteReceivableRequest.class));
        return await(() -> NoteReceivableInfoService.getInstance().selectByBatchSeqID(batch), i -> i.getStatus() >= PaymentState.SUBMITED.getId());
    }

    /** Asks the query service to sync the batch and waits until every record has been synced once more. */
    static List<NotePayableInfo> syncPayable(String batch) {
        int count = NotePayableInfoService.getInstance().selectByBatchSeqID(batch).get(0).getSyncCount() == null ? 0
                : NotePayableInfoService.getInstance().selectByBatchSeqID(batch).get(0).getSyncCount();
        dispatch("queryNotePayable", JSON.toJavaObject(request("queryNotePayable", "", batch,
                detail("batchSeqId", batch, "reserved1", "unittest")), QueryNotePayableRequest.class));
        return await(() -> NotePayableInfoService.getInstance().selectByBatchSeqID(batch),
                i -> i.getSyncCount() != null && i.getSyncCount() > count);
    }

    static List<NoteReceivableInfo> syncReceivable(String batch) {
        Integer before = NoteReceivableInfoService.getInstance().selectByBatchSeqID(batch).get(0).getSyncCount();
        int count = before == null ? 0 : before;
        dispatch("queryNoteReceivable", JSON.toJavaObject(request("queryNoteReceivable", "", batch,
                detail("batchSeqId", batch, "reserved1", "unittest")), QueryNoteReceivableRequest.class));
        return await(() -> NoteReceivableInfoService.getInstance().selectByBatchSeqID(batch),
                i -> i.getSyncCount() != null && i.getSyncCount() > count);
    }

    static List<Detail> detail(String subBizType) {
        NoteDetailResponse response = (NoteDetailResponse) dispatch("queryNoteDetail", JSON.toJavaObject(
                request("queryNoteDetail", subBizType, nextBatch(), detail("draftType", "AC01", "pageNum", "1")),
                NoteDetailRequest.class));
        return response.getBody().getDetails();
    }

    static <T> List<T> await(Supplier<List<T>> records, Predicate<T> done) {
        long deadline = System.currentTimeMillis() + 20_000;
        List<T> list = records.get();
        while ((list.isEmpty() || !list.stream().allMatch(done)) && System.currentTimeMillis() < deadline) {
            sleep();
            list = records.get();
        }
        assertFalse(list.isEmpty());
        assertTrue("records not answered in time", list.stream().allMatch(done));
        return list;
    }

    static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    static String messages(Throwable t) {
        StringBuilder text = new StringBuilder();
        for (Throwable c = t; c != null; c = c.getCause()) {
            text.append(c.getMessage()).append('\n');
        }
        return text.toString();
    }

}
