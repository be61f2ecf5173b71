/*
 * A mutable three-part key of customer, bank version and interface name, all null until set. It
 * defines no equals or hashCode, so two instances holding the same values count as different map
 * or set keys.
 */
package kd.ebg.note.common.model;

/**
 * Key of a bank interface route: customer, bank version and interface.
 */
public class BankInterfaceRouteKey {

    private String customID;

    private String bankVersionID;

    private String interfaceName;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }
}
