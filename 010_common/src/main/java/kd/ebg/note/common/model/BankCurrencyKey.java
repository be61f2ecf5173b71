/*
 * Composite key that picks one currency mapping by ISO code, bank version id and custom id.
 */
package kd.ebg.note.common.model;

import java.io.Serializable;

/**
 * Mutable Serializable holder; every field is a String and stays null until its setter is called.
 */
public class BankCurrencyKey implements Serializable {
    private String isoCode;
    private String bankVersionId;
    private String customID;

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

}
