/*
 * Loads a key store from a file path or a caller-supplied stream, then reads the private key,
 * certificate and public key held under one alias. initKeyStore must run first, because every key,
 * certificate and fallback alias lookup reads the store it builds. The store type comes from a
 * static field shared by all instances, so setKeyStoreType affects every reader initialised
 * afterwards. The same password opens both the store and the private key.
 */
package kd.ebg.note.common.security.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Enumeration;

import kd.ebg.note.common.exception.EBExceiptionUtil;

import org.apache.commons.io.FilenameUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CertReader {
    private KeyStore keyStore;
    private String certPath;
    private String certCipher;
    private String alias;
    private InputStream stream;
    public static final String PKCS12 = "PKCS12";
    public static final String JKS = "JKS";
    /**
     * Starts as PKCS12 and changes only through setKeyStoreType.
     */
    private static String KEY_STORE_TYPE = PKCS12;

    public CertReader(String certPath, String certCipher, String alias) {
        this.certPath = certPath;
        this.certCipher = certCipher;
        this.alias = alias;
    }

    public CertReader(InputStream stream, String certCipher, String alias) {
        this.stream = stream;
        this.certCipher = certCipher;
        this.alias = alias;
    }

    public static void setKeyStoreType(String type) {
        KEY_STORE_TYPE = type;
    }

    public PrivateKey getPrivateKey() throws Exception {
        // The store password doubles as the key password; the result is null when the alias has no
        // key entry.
        return (PrivateKey)this.keyStore.getKey(this.getAlias(), this.certCipher.toCharArray());
    }

    public PublicKey getPublicKey() throws Exception {
        return this.getCertificate().getPublicKey();
    }

    /**
     * A non-empty alias set by the caller wins; a null or empty one falls back to the first alias
     * the store lists, and an empty store gives null.
     */
    public String getAlias() throws Exception {
        if (null != this.alias && !"".equals(this.alias)) {
            return this.alias;
        } else {
            Enumeration<String> aliases = this.keyStore.aliases();
            if (aliases.hasMoreElements()) {
                return aliases.nextElement();
            }
        }

        return null;
    }

    public void initKeyStore() throws Exception {
        // Registers the BouncyCastle provider only when no provider named BC is present yet.
        if (null == Security.getProvider("BC")) {
            Security.addProvider(new BouncyCastleProvider());
        }

        this.keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
        if (null == this.stream) {
            // Splits the path into directory and file name so the existence check can raise a
            // service exception before any stream is opened.
            File file = new File(FilenameUtils.getFullPath(this.certPath), FilenameUtils.getName(this.certPath));
            if (!file.exists()) {
                throw EBExceiptionUtil.serviceException("文件不存在");
            }

            this.stream = new FileInputStream(file);
        }

        try {
            // The stream is closed even when loading fails, so a supplied stream is used up after
            // one call.
            this.keyStore.load(this.stream, this.certCipher.toCharArray());
        } finally {
            this.stream.close();
        }
    }

    public Certificate getCertificate() throws Exception {
        // Null when the alias holds no certificate, and getPublicKey needs this to be non-null.
        return this.keyStore.getCertificate(this.getAlias());
    }

    public KeyStore getKeyStore() {
        return this.keyStore;
    }

    public void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    public String getCertPath() {
        return this.certPath;
    }

    public void setCertPath(String certPath) {
        this.certPath = certPath;
    }

    public String getCertCipher() {
        return this.certCipher;
    }

    public void setCertCipher(String certCipher) {
        this.certCipher = certCipher;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public InputStream getStream() {
        return this.stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public static String getPKCS12() {
        return "PKCS12";
    }

    public static String getJKS() {
        return "JKS";
    }

    public static String getKeyStoreType() {
        return KEY_STORE_TYPE;
    }
}
