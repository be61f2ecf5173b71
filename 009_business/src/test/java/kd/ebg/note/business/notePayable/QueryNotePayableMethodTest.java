package kd.ebg.note.business.notePayable;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.business.testbank.TestBank;
import kd.ebg.note.business.testbank.TestPayableBank;
import kd.ebg.note.common.NoteJobs;
import kd.ebg.note.common.entity.EBHeader;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableBody;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableRequest;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableResponse;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.services.NotePayableInfoService;
import kd.ebg.note.common.model.NotePayableInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class QueryNotePayableMethodTest {

    @BeforeClass
    public static void setUp() {
        TestBank.setUp();
    }

    static QueryNotePayableResponse query(String batchSeqId) throws Exception {
        EBHeader header = new EBHeader();
        header.setCustomId(TestBank.CUSTOMER);
        header.setAccNo(TestBank.ACC_NO);
        header.setBizType("queryNotePayable");
        QueryNotePayableBody body = new QueryNotePayableBody();
        body.setBatchSeqId(batchSeqId);
        QueryNotePayableRequest request = new QueryNotePayableRequest();
        request.setHeader(header);
        request.setBody(body);
        return new QueryNotePayableMethod().executeClientRequest(request, TestBank.context("queryNotePayable", null));
    }

    @Test
    public void aBatchWithAnUnsettledPackageIsSynced() throws Exception {
        // three records in two packages; the bank settles the first package only
        NotePayableMethodTest.submit(NotePayableMethodTest.request("Q-MIX", "1", "2", "3"));
        NoteJobs.awaitPayable("Q-MIX", PaymentState.SUBMITED);
        NotePayableInfoService service = NotePayableInfoService.getInstance();
        List<NotePayableInfo> infos = service.selectByBatchSeqID("Q-MIX");
        String settled = infos.get(0).getBankBatchSeqId();
        List<NotePayableInfo> first = infos.stream().filter(i -> settled.equals(i.getBankBatchSeqId())).collect(Collectors.toList());
        EBGNotePayableUtils.setPaymentState(first, PaymentState.SUCCESS, "", "00", "TEST");
        service.save(first);

        query("Q-MIX");
        // the other package is synced too: the test bank answers SUCCESS
        NoteJobs.awaitPayable("Q-MIX", PaymentState.SUCCESS);
    }

    @Test
    public void aQueryWhileTheBankIsCalledAnswersTheStates() throws Exception {
        TestPayableBank.hold = new CountDownLatch(1);
        try {
            NotePayableMethodTest.submit(NotePayableMethodTest.request("Q-HOLD", "5"));
            NoteJobs.awaitPayable("Q-HOLD", PaymentState.SUBMITTING);
            QueryNotePayableResponse response = query("Q-HOLD");
            assertEquals("BANK_PROCESSING", response.getBody().getDetails().get(0).getEbStatus());
        } finally {
            TestPayableBank.hold.countDown();
            TestPayableBank.hold = null;
        }
        NoteJobs.awaitPayable("Q-HOLD", PaymentState.SUBMITED);
    }
}
