/*
 * Supplies the business properties for the CCB_DC version. It returns the version id from
 * CcbDcMetaDataImpl and a new empty list, so there is nothing to configure.
 */
package kd.ebg.note.banks.ccb.dc.services;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.framework.properties.PropertyConfigItem;

/**
 * 建设银行银企直联版的业务参数：本版本没有可配置的业务参数
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return CcbDcMetaDataImpl.BANK_VERSION_ID;
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return Lists.newArrayList();
    }
}
