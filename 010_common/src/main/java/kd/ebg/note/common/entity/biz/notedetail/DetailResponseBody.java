/*
 * Carries the result of a note detail query: a total count, a keep flag and the list of details,
 * each stored and returned exactly as set, with no checks or defaults beyond Java's own.
 */
package kd.ebg.note.common.entity.biz.notedetail;

import java.io.Serializable;
import java.util.List;

/**
 * Notes found by a note detail query.
 */
public class DetailResponseBody implements Serializable {

    /**
     * 总笔数
     */
    private int totalCount;

    /**
     * 代保管标志
     */
    private String keepFlag;

    /**
     * 明细
     */
    private List<Detail> details;

    /**
     * totalCount reads 0 when never set. Nothing checks it against the size of details, so the two
     * can differ.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getKeepFlag() {
        return keepFlag;
    }

    public void setKeepFlag(String keepFlag) {
        this.keepFlag = keepFlag;
    }

    /**
     * Returns the very list the setter stored, not a copy, so later changes to that list show up
     * here as well.
     */
    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }
}
