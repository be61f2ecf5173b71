/*
 * Plain holder for one country ISO code record: eChart2, eChart3 and numberCode, plus Chinese
 * (descCn) and English (descEn) descriptions, all Strings with unchecked setters.
 */
package kd.ebg.note.common.framework.bank.info;

/**
 * 国家ISO代码信息
 */
public class CountryISOCode {
    private String eChart2;

    private String numberCode;

    private String eChart3;

    private String descCn;

    private String descEn;

    /**
     * Accessor names keep the field's lowercase e (geteChart2, seteChart2), so callers must use
     * that exact spelling.
     */
    public String geteChart2() {
        return eChart2;
    }

    public void seteChart2(String eChart2) {
        this.eChart2 = eChart2;
    }

    public String getNumberCode() {
        return numberCode;
    }

    public void setNumberCode(String numberCode) {
        this.numberCode = numberCode;
    }

    public String geteChart3() {
        return eChart3;
    }

    public void seteChart3(String eChart3) {
        this.eChart3 = eChart3;
    }

    public String getDescCn() {
        return descCn;
    }

    public void setDescCn(String descCn) {
        this.descCn = descCn;
    }

    public String getDescEn() {
        return descEn;
    }

    public void setDescEn(String descEn) {
        this.descEn = descEn;
    }
}
