package kd.ebg.note.common.front.api.biz;

import kd.ebg.note.common.entity.api.EBBaseRequest;
import kd.ebg.note.common.security.atomic.IEncrypt;
import kd.ebg.note.common.security.atomic.ISignature;

/**
 * The ciphers and signers for one customer's request.
 */
public interface IEBSecurityProvider {

    /**
     * The session cipher of the request (its algorithm and session key).
     */
    IEncrypt getEncrypt(EBBaseRequest request);

    /**
     * Signs with the platform's private key, verifies with the customer's public key.
     */
    ISignature getSignature(EBBaseRequest request);

    /**
     * The signer of the answer to the request.
     */
    ISignature getResponseSignature(EBBaseRequest request);
}
