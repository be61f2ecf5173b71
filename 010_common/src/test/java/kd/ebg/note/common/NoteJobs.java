package kd.ebg.note.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import kd.bos.db.H2Database;
import kd.bos.servicehelper.DispatchServiceHelper;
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

import stubs.host.ExampleHost;

/**
 * Shared test support for the jobs as the host calls them: its requests through DispatchServiceHelper,
 * waiting for the records of a batch, syncing a batch through the query services, and pointing a
 * login's settings at a front-end stand-in.
 */
public final class NoteJobs {

    private NoteJobs() {
    }

    /** The test environment with the sample customer, accounts and logins loaded. */
    public static void startWithSample() {
        TestEnv.start();
        ExampleHost.loadSample();
    }

    /** Sets one setting of a login (by its number), e.g. the port of a front-end stand-in. */
    public static void setLoginSetting(String loginNumber, String configId, Object value) {
        H2Database.call(connection -> {
            try (PreparedStatement statement = connection.prepareStatement("UPDATE aqap_bank_login_config"
                    + " SET fbank_config_value=? WHERE fnumber=? AND fbank_config_id=?")) {
                statement.setString(1, String.valueOf(value));
                statement.setString(2, loginNumber);
                statement.setString(3, configId);
                return statement.executeUpdate();
            }
        });
    }

    /** An object of the key, value pairs. */
    public static JSONObject json(String... pairs) {
        return put(new JSONObject(), pairs);
    }

