/*
 * Checks the receivable store: one inserted PACKAGED record moves to SUBMITTING exactly once by
 * compare-and-set, and its redemption date and discount rate read back as stored.
 */
package kd.ebg.note.common.framework.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import kd.ebg.note.common.TestEnv;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class NoteReceivableInfoServiceTest {

    @BeforeClass
    public static void start() {
        TestEnv.start();
    }

    @Test
    public void receivableRecordMovesOnceAndLoadsBack() {
        NoteReceivableInfoService service = NoteReceivableInfoService.getInstance();
        // Only batch, detail, state and two fields are set; customer and bank fields stay unset,
        // and insert still accepts the record.
        NoteReceivableInfo info = new NoteReceivableInfo();
        info.setBatchSeqId("R-state");
        info.setDetailSeqId("D1");
        info.setStatus(PaymentState.PACKAGED.getId());
        info.setRedemptionEDate(LocalDate.of(2025, 1, 31));
        // The discount rate is a string and must come back as the same text, not as a reworked
        // number.
        info.setDisCountRate("1.85");
        List<NoteReceivableInfo> infos = Collections.singletonList(info);
        service.insert(infos);

        assertEquals(infos, service.compareAndSetState(infos, PaymentState.PACKAGED, PaymentState.SUBMITTING));
        // the record no longer holds PACKAGED, so a second move finds nothing to do
        assertTrue(service.compareAndSetState(infos, PaymentState.PACKAGED, PaymentState.SUBMITTING).isEmpty());

        // The record is loaded by batch alone; the single record of R-state is the first element.
        NoteReceivableInfo loaded = service.selectByBatchSeqID("R-state").get(0);
        assertEquals(PaymentState.SUBMITTING.getId(), loaded.getStatus().intValue());
        assertEquals(LocalDate.of(2025, 1, 31), loaded.getRedemptionEDate());
        assertEquals("1.85", loaded.getDisCountRate());
    }
}
