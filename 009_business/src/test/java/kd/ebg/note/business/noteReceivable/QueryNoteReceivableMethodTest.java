package kd.ebg.note.business.noteReceivable;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.business.testbank.TestBank;
import kd.ebg.note.business.testbank.TestReceivableBank;
import kd.ebg.note.common.NoteJobs;
import kd.ebg.note.common.entity.EBHeader;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableBody;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableDetail;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableRequest;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableBody;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableRequest;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableResponse;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.services.NoteReceivableInfoService;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class QueryNoteReceivableMethodTest {

    @BeforeClass
    public static void setUp() {
        TestBank.setUp();
    }

    static EBHeader header(String bizType) {
        EBHeader header = new EBHeader();
        header.setCustomId(TestBank.CUSTOMER);
        header.setAccNo(TestBank.ACC_NO);
        header.setBizType(bizType);
        header.setSubBizType("note_signin");
        header.setCurrency("CNY");
        header.setRequestTime(System.currentTimeMillis());
        return header;
    }

    /** Submits one note of amount 1 per detail. */
    static void submit(String batchSeqId, int count) throws Exception {
        List<NoteReceivableDetail> details = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            NoteReceivableDetail detail = new NoteReceivableDetail();
            detail.setDetailSeqID(batchSeqId + "-" + i);
            detail.setAmount("1");
            details.add(detail);
        }
        NoteReceivableBody body = new NoteReceivableBody();
        body.setBatchSeqId(batchSeqId);
        body.setTotalCount(count);
        body.setTotalAmount(String.valueOf(count));
        body.setDetails(details);
        NoteReceivableRequest request = new NoteReceivableRequest();
        request.setHeader(header("noteReceivable"));
        request.setBody(body);
        new NoteReceivableMethod().executeClientRequest(request, TestBank.context("noteReceivable", "note_signin"));
    }

    static QueryNoteReceivableResponse query(String batchSeqId) throws Exception {
        QueryNoteReceivableBody body = new QueryNoteReceivableBody();
        body.setBatchSeqId(batchSeqId);
        QueryNoteReceivableRequest request = new QueryNoteReceivableRequest();
        request.setHeader(header("queryNoteReceivable"));
        request.setBody(body);
        return new QueryNoteReceivableMethod().executeClientRequest(request, TestBank.context("queryNoteReceivable", null));
    }

    @Test
    public void aBatchWithAnUnsettledPackageIsSynced() throws Exception {
        // three notes in two packages; the bank settles the first package only
        submit("QR-MIX", 3);
        NoteJobs.awaitReceivable("QR-MIX", PaymentState.SUBMITED);
        NoteReceivableInfoService service = NoteReceivableInfoService.getInstance();
        List<NoteReceivableInfo> infos = service.selectByBatchSeqID("QR-MIX");
        String settled = infos.get(0).getBankBatchSeqId();
        List<NoteReceivableInfo> first = infos.stream().filter(i -> settled.equals(i.getBankBatchSeqId())).collect(Collectors.toList());
        EBGNoteReceivableUtils.setPaymentState(first, PaymentState.SUCCESS, "", "00", "TEST");
        service.save(first);

        query("QR-MIX");
        NoteJobs.awaitReceivable("QR-MIX", PaymentState.SUCCESS);
    }

    @Test
    public void aQueryWhileTheBankIsCalledAnswersTheStates() throws Exception {
        TestReceivableBank.hold = new CountDownLatch(1);
        try {
            submit("QR-HOLD", 1);
            NoteJobs.awaitReceivable("QR-HOLD", PaymentState.SUBMITTING);
            assertEquals("BANK_PROCESSING", query("QR-HOLD").getBody().getDetails().get(0).getEbStatus());
        } finally {
            TestReceivableBank.hold.countDown();
            TestReceivableBank.hold = null;
        }
        NoteJobs.awaitReceivable("QR-HOLD", PaymentState.SUBMITED);
    }
}
