/*
 * Mutable holder for one customer's certificate data, with every field null until set and setters
 * storing values as given, without checks. EBSecurityProviderFactory takes only the public key
 * from it and rejects a null or zero-length one.
 */
package kd.ebg.note.common.front.api.domain;

import java.time.LocalDateTime;

/**
 * A customer's authentication data from its CA certificate.
 */
public class CustomerInfo {

    /**
     * 客户号
     */
    private String customerID;

    /**
     * 公钥（X.509 编码）
     */
    private byte[] publicKey;

    /**
     * 证书到期时间
     */
    private LocalDateTime expireDate;

    private String commonName;

    private String organizationalUnit;

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    /**
     * Returns the stored array itself, so a caller writing into it changes this object's key.
     */
    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getOrganizationalUnit() {
        return organizationalUnit;
    }

    public void setOrganizationalUnit(String organizationalUnit) {
        this.organizationalUnit = organizationalUnit;
    }
}
