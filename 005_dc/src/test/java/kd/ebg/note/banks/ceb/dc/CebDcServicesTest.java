package kd.ebg.note.banks.ceb.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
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

import stubs.bank.ceb_dc.CebDcFrontEnd;
import stubs.host.ExampleHost;

/**
 * Every CEB_DC operation through the micro-services as the host calls them, against the front-end
 * stand-in started on a free port; the sample account issues notes payable to itself, so it also
 * holds them for the receivable operations.
 */
public class CebDcServicesTest {

    static final String ACC = "39110188000012345";
    static final int SUCCESS = PaymentState.SUCCESS.getId();
    static final int SUBMITED = PaymentState.SUBMITED.getId();
    static CebDcFrontEnd frontEnd;
    static int batches;

    @BeforeClass
    public static void setUp() throws Exception {
        TestEnv.start();
        ExampleHost.loadSample();
        frontEnd = new CebDcFrontEnd(0);
        H2Database.call(c -> {
            try (PreparedStatement ps = c.prepareStatement("UPDATE aqap_bank_login_config SET fbank_config_value=?"
                    + " WHERE fnumber='CEB_DC_LOGIN' AND fbank_config_id='exchangePort'")) {
                ps.setString(1, String.valueOf(frontEnd.getPort()));
                return ps.executeUpdate();
            }
        });
    }

    @AfterClass
    public static void tearDown() {
        frontEnd.close();
    }

    static String batch() {
        return "CEB" + System.currentTimeMillis() % 100000 + "-" + (++batches);
    }

