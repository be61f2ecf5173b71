/*
 * Signs and verifies with SHA1withDSA, passing DSA as the key algorithm.
 */
package kd.ebg.note.common.security.impl;

/**
 * SHA1withDSA.
 */
public class DSAEBSignature extends AbstractEBSignature {

    public DSAEBSignature(byte[] privateKey, byte[] publicKey) {
        super("SHA1withDSA", "DSA", privateKey, publicKey);
    }
}
