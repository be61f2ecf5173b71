/*
 * Checks the payable store's insert, batch lookup and compare-and-set on state: a record moves
 * only from the state it holds and only while its version is current, and its fields read back
 * unchanged. Two records of one batch start in PACKAGED and SUBMITED, so one compare-and-set call
 * covers both the matching and the non-matching case.
 */
package kd.ebg.note.common.framework.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.ebg.note.common.TestEnv;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class NotePayableInfoServiceTest {

    @BeforeClass
    public static void start() {
        TestEnv.start();
    }

    /**
     * Builds a record of customer C1, bank TEST_BANK and login L1 with the given batch, detail and
     * state, plus a fixed amount, due date and insert time to compare after reloading.
     */
    private static NotePayableInfo info(String batch, String detail, PaymentState state) {
        NotePayableInfo info = new NotePayableInfo();
        info.setCustomID("C1");
        info.setBankVersionID("TEST_BANK");
        info.setBankLoginID("L1");
        info.setBatchSeqId(batch);
        info.setDetailSeqId(detail);
        info.setStatus(state.getId());
        info.setStatusName(state.getEnName());
        info.setAmount(new BigDecimal("1234.56"));
        info.setDueDate(LocalDate.of(2024, 6, 30));
        info.setInsertTime(LocalDateTime.of(2024, 1, 2, 3, 4, 5));
        return info;
    }

    @Test
    public void storedRecordMovesOnlyFromTheStateItHoldsAndLoadsBack() {
        NotePayableInfoService service = NotePayableInfoService.getInstance();
        NotePayableInfo packaged = info("B-state", "D1", PaymentState.PACKAGED);
        NotePayableInfo submitted = info("B-state", "D2", PaymentState.SUBMITED);
        service.insert(Arrays.asList(packaged, submitted));
        assertTrue(service.batchSeqIDExist("B-state"));

        // This copy is read before the move, so it keeps the version the row had while in
        // PACKAGED.
        NotePayableInfo stale = service.selectByBatchSeqIDAndDetailSeqID("B-state", "D1").get(0);
        List<NotePayableInfo> moved = service.compareAndSetState(Arrays.asList(packaged, submitted),
                PaymentState.PACKAGED, PaymentState.SUBMITTING);
        // Only the PACKAGED record qualifies; the SUBMITED one is left out of the result and stays
        // in its state.
        assertEquals(Collections.singletonList(packaged), moved);

        // a copy read before the move still says PACKAGED, but its version is stale
        assertTrue(service.compareAndSetState(Collections.singletonList(stale),
                PaymentState.PACKAGED, PaymentState.SUBMITTING).isEmpty());
        // A failed move leaves the passed object's status as it was.
        assertEquals(PaymentState.PACKAGED.getId(), stale.getStatus().intValue());

        NotePayableInfo loaded = service.selectByBatchSeqIDAndDetailSeqID("B-state", "D1").get(0);
        assertEquals(PaymentState.SUBMITTING.getId(), loaded.getStatus().intValue());
        // After the move, the object passed in and the reloaded row must agree on version and id.
        assertEquals(packaged.getVersion(), loaded.getVersion());
        assertEquals(packaged.getId(), loaded.getId());
        // compareTo is used because the stored amount may come back with another scale, which
        // equals would reject.
        assertEquals(0, new BigDecimal("1234.56").compareTo(loaded.getAmount()));
        assertEquals(LocalDate.of(2024, 6, 30), loaded.getDueDate());
        assertEquals(LocalDateTime.of(2024, 1, 2, 3, 4, 5), loaded.getInsertTime());
        assertEquals(PaymentState.SUBMITED.getId(),
                service.selectByBatchSeqIDAndDetailSeqID("B-state", "D2").get(0).getStatus().intValue());
        assertFalse(service.batchSeqIDExist("B-none"));
    }
}
