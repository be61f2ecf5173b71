package kd.ebg.note.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.ebg.note.common.exception.EBExceiptionUtil;

/**
 * Stored secrets (password-type login settings): Base64 of a 16-byte IV followed by the
 * AES/CBC/PKCS5Padding cipher text, under the first 16 bytes of SHA-256 of the key text (the
 * setting row's id).
 */
public class AESUtil {

    private static final int IV_LENGTH = 16;

    /**
     * Decrypts a stored value. Null or empty stays as it is; a value that does not decrypt under
     * the key throws.
     */
    public static String unencryptedDesEncrypt(String value, String key) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        if (StrUtil.isEmpty(key)) {
            throw EBExceiptionUtil.serviceException("解密密钥为空");
        }
        try {
            byte[] input = Base64.getDecoder().decode(value.trim());
            if (input.length <= IV_LENGTH) {
                throw EBExceiptionUtil.serviceException("密文长度不正确");
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOf(input, IV_LENGTH)));
            byte[] plain = cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw EBExceiptionUtil.serviceException("配置项解密失败", e);
        }
    }
}
