/*
 * Serializable request base that carries the EBC header and a free-form extension string;
 * EBRequestEnhance adds a body, log sequence ids and a custom id.
 */
package kd.ebg.note.common.entity;

import java.io.Serializable;

public class EBRequest implements Serializable {


    /**
     * EBC 报文头
     */
    private EBHeader header;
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

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