    /** Puts the key, value pairs into the object; the object. */
    public static JSONObject put(JSONObject object, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            object.put(pairs[i], pairs[i + 1]);
        }
        return object;
    }

    /** The body of a batch: its id, the count and total amount of the details, and the details. */
    public static JSONObject batchBody(String batch, List<JSONObject> details) {
        BigDecimal total = new BigDecimal("0.00");
        for (JSONObject detail : details) {
            total = total.add(new BigDecimal(detail.getString("amount")));
        }
        JSONObject body = json("batchSeqId", batch, "totalAmount", total.toPlainString());
        body.put("totalCount", details.size());
        body.put("details", details);
        return body;
    }

    /** One detail per note, filled in by fill, numbered D0, D1, ... and of 1000.00 each. */
    public static <T> List<JSONObject> detailsOf(List<T> notes, Function<T, JSONObject> fill) {
        List<JSONObject> details = new ArrayList<>();
        for (int i = 0; i < notes.size(); i++) {
            JSONObject detail = fill.apply(notes.get(i));
            detail.put("detailSeqID", "D" + i);
            detail.put("amount", "1000.00");
            details.add(detail);
        }
        return details;
    }

    /** A batch as JSON text: one detail of 1000.00 per bill (a null bill: no billNo), each with the members given. */
    public static String batchOfBills(String batch, List<String> bills, String members) {
        StringBuilder text = new StringBuilder("{\"batchSeqId\":\"" + batch + "\",\"totalCount\":" + bills.size()
                + ",\"totalAmount\":\"" + (bills.size() * 1000) + ".00\",\"details\":[");
        for (int i = 0; i < bills.size(); i++) {
            text.append(i == 0 ? "" : ",").append("{\"detailSeqID\":\"").append(batch).append('-').append(i)
                    .append("\",\"amount\":\"1000.00\"").append(bills.get(i) == null ? "" : ",\"billNo\":\"" + bills.get(i) + "\"")
                    .append(members.isEmpty() ? "" : "," + members).append('}');
        }
        return text.append("]}").toString();
    }

    /** Calls the micro-service as the host does: the body under a header of customer ebg, bizType = the service. */
    public static Object dispatch(String service, String accNo, String subBizType, String requestSeqId, Object body,
                                  Class<?> requestType) {
        JSONObject header = json("customId", "ebg", "accNo", accNo, "bizType", service, "subBizType", subBizType,
                "currency", "CNY", "requestSeqID", requestSeqId);
        header.put("requestTime", System.currentTimeMillis());
        JSONObject request = new JSONObject();
        request.put("header", header);
        request.put("body", body);
        return DispatchServiceHelper.invokeBizService("ebg", "note", service, service,
                new Object[]{JSON.toJavaObject(request, requestType)});
    }

    /** Calls the micro-service with the batch (JSON text); the batch id. */
    public static String submit(String service, String accNo, String subBizType, String requestSeqId, String batch,
                                Class<?> requestType) {
        JSONObject body = JSON.parseObject(batch);
        dispatch(service, accNo, subBizType, requestSeqId, body, requestType);
        return body.getString("batchSeqId");
    }

    /** Submits the details (numbered batch-1, batch-2, ...) as one batch and waits until the task has answered. */
    public static List<NotePayableInfo> notePayable(String accNo, String subBizType, String batch, List<JSONObject> details) {
        dispatch("notePayable", accNo, subBizType, batch, batchBody(batch, numbered(batch, details)), NotePayableRequest.class);
        return await(() -> payables(batch), i -> i.getStatus() >= PaymentState.SUBMITED.getId());
    }

    public static List<NoteReceivableInfo> noteReceivable(String accNo, String subBizType, String batch,
                                                          List<JSONObject> details) {
        dispatch("noteReceivable", accNo, subBizType, batch, batchBody(batch, numbered(batch, details)),
                NoteReceivableRequest.class);
        return await(() -> receivables(batch), i -> i.getStatus() >= PaymentState.SUBMITED.getId());
    }

    private static List<JSONObject> numbered(String batch, List<JSONObject> details) {
        for (int i = 0; i < details.size(); i++) {
            details.get(i).put("detailSeqID", batch + "-" + (i + 1));
        }
        return details;
    }

    /** The notes queryNoteDetail lists. */
    public static List<Detail> noteDetails(String accNo, String subBizType, String requestSeqId, Object body) {
        NoteDetailResponse response = (NoteDetailResponse) dispatch("queryNoteDetail", accNo, subBizType, requestSeqId,
                body, NoteDetailRequest.class);
        return response.getBody().getDetails();
    }

    public static List<NotePayableInfo> payables(String batch) {
        return NotePayableInfoService.getInstance().selectByBatchSeqID(batch);
    }

    public static List<NoteReceivableInfo> receivables(String batch) {
        return NoteReceivableInfoService.getInstance().selectByBatchSeqID(batch);
    }

    /** Asks queryNotePayable (as the account, the batch as request id) to sync the batch. */
    public static void askToSyncPayable(String accNo, String batch) {
        dispatch("queryNotePayable", accNo, "", batch, json("batchSeqId", batch, "reserved1", "unittest"),
                QueryNotePayableRequest.class);
    }

    public static void askToSyncReceivable(String accNo, String batch) {
        dispatch("queryNoteReceivable", accNo, "", batch, json("batchSeqId", batch, "reserved1", "unittest"),
                QueryNoteReceivableRequest.class);
    }

    /** Asks queryNotePayable to sync the batch and waits until every record has been synced once more. */
    public static List<NotePayableInfo> syncPayable(String accNo, String batch) {
        int before = payables(batch).stream().mapToInt(i -> syncs(i.getSyncCount())).min().orElse(0);
        askToSyncPayable(accNo, batch);
        return await(() -> payables(batch), i -> syncs(i.getSyncCount()) > before);
    }

    public static List<NoteReceivableInfo> syncReceivable(String accNo, String batch) {
        int before = receivables(batch).stream().mapToInt(i -> syncs(i.getSyncCount())).min().orElse(0);
        askToSyncReceivable(accNo, batch);
        return await(() -> receivables(batch), i -> syncs(i.getSyncCount()) > before);
    }

    private static int syncs(Integer count) {
        return count == null ? 0 : count;
    }

    /** Reads the records until there are some and every one is done, 20 seconds at most; the records read last. */
    public static <T> List<T> poll(Supplier<List<T>> records, Predicate<T> done) {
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
        return list;
    }

    /** Polls the records and asserts there are some and every one is done. */
    public static <T> List<T> await(Supplier<List<T>> records, Predicate<T> done) {
        List<T> list = poll(records, done);
        assertTrue("records not answered in time", !list.isEmpty() && list.stream().allMatch(done));
        return list;
    }

    /** Polls the records of the batch until they are in the state and asserts each is. */
    public static List<NotePayableInfo> awaitPayable(String batch, PaymentState state) {
        List<NotePayableInfo> infos = poll(() -> payables(batch), i -> i.getStatus() == state.getId());
        infos.forEach(i -> assertEquals(i.getBankMsg() + " " + i.getErrorMsg(), state.getId(), i.getStatus().intValue()));
        return infos;
    }

    public static List<NoteReceivableInfo> awaitReceivable(String batch, PaymentState state) {
        List<NoteReceivableInfo> infos = poll(() -> receivables(batch), i -> i.getStatus() == state.getId());
        infos.forEach(i -> assertEquals(i.getBankMsg() + " " + i.getErrorMsg(), state.getId(), i.getStatus().intValue()));
        return infos;
    }

    /** A record in the state and, unless noteStatus is null, the note status. */
    public static Predicate<NotePayableInfo> payableIn(int status, String noteStatus) {
        return i -> i.getStatus() == status && (noteStatus == null || noteStatus.equals(i.getNoteStatus()));
    }

    public static Predicate<NoteReceivableInfo> receivableIn(int status, String noteStatus) {
        return i -> i.getStatus() == status && (noteStatus == null || noteStatus.equals(i.getNoteStatus()));
    }

    public static void assertSynced(NotePayableInfo info, PaymentState state, String noteStatus) {
        assertEquals(info.getStatusMsg(), state.getId(), info.getStatus().intValue());
        assertEquals(noteStatus, info.getNoteStatus());
    }

    public static void assertSynced(NoteReceivableInfo info, PaymentState state, String noteStatus) {
        assertEquals(info.getStatusMsg(), state.getId(), info.getStatus().intValue());
        assertEquals(noteStatus, info.getNoteStatus());
    }

    /** The messages of the exception and its causes, one a line. */
    public static String messages(Throwable t) {
        StringBuilder text = new StringBuilder();
        for (Throwable c = t; c != null; c = c.getCause()) {
            text.append(c.getMessage()).append('\n');
        }
        return text.toString();
    }
}
