/*
 * Serializable holder for a batch sequence id; EBRequestEnhance carries it as its body.
 */
package kd.ebg.note.common.entity;

import java.io.Serializable;

public class EBBody implements Serializable {
    private String batchSeqId;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }
}
