package kd.ebg.note.common.entity.biz.notereceivable;

import java.util.List;
import kd.ebg.note.common.entity.EBBody;

/**
 * Body of a NoteReceivable request and of its response: the batch (batchSeqId), its totals and details.
 */
public class NoteReceivableBody extends EBBody {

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
    private List<NoteReceivableDetail> details;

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

    public List<NoteReceivableDetail> getDetails() {
        return details;
    }

    public void setDetails(List<NoteReceivableDetail> details) {
        this.details = details;
    }
}
