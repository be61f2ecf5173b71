/*
 * Builds the signing keys once in the constructor and implements sign and verify with
 * java.security.Signature, creating a fresh Signature on each call so that one instance keeps no
 * per-call state. A missing key or a JCA setup failure throws SecurityUnhandleException; malformed
 * or mismatched signatures make verify return false.
 */
package kd.ebg.note.common.security.impl;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

import kd.ebg.note.common.security.atomic.ISignature;
import kd.ebg.note.common.security.exception.SecurityUnhandleException;

/**
 * Signs with a PKCS#8 private key and verifies with an X.509 public key; either may be absent when
 * only the other use is needed.
 */
abstract class AbstractEBSignature implements ISignature {

    private final String algorithm;
    private final PrivateKey privateKey;
    private final PublicKey publicKey;

    AbstractEBSignature(String algorithm, String keyAlgorithm, byte[] privateKey, byte[] publicKey) {
        this.algorithm = algorithm;
        // A null byte array leaves the key null, and sign and verify check for that before doing
        // any work.
        this.privateKey = privateKey == null ? null : KeyUtils.privateKey(keyAlgorithm, privateKey);
        this.publicKey = publicKey == null ? null : KeyUtils.publicKey(keyAlgorithm, publicKey);
    }

    @Override
    public String sign(byte[] source) {
        if (privateKey == null) {
            throw new SecurityUnhandleException("签名私钥为空");
        }
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(privateKey);
            signature.update(source);
            // Uses the standard Base64 alphabet, the same one verify decodes with.
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new SecurityUnhandleException("签名失败", e);
        }
    }

    /**
     * A signature that is not Base64 or does not match gives false.
     */
    @Override
    public boolean verify(String sign, byte[] content) {
        if (publicKey == null) {
            throw new SecurityUnhandleException("验签公钥为空");
        }
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initVerify(publicKey);
            signature.update(content);
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (IllegalArgumentException | java.security.SignatureException e) {
            return false;
        } catch (GeneralSecurityException e) {
            throw new SecurityUnhandleException("验签失败", e);
        }
    }
}
