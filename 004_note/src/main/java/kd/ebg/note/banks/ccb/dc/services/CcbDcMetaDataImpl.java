/*
 * Describes the CCB_DC bank version to the framework. It supplies the version's identity and
 * concurrency limit, the login parameters a user fills in, the service classes that can be routed
 * to, and the business property config. The CUST_ID and USER_ID keys declared here are the strings
 * CCB_DC_Packer reads back through RequestContextUtils, so renaming one side loses the values in
 * the request header. No batch or detail sequence-id creators are supplied.
 */
package kd.ebg.note.banks.ccb.dc.services;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.note.NotePayablePretreatImpl;
import kd.ebg.note.banks.ccb.dc.services.note.NoteReceivablePretreatImpl;
import kd.ebg.note.banks.ccb.dc.services.note.detail.NoteDetailImpl;
import kd.ebg.note.banks.ccb.dc.services.note.noteinfo.NoteInfoImpl;
import kd.ebg.note.banks.ccb.dc.services.note.payable.cancle.CancleNotePayableImpl;
import kd.ebg.note.banks.ccb.dc.services.note.payable.cancle.QueryCancleNotePayableImpl;
import kd.ebg.note.banks.ccb.dc.services.note.receivable.payment.PaymentNoteReceivableImpl;
import kd.ebg.note.banks.ccb.dc.services.note.receivable.payment.QueryPaymentNoteReceivableImpl;
import kd.ebg.note.banks.ccb.dc.services.note.receivable.repledge.QueryRepledgeNoteReceivableImpl;
import kd.ebg.note.banks.ccb.dc.services.note.receivable.repledge.RepledgeNoteReceivableImpl;
import kd.ebg.note.banks.ccb.dc.services.note.receivable.signin.QuerySigninNoteReceivableImpl;
import kd.ebg.note.banks.ccb.dc.services.note.receivable.signin.SigninNoteReceivableImpl;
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
 * 建设银行银企直联版(电票)元数据：版本信息、网银参数、业务实现类
 */
public class CcbDcMetaDataImpl implements BankMetaDataCollector {

    /**
     * The version id is shared with BankBusinessConfig and also forms the prefix of the
     * concurrency system property name.
     */
    public static final String BANK_VERSION_ID = "CCB_DC";

    /**
     * 报文头中的客户号、操作员号所取的网银参数
     */
    public static final String CUST_ID = "cust_id";
    public static final String USER_ID = "user_id";

    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        // The concurrency limit comes from the JVM system property CCB_DC_concurrentCount. For
        // example, -DCCB_DC_concurrentCount=5 gives 5, while an unset, empty or non-numeric value
        // leaves 0.
        String count = BANK_VERSION_ID + "_concurrentCount";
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
                .bankShortName("CCB")
                .bankName("中国建设银行")
                .bankVersionID(BANK_VERSION_ID)
                .bankVersionName("中国建设银行银企直联版")
                .description("中国建设银行")
                .keyNames(Lists.newArrayList("建设银行", "中国建设银行", "建行"))
                .concurrentCount(concurrentCount)
                .build();
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // The keys listed here must match the keys other code reads. frontProxy_Port is the port
        // BatchUtil uploads batch files to, and cust_id and user_id feed the TX header.
        return Lists.newArrayList(
                BankLoginConfigUtil.getBankLoginConfig("ip", "建行银企直联客户端的IP地址", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangePort", "建行银企直联客户端端口", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig(BankLoginConfigUtil.frontProxy_Port, "批量文件上传端口", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig(CUST_ID, "客户号（银行提供）", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig(USER_ID, "操作员号（银行提供）", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangeProtocol", "通讯协议", "http", true),
                BankLoginConfigUtil.getBankLoginConfig("timeout", "超时设置（分钟）", "3"),
                BankLoginConfigUtil.getBankLoginConfig("charset", "字符集", "GBK", true)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The routers name these classes; a class named by a router must be listed here.
        return Lists.newArrayList(
                // 待应答查询
                NoteDetailImpl.class,
                // 贴现试算
                NoteInfoImpl.class,
                // 应付票据撤销
                CancleNotePayableImpl.class,
                QueryCancleNotePayableImpl.class,
                // 签收
                SigninNoteReceivableImpl.class,
                QuerySigninNoteReceivableImpl.class,
                // 提示付款
                PaymentNoteReceivableImpl.class,
                QueryPaymentNoteReceivableImpl.class,
                // 解质押
                RepledgeNoteReceivableImpl.class,
                QueryRepledgeNoteReceivableImpl.class,
                // 应付、应收票据接口路由
                NotePayablePretreatImpl.class,
                NoteReceivablePretreatImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // Both sequence-creator lists are new and empty, so this version relies on whatever the
        // framework does when no creator is registered.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns a new config object on each call; it declares no properties.
        return new BankBusinessConfig();
    }
}
