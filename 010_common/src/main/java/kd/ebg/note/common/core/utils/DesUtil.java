package kd.ebg.note.common.core.utils;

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
 * Decrypts the stored front-end proxy secrets: DESede/CBC/PKCS5Padding, an 8-byte IV before the
 * cipher text, under the first 24 bytes of SHA-256 of the text that names the secret (tenant,
 * entity, row and field for a password; tenant, certificate row and cipher version for a key
 * store).
 */
public class DesUtil {

    private static final int IV_LENGTH = 8;

    /**
     * A key store saved with cipher version 0 is stored as it is and comes back unchanged.
     */
    public static byte[] decryptProxyCert(byte[] cert, String tenantId, int cipherVer, String certId) {
        if (cert == null || cipherVer == 0) {
            return cert;
        }
        return decrypt(cert, tenantId + ":" + certId + ":" + cipherVer);
    }

    /**
     * secret is Base64 text; null or empty stays as it is.
     */
    public static String decryptPwd(String secret, String tenantId, String entity, String id, String field) {
        if (secret == null || secret.isEmpty()) {
            return secret;
        }
        byte[] input;
        try {
            input = Base64.getDecoder().decode(secret.trim());
        } catch (IllegalArgumentException e) {
            throw EBExceiptionUtil.serviceException("密码密文格式不正确", e);
        }
        byte[] plain = decrypt(input, tenantId + ":" + entity + ":" + id + ":" + field);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] decrypt(byte[] input, String keyText) {
        if (input.length <= IV_LENGTH) {
            throw EBExceiptionUtil.serviceException("密文长度不正确");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 24), "DESede"),
                    new IvParameterSpec(Arrays.copyOf(input, IV_LENGTH)));
            return cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw EBExceiptionUtil.serviceException("代理密钥解密失败", e);
        }
    }
}
