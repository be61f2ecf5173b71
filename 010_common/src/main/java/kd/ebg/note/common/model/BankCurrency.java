/*
 * Pairs a BankCurrencyKey, made of ISO code, bank version id and custom id, with the bank's own
 * currency value for that key.
 */
package kd.ebg.note.common.model;

public class BankCurrency {

    private BankCurrencyKey key;
    private String bankCurrency;

    public BankCurrencyKey getKey() {
        return key;
    }

    public void setKey(BankCurrencyKey key) {
        this.key = key;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public void setBankCurrency(String bankCurrency) {
        this.bankCurrency = bankCurrency;
    }
}
