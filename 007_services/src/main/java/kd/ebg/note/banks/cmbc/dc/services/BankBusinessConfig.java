/*
 * Links CMBC_DC business settings to the version id in CmbcDcMetaDataImpl and declares none of its
 * own.
 */
package kd.ebg.note.banks.cmbc.dc.services;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.framework.properties.PropertyConfigItem;

/**
 * 民生银行直联版的业务参数：本版本无可配置项。
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        // The same constant as the metadata class, so both describe one bank version.
        return CmbcDcMetaDataImpl.BANK_VERSION_ID;
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // A new empty list on each call.
        return Lists.newArrayList();
    }
}
