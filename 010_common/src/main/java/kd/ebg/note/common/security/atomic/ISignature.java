package kd.ebg.note.common.security.atomic;

/**
 * Signing with one's own private key and verifying with the other side's public key; signatures
 * travel as Base64 text.
 */
public interface ISignature {

    String sign(byte[] source);

    boolean verify(String sign, byte[] content);
}
