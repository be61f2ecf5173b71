/*
 * Describes the CEB direct-connect note channel to the framework: its identity and concurrency
 * limit, the login parameters an administrator fills in, the service classes that carry out each
 * note operation, and the property config. getBankLoginConfig declares keys whose values
 * CEBHelper.configFactory later reads back by the same literal names, so the constants at the end
 * of the class tie the two together. No batch or detail sequence-id creators are registered.
 */
package kd.ebg.note.banks.ceb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.NotePayablePretreatImpl;
import kd.ebg.note.banks.ceb.dc.service.NoteReceivablePretreatImpl;
import kd.ebg.note.banks.ceb.dc.service.detail.NoteDetailImpl;
import kd.ebg.note.banks.ceb.dc.service.payable.accept.AcceptNotePayableImpl;
import kd.ebg.note.banks.ceb.dc.service.payable.accept.QueryAcceptNotePayableImpl;
import kd.ebg.note.banks.ceb.dc.service.payable.cancel.queryinfo.QueryCancelInfoImpl;
import kd.ebg.note.banks.ceb.dc.service.payable.receive.QueryReceiveInfoImpl;
import kd.ebg.note.banks.ceb.dc.service.payable.register.NoteImpl;
import kd.ebg.note.banks.ceb.dc.service.payable.register.QueryRegisterNotePayableImpl;
import kd.ebg.note.banks.ceb.dc.service.payable.revocation.QueryRevocationInfo;
import kd.ebg.note.banks.ceb.dc.service.receivable.cancel.QueryCancelInfo;
import kd.ebg.note.banks.ceb.dc.service.receivable.discount.QueryDiscountNoteReceivableImpl;
import kd.ebg.note.banks.ceb.dc.service.receivable.endorse.QueryEndorseInfo;
import kd.ebg.note.banks.ceb.dc.service.receivable.payment.QueryPaymentInfo;
import kd.ebg.note.banks.ceb.dc.service.receivable.pledge.QueryPledgeInfo;
import kd.ebg.note.banks.ceb.dc.service.receivable.repledge.QueryRepledgeInfo;
import kd.ebg.note.banks.ceb.dc.service.receivable.signin.QuerySignInfo;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.atomic.IBankBatchSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankDetailSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.note.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.note.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.note.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.model.BankLoginConfig;

/**
 * 光大银行直联版
 */

public class CebDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {


    public BankVersionMetaInfo getBankVersionMetaInfo() {
        // The concurrency limit comes from a JVM system property; for example, a JVM started with
        // -DCEB_DC_concurrentCount=5 passes 5 to the builder.
        String CEB_DC = "CEB_DC_concurrentCount";
        String keyvalue;
        int concurrentCount = 0;
        // Any failure is swallowed and concurrentCount stays at 0, for example a
        // NumberFormatException for a value like five. An unset or empty property also leaves 0.
        try {
            keyvalue = System.getProperty(CEB_DC);
            if (!StringUtils.isEmpty(keyvalue)) {
                concurrentCount = Integer.parseInt(keyvalue);
            }
        } catch (Exception e) {
            //忽略
        }
        // Bank short name CEB and version id CEB_DC identify this channel. The version id is also
        // the prefix of the system property name read above.
        return BankVersionMetaInfo.builder()
                .bankShortName("CEB")
                .bankName("光大银行直联版")
                .bankVersionID("CEB_DC")
                .bankVersionName("光大银行直联版")
                .description("光大银行直联版")
                .keyNames(Lists.newArrayList("光大银行", "光大银行", "光大", "直联版")) //关键字
                .concurrentCount(concurrentCount)
                .build();
    }

    public void baseConfigInit() {

    }

