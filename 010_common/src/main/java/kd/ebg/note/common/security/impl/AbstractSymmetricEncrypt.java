/*
 * Encrypts with a block cipher in CBC mode, taking a fresh IV from one shared SecureRandom on
 * every call and writing it in front of the cipher text. Decrypt splits the decoded bytes back
 * into that IV and the body. Subclasses set only the algorithm, the IV length and the key.
 */
package kd.ebg.note.common.security.impl;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.ebg.note.common.security.atomic.IEncrypt;
import kd.ebg.note.common.security.exception.SecurityUnhandleException;

/**
 * A block cipher in CBC mode with PKCS#5 padding; the cipher text is Base64 of a random IV followed
 * by the encrypted bytes.
 */
abstract class AbstractSymmetricEncrypt implements IEncrypt {

    /**
     * Static, so every instance of every subclass draws its IVs from this one generator.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String algorithm;
    /**
     * Used both as the IV length that encrypt writes and as the prefix that decrypt strips. It
     * must equal the cipher's block size, or init rejects the IV.
     */
    private final int blockSize;
    private final SecretKeySpec key;

    AbstractSymmetricEncrypt(String algorithm, int blockSize, byte[] key) {
        if (key == null) {
            throw new SecurityUnhandleException(algorithm + " 密钥为空");
        }
        this.algorithm = algorithm;
        this.blockSize = blockSize;
        // The key length is not checked here. A wrong-sized key fails at cipher.init and is
        // reported as an encrypt or decrypt failure.
        this.key = new SecretKeySpec(key, algorithm);
    }

    @Override
    public String encrypt(byte[] source) {
        try {
            byte[] iv = new byte[blockSize];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(source);
            // For example, with blockSize 8 and 16 encrypted bytes, out is 24 bytes: the IV in
            // 0..7 and the cipher text in 8..23.
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new SecurityUnhandleException(algorithm + " 加密失败", e);
        }
    }

    @Override
    public byte[] decrypt(String source) {
        try {
            byte[] in = Base64.getDecoder().decode(source);
            // There must be more than the IV: PKCS#5 always adds at least one byte, so input of
            // exactly blockSize bytes holds no cipher text.
            if (in.length <= blockSize) {
                throw new SecurityUnhandleException(algorithm + " 密文长度不正确");
            }
            Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
            // The IV is read from the first blockSize bytes, matching the layout that encrypt
            // writes.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(in, blockSize)));
            return cipher.doFinal(in, blockSize, in.length - blockSize);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new SecurityUnhandleException(algorithm + " 解密失败", e);
        }
    }
}
