package kd.ebg.note.banks.icbc.cmp.service;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.db.H2Database;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.note.common.TestEnv;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableRequest;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableRequest;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.services.NotePayableInfoService;
import kd.ebg.note.common.model.NotePayableInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.bank.icbc_cmp.IcbcCmpFrontEnd;
import stubs.host.ExampleHost;

public class IcbcCmpServiceTest {

    static final String A = "1001020919000000018";
    static final String B = "1001020919000000026";
    static final AtomicInteger BATCH = new AtomicInteger();
    static IcbcCmpFrontEnd frontEnd;

    @BeforeClass
    public static void setUp() throws Exception {
        TestEnv.start();
        ExampleHost.loadSample();
        frontEnd = new IcbcCmpFrontEnd(0, 0);
        setting("exchangePort", String.valueOf(frontEnd.getPort()));
        setting("signPort", String.valueOf(frontEnd.getSignPort()));
    }

    @AfterClass
    public static void tearDown() {
        frontEnd.close();
    }

    static void setting(String id, String value) {
        H2Database.call(c -> {
            try (PreparedStatement ps = c.prepareStatement(
                    "UPDATE aqap_bank_login_config SET fbank_config_value=? WHERE fnumber='ICBC_CMP_01' AND fbank_config_id=?")) {
                ps.setString(1, value);
                ps.setString(2, id);
                return ps.executeUpdate();
            }
        });
    }

    static String json(String acc, String bizType, String subBizType, String body) {
        return "{\"header\":{\"customId\":\"ebg\",\"accNo\":\"" + acc + "\",\"bizType\":\"" + bizType
                + "\",\"subBizType\":\"" + subBizType + "\",\"currency\":\"CNY\",\"requestSeqID\":\"R" + BATCH.incrementAndGet()
                + "\",\"requestTime\":" + System.currentTimeMillis() + "},\"body\":" + body + "}";
    }

    @SuppressWarnings("unchecked")
    static <T> T dispatch(String name, Object request) {
        return (T) DispatchServiceHelper.invokeBizService("ebg", "note", name, name, request);
    }

    static String batch(String prefix, String... details) {
        String id = prefix + BATCH.incrementAndGet();
        StringBuilder sb = new StringBuilder("{\"batchSeqId\":\"" + id + "\",\"totalCount\":" + details.length
                + ",\"totalAmount\":\"" + (details.length * 1000) + ".00\",\"details\":[");
        for (int i = 0; i < details.length; i++) {
            sb.append(i == 0 ? "" : ",").append("{\"detailSeqID\":\"").append(id).append('-').append(i)
                    .append("\",\"amount\":\"1000.00\",").append(details[i]).append('}');
        }
        return sb.append("]}").toString();
    }

    static String register() {
        return "\"draftType\":\"AC01\",\"dueDate\":\"" + LocalDate.now().plusMonths(6) + "\",\"transferFlag\":\"EM00\","
                + "\"payeeAccNo\":\"" + B + "\",\"payeeAccName\":\"示例客户工行二户\",\"payeeBankName\":\"中国工商银行北京分行\","
                + "\"payeeCnapsCode\":\"102100000013\",\"payeeCity\":\"北京市\",\"acceptorAccName\":\"中国工商银行北京分行\","
                + "\"acceptorBankName\":\"中国工商银行北京分行\",\"acceptorBankCnaps\":\"102100000013\"";
    }

    static String payable(String acc, String subBizType, String body) {
        NotePayableRequest request = JSON.parseObject(json(acc, "notePayable", subBizType, body), NotePayableRequest.class);
        dispatch("notePayable", request);
        return request.getBody().getBatchSeqId();
    }

    static List<NotePayableInfo> payables(String batch) {
        return NotePayableInfoService.getInstance().selectByBatchSeqID(batch);
    }

    static List<NotePayableInfo> awaitPayable(String batch, PaymentState state) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (payables(batch).stream().anyMatch(i -> i.getStatus() != state.getId()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        List<NotePayableInfo> infos = payables(batch);
        infos.forEach(i -> assertEquals(i.getBankMsg() + " " + i.getErrorMsg(), state.getId(), i.getStatus().intValue()));
        return infos;
    }

    static List<NotePayableInfo> syncPayable(String acc, String batch, PaymentState state) throws InterruptedException {
        dispatch("queryNotePayable", JSON.parseObject(json(acc, "queryNotePayable", "",
                "{\"batchSeqId\":\"" + batch + "\",\"reserved1\":\"unittest\"}"), QueryNotePayableRequest.class));
        return awaitPayable(batch, state);
    }

    @Test
    public void registerTakesTheBankStateThenSyncsToRegistered() throws Exception {
        String batch = payable(A, "remit_register", batch("REG", register(), register()));
        awaitPayable(batch, PaymentState.SUBMITED);
        List<NotePayableInfo> infos = syncPayable(A, batch, PaymentState.SUCCESS);
        infos.forEach(i -> assertEquals(30, i.getBillNo().length()));
    }
}
