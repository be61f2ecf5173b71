package kd.ebg.note.business.notePayable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.business.testbank.TestBank;
import kd.ebg.note.business.testbank.TestPayableBank;
import kd.ebg.note.common.NoteJobs;
import kd.ebg.note.common.entity.EBHeader;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableBody;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableDetail;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableRequest;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableResponse;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBPreCheckException;
import kd.ebg.note.common.framework.services.NotePayableInfoService;
import kd.ebg.note.common.model.NotePayableInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class NotePayableMethodTest {

    @BeforeClass
    public static void setUp() {
        TestBank.setUp();
    }

    static NotePayableRequest request(String batchSeqId, String... amounts) {
        EBHeader header = new EBHeader();
        header.setCustomId(TestBank.CUSTOMER);
        header.setAccNo(TestBank.ACC_NO);
        header.setBizType("notePayable");
        header.setSubBizType("remit_register");
        header.setCurrency("CNY");
        header.setRequestSeqID(batchSeqId);
        header.setRequestTime(System.currentTimeMillis());
        List<NotePayableDetail> details = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < amounts.length; i++) {
            NotePayableDetail detail = new NotePayableDetail();
            detail.setDetailSeqID(batchSeqId + "-" + i);
            detail.setAmount(amounts[i]);
            detail.setAcceptorAccNo("6222000000" + i);
            detail.setAcceptorAccName("承兑人" + i);
            details.add(detail);
            total = total.add(new BigDecimal(amounts[i]));
        }
        NotePayableBody body = new NotePayableBody();
        body.setBatchSeqId(batchSeqId);
        body.setTotalCount(amounts.length);
        body.setTotalAmount(total.toPlainString());
        body.setDetails(details);
        NotePayableRequest request = new NotePayableRequest();
        request.setHeader(header);
        request.setBody(body);
        return request;
    }

    static NotePayableResponse submit(NotePayableRequest request) throws Exception {
        return new NotePayableMethod().executeClientRequest(request, TestBank.context("notePayable", "remit_register"));
    }

    @Test(expected = EBPreCheckException.class)
    public void emptyBatchIdIsRejected() throws Exception {
        submit(request(" ", "1.00"));
    }

    @Test
    public void existingBatchIdIsRejected() throws Exception {
        submit(request("P-DUP", "1.00"));
        try {
            submit(request("P-DUP", "2.00"));
            fail("a batch id already stored must be rejected");
        } catch (EBPreCheckException e) {
            assertTrue(e.getCause().getMessage().contains("已经存在"));
        }
        assertEquals(1, NotePayableInfoService.getInstance().selectByBatchSeqID("P-DUP").size());
    }

    @Test
    public void goodRequestIsStoredAndPackagedThenHandedToTheBank() throws Exception {
        NotePayableResponse response = submit(request("P-GOOD", "10", "20.5", "30.00"));

        // the answer shows the records as stored: packaged, waiting for the bank
        assertEquals(3, response.getBody().getDetails().size());
        for (NotePayableDetail detail : response.getBody().getDetails()) {
            assertEquals("EB_PROCESSING", detail.getEbStatus());
            assertEquals("银企中间件：" + PaymentState.PACKAGED.getCnName(), detail.getEbStatusMsg());
        }
        List<NotePayableInfo> stored = NotePayableInfoService.getInstance().selectByBatchSeqID("P-GOOD");
        assertEquals(3, stored.size());
        // packages of the test bank's batch size 2: two bank batches
        assertEquals(2, stored.stream().map(NotePayableInfo::getBankBatchSeqId).distinct().count());
        stored.forEach(info -> assertNotNull(info.getBankDetailSeqId()));
        assertEquals(0, new BigDecimal("60.50").compareTo(stored.get(0).getTotalAmount()));

        // handed on: the bank receives every record, which ends SUBMITED
        NoteJobs.awaitPayable("P-GOOD", PaymentState.SUBMITED);
        assertTrue(TestPayableBank.SUBMITTED.containsAll(List.of("P-GOOD-0", "P-GOOD-1", "P-GOOD-2")));
    }

    @Test
    public void aPlainErrorAfterSendingLeavesTheRecordsUnknown() throws Exception {
        TestPayableBank.failAfterSend = new java.net.SocketTimeoutException("Read timed out");
        try {
            submit(request("P-TIMEOUT", "1.00"));
            // the request may have reached the bank: UNKNOWN, to be synced, not stuck in SUBMITTING
            NoteJobs.awaitPayable("P-TIMEOUT", PaymentState.UNKNOWN);
        } finally {
            TestPayableBank.failAfterSend = null;
        }
    }
}
