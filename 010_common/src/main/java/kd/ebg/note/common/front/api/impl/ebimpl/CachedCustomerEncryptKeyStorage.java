/*
 * Stores and fetches per-token key bytes as strings in the shared CosmicCache under
 * "eb_encryptCache_" plus the token.
 */
package kd.ebg.note.common.front.api.impl.ebimpl;

import kd.ebg.note.common.cache.CosmicCache;
import kd.ebg.note.common.front.api.biz.ICustomerEncryptKeyStorage;
import kd.ebg.note.common.front.api.boot.utils.StringUtils;
import kd.ebg.note.common.utils.SpringContextUtil;

import org.springframework.stereotype.Component;

import java.nio.charset.StandardCharsets;

@Component
public class CachedCustomerEncryptKeyStorage implements ICustomerEncryptKeyStorage {

  public static ICustomerEncryptKeyStorage getInstance() {
    return SpringContextUtil.getBean(CachedCustomerEncryptKeyStorage.class);
  }

  @Override
  public void storeDecryptKey(String token, byte[] key) {
    // ISO-8859-1 maps each byte 0-255 to one char and back, so any key bytes survive the string
    // round trip, which UTF-8 would not guarantee.
    String value = new String(key, StandardCharsets.ISO_8859_1);
    // putIfAbsent keeps the first key stored for a token; a later store with a different key is
    // ignored.
    CosmicCache.putIfAbsent("eb_encryptCache_" + token, value);
  }

  @Override
  public byte[] getDecryptKey(String token) {
    String value = CosmicCache.get("eb_encryptCache_" + token);
    if (StringUtils.isEmpty(value)) {
      return null;
    }
    return value.getBytes(StandardCharsets.ISO_8859_1);
  }
}
