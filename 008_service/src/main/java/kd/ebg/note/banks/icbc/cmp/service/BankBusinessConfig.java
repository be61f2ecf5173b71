/*
 * Declares the business parameters for the ICBC_CMP version: the ID links this config to that
 * version and the item list is a new empty list on every call, so there is nothing to set.
 */
package kd.ebg.note.banks.icbc.cmp.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.framework.properties.PropertyConfigItem;

/**
 * 工行财资管理版的业务参数：本版本无可配置项。
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return "ICBC_CMP";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return Lists.newArrayList();
    }
}
