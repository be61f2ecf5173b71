package kd.ebg.note.common.entity.biz.noteupdate;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a status update request, returned with the results as the response body.
 */
public class NoteStatusUpdateBody implements Serializable {

    /**
     * 总笔数
     */
    private int totalcount;

    /**
     * 明细
     */
    private List<NoteStatusDetail> details;

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public List<NoteStatusDetail> getDetails() {
        return details;
    }

    public void setDetails(List<NoteStatusDetail> details) {
        this.details = details;
    }
}
