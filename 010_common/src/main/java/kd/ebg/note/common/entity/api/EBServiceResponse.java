/*
 * Serializable envelope of a service answer, with data, session key, signature and version. Unlike
 * the request, it has no customer id, algorithm or token field.
 */
package kd.ebg.note.common.entity.api;

import java.io.Serializable;

/**
 * The answer to an EBServiceRequest, signed and optionally encrypted with the request's session key.
 */
public class EBServiceResponse implements Serializable {

    /**
     * 报文（加密时为密文）
     */
    private String data;

    /**
     * 会话密钥（传输时为公钥加密后的密文）
     */
    private String encryptKey;

    /**
     * 签名
     */
    private String signData;

    /**
     * 协议版本
     */
    private String version;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Holds whatever the setter was given; nothing here derives it from the request's key.
     */
    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
