/*
 * Turns the RSA-encrypted key field of a request into raw key bytes, caching the result per field
 * string in the Spring cache named by @CacheConfig; the decrypted payload is Base64 text, which is
 * decoded before it is returned.
 */
package kd.ebg.note.common.front.api.impl.ebimpl;

import kd.ebg.note.common.front.api.biz.ICustomerEncryptKeyProvider;
import kd.ebg.note.common.security.atomic.IEncrypt;
import kd.ebg.note.common.utils.SpringContextUtil;

import org.bouncycastle.util.encoders.Base64;
import org.springframework.cache.annotation.CacheConfig;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Component;

@Component
@CacheConfig(cacheNames = "coustomerEcnryptKeyCache")
public class CachedCustomerEcnryptKeyProvider implements ICustomerEncryptKeyProvider {
    private byte[] ebPrivateKey;

    public CachedCustomerEcnryptKeyProvider(EBKeyProvider provider) {
        ebPrivateKey = provider.getPrivateKey().getEncoded();
    }

    public static ICustomerEncryptKeyProvider getInstance() {
        return SpringContextUtil.getBean(CachedCustomerEcnryptKeyProvider.class);
    }

    /**
     * Caching applies only through the Spring bean proxy, so callers go through getInstance rather
     * than calling this method on this.
     */
    @Override
    @Cacheable
    public byte[] getEncryptKey(String encryptKeyField) {
        IEncrypt rsaDecrypt = EBSecurityProviderFactory.getInstance().getEBEncrypt();
        byte[] encryptKeyBase64Encode = rsaDecrypt.decrypt(encryptKeyField);
        return Base64.decode(encryptKeyBase64Encode);
    }
}