    static Object dispatch(String name, String bizType, String subBizType, Object body, Class<?> type) {
        JSONObject header = new JSONObject();
        header.put("customId", "ebg");
        header.put("accNo", ACC);
        header.put("bizType", bizType);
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

    static JSONObject body(String batch, List<JSONObject> details) {
        BigDecimal total = new BigDecimal("0.00");
        for (JSONObject d : details) {
            total = total.add(new BigDecimal(d.getString("amount")));
        }
        JSONObject body = new JSONObject();
        body.put("batchSeqId", batch);
        body.put("totalCount", details.size());
        body.put("totalAmount", total.toPlainString());
        body.put("details", details);
        return body;
    }

    /** One detail per note: bill id (flowSerialNo / bankRefKey), bill number, operation code. */
    static List<JSONObject> details(List<? extends Object> notes, Function<Object, JSONObject> fill) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < notes.size(); i++) {
            JSONObject d = fill.apply(notes.get(i));
            d.put("detailSeqID", "D" + i);
            d.put("amount", "1000.00");
            list.add(d);
        }
        return list;
    }

    static String pay(String subBizType, List<JSONObject> details) {
        String batch = batch();
        dispatch("notePayable", "notePayable", subBizType, body(batch, details), NotePayableRequest.class);
        return batch;
    }

    static String receive(String subBizType, List<JSONObject> details) {
        String batch = batch();
        dispatch("noteReceivable", "noteReceivable", subBizType, body(batch, details), NoteReceivableRequest.class);
        return batch;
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
        dispatch("queryNotePayable", "queryNotePayable", "", body, QueryNotePayableRequest.class);
        return await(CebDcServicesTest::payables, batch, until);
    }

    static List<NoteReceivableInfo> syncReceivable(String batch, Predicate<NoteReceivableInfo> until) throws InterruptedException {
        JSONObject body = new JSONObject();
        body.put("batchSeqId", batch);
        body.put("reserved1", "unittest");
        dispatch("queryNoteReceivable", "queryNoteReceivable", "", body, QueryNoteReceivableRequest.class);
        return await(CebDcServicesTest::receivables, batch, until);
    }

    static Predicate<NotePayableInfo> payable(int status, String noteStatus) {
        return i -> i.getStatus() == status && (noteStatus == null || noteStatus.equals(i.getNoteStatus()));
    }

    static Predicate<NoteReceivableInfo> receivable(int status, String noteStatus) {
        return i -> i.getStatus() == status && (noteStatus == null || noteStatus.equals(i.getNoteStatus()));
    }

    static JSONObject issueDetail() {
        JSONObject d = new JSONObject();
        d.put("draftType", "AC01");
        d.put("transferFlag", "EM00");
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
    static List<NotePayableInfo> issue(boolean accepted) throws InterruptedException {
        String batch = pay("remit_register", details(List.of(1, 2), n -> issueDetail()));
        await(CebDcServicesTest::payables, batch, i -> i.getStatus() == SUBMITED && i.getObssid() != null);
        List<NotePayableInfo> notes = syncPayable(batch, i -> "accepting".equals(i.getReserved1()));
        return accepted ? syncPayable(batch, payable(SUCCESS, "020006")) : notes;
    }

    static JSONObject byBill(Object note) {
        JSONObject d = new JSONObject();
        d.put("flowSerialNo", ((NotePayableInfo) note).getObssid());
        return d;
    }

    /** The payee (the account itself) received the notes: they are held. */
    static List<NotePayableInfo> held() throws InterruptedException {
        List<NotePayableInfo> notes = issue(true);
        String batch = pay("remit_receive", details(notes, CebDcServicesTest::byBill));
        await(CebDcServicesTest::payables, batch, payable(SUBMITED, null));
        syncPayable(batch, payable(SUCCESS, "030006"));
        return notes;
    }

    /** A receivable detail on a note the account holds. */
    static JSONObject heldDetail(Object note) {
        NotePayableInfo n = (NotePayableInfo) note;
        JSONObject d = new JSONObject();
        d.put("bankRefKey", n.getObssid());
        d.put("billNo", n.getBillNo());
        d.put("draftType", "AC01");
        d.put("drawerAccNo", ACC);
        d.put("payeeBankName", "中国光大银行上海分行");
        d.put("payeeBankCnaps", "303290000012");
        return d;
    }

    @Test
    public void remitRegisterAddsTheBillThenTheQueryCommitsTheBatchAndSyncsItAccepted() throws Exception {
        String batch = pay("remit_register", details(List.of(1, 2), n -> issueDetail()));
        List<NotePayableInfo> notes = await(CebDcServicesTest::payables, batch, payable(SUBMITED, null));
        notes.forEach(i -> {
            assertEquals("新增明细成功，请继续同步进行批次确认", i.getBankMsg());
            assertTrue(i.getRqstserialno().startsWith("PC"));
            assertNotNull(i.getObssid());
        });
        notes = syncPayable(batch, i -> "accepting".equals(i.getReserved1()));
        notes.forEach(i -> assertEquals("批次提交成功，请同步出票结果", i.getBankMsg()));
        notes = syncPayable(batch, payable(SUCCESS, "020006"));
        notes.forEach(i -> assertEquals(30, i.getBillNo().length()));
    }

    @Test
    public void remitCancleTakesBackThePresentmentAndRemitAcceptPresentsAgain() throws Exception {
        List<NotePayableInfo> notes = issue(false);
        String cancel = pay("remit_cancle", details(notes, n -> byBill(n).fluentPut("tranType", "02")));
        await(CebDcServicesTest::payables, cancel, payable(SUBMITED, null));
        syncPayable(cancel, payable(SUCCESS, "010004"));

        String accept = pay("remit_accept", details(notes, CebDcServicesTest::byBill));
        await(CebDcServicesTest::payables, accept, payable(SUBMITED, null));
        syncPayable(accept, payable(SUCCESS, "020006")).forEach(i -> {
            assertEquals("提示承兑已签收", i.getBankMsg());
            assertEquals(null, i.getErrorMsg());
        });
    }

    @Test
    public void remitReceiveDeliversTheNotesAndSyncsThemSigned() throws Exception {
        List<NotePayableInfo> notes = issue(true);
        String batch = pay("remit_receive", details(notes, CebDcServicesTest::byBill));
        List<NotePayableInfo> sent = await(CebDcServicesTest::payables, batch, payable(SUBMITED, null));
        assertEquals(notes.stream().map(NotePayableInfo::getBillNo).collect(Collectors.toSet()),
                sent.stream().map(NotePayableInfo::getBillNo).collect(Collectors.toSet()));
        syncPayable(batch, payable(SUCCESS, "030006"));
    }

    @Test
    public void remitRevocationWithdrawsNotesNotYetDelivered() throws Exception {
        List<NotePayableInfo> notes = issue(true);
        String batch = pay("remit_revocation", details(notes, CebDcServicesTest::byBill));
        await(CebDcServicesTest::payables, batch, payable(SUBMITED, null));
        syncPayable(batch, payable(SUCCESS, "000002"));
    }

    @Test
    public void notesWaitingForSignatureAreListedAndNoteSigninSignsThem() throws Exception {
        List<NotePayableInfo> notes = issue(true);
        String delivery = pay("remit_receive", details(notes, CebDcServicesTest::byBill));
        await(CebDcServicesTest::payables, delivery, payable(SUBMITED, null));

        JSONObject query = new JSONObject();
        query.put("tranType", "03");
        query.put("draftType", "AC01");
        NoteDetailResponse response = (NoteDetailResponse) dispatch("queryNoteDetail", "queryNoteDetail", "", query,
                NoteDetailRequest.class);
        Set<String> ids = notes.stream().map(NotePayableInfo::getObssid).collect(Collectors.toSet());
        List<Detail> waiting = response.getBody().getDetails().stream()
                .filter(d -> ids.contains(d.getBankRefKey())).collect(Collectors.toList());
        assertEquals(2, waiting.size());
        waiting.forEach(d -> assertEquals("030001", d.getNoteStatus()));

        String signin = receive("note_signin", details(notes,
                n -> heldDetail(n).fluentPut("tranType", "03").fluentPut("otherInfo", "SU00")));
        await(CebDcServicesTest::receivables, signin, receivable(SUBMITED, null))
                .forEach(i -> assertNotNull(i.getRspserialno()));
        syncReceivable(signin, receivable(SUCCESS, "030006"));
        // the drawer's side of the same delivery
        syncPayable(delivery, payable(SUCCESS, "030006"));
    }

    @Test
    public void noteEndorseEndorsesHeldNotes() throws Exception {
        String batch = receive("note_endorse", details(held(), n -> heldDetail(n)
                .fluentPut("transferFlag", "EM00").fluentPut("payeeAccNo", "6226090000000048")
                .fluentPut("payeeAccName", "被背书人")));
        await(CebDcServicesTest::receivables, batch, receivable(SUBMITED, null));
        syncReceivable(batch, receivable(SUCCESS, "100006"));
    }

    @Test
    public void noteDiscountAddsTheBillThenTheQueryCommitsTheBatchAndSyncsItAccepted() throws Exception {
        String batch = receive("note_discount", details(held(), n -> heldDetail(n)
                .fluentPut("disCountRate", "2.85").fluentPut("discountType", "1").fluentPut("autoAccept", "0")
                .fluentPut("acceptorAccName", "示例客户").fluentPut("acceptorAccNo", ACC)
                .fluentPut("acceptorAccCity", "北京").fluentPut("transferFlag", "EM00")));
        await(CebDcServicesTest::receivables, batch, receivable(SUBMITED, null))
                .forEach(i -> assertTrue(i.getRqstserialno().startsWith("TX")));
        syncReceivable(batch, i -> "discounting".equals(i.getReserved1()) && i.getStatus() == SUBMITED);
        syncReceivable(batch, receivable(SUCCESS, "110106"));
    }

    @Test
    public void pledgeNoteAndRemovePledgeShowOnTheHeldNotes() throws Exception {
        List<NotePayableInfo> notes = held();
        String pledge = receive("pledge_note", details(notes, n -> heldDetail(n)
                .fluentPut("reserved2", "1").fluentPut("reserved3", "303290000012").fluentPut("reserved4", "光大银行上海分行")));
        await(CebDcServicesTest::receivables, pledge, receivable(SUBMITED, null));
        syncReceivable(pledge, receivable(SUCCESS, "180006"));

        JSONObject query = new JSONObject();
        query.put("draftType", "AC01");
        NoteDetailResponse response = (NoteDetailResponse) dispatch("queryNoteDetail", "queryNoteDetail", "hold", query,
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

        String release = receive("remove_pledge", details(notes, CebDcServicesTest::heldDetail));
        await(CebDcServicesTest::receivables, release, receivable(SUBMITED, null));
        syncReceivable(release, receivable(SUCCESS, "190006"));
    }

    @Test
    public void presentPaymentIsPaid() throws Exception {
        String batch = receive("present_payment", details(held(), CebDcServicesTest::heldDetail));
        await(CebDcServicesTest::receivables, batch, receivable(SUBMITED, null));
        syncReceivable(batch, receivable(SUCCESS, "200005"));
    }

    @Test
    public void noteCancleTakesBackTheDelivery() throws Exception {
        List<NotePayableInfo> notes = issue(true);
        String delivery = pay("remit_receive", details(notes, CebDcServicesTest::byBill));
        await(CebDcServicesTest::payables, delivery, payable(SUBMITED, null));
        String batch = receive("note_cancle", details(notes, n -> heldDetail(n).fluentPut("tranType", "03")));
        await(CebDcServicesTest::receivables, batch, receivable(SUBMITED, null));
        syncReceivable(batch, receivable(SUCCESS, "020006"));
    }

    @Test
    public void aDetailQueryForAnOperationTheBankDoesNotOfferGetsTheCodesOwnError() {
        JSONObject query = new JSONObject();
        query.put("tranType", "11");
        query.put("draftType", "AC01");
        try {
            dispatch("queryNoteDetail", "queryNoteDetail", "", query, NoteDetailRequest.class);
            fail("the detail query must be refused");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("没有匹配的业务号"));
        }
    }
}
