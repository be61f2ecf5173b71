/*
 * Spring service reached through a static accessor that fetches the bean from the application
 * context; its value lookup rejects a null key by throwing NullPointerException through Guava's
 * checkNotNull.
 */
package kd.ebg.note.common.framework.services;

import com.google.common.base.Preconditions;

import kd.ebg.note.common.model.BankLoginConfigKey;
import kd.ebg.note.common.utils.SpringContextUtil;

import org.springframework.stereotype.Service;

@Service
public class BankConfigService {

  public static BankConfigService getInstance() {
      return SpringContextUtil.getBean(BankConfigService.class);
  }

  public String getBankConfigValue(BankLoginConfigKey key) {
    Preconditions.checkNotNull(key, "传入的主键不能为 null");
    return null;
  }
}
