/*
 * Drives each service end to end against the test bank. Requests are built as JSON, parsed into
 * request types and sent through the host dispatch or a web API's doCustomService, then the
 * answers and stored records are checked. Each test uses its own batch ID, so records left in the
 * shared store by one test do not change another test's counts. Submission tests expect two
 * details in EB_PROCESSING; query tests then wait on the background sync through NoteJobs and
 * expect the statuses to move from BANK_PROCESSING to BANK_SUCCESS.
 */
package kd.ebg.note.mservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.api.ApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.note.business.testbank.TestBank;
import kd.ebg.note.common.NoteJobs;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailResponse;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoResponse;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableRequest;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableResponse;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableRequest;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableResponse;
import kd.ebg.note.common.entity.biz.noteupdate.NoteStatusDetail;
import kd.ebg.note.common.entity.biz.noteupdate.NoteStatusUpdateRequest;
import kd.ebg.note.common.entity.biz.noteupdate.NoteStatusUpdateResponse;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableRequest;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableResponse;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableRequest;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableResponse;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.services.NotePayableInfoService;
import kd.ebg.note.mservice.impl.QueryNoteInfoService;
import kd.ebg.note.mservice.impl.QueryNotePayableService;
import kd.ebg.note.mservice.impl.QueryNoteReceivableService;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each service reached as the host reaches it: micro-services through DispatchServiceHelper and the
 * app's ServiceFactory, web APIs through doCustomService. The account is at the test bank.
 */
public class ServicesTest {

    /**
     * Prepares the test bank and its account once for the class; every request below uses its
     * customer and account number.
     */
    @BeforeClass
    public static void setUp() {
        TestBank.setUp();
    }

    /**
     * Builds a full request text around the given body: a header with customer, account, business
     * and sub-business type, CNY currency, request ID R1 and the current time.
     */
    static String json(String bizType, String subBizType, String body) {
        return "{\"header\":{\"customId\":\"" + TestBank.CUSTOMER + "\",\"accNo\":\"" + TestBank.ACC_NO
                + "\",\"bizType\":\"" + bizType + "\",\"subBizType\":\"" + subBizType + "\",\"currency\":\"CNY\","
                + "\"requestSeqID\":\"R1\",\"requestTime\":" + System.currentTimeMillis() + "},\"body\":" + body + "}";
    }

    @SuppressWarnings("unchecked")
    static <T> T dispatch(String name, Object request) {
        // The name is passed as both service and method name; the tests use names equal to the
        // method names of the two service classes.
        return (T) DispatchServiceHelper.invokeBizService("ebg", "note", name, name, request);
    }

    static String twoNotes(String batch) {
        // Builds two notes whose amounts, 100 and 200.00, add up to the stated total 300.00; their
        // detail IDs are the batch ID with -1 and -2 appended.
        return "{\"batchSeqId\":\"" + batch + "\",\"totalCount\":2,\"totalAmount\":\"300.00\",\"details\":["
                + "{\"detailSeqID\":\"" + batch + "-1\",\"amount\":\"100\",\"billNo\":\"B1\"},"
                + "{\"detailSeqID\":\"" + batch + "-2\",\"amount\":\"200.00\",\"billNo\":\"B2\"}]}";
    }

    static NotePayableResponse notePayable(String batch) {
        // The payable body is sent with sub-business type remit_register; the receivable one below
        // uses note_signin.
        return dispatch("notePayable", JSON.parseObject(json("notePayable", "remit_register", twoNotes(batch)), NotePayableRequest.class));
    }

    static NoteReceivableResponse noteReceivable(String batch) {
        return dispatch("noteReceivable", JSON.parseObject(json("noteReceivable", "note_signin", twoNotes(batch)), NoteReceivableRequest.class));
    }

    @Test
    public void notePayableStoresAndPackagesTheRecords() {
        NotePayableResponse response = notePayable("S-PAY");
        assertEquals(2, response.getBody().getDetails().size());
        response.getBody().getDetails().forEach(d -> assertEquals("EB_PROCESSING", d.getEbStatus()));
        // Both details must also be found by batch in the store.
        assertEquals(2, NoteJobs.payables("S-PAY").size());
    }

    @Test
    public void queryNotePayableAnswersTheStatesAndSyncsThem() throws Exception {
        notePayable("S-QPAY");
        // The test waits for the submission to reach SUBMITED before querying, so the answer
        // reflects a submitted batch.
        NoteJobs.awaitPayable("S-QPAY", PaymentState.SUBMITED);
        QueryNotePayableRequest request = JSON.parseObject(json("queryNotePayable", "", "{\"batchSeqId\":\"S-QPAY\"}"), QueryNotePayableRequest.class);
        QueryNotePayableResponse response = dispatch("queryNotePayable", request);
        assertEquals(2, response.getBody().getTotalCount());
        // At this point the stored state is expected to show as BANK_PROCESSING for both details.
        response.getBody().getDetails().forEach(d -> assertEquals("BANK_PROCESSING", d.getEbStatus()));
        // the query woke the sync: the test bank answers SUCCESS
        NoteJobs.awaitPayable("S-QPAY", PaymentState.SUCCESS);
        response = dispatch("queryNotePayable", request);
        // A second query after SUCCESS must report BANK_SUCCESS for every detail.
        response.getBody().getDetails().forEach(d -> assertEquals("BANK_SUCCESS", d.getEbStatus()));
    }

