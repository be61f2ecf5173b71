/*
 * Builds per-request ciphers and signers and keeps nothing between calls: customer data is looked
 * up again on each call. A static instance is shared through getInstance. Customer keys come from
 * a DataBaseCustomerInfoProvider created with the factory, while the token-to-customer store and
 * the platform key come from the Spring context. Signers pair the customer's registered public key
 * with the platform private key, and the session cipher uses only fields carried on the request.
 */
package kd.ebg.note.common.front.api.impl.ebimpl;

import java.security.PublicKey;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import kd.ebg.note.common.entity.api.EBBaseRequest;
import kd.ebg.note.common.front.api.biz.ICustomerInfoProvider;
import kd.ebg.note.common.front.api.biz.IEBSecurityProvider;
import kd.ebg.note.common.front.api.boot.utils.StringUtils;
import kd.ebg.note.common.security.EBSecuritySuit;
import kd.ebg.note.common.security.atomic.IEncrypt;
import kd.ebg.note.common.security.atomic.ISignature;
import kd.ebg.note.common.security.constants.AlgorithmEnum;
import kd.ebg.note.common.security.exception.SecurityUnhandleException;
import kd.ebg.note.common.security.impl.EBSecurityFactory;
import kd.ebg.note.common.utils.SpringContextUtil;

/**
 * Builds the ciphers and signers of a customer's request on EBSecuritySuit: the session cipher from
 * the request's algorithm and (Base64) session key; signatures with the platform's private key
 * (EBKeyProvider) against the customer's CA public key (SHA1withDSA for a DSA key, SHA1withRSA
 * otherwise).
 */
public class EBSecurityProviderFactory {

    private static final EBSecurityProviderFactory INSTANCE = new EBSecurityProviderFactory();

    private final ICustomerInfoProvider customerInfoProvider = new DataBaseCustomerInfoProvider();

    public static EBSecurityProviderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Each method of the returned provider reads the request handed to that method. Both signature
     * methods build identical signers, and each call makes a new one.
     */
    public IEBSecurityProvider getProvider(EBBaseRequest request) {
        return new IEBSecurityProvider() {
            @Override
            public IEncrypt getEncrypt(EBBaseRequest req) {
                if (StringUtils.isEmpty(req.getEncryptAlgorithm())) {
                    throw new SecurityUnhandleException("请求未指定加密算法");
                }
                if (StringUtils.isEmpty(req.getEncryptKey())) {
                    throw new SecurityUnhandleException("请求的会话密钥为空");
                }
                // The suit gets no public key, only the decoded session key. Base64 that fails to
                // decode throws IllegalArgumentException, which is not wrapped here.
                EBSecuritySuit suit = new EBSecuritySuit(null, Base64.getDecoder().decode(req.getEncryptKey()));
                suit.setEncryptAlgorithm(req.getEncryptAlgorithm());
                return suit;
            }

            @Override
            public ISignature getSignature(EBBaseRequest req) {
                return signature(req);
            }

            @Override
            public ISignature getResponseSignature(EBBaseRequest req) {
                return signature(req);
            }
        };
    }

    /**
     * RSA with the customer's public key.
     */
    public IEncrypt getCustomerPublicKeyEncrypt(String customerId) {
        return EBSecurityFactory.INSTANCE.getEBEncrypt(AlgorithmEnum.RSA.getAlgorithm(), customerPublicKey(customerId));
    }

    /**
     * RSA with the platform's private key.
     */
    public IEncrypt getEBEncrypt() {
        return EBSecurityFactory.INSTANCE.getEBEncrypt(AlgorithmEnum.RSA.getAlgorithm(), platformPrivateKey());
    }

    /**
     * Resolves the customer, fetches its key and picks the algorithm from that key: bytes that
     * parse as an X.509 DSA key get SHA1withDSA, and any other key gets the RSA constant.
     */
    private ISignature signature(EBBaseRequest request) {
        String customerId = customerId(request);
        byte[] publicKey = customerPublicKey(customerId);
        String algorithm = isDSA(publicKey) ? AlgorithmEnum.SHA1withDSA.getAlgorithm()
                : AlgorithmEnum.SHA1withRAS.getAlgorithm();
        return new EBSecuritySuit(publicKey, platformPrivateKey(), algorithm);
    }

    /**
     * The request's customer, or else the customer its token was issued to.
     */
    private String customerId(EBBaseRequest request) {
        // Example: with an empty customer ID and token t, the ID becomes whatever the token store
        // holds for t. If both fields are empty, or the lookup yields null or empty, the request
        // fails below.
        String customerId = request.getCustomerID();
        if (StringUtils.isEmpty(customerId) && !StringUtils.isEmpty(request.getToken())) {
            customerId = SpringContextUtil.getBean(CustomerTokenRefStorage.class).getRef(request.getToken());
        }
        if (StringUtils.isEmpty(customerId)) {
            throw new SecurityUnhandleException("无法确定请求的客户号");
        }
        return customerId;
    }

    private byte[] customerPublicKey(String customerId) {
        // A null or zero-length key is rejected with the customer ID in the message.
        byte[] publicKey = customerInfoProvider.getCustomerInfoByID(customerId).getPublicKey();
        if (publicKey == null || publicKey.length == 0) {
            throw new SecurityUnhandleException("客户公钥为空：" + customerId);
        }
        return publicKey;
    }

    private static byte[] platformPrivateKey() {
        // Passes the encoded bytes of the platform key, not the key object, to the suit and to the
        // RSA cipher.
        return SpringContextUtil.getBean(EBKeyProvider.class).getPrivateKey().getEncoded();
    }

    private static boolean isDSA(byte[] publicKey) {
        try {
            // Used only as a type test: parsing succeeds for a DSA public key, while an RSA key or
            // bytes that are not a key throw and yield false.
            PublicKey key = KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(publicKey));
            return key != null;
        } catch (java.security.GeneralSecurityException e) {
            return false;
        }
    }
}
