package kd.ebg.note.common.security.impl;

import java.lang.reflect.InvocationTargetException;

import kd.ebg.note.common.security.atomic.IEncrypt;
import kd.ebg.note.common.security.atomic.ISignature;
import kd.ebg.note.common.security.exception.SecurityUnhandleException;
import kd.ebg.note.common.security.register.EBSecurityCatalog;

/**
 * Builds the cipher or signer EBSecurityCatalog registers for an algorithm name.
 */
public enum EBSecurityFactory {
    INSTANCE;

    /**
     * The class registered for algorithm, built with the key.
     */
    public IEncrypt getEBEncrypt(String algorithm, byte[] key) {
        Class<? extends IEncrypt> clazz = EBSecurityCatalog.getEncrypt(algorithm);
        if (clazz == null) {
            throw new SecurityUnhandleException("不支持的加密算法：" + algorithm);
        }
        return create(clazz, new Class<?>[]{byte[].class}, key);
    }

    /**
     * The class registered for algorithm, built with the signing private key and the verifying
     * public key.
     */
    public ISignature getEBSignature(String algorithm, byte[] privateKey, byte[] publicKey) {
        Class<? extends ISignature> clazz = EBSecurityCatalog.getSignature(algorithm);
        if (clazz == null) {
            throw new SecurityUnhandleException("不支持的签名算法：" + algorithm);
        }
        return create(clazz, new Class<?>[]{byte[].class, byte[].class}, privateKey, publicKey);
    }

    private static <T> T create(Class<T> clazz, Class<?>[] types, Object... args) {
        try {
            return clazz.getConstructor(types).newInstance(args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new SecurityUnhandleException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new SecurityUnhandleException("无法创建 " + clazz.getName(), e);
        }
    }
}
