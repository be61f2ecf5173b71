package kd.ebg.note.common.framework.bank.meta;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.common.framework.atomic.IBankBatchSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankDetailSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.model.BankConfig;
import kd.ebg.note.common.model.BankLoginConfig;

public interface BankMetaDataCollector {
    /**
     * get bank version meta data info
     */
    BankVersionMetaInfo getBankVersionMetaInfo();

    /**
     * get bank login config such as: host, port etc.
     */
    List<BankLoginConfig> getBankLoginConfig();

    /**
     * get bank advance config, empty by default
     */
    default List<BankConfig> getBankConfig() {
        // A new mutable list on each call, so callers may add to it.
        return Lists.newArrayList();
    }

    /**
     * get all bank biz business service implementation
     */
    List<Class<? extends IBankService>> getBizImplClasses();

    List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses();

    List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses();

    BankPropertyConfig getPropertyConfig();

    //银行版本扩展信息
    default List<BankVersionMetaInfo> getBankVersionExtMetaInfos() {
        // Returns null, not an empty list, when there is no extension info; callers must
        // null-check.
        return null;
    }

    default boolean showInJdy() {
        return false;
    }

    /**
     * FBEMetaDataTemplate adds receipt achieve-way login entries only while this returns true.
     */
    default boolean showAchieveWay() {
        return true;
    }
}
