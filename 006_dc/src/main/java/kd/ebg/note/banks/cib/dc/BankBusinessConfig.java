/*
 * Defines the one setting that chooses how bank acceptance bills are issued for this bank version.
 * It is offered to the property framework under this version's ID and read through a static check.
 */
package kd.ebg.note.banks.cib.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return CIBDCMetaDataImpl.BANK_VERSION_ID;
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return Lists.newArrayList(CIB_DC_ISONLINE);
    }

    public static boolean isOnlineRegister(){
        // This compares the current value with "online", so any other current value, including
        // null or "normal", returns false.
        return "online".equals(CIB_DC_ISONLINE.getCurrentValue());
    }

    /**
     * Offers two choices, online-financing issue or normal issue. The stored values are "online"
     * and "normal", and the default is "online".
     */
    private static final PropertyConfigItem CIB_DC_ISONLINE = PropertyConfigItem.builder()
            .name("银票出票方式").key("CIB_DC_ISONLINE")
            .desc("银票出票方式:" + "\n" +
                    "1)在线融资出票，默认采用" + "\n" +
                    "2)普通出票" + "\n")
            .sourceNames(Lists.newArrayList("在线融资", "普通")).sourceValues(Lists.newArrayList("online", "normal"))
            .defaultValues(Lists.newArrayList("online"))
            .build();



}
