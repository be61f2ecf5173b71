/*
 * A mutable bean for one customer's proxy connection. It holds host and port as strings, a proxy
 * type and a signing-algorithm choice, and two sets of key material. Each set has an alias, a
 * secret, a certificate row ID, raw bytes and a cipher version. Every field starts null, or 0 for
 * the two versions, and setters store values without checks.
 */
package kd.ebg.note.common.model;

/**
 * A customer's front-end proxy settings (aqap_proxy_config) with its PROXY_CER key material.
 */
public class BankLoginProxyConfig {

    private String proxyID;

    /**
     * 客户号
     */
    private String customerNo;

    private String proxyHost;

    /**
     * The port is kept as a string, and nothing here parses or range-checks it.
     */
    private String proxyPort;

    /**
     * "AllInOne" 或其他
     */
    private String proxyType;

    /**
     * sha1 / sha256
     */
    private String rsaSignAlgo;

    private String privateKeyAlias;

    private String privateKeySecret;

    private String publicKeyAlias;

    private String publicKeySecret;

    /**
     * 私钥证书行 id
     */
    private String privateCertID;

    /**
     * 公钥证书行 id
     */
    private String publicCertID;

    private byte[] privateKey;

    private byte[] publicKey;

    /**
     * 私钥证书加密版本，0 表示未加密
     */
    private int privateCertCipherVer;

    /**
     * 公钥证书加密版本，0 表示未加密
     */
    private int publicCertCipherVer;

    public String getProxyID() {
        return proxyID;
    }

    public void setProxyID(String proxyID) {
        this.proxyID = proxyID;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyType() {
        return proxyType;
    }

    /**
     * Any string is accepted; the values named in the field comment are not enforced.
     */
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public String getRsaSignAlgo() {
        return rsaSignAlgo;
    }

    /**
     * Any string is accepted; sha1 and sha256 are not checked for.
     */
    public void setRsaSignAlgo(String rsaSignAlgo) {
        this.rsaSignAlgo = rsaSignAlgo;
    }

    public String getPrivateKeyAlias() {
        return privateKeyAlias;
    }

    public void setPrivateKeyAlias(String privateKeyAlias) {
        this.privateKeyAlias = privateKeyAlias;
    }

    public String getPrivateKeySecret() {
        return privateKeySecret;
    }

    public void setPrivateKeySecret(String privateKeySecret) {
        this.privateKeySecret = privateKeySecret;
    }

    public String getPublicKeyAlias() {
        return publicKeyAlias;
    }

    public void setPublicKeyAlias(String publicKeyAlias) {
        this.publicKeyAlias = publicKeyAlias;
    }

    public String getPublicKeySecret() {
        return publicKeySecret;
    }

    public void setPublicKeySecret(String publicKeySecret) {
        this.publicKeySecret = publicKeySecret;
    }

    /**
     * Certificate row IDs are plain strings and are not resolved to rows here.
     */
    public String getPrivateCertID() {
        return privateCertID;
    }

    public void setPrivateCertID(String privateCertID) {
        this.privateCertID = privateCertID;
    }

    public String getPublicCertID() {
        return publicCertID;
    }

    public void setPublicCertID(String publicCertID) {
        this.publicCertID = publicCertID;
    }

    /**
     * Returns the stored array itself, as getPublicKey does, so writing into it alters this
     * config's key bytes.
     */
    public byte[] getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(byte[] privateKey) {
        this.privateKey = privateKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * An unset field also reads 0, the same value that marks an unencrypted certificate, so unset
     * and unencrypted cannot be told apart.
     */
    public int getPrivateCertCipherVer() {
        return privateCertCipherVer;
    }

    public void setPrivateCertCipherVer(int privateCertCipherVer) {
        this.privateCertCipherVer = privateCertCipherVer;
    }

    public int getPublicCertCipherVer() {
        return publicCertCipherVer;
    }

    public void setPublicCertCipherVer(int publicCertCipherVer) {
        this.publicCertCipherVer = publicCertCipherVer;
    }
}
