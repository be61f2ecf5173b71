package kd.ebg.note.common.security.impl;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import kd.ebg.note.common.security.exception.SecurityUnhandleException;

/**
 * Reads encoded asymmetric keys: public keys as X.509 SubjectPublicKeyInfo, private keys as PKCS#8.
 */
final class KeyUtils {

    private KeyUtils() {
    }

    static PublicKey publicKey(String algorithm, byte[] encoded) {
        try {
            return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
        } catch (GeneralSecurityException e) {
            throw new SecurityUnhandleException("公钥格式错误", e);
        }
    }

    static PrivateKey privateKey(String algorithm, byte[] encoded) {
        try {
            return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(encoded));
        } catch (GeneralSecurityException e) {
            throw new SecurityUnhandleException("私钥格式错误", e);
        }
    }

    /**
     * A key given as X.509 is a public key, otherwise it is read as a PKCS#8 private key.
     */
    static Key publicOrPrivateKey(String algorithm, byte[] encoded) {
        if (encoded == null) {
            throw new SecurityUnhandleException("密钥为空");
        }
        try {
            return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
        } catch (GeneralSecurityException e) {
            return privateKey(algorithm, encoded);
        }
    }
}
