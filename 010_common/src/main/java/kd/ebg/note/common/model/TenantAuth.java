/*
 * Mutable bean carrying a certificate's names, Base64 public key, expiry and status, with no
 * validation or derived values.
 */
package kd.ebg.note.common.model;

import java.time.LocalDateTime;

/**
 * A customer's CA certificate (aqap_bd_cert, type CA_CER).
 */
public class TenantAuth {

    private String certificateName;

    private String commonName;

    private String customID;

    private String organization;

    /**
     * Base64 公钥
     */
    private String publicKey;

    /**
     * A LocalDateTime carries no zone, so comparing it with the current time is only meaningful if
     * both come from the same zone.
     */
    private LocalDateTime expireTime;

    /**
     * This is a primitive int, so an instance whose status was never set reads 0, not null.
     */
    private int status;

    public String getCertificateName() {
        return certificateName;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expireTime) {
        this.expireTime = expireTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
