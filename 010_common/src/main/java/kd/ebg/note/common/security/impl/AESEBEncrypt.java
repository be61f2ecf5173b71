/*
 * Binds the shared symmetric encryption code to AES and the caller's key.
 */
package kd.ebg.note.common.security.impl;

/**
 * AES（128/192/256 位密钥），CBC/PKCS5Padding。
 */
public class AESEBEncrypt extends AbstractSymmetricEncrypt {

    public AESEBEncrypt(byte[] key) {
        super("AES", 16, key);
    }
}
