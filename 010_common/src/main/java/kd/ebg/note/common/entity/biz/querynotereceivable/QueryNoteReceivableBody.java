package kd.ebg.note.common.entity.biz.querynotereceivable;

import java.util.List;
import kd.ebg.note.common.entity.EBBody;

/**
 * Body of a QueryNoteReceivable request (batchSeqId, reserved1: "forceQuery" forces a bank query) and
 * of its response (the batch's details and their count).
 */
public class QueryNoteReceivableBody extends EBBody {

    /**
     * 保留字段1
     */
    private String reserved1;

    /**
     * 总笔数
     */
    private int totalCount;

    /**
     * 明细
     */
    private List<QueryNoteReceivableDetail> details;

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<QueryNoteReceivableDetail> getDetails() {
        return details;
    }

    public void setDetails(List<QueryNoteReceivableDetail> details) {
        this.details = details;
    }
}
