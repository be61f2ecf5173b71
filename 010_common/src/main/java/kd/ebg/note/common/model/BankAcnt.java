/*
 * A plain mutable bean for one account row, with every field null (hasReceipt false) until set and
 * each setter storing its argument without checks, so callers must handle missing values. Besides
 * the account number and name, it carries the owning customer ID, the bank login and version IDs,
 * the bank's names and currency, and the branch's location and CNAPS data.
 */
package kd.ebg.note.common.model;

/**
 * A customer's bank account, as BankAcntRepository reads it from aqap_bank_acnt.
 */
public class BankAcnt {

    /**
     * 账号
     */
    private String accNo;

    /**
     * 户名
     */
    private String accName;

    /**
     * 客户号
     */
    private String customID;

    /**
     * 银行登录号
     */
    private String bankLoginId;

    /**
     * 银行版本号
     */
    private String bankVersionId;

    /**
     * Bank name and short name are stored separately, each exactly as given.
     */
    private String bankName;

    private String bankShortName;

    private String currency;

    /**
     * 开户行地址（行政区划全称）
     */
    private String bankAddress;

    /**
     * 地区码
     */
    private String areaCode;

    /**
     * Country, province and city are kept apart from bankAddress and areaCode, and nothing here
     * keeps them consistent with one another.
     */
    private String country;

    private String province;

    private String city;

    /**
     * 开户行联行号
     */
    private String cnaps;

    /**
     * 开户网点
     */
    private String accDept;

    /**
     * 是否开通回单
     */
    private boolean hasReceipt;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    /**
     * The bean property is customID, while BankSerialNo spells the same kind of value customId and
     * BankLoginProxyConfig uses customerNo.
     */
    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCnaps() {
        return cnaps;
    }

    public void setCnaps(String cnaps) {
        this.cnaps = cnaps;
    }

    public String getAccDept() {
        return accDept;
    }

    public void setAccDept(String accDept) {
        this.accDept = accDept;
    }

    /**
     * A primitive, so it is never null and stays false until setHasReceipt(true) is called.
     */
    public boolean isHasReceipt() {
        return hasReceipt;
    }

    public void setHasReceipt(boolean hasReceipt) {
        this.hasReceipt = hasReceipt;
    }
}
