/*
 * Immutable-looking description of one bank version: short name, full name, version ID and name,
 * description, key names and concurrent count. It is filled only through the fluent Builder, since
 * the class has no setters. Fields that are never set stay null, and concurrentCount stays 0.
 * BankBundleManager uses the version ID as its registry key.
 */
package kd.ebg.note.common.framework.bank.meta;

import java.util.List;

/**
 * 银行版本元数据
 */
public class BankVersionMetaInfo {
    private String bankShortName;
    private String bankName;
    private String bankVersionID;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;
    private int concurrentCount;

    public static Builder builder() {
        return new Builder();
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getKeyNames() {
        return keyNames;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }

    /**
     * Each setter writes straight into one BankVersionMetaInfo held by the builder and returns the
     * builder, so calls chain, and a later call for the same field overwrites the earlier value.
     */
    public static class Builder {
        private final BankVersionMetaInfo info = new BankVersionMetaInfo();

        public Builder bankShortName(String bankShortName) {
            info.bankShortName = bankShortName;
            return this;
        }

        public Builder bankName(String bankName) {
            info.bankName = bankName;
            return this;
        }

        public Builder bankVersionID(String bankVersionID) {
            info.bankVersionID = bankVersionID;
            return this;
        }

        public Builder bankVersionName(String bankVersionName) {
            info.bankVersionName = bankVersionName;
            return this;
        }

        public Builder description(String description) {
            info.description = description;
            return this;
        }

        /**
         * The list is kept by reference, not copied, and getKeyNames hands back that same list.
         */
        public Builder keyNames(List<String> keyNames) {
            info.keyNames = keyNames;
            return this;
        }

        public Builder concurrentCount(int concurrentCount) {
            info.concurrentCount = concurrentCount;
            return this;
        }

        /**
         * Returns the very object the builder has been filling, not a copy, so setters called on
         * this builder after build still change the returned info, and repeated build calls return
         * the same instance.
         */
        public BankVersionMetaInfo build() {
            return info;
        }
    }
}
