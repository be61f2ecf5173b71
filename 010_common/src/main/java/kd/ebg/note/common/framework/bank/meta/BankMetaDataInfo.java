/*
 * Base holder for a bank's version metadata and its front-end connection settings. The fields are
 * protected, and both init hooks do nothing here, so values keep Java defaults (null, timeout 0)
 * unless a subclass overrides the hooks.
 */
package kd.ebg.note.common.framework.bank.meta;

import java.util.List;

/**
 * 银行元数据：子类在 metaDataInit / baseConfigInit 中填写
 */
public class BankMetaDataInfo {
    protected String bankShortName;
    protected String bankName;
    protected String bankVersionID;
    protected String bankVersionName;
    protected String description;
    protected List<String> keyNames;

    protected String host;
    protected String port;
    protected String protocol;
    protected String charset;
    protected int timeout;

    /**
     * 银行版本信息初始化
     */
    public void metaDataInit() {
    }

    /**
     * 前置机连接配置初始化
     */
    public void baseConfigInit() {
    }
}
