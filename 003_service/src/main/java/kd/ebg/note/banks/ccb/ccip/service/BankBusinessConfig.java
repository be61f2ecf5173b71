/*
 * Reports this bank version's ID and returns a new, empty list of property config items, so the
 * version offers no business parameters to set.
 */
package kd.ebg.note.banks.ccb.ccip.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.framework.properties.PropertyConfigItem;

/**
 * 建行企业现金管理直联版的业务参数：本版本没有可配置的业务参数
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return "CCB_CCIP";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return Lists.newArrayList();
    }
}
