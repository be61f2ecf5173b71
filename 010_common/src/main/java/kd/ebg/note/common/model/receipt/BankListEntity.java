/*
 * Mutable text-only bean for one bank-version row, tied to a customer by customNo.
 */
package kd.ebg.note.common.model.receipt;

/**
 * A bank version enabled for a customer (aqap_bank); every field is kept as text.
 */
public class BankListEntity {

    /**
     * The row id is kept as a String, not a number, so comparisons are textual.
     */
    private String id;

    private String customNo;

    private String number;

    private String name;

    /**
     * A text flag; this class does not define which strings mean enabled.
     */
    private String enable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomNo() {
        return customNo;
    }

    public void setCustomNo(String customNo) {
        this.customNo = customNo;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }
}
