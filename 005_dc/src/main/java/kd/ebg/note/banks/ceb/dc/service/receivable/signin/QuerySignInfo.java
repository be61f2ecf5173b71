/*
 * Decides sign-in results from the bill status query without fixed success codes. The request's
 * operation code selects a list of waiting codes, and any status outside that list counts as
 * finished.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.signin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.ceb.dc.service.AbstractQueryBillStatusImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 签收结果查询：按票据id查询票据状态(b2e003073)。票据仍处于本业务的待签收状态为处理中，
 * 离开待签收状态（已签收或已拒签）即签收处理完成。
 */
public class QuerySignInfo extends AbstractQueryBillStatusImpl {

    /**
     * 业务号对应的待签收状态码
     */
    private static final Map<String, String[]> WAITING = new HashMap<String, String[]>() {
        {
            put("02", new String[]{"B_08", "B_11"});
            put("03", new String[]{"C_08"});
            put("10", new String[]{"E_08"});
            put("19", new String[]{"P_08"});
            put("20", new String[]{"R_08", "R_11"});
        }
    };

    @Override
    public String getBizDesc() {
        return "签收结果查询";
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String rspStr) {
        return parseBillStatus(request, rspStr, billStatus -> {
            // Only the first note's operation code is read, so every note in the request is judged
            // against the same waiting list.
            String[] waiting = WAITING.get(request.getNoteReceivableInfos().get(0).getOperationCode());
            // 未识别的业务号：结果未知
            if (waiting == null) {
                return null;
            }
            // For operation code 10, status E_08 gives SUBMITED and any other status, such as
            // E_02, gives SUCCESS, so a refusal also ends as SUCCESS.
            return Arrays.asList(waiting).contains(billStatus) ? PaymentState.SUBMITED : PaymentState.SUCCESS;
        });
    }
}
