package kd.ebg.note.banks.ccb.ccip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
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
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableRequest;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.services.NotePayableInfoService;
import kd.ebg.note.common.model.NotePayableInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.bank.ccb_ccip.CcbCcipFrontEnd;
import stubs.host.ExampleHost;

/**
 * Each CCB_CCIP operation through the micro-services as the host calls them, against the
 * front-end stand-in started here on free ports (messages and file uploads).
 */
public class CcbCcipServiceTest {

    static final String ACC = "44201500000052500003";

    static CcbCcipFrontEnd frontEnd;
    static int sequence;

    @BeforeClass
    public static void setUp() throws Exception {
        TestEnv.start();
        ExampleHost.loadSample();
        frontEnd = new CcbCcipFrontEnd(0);
        setting("exchangePort", frontEnd.getPort());
        setting("frontProxy_Port", frontEnd.getFilePort());
    }

    @AfterClass
    public static void tearDown() {
        frontEnd.close();
    }

    @Test
    public void registerStaysSubmittedUntilAccepted() {
        List<String> billNos = Arrays.asList(newBillNo(), newBillNo());
        List<NotePayableInfo> infos = payable("remit_register", registration(billNos, "HT" + next()));
        infos.forEach(i -> assertEquals(i.getStatusMsg(), PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        infos.forEach(i -> assertNotNull(i.getObssid()));
        String batch = infos.get(0).getBatchSeqId();
        // both notes share the contract number, so each note's query also lists the other one;
        // a registered AC01 note that is not yet accepted (010004) leaves the record as it was
        sync(batch).forEach(i -> assertSynced(i, PaymentState.SUBMITED, null));
        payable("remit_accept", onBills(billNos));
        sync(batch).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "020006"));
    }

    @Test
    public void acceptOfARegisteredAndAnUnknownNote() {
        String registered = registered(1).get(0);
        String unknown = newBillNo();
        List<NotePayableInfo> infos = payable("remit_accept", onBills(Arrays.asList(registered, unknown)));
        infos.forEach(i -> assertEquals(i.getStatusMsg(), PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        for (NotePayableInfo info : sync(infos.get(0).getBatchSeqId())) {
            if (registered.equals(info.getBillNo())) {
                assertSynced(info, PaymentState.SUCCESS, "020006");
            } else {
                assertEquals(PaymentState.FAIL.getId(), info.getStatus().intValue());
                assertTrue(info.getStatusMsg(), String.valueOf(info.getBankMsg()).contains("票据不存在"));
            }
        }
    }

    @Test
    public void receiveOfAcceptedNotes() {
        List<String> billNos = registered(2);
        payable("remit_accept", onBills(billNos));
        List<NotePayableInfo> infos = payable("remit_receive", onBills(billNos));
        infos.forEach(i -> assertEquals(i.getStatusMsg(), PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        sync(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "030006"));
    }

    @Test
    public void detailListsReceivedNotesWithTheirHistory() {
        List<String> billNos = registered(2);
        payable("remit_accept", onBills(billNos));
        payable("remit_receive", onBills(billNos));
        List<Detail> details = detail("03").stream().filter(d -> billNos.contains(d.getNoteNo())).collect(Collectors.toList());
        assertEquals(2, details.size());
        for (Detail d : details) {
            assertEquals("030006", d.getNoteStatus());
            assertEquals("03", d.getBusinessCode());
            assertEquals(Arrays.asList("01", "02", "03"),
                    d.getNoteSidesInfo().stream().map(s -> s.getBusinessCode()).collect(Collectors.toList()));
        }
    }

    @Test
    public void harmlessMistakesGetTheCodesOwnErrors() {
        try {
            detail("11");
            throw new AssertionError("tranType 11 was queried");
        } catch (RuntimeException e) {
            assertTrue(messages(e), messages(e).contains("暂不支持票据类型信息查询：11"));
        }
        try {
            payable("remit_revocation", onBills(Arrays.asList(newBillNo(), newBillNo())));
            throw new AssertionError("remit_revocation was routed");
        } catch (RuntimeException e) {
            assertTrue(messages(e), messages(e).contains("未找到remit_revocation业务的实现类型"));
        }
    }

    // ---------------------------------------------------------------- helpers

    static void setting(String key, int port) {
        H2Database.call(connection -> {
            try (PreparedStatement statement = connection.prepareStatement("UPDATE aqap_bank_login_config SET fbank_config_value=?"
                    + " WHERE fbank_version_id='CCB_CCIP' AND fbank_config_id=?")) {
                statement.setString(1, String.valueOf(port));
                statement.setString(2, key);
                return statement.executeUpdate();
            }
        });
    }

    static void assertSynced(NotePayableInfo info, PaymentState state, String noteStatus) {
        assertEquals(info.getStatusMsg(), state.getId(), info.getStatus().intValue());
        assertEquals(noteStatus, info.getNoteStatus());
    }

    static synchronized int next() {
        return ++sequence;
    }

    static String newBillNo() {
        String digits = System.currentTimeMillis() + String.format("%05d", next());
        return "1" + String.format("%29s", digits).replace(' ', '0');
    }

    static List<JSONObject> registration(List<String> billNos, String contractNo) {
        List<JSONObject> details = new ArrayList<>();
        for (String billNo : billNos) {
            details.add(json("amount", "100.00", "billNo", billNo, "draftType", "AC01", "contractNo", contractNo,
                    "issueDate", "2025-01-02", "dueDate", "2025-07-02", "transferFlag", "EM00", "desc", "货款"));
        }
        return details;
    }

    static List<JSONObject> onBills(List<String> billNos) {
        List<JSONObject> details = new ArrayList<>();
        for (String billNo : billNos) {
            details.add(json("amount", "100.00", "billNo", billNo, "draftType", "AC01", "desc", "货款"));
        }
        return details;
    }

    static List<String> registered(int count) {
        List<String> billNos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            billNos.add(newBillNo());
        }
        payable("remit_register", registration(billNos, "HT" + next()));
        return billNos;
    }

    static JSONObject json(String... pairs) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.put(pairs[i], pairs[i + 1]);
        }
        return object;
    }

