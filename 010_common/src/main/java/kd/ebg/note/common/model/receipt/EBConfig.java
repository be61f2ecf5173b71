/*
 * Holds one name/value setting for a bank login and version, so a login's full configuration spans
 * several instances that share bankLoginID.
 */
package kd.ebg.note.common.model.receipt;

/**
 * One per-login setting (aqap_bank_login_config).
 */
public class EBConfig {

    /**
     * A primitive long, so an instance not loaded from a row reads 0.
     */
    private long id;

    private String bankLoginID;

    private String bankVersionID;

    /**
     * ebg / receipt
     */
    private String configType;

    private String customID;

    /**
     * Each instance carries exactly one fieldName/fieldValue pair; finding a setting means
     * matching this name across a login's instances.
     */
    private String fieldName;

    /**
     * Kept as text whatever the setting's type; callers must parse it themselves.
     */
    private String fieldValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
}
