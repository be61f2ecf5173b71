/*
 * Integration tests that drive CCB_CCIP note operations through NoteJobs against a
 * CcbCcipFrontEnd. The front end listens on two free ports, one for messages and one for file
 * uploads. Each test makes its own bill and contract numbers from a shared counter. Payable
 * operations are submitted with payable and then re-checked with sync, which queries the batch
 * again. The tests cover the register, accept and receive chain, the detail query for received
 * notes, and two inputs the service rejects.
 */
package kd.ebg.note.banks.ccb.ccip.service;

import static kd.ebg.note.common.NoteJobs.assertSynced;
import static kd.ebg.note.common.NoteJobs.json;
import static kd.ebg.note.common.NoteJobs.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.note.common.NoteJobs;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.bank.ccb_ccip.CcbCcipFrontEnd;

/**
 * Each CCB_CCIP operation through the micro-services as the host calls them, against the
 * front-end stand-in started here on free ports (messages and file uploads).
 */
public class CcbCcipServiceTest {

    /**
     * Account used by every call in this class.
     */
    static final String ACC = "44201500000052500003";

    static CcbCcipFrontEnd frontEnd;
    /**
     * Counter behind next(). It is shared by all tests, so bill, contract, batch and request
     * numbers stay distinct within one run.
     */
    static int sequence;

    @BeforeClass
    public static void setUp() throws Exception {
        NoteJobs.startWithSample();
        // Port 0 lets the front end pick free ports. The chosen ports are then written into the
        // CCB_CCIP_01 login settings so that message and file connections reach it.
        frontEnd = new CcbCcipFrontEnd(0);
        NoteJobs.setLoginSetting("CCB_CCIP_01", "exchangePort", frontEnd.getPort());
        // frontProxy_Port is the setting NoteFileUtils.uploadFile reads for its file port.
        NoteJobs.setLoginSetting("CCB_CCIP_01", "frontProxy_Port", frontEnd.getFilePort());
    }

    @AfterClass
    public static void tearDown() {
        frontEnd.close();
    }

    @Test
    public void registerStaysSubmittedUntilAccepted() {
        List<String> billNos = Arrays.asList(newBillNo(), newBillNo());
        // Two new bills are registered under one fresh contract number. Each must come back
        // SUBMITED and carry an obssid before any sync runs.
        List<NotePayableInfo> infos = payable("remit_register", registration(billNos, "HT" + next()));
        infos.forEach(i -> assertEquals(i.getStatusMsg(), PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        infos.forEach(i -> assertNotNull(i.getObssid()));
        String batch = infos.get(0).getBatchSeqId();
        // both notes share the contract number, so each note's query also lists the other one;
        // a registered AC01 note that is not yet accepted (010004) leaves the record as it was
        sync(batch).forEach(i -> assertSynced(i, PaymentState.SUBMITED, null));
        // Accepting the same bills in a separate batch moves the register batch to SUCCESS with
        // note status 020006 on the next sync.
        payable("remit_accept", onBills(billNos));
        sync(batch).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "020006"));
    }

