/*
 * Maps algorithm name strings to the classes that implement encryption or signing, so callers can
 * look up an implementation by the name an AlgorithmEnum constant reports and create the instance
 * themselves. Two static maps keep encryption and signature classes apart; a static block fills
 * them with the built-in entries, and the register methods can add to them or replace entries at
 * run time.
 */
package kd.ebg.note.common.security.register;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.note.common.security.atomic.IEncrypt;
import kd.ebg.note.common.security.atomic.ISignature;
import kd.ebg.note.common.security.constants.AlgorithmEnum;
import kd.ebg.note.common.security.impl.AESEBEncrypt;
import kd.ebg.note.common.security.impl.DESEBEncrypt;
import kd.ebg.note.common.security.impl.DESedeEBEncrypt;
import kd.ebg.note.common.security.impl.DSAEBSignature;
import kd.ebg.note.common.security.impl.RSAEBEncrypt;
import kd.ebg.note.common.security.impl.RSAEBSignature;
import kd.ebg.note.common.security.impl.RSANoPaddingEncrypt;

/**
 * 算法类型实例化调用类
 */
public class EBSecurityCatalog {
    /**
     * Keyed by the algorithm string; the same name could sit in both maps without clashing because
     * each map is looked up on its own.
     */
    private static Map<String, Class<? extends IEncrypt>> EBEncryptStore = new HashMap<>(10);
    private static Map<String, Class<? extends ISignature>> EBSignatureStore = new HashMap<>(10);

    static {
        EBEncryptStore.put(AlgorithmEnum.AES.getAlgorithm(), AESEBEncrypt.class);
        EBEncryptStore.put(AlgorithmEnum.DES.getAlgorithm(), DESEBEncrypt.class);
        EBEncryptStore.put(AlgorithmEnum.DESede.getAlgorithm(), DESedeEBEncrypt.class);
        EBSignatureStore.put(AlgorithmEnum.SHA1withRAS.getAlgorithm(), RSAEBSignature.class);
        EBSignatureStore.put(AlgorithmEnum.SHA1withDSA.getAlgorithm(), DSAEBSignature.class);
        EBEncryptStore.put(AlgorithmEnum.RSA.getAlgorithm(), RSAEBEncrypt.class);
        EBEncryptStore.put(AlgorithmEnum.RSANoPadding.getAlgorithm(), RSANoPaddingEncrypt.class);
    }

    /**
     * Registering a name that is already present replaces its class, built-in entries included.
     */
    public static void registerEncrypt(String algorithm, Class<IEncrypt> encrypterClass) {
        EBEncryptStore.put(algorithm, encrypterClass);
    }

    public static void registerSignature(String algorithm, Class<ISignature> signaturerClass) {
        EBSignatureStore.put(algorithm, signaturerClass);
    }

    /**
     * Returns the class, not an instance, or null when no class is registered under the name.
     */
    public static Class<? extends IEncrypt> getEncrypt(String algorithm) {
        return EBEncryptStore.get(algorithm);
    }

    public static Class<? extends ISignature> getSignature(String algorithm) {
        return EBSignatureStore.get(algorithm);
    }
}
