package kd.ebg.note.business.testbank;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import kd.ebg.note.common.framework.atomic.IBankBatchSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankDetailSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.note.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.model.BankLoginConfig;

/**
 * A bank plugin for tests: bank version TEST_NOTE, answering in memory, without a front-end.
 */
public class TestBankMetaData implements BankMetaDataCollector {

    public static final String BANK_VERSION_ID = "TEST_NOTE";

    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        return BankVersionMetaInfo.builder().bankVersionID(BANK_VERSION_ID).bankShortName("TEST")
                .bankName("测试银行").bankVersionName("测试银行").concurrentCount(1).build();
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        return Collections.emptyList();
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(TestPayableBank.class, TestReceivableBank.class, TestDetailBank.class, TestInfoBank.class);
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Collections.emptyList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Collections.emptyList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return null;
    }
}
