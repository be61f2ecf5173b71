package kd.ebg.note.banks.cmbc.dc.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import kd.bos.db.H2Database;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.note.common.TestEnv;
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

import stubs.bank.cmbc_dc.CmbcDcFrontEnd;
import stubs.host.ExampleHost;

/**
 * Each CMBC_DC operation through the micro-services as the host calls them, against the front-end
 * stand-in started here: the drawer account A issues drafts to the payee account B, who endorses
 * them on or withdraws the endorsement.
 */
public class CmbcDcServiceTest {

    static final String A = "6930123456789012";
    static final String B = "6930123456789020";
    static final String C = "6222020200000000019"; // an endorsee at another bank
    static final AtomicInteger SEQ = new AtomicInteger();
    static CmbcDcFrontEnd frontEnd;

    @BeforeClass
    public static void setUp() throws Exception {
        TestEnv.start();
        ExampleHost.loadSample();
        frontEnd = new CmbcDcFrontEnd(0);
        H2Database.call(c -> {
            try (PreparedStatement ps = c.prepareStatement("UPDATE aqap_bank_login_config SET fbank_config_value=? "
                    + "WHERE fnumber='CMBC_DC_01' AND fbank_config_id='exchangePort'")) {
                ps.setString(1, String.valueOf(frontEnd.getPort()));
                return ps.executeUpdate();
            }
        });
    }

    @AfterClass
    public static void tearDown() {
        frontEnd.close();
    }

    @Test
    public void registerIsAddedThenRegisteredThenSynced() throws Exception {
        String batch = payable(A, "remit_register", notes("REG", 2, register()));
        awaitPayable(batch, PaymentState.SUBMITED).forEach(i -> assertEquals(20, i.getContractNo().length()));
        syncPayable(batch, PaymentState.SUBMITED).forEach(i -> assertEquals("register", i.getReserved1()));
        syncPayable(batch, PaymentState.SUBMITED).forEach(i -> assertEquals("accepting", i.getReserved1()));
        syncPayable(batch, PaymentState.SUCCESS).forEach(i -> {
            assertEquals("010004", i.getNoteStatus());
            assertEquals(30, i.getBillNo().length());
        });
    }

    @Test
    public void cancleRevokesTheIssue() throws Exception {
        List<String> bills = registered();
        String batch = payable(A, "remit_cancle", notes("CNP", bills, "\"tranType\":\"03\""));
        awaitPayable(batch, PaymentState.SUBMITED);
        syncPayable(batch, PaymentState.SUCCESS);
    }

    @Test
    public void endorseIsSignedByTheEndorsee() throws Exception {
        List<String> bills = registered();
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
        syncReceivable(endorse, PaymentState.FAIL);
    }

    @Test
    public void aCancelTypeTheBankDoesNotOfferFailsWithTheCodesOwnError() throws Exception {
        List<String> bills = registered();
        String batch = payable(A, "remit_cancle", notes("CNX", bills, "\"tranType\":\"05\""));
        awaitPayable(batch, PaymentState.FAIL).forEach(i -> assertTrue(i.getErrorMsg(), i.getErrorMsg().contains("不支持的撤销类型：05")));
    }

    // ------------------------------------------------------------------ helpers

    /** Two drafts from A to B, registered. */
    static List<String> registered() throws Exception {
        String batch = payable(A, "remit_register", notes("REG", 2, register()));
        awaitPayable(batch, PaymentState.SUBMITED);
        syncPayable(batch, PaymentState.SUBMITED);
        syncPayable(batch, PaymentState.SUBMITED);
        return syncPayable(batch, PaymentState.SUCCESS).stream().map(NotePayableInfo::getBillNo).collect(Collectors.toList());
    }

    static String register() {
        return "\"draftType\":\"AC01\",\"bookingDate\":\"" + LocalDate.now() + "\",\"dueDate\":\"" + LocalDate.now().plusMonths(6)
                + "\",\"payeeAccNo\":\"" + B + "\",\"payeeAccName\":\"示例客户民生二户\",\"payeeBankName\":\"中国民生银行北京分行\","
                + "\"payeeCnapsCode\":\"305100000013\",\"acceptorAccName\":\"中国民生银行北京分行\","
                + "\"acceptorBankName\":\"中国民生银行北京分行\",\"acceptorBankCnaps\":\"305100000013\"";
    }

    static String endorseTo(String acc) {
        return "\"drawerAccNo\":\"" + B + "\",\"payeeAccNo\":\"" + acc + "\",\"payeeAccName\":\"他行客户\","
                + "\"payeeBankCnaps\":\"102100000013\",\"transferFlag\":\"EM00\",\"desc\":\"背书转让\"";
    }

