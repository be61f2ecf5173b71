package kd.ebg.note.common.front.api.biz;

/**
 * Gives the session key that a customer sent encrypted under the platform's public key.
 */
public interface ICustomerEncryptKeyProvider {

    byte[] getEncryptKey(String encryptKeyField);
}
