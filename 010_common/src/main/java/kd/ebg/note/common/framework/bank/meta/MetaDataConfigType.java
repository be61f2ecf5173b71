/*
 * Lists the sections a bank version's login config can belong to. Each section has a lookup name,
 * a Chinese description and a group: "ebg" for connection sections, "receipt" for receipt ones.
 */
package kd.ebg.note.common.framework.bank.meta;

/**
 * @Description 银行版本元数据配置类型
 */
public enum MetaDataConfigType {
    /** 银企直连相关 */
    BASE_CONFIG("base_config", "基本配置", "ebg"),
    EXTRA_CONFIG("extra_config", "其他配置", "ebg"),
    PROXY_CONFIG("proxy_config", "示例前置代理配置", "ebg"),
    PGP_CONFIG("pgp_config", "证书密钥配置", "ebg"),
    /** 回单相关 */
    RECEIPT_ACHIEVEWAY_CONFIG("receipt_achieveway_config", "回单获取方式配置", "receipt"),
    RECEIPT_CONFIG("receipt_config", "回单业务配置", "receipt");

    private String name;
    private String type;
    private String desc;

    /**
     * Parameters come in name, desc, type order, matching the constant arguments rather than the
     * field declaration order.
     */
    MetaDataConfigType(String name, String desc, String type) {
        this.name = name;
        this.desc = desc;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Linear scan by exact, case-sensitive name; an unknown or null name returns "" rather than
     * null.
     */
    public static String getDescByName(String name) {
        for (MetaDataConfigType type : MetaDataConfigType.values()) {
            if (type.getName().equals(name)) {
                return type.getDesc();
            }
        }
        return "";
    }

    /**
     * Same lookup for the group; for example, "pgp_config" gives "ebg" and "receipt_config" gives
     * "receipt".
     */
    public static String getTypeByName(String name) {
        for (MetaDataConfigType type : values()) {
            if (type.getName().equals(name)) {
                return type.getType();
            }
        }
        return "";
    }
}
