/*
 * Extends EBRequest with an EBBody holding the batch sequence id, two log sequence ids and a
 * custom id. All are plain settable properties with no checks, so any of them may stay null.
 */
package kd.ebg.note.common.entity;

public class EBRequestEnhance extends EBRequest {

    /**
     * Public, so it can be read or set directly as well as through getBody and setBody.
     */
    public EBBody body;
    private String logRequestSeqId;
    private String logBizSeqId;
    private String customId;

    public EBBody getBody() {
        return body;
    }

    public void setBody(EBBody body) {
        this.body = body;
    }

    public String getLogRequestSeqId() {
        return logRequestSeqId;
    }

    public void setLogRequestSeqId(String logRequestSeqId) {
        this.logRequestSeqId = logRequestSeqId;
    }

    public String getLogBizSeqId() {
        return logBizSeqId;
    }

    public void setLogBizSeqId(String logBizSeqId) {
        this.logBizSeqId = logBizSeqId;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }
}
