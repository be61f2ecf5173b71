/*
 * Carries one bank configuration entry: its BankLoginConfigKey, value, display name and an input
 * type that defaults to text.
 */
package kd.ebg.note.common.model;

public class BankConfig {

    private BankLoginConfigKey key;

    private String bankConfigValue;

    private String bankConfigName;

    private String inputType;



    /**
     * Returns this rather than void, so it can be chained right after construction.
     */
    public BankConfig set2password() {
        this.inputType = "password";
        return this;
    }

    /**
     * Fills a null input type with "text" and stores it, so the first call changes state;
     * setInputType(null) brings the default back.
     */
    public String getInputType() {
        if (inputType == null) inputType = "text";
        return this.inputType;
    }

    public BankLoginConfigKey getKey() {
        return key;
    }

    public void setKey(BankLoginConfigKey key) {
        this.key = key;
    }

    public String getBankConfigValue() {
        return bankConfigValue;
    }

    public void setBankConfigValue(String bankConfigValue) {
        this.bankConfigValue = bankConfigValue;
    }

    public String getBankConfigName() {
        return bankConfigName;
    }

    public void setBankConfigName(String bankConfigName) {
        this.bankConfigName = bankConfigName;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }
}
