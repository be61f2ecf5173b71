/*
 * Serializable envelope of a front-end request. It carries the data text, the algorithm and
 * session key that say how that text is encrypted, a signature, a token and a protocol version. It
 * holds the values only; signing, encryption and their checks happen outside this class.
 */
package kd.ebg.note.common.entity.api;

import java.io.Serializable;

/**
 * Envelope of a request from a customer's front end: the (possibly encrypted) data, the session key
 * that encrypts it and the signature.
 */
public class EBBaseRequest implements Serializable {

    /**
     * 客户号
     */
    private String customerID;

    /**
     * 报文（加密时为密文）
     */
    private String data;

    /**
     * 加密算法，为空表示不加密
     */
    private String encryptAlgorithm;

    /**
     * 会话密钥（传输时为公钥加密后的密文）
     */
    private String encryptKey;

    /**
     * 签名
     */
    private String signData;

    /**
     * 令牌
     */
    private String token;

    /**
     * 协议版本，为空时按旧方式加解密
     */
    private String version;

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    /**
     * Holds plain text or cipher text according to encryptAlgorithm; the class itself does not
     * tell them apart.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getEncryptAlgorithm() {
        return encryptAlgorithm;
    }

    public void setEncryptAlgorithm(String encryptAlgorithm) {
        this.encryptAlgorithm = encryptAlgorithm;
    }

    /**
     * Stored exactly as transmitted, still in its encrypted form.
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * A null or empty version selects the older handling, as its field comment says; no default is
     * filled in here.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
