/*
 * Wraps an encryption delegate and a signature delegate behind the IEncrypt and ISignature
 * interfaces. Each delegate is created from EBSecurityFactory on first use and reused afterwards.
 * One constructor supplies the signing keys and algorithm, the other the encryption key and
 * algorithm. The fields of the other pair stay null, and they are passed to the factory as null if
 * that side is used.
 */
package kd.ebg.note.common.security;

import kd.bos.util.StringUtils;
import kd.ebg.note.common.security.atomic.IEncrypt;
import kd.ebg.note.common.security.atomic.ISignature;
import kd.ebg.note.common.security.impl.EBSecurityFactory;

/**
 * desc：封装安全接口
 */
public class EBSecuritySuit implements IEncrypt, ISignature {
    private byte[] encryptKey;
    private byte[] kdPrivateKey;
    private byte[] customPublicKey;
    private String encryptAlgorithm;
    private String signAlgorithm;
    private IEncrypt EBEncrypt;
    private ISignature EBSignature;

    /**
     * Builds the encrypter once; after this runs, later changes to encryptAlgorithm are not seen.
     */
    private void initEncrypt() {
        if (null == EBEncrypt)
            EBEncrypt = EBSecurityFactory.INSTANCE.getEBEncrypt(encryptAlgorithm, encryptKey);
    }

    private void initSign() {
        if (null == EBSignature)
            EBSignature = EBSecurityFactory.INSTANCE.getEBSignature(signAlgorithm, kdPrivateKey, customPublicKey);
    }

    public EBSecuritySuit(byte[] customPublicKey, byte[] kdPrivateKey, String algo) {
        this.customPublicKey = customPublicKey;
        this.kdPrivateKey = kdPrivateKey;
        this.signAlgorithm = algo;
    }


    /**
     * encryptAlgorithm is taken from algo here; setEncryptAlgorithm can replace it before the first
     * encrypt or decrypt.
     */
    public EBSecuritySuit(String algo, byte[] encryptKey) {
        this.encryptAlgorithm = algo;
        this.encryptKey = encryptKey;
    }


    @Override
    public String encrypt(byte[] source) {
        initEncrypt();
        return EBEncrypt.encrypt(source);
    }

    @Override
    public byte[] decrypt(String source) {
        initEncrypt();
        return EBEncrypt.decrypt(source);
    }

    @Override
    public String sign(byte[] source) {
        // The signer is created on the first sign or verify call and is shared by both.
        initSign();
        return EBSignature.sign(source);
    }

    @Override
    public boolean verify(String sign, byte content[]) {
        // An empty signature returns false before the signer is created or called.
        if (StringUtils.isEmpty(sign))
            return false;
        initSign();
        return EBSignature.verify(sign, content);
    }

    public String getEncryptAlgorithm() {
        return encryptAlgorithm;
    }

    public void setEncryptAlgorithm(String encryptAlgorithm) {
        this.encryptAlgorithm = encryptAlgorithm;
    }
}