    static JSONObject request(String bizType, String subBizType, String batch, Object body) {
        JSONObject header = json("customId", "ebg", "accNo", ACC, "bizType", bizType, "subBizType", subBizType,
                "currency", "CNY", "requestSeqID", batch);
        header.put("requestTime", System.currentTimeMillis());
        JSONObject request = new JSONObject();
        request.put("header", header);
        request.put("body", body);
        return request;
    }

    static Object dispatch(String name, Object request) {
        return DispatchServiceHelper.invokeBizService("ebg", "note", name, name, new Object[]{request});
    }

    /** Submits and waits until the bank's answer is stored. */
    static List<NotePayableInfo> payable(String subBizType, List<JSONObject> details) {
        String batch = "CCIP-" + System.currentTimeMillis() + "-" + next();
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (int i = 0; i < details.size(); i++) {
            details.get(i).put("detailSeqID", batch + "-" + (i + 1));
            total = total.add(new BigDecimal(details.get(i).getString("amount")));
        }
        JSONObject body = json("batchSeqId", batch, "totalAmount", total.toPlainString());
        body.put("totalCount", details.size());
        body.put("details", details);
        dispatch("notePayable", JSON.toJavaObject(request("notePayable", subBizType, batch, body), NotePayableRequest.class));
        return await(() -> NotePayableInfoService.getInstance().selectByBatchSeqID(batch),
                i -> i.getStatus() >= PaymentState.SUBMITED.getId());
    }

    /** Asks the query service to sync the batch and waits until every record was synced once more. */
    static List<NotePayableInfo> sync(String batch) {
        Integer before = NotePayableInfoService.getInstance().selectByBatchSeqID(batch).get(0).getSyncCount();
        int count = before == null ? 0 : before;
        dispatch("queryNotePayable", JSON.toJavaObject(request("queryNotePayable", "", batch,
                json("batchSeqId", batch, "reserved1", "unittest")), QueryNotePayableRequest.class));
        return await(() -> NotePayableInfoService.getInstance().selectByBatchSeqID(batch),
                i -> i.getSyncCount() != null && i.getSyncCount() > count);
    }

    static List<Detail> detail(String tranType) {
        NoteDetailResponse response = (NoteDetailResponse) dispatch("queryNoteDetail", JSON.toJavaObject(
                request("queryNoteDetail", "", "D" + next(), json("draftType", "AC01", "tranType", tranType, "pageNum", "1")),
                NoteDetailRequest.class));
        return response.getBody().getDetails();
    }

    static <T> List<T> await(Supplier<List<T>> records, Predicate<T> done) {
        long deadline = System.currentTimeMillis() + 20_000;
        List<T> list = records.get();
        while ((list.isEmpty() || !list.stream().allMatch(done)) && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
            list = records.get();
        }
        assertFalse(list.isEmpty());
        assertTrue("records not answered in time", list.stream().allMatch(done));
        return list;
    }

    static String messages(Throwable t) {
        StringBuilder text = new StringBuilder();
        for (Throwable c = t; c != null; c = c.getCause()) {
            text.append(c.getMessage()).append('\n');
        }
        return text.toString();
    }
}
