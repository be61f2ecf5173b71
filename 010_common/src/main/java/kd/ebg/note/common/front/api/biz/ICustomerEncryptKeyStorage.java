package kd.ebg.note.common.front.api.biz;

/**
 * Keeps customers' session keys by token.
 */
public interface ICustomerEncryptKeyStorage {

    void storeDecryptKey(String token, byte[] key);

    byte[] getDecryptKey(String token);
}