    @Test
    public void acceptOfARegisteredAndAnUnknownNote() {
        String registered = registered(1).get(0);
        // This bill number is never registered. The accept batch therefore mixes a note that
        // succeeds with one the bank rejects, and both are still SUBMITED until synced.
        String unknown = newBillNo();
        List<NotePayableInfo> infos = payable("remit_accept", onBills(Arrays.asList(registered, unknown)));
        infos.forEach(i -> assertEquals(i.getStatusMsg(), PaymentState.SUBMITED.getId(), i.getStatus().intValue()));
        for (NotePayableInfo info : sync(infos.get(0).getBatchSeqId())) {
            if (registered.equals(info.getBillNo())) {
                assertSynced(info, PaymentState.SUCCESS, "020006");
            } else {
                assertEquals(PaymentState.FAIL.getId(), info.getStatus().intValue());
                // String.valueOf turns a null bank message into text, so a missing message fails
                // this assertion and reports the status message rather than throwing.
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
        // The notes are registered and accepted first; after the receive batch is synced, each
        // note has status 030006.
        sync(infos.get(0).getBatchSeqId()).forEach(i -> assertSynced(i, PaymentState.SUCCESS, "030006"));
    }

    @Test
    public void detailListsReceivedNotesWithTheirHistory() {
        List<String> billNos = registered(2);
        payable("remit_accept", onBills(billNos));
        payable("remit_receive", onBills(billNos));
        // The result is filtered to this test's bills because the tranType 03 query on the shared
        // account may also list notes received by other tests.
        List<Detail> details = detail("03").stream().filter(d -> billNos.contains(d.getNoteNo())).collect(Collectors.toList());
        assertEquals(2, details.size());
        for (Detail d : details) {
            assertEquals("030006", d.getNoteStatus());
            assertEquals("03", d.getBusinessCode());
            // History entries come back in step order: 01 for register, 02 for accept, 03 for
            // receive.
            assertEquals(Arrays.asList("01", "02", "03"),
                    d.getNoteSidesInfo().stream().map(s -> s.getBusinessCode()).collect(Collectors.toList()));
        }
    }

    @Test
    public void receiveWithoutRemarkLeavesTheRemarkEmpty() {
        List<String> billNos = registered(1);
        payable("remit_accept", onBills(billNos));
        // Unlike onBills, these details carry no desc field.
        payable("remit_receive", billNos.stream().map(b -> json("amount", "100.00", "billNo", b, "draftType", "AC01"))
                .collect(Collectors.toList()));
        Detail d = detail("03").stream().filter(x -> billNos.contains(x.getNoteNo())).findFirst().get();
        assertEquals("03", d.getNoteSidesInfo().get(2).getBusinessCode());
        // The third history entry is the receive step. Because no desc was sent, its remark must
        // be the empty string, not null.
        assertEquals("", d.getNoteSidesInfo().get(2).getRemark());
    }

    @Test
    public void harmlessMistakesGetTheCodesOwnErrors() {
        try {
            detail("11");
            // AssertionError is not a RuntimeException, so it escapes the catch below and fails
            // the test if the call unexpectedly succeeds.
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

    static synchronized int next() {
        return ++sequence;
    }

    static String newBillNo() {
        // Appends a five-digit counter to the millisecond time, left-pads the result with zeros to
        // 29 characters and adds a leading 1, giving 30 digits. For example, a 13-digit time plus
        // counter 00007 is 18 digits, padded with 11 zeros.
        String digits = System.currentTimeMillis() + String.format("%05d", next());
        return "1" + String.format("%29s", digits).replace(' ', '0');
    }

    static List<JSONObject> registration(List<String> billNos, String contractNo) {
        // Every detail in one call carries the same contractNo, which is why a query for one note
        // also lists its batch-mates.
        return billNos.stream().map(billNo -> json("amount", "100.00", "billNo", billNo, "draftType", "AC01",
                "contractNo", contractNo, "issueDate", "2025-01-02", "dueDate", "2025-07-02", "transferFlag", "EM00",
                "desc", "货款")).collect(Collectors.toList());
    }

    static List<JSONObject> onBills(List<String> billNos) {
        // Bill-only details for the accept and receive operations, with no contract or date
        // fields.
        return billNos.stream().map(billNo -> json("amount", "100.00", "billNo", billNo, "draftType", "AC01", "desc", "货款"))
                .collect(Collectors.toList());
    }

    /**
     * Registers count new bills in one batch under a new contract and returns their numbers. The
     * register results themselves are not checked here.
     */
    static List<String> registered(int count) {
        List<String> billNos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            billNos.add(newBillNo());
        }
        payable("remit_register", registration(billNos, "HT" + next()));
        return billNos;
    }

    /** Submits and waits until the bank's answer is stored. */
    static List<NotePayableInfo> payable(String subBizType, List<JSONObject> details) {
        // The batch id combines the time with the counter, so two submissions in the same
        // millisecond still get different ids.
        return NoteJobs.notePayable(ACC, subBizType, "CCIP-" + System.currentTimeMillis() + "-" + next(), details);
    }

    /** Asks the query service to sync the batch and waits until every record was synced once more. */
    static List<NotePayableInfo> sync(String batch) {
        return NoteJobs.syncPayable(ACC, batch);
    }

    static List<Detail> detail(String tranType) {
        // Each detail query takes a new request id from the counter and reads only page 1 of AC01
        // notes.
        return NoteJobs.noteDetails(ACC, "", "D" + next(), json("draftType", "AC01", "tranType", tranType, "pageNum", "1"));
    }
}
