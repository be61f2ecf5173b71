package kd.ebg.note.common.security.atomic;

/**
 * Encryption with one key: cipher text travels as Base64 text.
 */
public interface IEncrypt {

    String encrypt(byte[] source);

    byte[] decrypt(String source);
}
