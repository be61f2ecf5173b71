/*
 * Triple DES in CBC, with its IV set to 8 bytes, the DES block size.
 */
package kd.ebg.note.common.security.impl;

/**
 * 3DES（24 字节密钥），CBC/PKCS5Padding。
 */
public class DESedeEBEncrypt extends AbstractSymmetricEncrypt {

    public DESedeEBEncrypt(byte[] key) {
        super("DESede", 8, key);
    }
}
