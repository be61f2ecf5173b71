/*
 * Describes the CMBC_DC bank version to the framework: its names and concurrency, the login
 * settings a user fills in, the service classes it offers, and its property config.
 * getBankVersionMetaInfo reads the concurrency from a system property. getBankLoginConfig lists
 * eight connection settings. getBizImplClasses registers the payable and receivable operations
 * together with the two router classes that choose among them by class name. No batch or detail
 * sequence id creators are supplied.
 */
package kd.ebg.note.banks.cmbc.dc.services;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.banks.cmbc.dc.services.note.NotePayablePretreatImpl;
import kd.ebg.note.banks.cmbc.dc.services.note.NoteReceivablePretreatImpl;
import kd.ebg.note.banks.cmbc.dc.services.note.payable.cancel.CancleNotePayableImpl;
import kd.ebg.note.banks.cmbc.dc.services.note.payable.cancel.QueryCancleNotePayableImpl;
import kd.ebg.note.banks.cmbc.dc.services.note.payable.register.QueryRegisterNotePayableImpl;
import kd.ebg.note.banks.cmbc.dc.services.note.payable.register.RegisterNotePayableImpl;
import kd.ebg.note.banks.cmbc.dc.services.note.receivable.cancle.CancleNoteReceivableImpl;
import kd.ebg.note.banks.cmbc.dc.services.note.receivable.cancle.QueryCancleNoteReceivableImpl;
import kd.ebg.note.banks.cmbc.dc.services.note.receivable.endorse.EndorseNoteReceivableImpl;
import kd.ebg.note.banks.cmbc.dc.services.note.receivable.endorse.QueryEndorseNoteReceivableImpl;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.atomic.IBankBatchSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankDetailSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.note.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.note.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.model.BankLoginConfig;

/**
 * 民生银行银企直联元数据类
 */
public class CmbcDcMetaDataImpl implements BankMetaDataCollector {

    /**
     * Shared with BankBusinessConfig, so both report the same version id.
     */
    public static final String BANK_VERSION_ID = "CMBC_DC";
    // 企业客户号
    public static final String CLIENT_ID = "clientId";
    // 操作员号
    public static final String USER_ID = "userId";

    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        // System property name. With -DCMBC_DC_concurrentCount=4 the count is 4. An unset or empty
        // value leaves 0, and so does a non-numeric value, because parseInt throws
        // NumberFormatException and the catch swallows it. A negative number is passed through
        // unchanged.
        String count = "CMBC_DC_concurrentCount";
        int concurrentCount = 0;
        try {
            String keyvalue = System.getProperty(count);
            if (!StringUtils.isEmpty(keyvalue)) {
                concurrentCount = Integer.parseInt(keyvalue);
            }
        } catch (Exception e) {
            // 配置无效时并发数保持为0
        }
        return BankVersionMetaInfo.builder()
                .bankShortName("CMBC")
                .bankName("中国民生银行")
                .bankVersionID(BANK_VERSION_ID)
                .bankVersionName("中国民生银行直联版")
                .description("中国民生银行")
                .keyNames(Lists.newArrayList("民生银行", "民生", "中国民生银行"))
                .concurrentCount(concurrentCount)
                .build();
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // Eight settings; the keys of the first two are the CLIENT_ID and USER_ID constants. The
        // third argument is http for the protocol, /eweb/b2e/connect.do for the path, 3 for the
        // timeout (in minutes, per its label) and GBK for the charset, and empty for the rest.
        return Lists.newArrayList(
                BankLoginConfigUtil.getBankLoginConfig(CLIENT_ID, "企业客户号", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig(USER_ID, "操作员号", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig("ip", "直联服务器IP地址", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangePort", "直联服务端口号", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangeProtocol", "通讯协议", "http", true, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangeUri", "直联服务访问路径", "/eweb/b2e/connect.do", false, false),
                BankLoginConfigUtil.getBankLoginConfig("timeout", "超时设置（分钟）", "3", false, false),
                BankLoginConfigUtil.getBankLoginConfig("charset", "字符集", "GBK", true, false)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Ten classes: each operation is listed with its Query counterpart, and the two Pretreat
        // routers name the operation classes by getName, so those classes appear here as well.
        return Lists.newArrayList(
                // 应付票据 - 出票
                RegisterNotePayableImpl.class,
                // 应付票据 - 出票同步
                QueryRegisterNotePayableImpl.class,
                // 应付票据 - 撤销
                CancleNotePayableImpl.class,
                // 应付票据 - 撤销同步
                QueryCancleNotePayableImpl.class,
                // 应收票据 - 撤销
                CancleNoteReceivableImpl.class,
                // 应收票据 - 撤销同步
                QueryCancleNoteReceivableImpl.class,
                // 应收票据 - 背书
                EndorseNoteReceivableImpl.class,
                // 应收票据 - 背书同步
                QueryEndorseNoteReceivableImpl.class,
                // 应付票据接口路由
                NotePayablePretreatImpl.class,
                // 应收票据接口路由
                NoteReceivablePretreatImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // This version supplies no batch sequence id creator of its own.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // Nor any detail sequence id creator.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig on each call.
        return new BankBusinessConfig();
    }
}
