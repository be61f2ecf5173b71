/*
 * Property configuration for the CEB_DC bank version, offering no property items.
 */
package kd.ebg.note.banks.ceb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return "CEB_DC";
    }

    /**
     * 光大银行直联版没有额外的业务参数。
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Returns a new, empty list on each call.
        return Lists.newArrayList();
    }
}
