/*
 * Contract each bank version implements to name itself and list its parameter items.
 */
package kd.ebg.note.common.framework.properties;

import java.util.List;

/**
 * 银行版本的业务参数
 */
public abstract class BankPropertyConfig {

    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();
}
