/*
 * Reads a PKCS12 key store from a file path or a supplied stream and returns the private key,
 * certificate and public key under one alias. It follows the same steps as CertReader with the
 * store type fixed, so instances share no static state. initKeyStore must be called before any
 * key, certificate or fallback alias lookup.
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

public class P12CertReader {
    private KeyStore keyStore;
    private String certPath;
    private String certPwd;
    private String alias;
    private InputStream stream;
    private static final String KEY_STORE_TYPE = "PKCS12";

    public P12CertReader(String certPath, String certPwd, String alias) {
        this.certPath = certPath;
        this.certPwd = certPwd;
        this.alias = alias;
    }

    public P12CertReader(InputStream stream, String certPwd, String alias) {
        this.stream = stream;
        this.certPwd = certPwd;
        this.alias = alias;
    }

    public PrivateKey getPrivateKey() throws Exception {
        // Uses the store password as the key password too.
        return (PrivateKey)this.keyStore.getKey(this.getAlias(), this.certPwd.toCharArray());
    }

    public PublicKey getPublicKey() throws Exception {
        return this.getCertificate().getPublicKey();
    }

    public String getAlias() throws Exception {
        // An explicit non-empty alias is used as is; otherwise the first alias in the store is
        // used, or null if the store is empty.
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
        if (null == Security.getProvider("BC")) {
            Security.addProvider(new BouncyCastleProvider());
        }

        this.keyStore = KeyStore.getInstance("PKCS12");
        if (null == this.stream) {
            // A missing file raises a service exception before any stream is opened.
            File file = new File(FilenameUtils.getFullPath(this.certPath), FilenameUtils.getName(this.certPath));
            if (!file.exists()) {
                throw EBExceiptionUtil.serviceException("文件不存在");
            }

            this.stream = new FileInputStream(file);
        }

        try {
            this.keyStore.load(this.stream, this.certPwd.toCharArray());
        } finally {
            // Closing in finally means a supplied stream cannot be reused for another load.
            this.stream.close();
        }
    }

    public Certificate getCertificate() throws Exception {
        return this.keyStore.getCertificate(this.getAlias());
    }
}
