/*
 * DES in CBC, with an 8-byte IV per message.
 */
package kd.ebg.note.common.security.impl;

/**
 * DES（8 字节密钥），CBC/PKCS5Padding。
 */
public class DESEBEncrypt extends AbstractSymmetricEncrypt {

    public DESEBEncrypt(byte[] key) {
        super("DES", 8, key);
    }
}
