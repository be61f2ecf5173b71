package kd.ebg.note.common.security.impl;

/**
 * RSA/ECB/NoPadding: the source is taken as one number below the modulus.
 */
public class RSANoPaddingEncrypt extends AbstractRSAEncrypt {

    public RSANoPaddingEncrypt(byte[] key) {
        super("RSA/ECB/NoPadding", key);
    }
}
