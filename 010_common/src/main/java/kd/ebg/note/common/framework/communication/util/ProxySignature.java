/*
 * Signs and verifies byte content with Base64-encoded signatures through java.security.Signature.
 * The public key comes from a constructor or, when none is given, from an X.509 certificate file
 * at publicCertPath. init then prepares one Signature for verifying and, if a private key is
 * present, one for signing. init must run before verify or sign. Both of those are synchronized
 * because they share stateful Signature objects across calls.
 */
package kd.ebg.note.common.framework.communication.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Objects;

import kd.ebg.note.common.exception.EBExceiptionUtil;

import org.apache.commons.io.FilenameUtils;
import org.bouncycastle.util.encoders.Base64;

public class ProxySignature {
    private String publicCertPath;
    private Signature signatureVerify;

    private PublicKey publicKey;

    private Signature signature;
    private PrivateKey privateKey;

    public ProxySignature(String publicCertPath) {
        this.publicCertPath = publicCertPath;
    }

    public ProxySignature(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public ProxySignature(PublicKey publicKey, PrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * 功能描述:初始化
     */
    public void init(String keyStoreType) {
        // The certificate file is needed, and opened, only when no public key was supplied.
        File file = Objects.isNull(publicKey) ? new File(FilenameUtils.getFullPath(publicCertPath), FilenameUtils.getName(publicCertPath)) : null;
        if (file != null && !file.exists()) {
            throw EBExceiptionUtil.serviceException("文件不存在");
        }
        // Try-with-resources allows a null resource, so when a key was supplied nothing is opened
        // or closed.
        try (FileInputStream inStream = file == null ? null : new FileInputStream(file);) {
            if (Objects.isNull(publicKey)) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) cf.generateCertificate(inStream);
                publicKey = cert.getPublicKey();
            }
            if (Objects.nonNull(publicKey)) {
                // keyStoreType is passed to Signature.getInstance as an algorithm name, such as
                // SHA256withRSA.
                signatureVerify = Signature.getInstance(keyStoreType);
                signatureVerify.initVerify(publicKey);
            }

            if (Objects.nonNull(privateKey)) {
                signature = Signature.getInstance(keyStoreType);
                signature.initSign(privateKey);
            }

        } catch (Exception e) {
            // Unknown algorithms, unreadable certificates and key errors all surface as
            // ProxyException.
            throw new ProxyException(e);
        }
    }


    /**
     * 功能描述:按密钥算法初始化：DSA 用 SHA1withDSA，EC 用 SHA256withECDSA，其余用 SHA256withRSA
     */
    public void init() {
        // The algorithm comes from the public key, else the private key, else RSA. A path-only
        // instance has no key yet, so it always gets SHA256withRSA.
        String algorithm = Objects.nonNull(publicKey) ? publicKey.getAlgorithm()
                : (Objects.nonNull(privateKey) ? privateKey.getAlgorithm() : "RSA");
        // ECDSA contains DSA, so the EC prefix check keeps EC keys out of the DSA branch. DSA
        // gives SHA1withDSA and EC gives SHA256withECDSA.
        if (algorithm.contains("DSA") && !algorithm.startsWith("EC")) {
            init("SHA1withDSA");
        } else if (algorithm.startsWith("EC")) {
            init("SHA256withECDSA");
        } else {
            init("SHA256withRSA");
        }
    }

    /**
     * 功能描述:验签
     */
    public synchronized boolean verify(String sign, byte[] content) {
        boolean flag = false;
        // Decoding happens outside the try, so malformed Base64 is not wrapped in ProxyException.
        byte[] signedByte = Base64.decode(sign);
        try {
            signatureVerify.update(content);
            // verify resets the Signature to its initialized state, so each call starts fresh.
            flag = signatureVerify.verify(signedByte);
        } catch (Exception e) {
            throw new ProxyException(e);
        }
        return flag;
    }

    /**
     * @param source source
     * @return sign string
     */
    public synchronized String sign(byte[] source) {
        byte[] result = null;
        try {

            // Without a private key, signature is null, and the resulting NullPointerException is
            // wrapped as ProxyException.
            signature.update(source);
            result = signature.sign();
        } catch (Exception e) {
            throw new ProxyException(e);
        }
        return Base64.toBase64String(result);
    }

}
