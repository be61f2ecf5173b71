/*
 * Serializable response holding the header, an extension string and an EBException. Per the
 * field's own comment, a non-null exception marks a failed call, so callers check getException
 * before relying on the rest.
 */
package kd.ebg.note.common.entity;

import java.io.Serializable;

public class EBResponse implements Serializable {

    private EBHeader header;
    /**
     * 该对象不为空则表示出现异常
     */
    private EBException exception;
    /**
     * 银企对接扩展属性
     */
    private String extData;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }

    public EBException getException() {
        return exception;
    }

    public void setException(EBException exception) {
        this.exception = exception;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