    /**
     * Declares the ten login parameters shown for this channel, each with a label and, where
     * given, a hint and a default: protocol defaults to http, timeout to 3 and charset to GBK. The
     * password entry is flagged through set2password. CEBHelper.configFactory reads the CIF_NO and
     * USER_PD entries when it builds the request URI.
     */
    public List<BankLoginConfig> getBankLoginConfig() {
        return Lists.<BankLoginConfig>newArrayList(
                BankLoginConfigUtil.getBankLoginConfig("ip", "部署CsiiProxy的服务器的IP地址", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangePort", "CsiiProxy服务端口号", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangeProtocol", "通讯协议", "http", true),
                BankLoginConfigUtil.getBankLoginConfig("timeout", "超时设置", "3"),
                BankLoginConfigUtil.getBankLoginConfig("charset", "字符集", "GBK", true),
                BankLoginConfigUtil.getBankLoginConfig(USER_ID, "企业编号", "用户号元素/企业编号,银行未额外提供时可录入网银客户号", "", false),
                BankLoginConfigUtil.getBankLoginConfig(USER_PD, "用户密码", "", false, false, false).set2password(),
                BankLoginConfigUtil.getBankLoginConfig(OPERATOR_ID, "用户号", "用户号/操作员号/提交人号/审核IC卡的卡号", "", false, true),
                BankLoginConfigUtil.getBankLoginConfig(CIF_NO, "网银客户号", "标识企业身份，与网银的客户号一致", "", false, true),
                BankLoginConfigUtil.getBankLoginConfig(SIGNDATE4Test, "光大银行测试环境时间", "测试服务器日期非当前系统日期时设置，格式为yyyy-MM-dd，正式环境留空", "", false, true)
        );
    }

    /**
     * Lists every IBankService implementation for this channel, mostly as an operation class
     * followed by its query class. Several classes in different packages share the simple name
     * NoteImpl. The imported NoteImpl is the payable register one, so the others must stay fully
     * qualified. The two pretreat routers and the register query class come last.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.<Class<? extends IBankService>>newArrayList(
                //票据明细查询
                NoteDetailImpl.class,
                //出票登记
                NoteImpl.class,
                //付款票据承兑
                AcceptNotePayableImpl.class,
                QueryAcceptNotePayableImpl.class,
                //付款票据作废
                kd.ebg.note.banks.ceb.dc.service.payable.cancel.NoteImpl.class,
                QueryCancelInfoImpl.class,
                kd.ebg.note.banks.ceb.dc.service.payable.receive.NoteImpl.class,
                QueryReceiveInfoImpl.class,
                kd.ebg.note.banks.ceb.dc.service.payable.revocation.NoteImpl.class,
                QueryRevocationInfo.class,

                //收款票据作废
                kd.ebg.note.banks.ceb.dc.service.receivable.cancel.NoteImpl.class,
                QueryCancelInfo.class,
                //票据贴现
                kd.ebg.note.banks.ceb.dc.service.receivable.discount.NoteImpl.class,
                QueryDiscountNoteReceivableImpl.class,
                //票据背书
                kd.ebg.note.banks.ceb.dc.service.receivable.endorse.NoteImpl.class,
                QueryEndorseInfo.class,
                //付款
                kd.ebg.note.banks.ceb.dc.service.receivable.payment.NoteImpl.class,
                QueryPaymentInfo.class,
                //质押
                kd.ebg.note.banks.ceb.dc.service.receivable.pledge.NoteImpl.class,
                QueryPledgeInfo.class,
                //再质押
                kd.ebg.note.banks.ceb.dc.service.receivable.repledge.NoteImpl.class,
                QueryRepledgeInfo.class,
                //签收
                kd.ebg.note.banks.ceb.dc.service.receivable.signin.NoteImpl.class,
                QuerySignInfo.class,
                NoteReceivablePretreatImpl.class,
                NotePayablePretreatImpl.class,
                QueryRegisterNotePayableImpl.class
        );
    }


    /**
     * Registers no batch sequence-id creators for this channel. The detail sequence-id list below
     * is empty as well.
     */
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.<Class<? extends IBankBatchSeqIDCreator>>newArrayList(
        );
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.<Class<? extends IBankDetailSeqIDCreator>>newArrayList(
        );
    }

    /**
     * Returns a new BankBusinessConfig on each call rather than a shared instance.
     */
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    public void metaDataInit() {

    }

    /**
     * Login parameter keys. CIF_NO and USER_PD must keep the values CifNo and UserPassword,
     * because CEBHelper.configFactory looks those parameters up by those literal strings.
     */
    public static final String CIF_NO = "CifNo";
    public static final String USER_ID = "UserID";
    public static final String USER_PD = "UserPassword";
    public static final String OPERATOR_ID = "OperatorID";

    /**
     * Key for the test-environment date entry. Its hint asks for yyyy-MM-dd and says to leave it
     * empty in production.
     */
    public static final String SIGNDATE4Test = "SignDate4Test";
}
