/*
 * Reports this bank version's ID and returns a new, empty list of property config items, so the
 * version offers no business parameters to set.
 */
package kd.ebg.note.banks.bocom.dc.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.framework.properties.PropertyConfigItem;

/**
 * 交通银行直联版业务参数：本银行版本没有业务参数项
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return "BOCOM_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return Lists.newArrayList();
    }
}
