/*
 * A mutable pair of ISO code and display name, both null until set. The code is not checked
 * against the standard's three-letter form.
 */
package kd.ebg.note.common.model;

/**
 * ISO 4217 currency (aqap_iso_currency).
 */
public class IsoCurrency {

    private String isoCode;

    private String currencyName;

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }
}
