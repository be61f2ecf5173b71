/*
 * A Spring component that encrypts and decrypts strings with AES-GCM under a 256-bit key derived
 * from any text by SHA-256. Each encrypt draws a fresh 12-byte IV and stores it in front of the
 * cipher text and tag. Decrypt reads that prefix back, so both methods rely on the same IV_LENGTH
 * and TAG_BITS.
 */
package kd.ebg.note.common.security.manage;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.ebg.note.common.security.exception.SecurityUnhandleException;

import org.springframework.stereotype.Component;

/**
 * AES 加解密：密钥取密钥串的 SHA-256，AES/GCM，密文为 Base64(12 字节 IV + 密文)
 */
@Component
public class AESCipherSecurity {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    /**
     * A 128-bit tag means GCM appends 16 bytes to the cipher text, and decrypt checks those bytes.
     */
    private static final int TAG_BITS = 128;
    /**
     * GCM needs an IV that never repeats under one key, so each call draws a random one.
     */
    private final SecureRandom random = new SecureRandom();

    public String encryptAES(String data, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // For example, 5 bytes of UTF-8 data give 5 + 16 encrypted bytes, so 33 bytes are
            // encoded.
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
        } catch (GeneralSecurityException e) {
            throw new SecurityUnhandleException(e);
        }
    }

    public String decryptAES(String data, String key) {
        try {
            byte[] bytes = Base64.getDecoder().decode(data);
            // Input no longer than the IV has no room for cipher text or tag. A wrong key or
            // altered text fails instead in doFinal when the tag check fails.
            if (bytes.length <= IV_LENGTH) {
                throw new SecurityUnhandleException("AES密文长度不正确");
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH));
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new SecurityUnhandleException(e);
        }
    }

    private SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        // The same key text always gives the same 32-byte key, so decryptAES needs exactly the
        // text used to encrypt.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
