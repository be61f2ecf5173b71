package kd.ebg.note.common.entity.biz.notepayable;

import java.util.List;
import kd.ebg.note.common.entity.EBBody;

/**
 * Body of a NotePayable request and of its response: the batch (batchSeqId), its totals and details.
 */
public class NotePayableBody extends EBBody {

    /**
     * 总金额
     */
    private String totalAmount;

    /**
     * 总笔数
     */
    private int totalCount;

    /**
     * 明细
     */
    private List<NotePayableDetail> details;

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<NotePayableDetail> getDetails() {
        return details;
    }

    public void setDetails(List<NotePayableDetail> details) {
        this.details = details;
    }
}
