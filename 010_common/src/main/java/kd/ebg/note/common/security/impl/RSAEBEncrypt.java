/*
 * RSA with PKCS#1 v1.5 padding, one block per call.
 */
package kd.ebg.note.common.security.impl;

/**
 * RSA/ECB/PKCS1Padding.
 */
public class RSAEBEncrypt extends AbstractRSAEncrypt {

    public RSAEBEncrypt(byte[] key) {
        super("RSA/ECB/PKCS1Padding", key);
    }
}
