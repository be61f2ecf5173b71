/*
 * Wraps RSA around one key, read once in the constructor, so the same key serves both directions.
 * Encrypt returns Base64 of one cipher block, and decrypt reverses it.
 */
package kd.ebg.note.common.security.impl;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;

import kd.ebg.note.common.security.atomic.IEncrypt;
import kd.ebg.note.common.security.exception.SecurityUnhandleException;

/**
 * RSA with one key, public (X.509) or private (PKCS#8): whichever is given encrypts and decrypts.
 * One block per call; cipher text is Base64.
 */
abstract class AbstractRSAEncrypt implements IEncrypt {

    private final String transformation;
    private final Key key;

    AbstractRSAEncrypt(String transformation, byte[] key) {
        this.transformation = transformation;
        // A null key is refused here, and bytes that parse as neither X.509 nor PKCS#8 fail here
        // with the private-key format error rather than at the first call.
        this.key = KeyUtils.publicOrPrivateKey("RSA", key);
    }

    @Override
    public String encrypt(byte[] source) {
        try {
            // A new Cipher per call means no cipher state is shared between callers.
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(source));
        } catch (GeneralSecurityException e) {
            throw new SecurityUnhandleException("RSA 加密失败", e);
        }
    }

    @Override
    public byte[] decrypt(String source) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Bad Base64 throws IllegalArgumentException from decode, which is wrapped like a key
            // or padding failure.
            return cipher.doFinal(Base64.getDecoder().decode(source));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new SecurityUnhandleException("RSA 解密失败", e);
        }
    }
}
