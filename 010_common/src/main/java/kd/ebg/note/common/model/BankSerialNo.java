/*
 * A mutable triple of serial number, customer ID and bank version ID, each null until set. Nothing
 * here generates, validates or orders the number, and there is no equals or hashCode.
 */
package kd.ebg.note.common.model;

/**
 * A serial number used with a bank (aqap_bank_serial_no).
 */
public class BankSerialNo {

    private String number;

    private String customId;

    private String bankVersionId;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }
}
