/*
 * Describes the business parameters of the BOC_NET bank version, which has none: it reports the
 * shared version ID and an empty list of parameter items.
 */
package kd.ebg.note.banks.boc.net.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.framework.properties.PropertyConfigItem;

/**
 * 中国银行网银直联版业务参数：本银行版本没有业务参数项
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return BocNetMetaDataImpl.BANK_VERSION_ID;
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return Lists.newArrayList();
    }
}
