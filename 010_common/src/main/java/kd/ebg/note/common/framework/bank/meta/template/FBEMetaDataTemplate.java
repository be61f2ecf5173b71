/*
 * Base template that turns the bank metadata held in its BankMetaDataInfo superclass into
 * BankMetaDataCollector answers. getBankVersionMetaInfo runs metaDataInit, then packs the
 * inherited identity fields plus a concurrency limit read from a system property.
 * getBankLoginConfig runs baseConfigInit, then concatenates up to five groups of login settings,
 * each tagged with a MetaDataConfigType name. The group getters are overridable hooks: only the
 * front-machine group has entries by default, and the other groups and both sequence-ID class
 * lists default to empty lists.
 */
package kd.ebg.note.common.framework.bank.meta.template;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.util.StringUtils;
import kd.ebg.note.common.framework.atomic.IBankBatchSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankDetailSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.note.common.framework.bank.meta.BankMetaDataInfo;
import kd.ebg.note.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.note.common.framework.bank.meta.MetaDataConfigType;
import kd.ebg.note.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.model.BankLoginConfig;

/**
 * bank metadata info abstract base class
 * 银行元数据模板类
 */
public abstract class FBEMetaDataTemplate extends BankMetaDataInfo implements BankMetaDataCollector {

    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        // metaDataInit runs first, ahead of every read of bankShortName and the other inherited
        // fields below.
        metaDataInit();
        // The key is the short name plus "_concurrentCount"; for short name "X", starting the JVM
        // with -DX_concurrentCount=5 yields 5. A null short name gives the key
        // "null_concurrentCount".
        String key = bankShortName + "_concurrentCount";
        int concurrentCount = 0;
        // A missing or empty property leaves 0; a non-integer such as "abc" throws
        // NumberFormatException, which is swallowed, also leaving 0.
        try {
            String property = System.getProperty(key);
            if(!StringUtils.isEmpty(property)){
                concurrentCount = Integer.parseInt(property);
            }
        } catch (Exception e) {
            //格式转换错误时忽略，保持默认值0
        }
        return BankVersionMetaInfo.builder()
                .bankShortName(bankShortName)   //银行简称
                .bankName(bankName)     //银行名称
                .bankVersionID(bankVersionID)       //银行版本id
                .bankVersionName(bankVersionName)     //银行版本名称
                .description(description)       //描述
                .keyNames(keyNames)            //实体主键
                .concurrentCount(concurrentCount)    //并发数
                .build();
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // baseConfigInit runs before getBankFrontConfig reads host, port, protocol, timeout and
        // charset.
        baseConfigInit();
        List<BankLoginConfig> bankLoginConfig = new ArrayList<>();
        List<BankLoginConfig> configs = getBankFrontConfig();
        // Each group's type is overwritten with its section name, so front entries become
        // "base_config", replacing any type a subclass set. Every hook must return a non-null
        // list, because these loops iterate the result directly.
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.BASE_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        configs = getFrontProxyConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.PROXY_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        configs = getBankLoginExtraConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.EXTRA_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        // Achieve-way entries are added only when showAchieveWay() is true, which is the interface
        // default. The final order is front, proxy, extra, achieve way, receipt.
        if (showAchieveWay()) {
            configs = getBankLoginReceiptAchieveWayConfig();
            for (BankLoginConfig config : configs) {
                config.setType(MetaDataConfigType.RECEIPT_ACHIEVEWAY_CONFIG.getName());
            }
            bankLoginConfig.addAll(configs);
        }

        configs = getBankLoginReceiptBaseConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.RECEIPT_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        return bankLoginConfig;
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    public List<BankLoginConfig> getBankFrontConfig() {
        // Rebuilt on each call, so repeated getBankLoginConfig calls don't stack entries. Protocol
        // and charset are read-only, and timeout is turned to text, so 5 becomes "5".
        return Lists.newArrayList(
                BankLoginConfigUtil.getBankLoginConfig("ip", "前置机IP地址", host, false, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangePort", "端口号", port, false, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangeProtocol", "通讯协议", protocol).set2ReadOnly(),
                BankLoginConfigUtil.getBankLoginConfig("timeout", "超时设置(min)", String.valueOf(timeout)),
                BankLoginConfigUtil.getBankLoginConfig("charset", "字符集", charset).set2ReadOnly()
        );
    }

    public List<BankLoginConfig> getFrontProxyConfig() {
        return Lists.newArrayList();
    }

    public List<BankLoginConfig> getBankLoginReceiptAchieveWayConfig() {
        return Lists.newArrayList();
    }

    public List<BankLoginConfig> getBankLoginExtraConfig() {
        return Lists.newArrayList();
    }

    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return null;
    }

    @Override
    public boolean showInJdy() {
        return false;
    }
}
