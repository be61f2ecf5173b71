/*
 * Supplies the bank plugin TEST_BANK that the context and lock tests bind to, with its names,
 * connection defaults and one extra login setting.
 */
package kd.ebg.note.common.framework.context;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.note.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.note.common.model.BankLoginConfig;

/**
 * A bank plugin of the tests only, registered through META-INF/services.
 */
public class TestBankMetaDataCollector extends FBEMetaDataTemplate {

    @Override
    public void metaDataInit() {
        bankShortName = "TEST";
        bankName = "测试银行";
        bankVersionID = "TEST_BANK";
        bankVersionName = "测试银行直联版";
        description = "测试银行";
        keyNames = Lists.newArrayList("测试银行");
    }

    @Override
    public void baseConfigInit() {
        host = "127.0.0.1";
        port = "18999";
        protocol = "http";
        timeout = 3;
        charset = "GBK";
    }

    /**
     * EBContextTest asserts that a login's stored exchangeUri replaces the /front/default path.
     */
    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        return Lists.newArrayList(BankLoginConfigUtil.getBankLoginConfig("exchangeUri", "访问路径", "/front/default"));
    }
}
