/*
 * Supplies the service's own RSA private key, built on the first call and reused on every later
 * call to this bean. A configured PKCS#8 value is used when present. Without it, a new 2048-bit
 * pair is made and only its private half is kept, so each new instance holds a different key.
 */
package kd.ebg.note.common.front.api.impl.ebimpl;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.security.exception.SecurityUnhandleException;

import org.springframework.stereotype.Component;

/**
 * 银企服务自身的 RSA 私钥：取系统属性 ebg.private.key（Base64 编码的 PKCS#8），未设置时启动时生成一把
 */
@Component
public class EBKeyProvider {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(EBKeyProvider.class);
    public static final String PRIVATE_KEY_PROPERTY = "ebg.private.key";

    /**
     * Volatile so that a thread seeing a non-null key outside the lock also sees it fully built.
     */
    private volatile PrivateKey privateKey;

    public PrivateKey getPrivateKey() {
        // Checked again inside the lock so the key is loaded at most once when several threads
        // race here.
        if (privateKey == null) {
            synchronized (this) {
                if (privateKey == null) {
                    privateKey = loadOrGenerate();
                }
            }
        }
        return privateKey;
    }

    private PrivateKey loadOrGenerate() {
        String encoded = System.getProperty(PRIVATE_KEY_PROPERTY);
        try {
            if (StringUtils.isNotEmpty(encoded)) {
                // Trimmed before decoding. Bad Base64 raises IllegalArgumentException and a bad
                // key spec raises GeneralSecurityException; the catch below wraps both.
                return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(encoded.trim())));
            }
            logger.warn("未配置{}，生成临时RSA私钥", PRIVATE_KEY_PROPERTY);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair().getPrivate();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new SecurityUnhandleException(e);
        }
    }
}
