package kd.ebg.note.common.entity.biz.querynotepayable;

import java.util.List;
import kd.ebg.note.common.entity.EBBody;

/**
 * Body of a QueryNotePayable request (batchSeqId, reserved1: "forceQuery" forces a bank query) and
 * of its response (the batch's details and their count).
 */
public class QueryNotePayableBody extends EBBody {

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
    private List<QueryNotePayableDetail> details;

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

    public List<QueryNotePayableDetail> getDetails() {
        return details;
    }

    public void setDetails(List<QueryNotePayableDetail> details) {
        this.details = details;
    }
}