    static String json(String acc, String bizType, String subBizType, String body) {
        return "{\"header\":{\"customId\":\"ebg\",\"accNo\":\"" + acc + "\",\"bizType\":\"" + bizType
                + "\",\"subBizType\":\"" + subBizType + "\",\"currency\":\"CNY\",\"requestSeqID\":\"R" + SEQ.incrementAndGet()
                + "\",\"requestTime\":" + System.currentTimeMillis() + "},\"body\":" + body + "}";
    }

    static Object dispatch(String name, Object request) {
        return DispatchServiceHelper.invokeBizService("ebg", "note", name, name, request);
    }

    static String notes(String prefix, int count, String detail) {
        return notes(prefix, Collections.nCopies(count, null), detail);
    }

    /** One detail of 1000.00 per bill (a null bill: no billNo). */
    static String notes(String prefix, List<String> bills, String detail) {
        String id = prefix + SEQ.incrementAndGet();
        StringBuilder sb = new StringBuilder("{\"batchSeqId\":\"" + id + "\",\"totalCount\":" + bills.size()
                + ",\"totalAmount\":\"" + (bills.size() * 1000) + ".00\",\"details\":[");
        for (int i = 0; i < bills.size(); i++) {
            sb.append(i == 0 ? "" : ",").append("{\"detailSeqID\":\"").append(id).append('-').append(i).append("\",\"amount\":\"1000.00\",")
                    .append(bills.get(i) == null ? "" : "\"billNo\":\"" + bills.get(i) + "\",").append(detail).append('}');
        }
        return sb.append("]}").toString();
    }

    static String payable(String acc, String subBizType, String body) {
        NotePayableRequest request = JSON.parseObject(json(acc, "notePayable", subBizType, body), NotePayableRequest.class);
        dispatch("notePayable", request);
        return request.getBody().getBatchSeqId();
    }

    static String receivable(String acc, String subBizType, String body) {
        NoteReceivableRequest request = JSON.parseObject(json(acc, "noteReceivable", subBizType, body), NoteReceivableRequest.class);
        dispatch("noteReceivable", request);
        return request.getBody().getBatchSeqId();
    }

    static List<NotePayableInfo> payables(String batch) {
        return NotePayableInfoService.getInstance().selectByBatchSeqID(batch);
    }

    static List<NoteReceivableInfo> receivables(String batch) {
        return NoteReceivableInfoService.getInstance().selectByBatchSeqID(batch);
    }

    static int syncs(Integer count) {
        return count == null ? 0 : count;
    }

    static List<NotePayableInfo> awaitPayable(String batch, PaymentState state) throws InterruptedException {
        await(() -> payables(batch).stream().allMatch(i -> i.getStatus() == state.getId()));
        List<NotePayableInfo> infos = payables(batch);
        infos.forEach(i -> assertEquals(i.getBankMsg() + " " + i.getErrorMsg(), state.getId(), i.getStatus().intValue()));
        return infos;
    }

    static List<NoteReceivableInfo> awaitReceivable(String batch, PaymentState state) throws InterruptedException {
        await(() -> receivables(batch).stream().allMatch(i -> i.getStatus() == state.getId()));
        List<NoteReceivableInfo> infos = receivables(batch);
        infos.forEach(i -> assertEquals(i.getBankMsg() + " " + i.getErrorMsg(), state.getId(), i.getStatus().intValue()));
        return infos;
    }

    /** Asks queryNotePayable (as A), waits until every record was synced once more. */
    static List<NotePayableInfo> syncPayable(String batch, PaymentState state) throws InterruptedException {
        int before = payables(batch).stream().mapToInt(i -> syncs(i.getSyncCount())).min().orElse(0);
        dispatch("queryNotePayable", JSON.parseObject(json(A, "queryNotePayable", "",
                "{\"batchSeqId\":\"" + batch + "\",\"reserved1\":\"unittest\"}"), QueryNotePayableRequest.class));
        await(() -> payables(batch).stream().allMatch(i -> syncs(i.getSyncCount()) > before));
        return awaitPayable(batch, state);
    }

    /** Asks queryNoteReceivable (as B), waits until every record was synced once more. */
    static List<NoteReceivableInfo> syncReceivable(String batch, PaymentState state) throws InterruptedException {
        int before = receivables(batch).stream().mapToInt(i -> syncs(i.getSyncCount())).min().orElse(0);
        dispatch("queryNoteReceivable", JSON.parseObject(json(B, "queryNoteReceivable", "",
                "{\"batchSeqId\":\"" + batch + "\",\"reserved1\":\"unittest\"}"), QueryNoteReceivableRequest.class));
        await(() -> receivables(batch).stream().allMatch(i -> syncs(i.getSyncCount()) > before));
        return awaitReceivable(batch, state);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }
}
