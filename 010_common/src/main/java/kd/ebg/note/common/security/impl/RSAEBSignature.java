/*
 * Signs and verifies with SHA1withRSA, passing RSA as the key algorithm.
 */
package kd.ebg.note.common.security.impl;

/**
 * SHA1withRSA.
 */
public class RSAEBSignature extends AbstractEBSignature {

    public RSAEBSignature(byte[] privateKey, byte[] publicKey) {
        super("SHA1withRSA", "RSA", privateKey, publicKey);
    }
}