    @Test
    public void noteReceivableStoresAndPackagesTheRecords() {
        NoteReceivableResponse response = noteReceivable("S-REC");
        assertEquals(2, response.getBody().getDetails().size());
        response.getBody().getDetails().forEach(d -> assertEquals("EB_PROCESSING", d.getEbStatus()));
        assertEquals(2, NoteJobs.receivables("S-REC").size());
    }

    @Test
    public void queryNoteReceivableAnswersTheStatesAndSyncsThem() throws Exception {
        noteReceivable("S-QREC");
        // This test follows the same steps as the payable query test, using receivable records.
        NoteJobs.awaitReceivable("S-QREC", PaymentState.SUBMITED);
        QueryNoteReceivableRequest request = JSON.parseObject(json("queryNoteReceivable", "", "{\"batchSeqId\":\"S-QREC\"}"), QueryNoteReceivableRequest.class);
        QueryNoteReceivableResponse response = dispatch("queryNoteReceivable", request);
        // the answer is built from the records the woken sync works on: it may already show its result
        response.getBody().getDetails().forEach(d -> assertTrue(d.getEbStatus().startsWith("BANK_")));
        NoteJobs.awaitReceivable("S-QREC", PaymentState.SUCCESS);
        response = dispatch("queryNoteReceivable", request);
        response.getBody().getDetails().forEach(d -> assertEquals("BANK_SUCCESS", d.getEbStatus()));
    }

    @Test
    public void noteStatusUpdateChangesAStoredRecord() throws Exception {
        // The update is made on a submitted record, and only on detail S-UPD-2.
        notePayable("S-UPD");
        NoteJobs.awaitPayable("S-UPD", PaymentState.SUBMITED);
        String body = "{\"totalcount\":1,\"details\":[{\"batchSeqID\":\"S-UPD\",\"detailSeqID\":\"S-UPD-2\","
                + "\"modifyStatus\":13,\"updateReason\":\"银行已退回\"}]}";
        NoteStatusUpdateResponse response = dispatch("noteStatusUpdate",
                JSON.parseObject(json("noteStatusUpdate", "", body), NoteStatusUpdateRequest.class));
        NoteStatusDetail detail = response.getBody().getDetails().get(0);
        // The update itself is reported as BANK_SUCCESS while the note's own status becomes
        // BANK_FAIL, and the stored row must hold FAIL.
        assertEquals("BANK_SUCCESS", detail.getUpdateStatus());
        assertEquals("BANK_FAIL", detail.getEbStatus());
        assertEquals(PaymentState.FAIL.getId(), NotePayableInfoService.getInstance()
                .selectByBatchSeqIDAndDetailSeqID("S-UPD", "S-UPD-2").get(0).getStatus().intValue());
    }

    @Test
    public void queryNoteDetailAnswersFromTheBank() {
        // Detail and info queries need no stored records; their answers come from the test bank
        // for the note number sent.
        NoteDetailResponse response = dispatch("queryNoteDetail", JSON.parseObject(json("queryNoteDetail", "",
                "{\"draftType\":\"AC01\",\"noteNo\":\"N100\",\"pageNum\":1}"), NoteDetailRequest.class));
        assertEquals(1, response.getBody().getTotalCount());
        assertEquals("N100", response.getBody().getDetails().get(0).getNoteNo());
    }

    @Test
    public void queryNoteInfoAnswersFromTheBank() {
        NoteInfoResponse response = dispatch("queryNoteInfo", JSON.parseObject(json("queryNoteInfo", "",
                "{\"noteNo\":\"N200\",\"amount\":\"1000.00\",\"discountRate\":\"2.5\"}"), NoteInfoRequest.class));
        assertEquals("N200", response.getBody().getNoteNo());
        // 25.00000 equals 1000.00 × 2.5 / 100, written with five decimal places.
        assertEquals("25.00000", response.getBody().getDiscountAmount());
    }

    @Test
    public void webApisAnswerThroughTheDispatch() {
        // One batch ID is used for both a payable and a receivable submission; each query below
        // still expects exactly two details.
        notePayable("S-WEB");
        noteReceivable("S-WEB");
        ApiResult result = new QueryNotePayableService().doCustomService(
                JSON.parseObject(json("queryNotePayable", "", "{\"batchSeqId\":\"S-WEB\"}")));
        // The result's message is shown if the assertion fails, which explains an error returned
        // in place of data.
        assertTrue(result.getMessage(), result.getSuccess());
        assertEquals(2, ((QueryNotePayableResponse) result.getData()).getBody().getDetails().size());
        result = new QueryNoteReceivableService().doCustomService(
                JSON.parseObject(json("queryNoteReceivable", "", "{\"batchSeqId\":\"S-WEB\"}")));
        assertEquals(2, ((QueryNoteReceivableResponse) result.getData()).getBody().getDetails().size());
        result = new QueryNoteInfoService().doCustomService(
                JSON.parseObject(json("queryNoteInfo", "", "{\"noteNo\":\"N300\",\"amount\":\"100\",\"discountRate\":\"1\"}")));
        assertEquals("N300", ((NoteInfoResponse) result.getData()).getBody().getNoteNo());
        // a business name the web API does not serve gets the code's own error
        result = new QueryNoteInfoService().doCustomService(JSON.parseObject(json("queryNotePayable", "", "{}")));
        assertFalse(result.getSuccess());
        // The expected text has the same form as the unknown-name error that
        // EBServiceMethods.execute throws.
        assertEquals("未知的业务类型，bizType=queryNotePayable", result.getMessage());
    }
}
