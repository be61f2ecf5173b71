/*
 * Describes the BOCOM direct-connect note channel to the framework through the
 * BankMetaDataCollector methods. It supplies version metadata with a concurrency limit read from a
 * JVM system property, the login and connection settings offered for configuration, and the
 * service classes registered for this channel. It also supplies the business property config. Both
 * routing classes in the service list return class names that are themselves in that list. No
 * batch or detail sequence-ID creators are registered.
 */
package kd.ebg.note.banks.bocom.dc.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.NotePayablePretreatImpl;
import kd.ebg.note.banks.bocom.dc.service.note.NoteReceivablePretreatImpl;
import kd.ebg.note.banks.bocom.dc.service.note.detail.NoteDetailImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.accept.AcceptNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.accept.QueryAcceptNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.cancle.CancleNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.cancle.QueryCancleNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.receive.QueryReceiveNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.receive.ReceiveNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.register.QueryRegisterNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.register.RegisterNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.revocation.QueryRevocationNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.revocation.RevocationNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.discount.DiscountNoteReceivableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.discount.QueryDiscountNoteReceivableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.endorse.EndorseNoteReceivableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.endorse.QueryEndorseNoteReceivableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.payment.PaymentNoteReceivableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.payment.QueryPaymentNoteReceivableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.pledge.PledgeNoteReceivableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.pledge.QueryPledgeNoteReceivableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.signin.QuerySigninNoteReceivableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.signin.SigninNoteReceivableImpl;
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
 * 交通银行银企直联元数据类
 */
public class BocomDcMetaDataImpl implements BankMetaDataCollector
{
    // 扩展配置
    public static final String corp_no = "corp_no";

    public static final String user_no = "user_no";
    /**
     * Keeps the same text as the literal "signDate4Test" key built in getBankLoginConfig, which
     * passes the string directly rather than this constant, so renaming one without the other
     * makes them name different settings.
     */
    public static final String signDate4Test = "signDate4Test";

    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo()
    {
        // Read with System.getProperty, so the value comes from a JVM option such as
        // -DBOCOM_DC_concurrentCount=5 and not from the login settings below.
        String bocomCount = "BOCOM_DC_concurrentCount";
        // Stays 0 when the property is absent, empty or not an integer, because both the isEmpty
        // check and the catch leave it untouched.
        int concurrentCount = 0;
        try{
            String keyvalue = System.getProperty(bocomCount);
            if (!StringUtils.isEmpty(keyvalue)){
                // Example: "5" gives 5, while "abc" throws NumberFormatException, which is
                // swallowed and leaves 0; a negative number such as "-2" parses and is passed on
                // unchanged.
                concurrentCount = Integer.parseInt(keyvalue);
            }
        }
        catch(Exception e)
        {
            // 配置无效时并发数保持为0
        }

        // keyNames lists the alternative Chinese names of the bank alongside the short name BOCOM
        // and the version ID BOCOM_DC.
        return BankVersionMetaInfo.builder()
                .bankShortName("BOCOM")
                .bankName("交通银行")
                .bankVersionID("BOCOM_DC")
                .bankVersionName("中国交通银行直联版")
                .description("交通银行")
                .keyNames(Lists.newArrayList("交行", "交通银行", "交通行"))
                .concurrentCount(concurrentCount)
                .build();
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig()
    {
        BankLoginConfig ip = BankLoginConfigUtil.getBankLoginConfig("ip", "'交通银行网银企业端通讯机'的IP", "", false, false);
        BankLoginConfig exchangePort = BankLoginConfigUtil.getBankLoginConfig("exchangePort", "'HTTP端口'",
                "交通银行网银企业端通讯机'的'本机HTTP端口'", "", false, false);
        BankLoginConfig corpNo = BankLoginConfigUtil.getBankLoginConfig(BocomDcMetaDataImpl.corp_no,
                "企业代码（银行提供）");

        BankLoginConfig userNo = BankLoginConfigUtil.getBankLoginConfig(BocomDcMetaDataImpl.user_no,
                "企业用户号（银行提供）");

        // The protocol key is exchangeProtocol with default "http"; set2ReadOnly fixes it so users
        // cannot change it.
        BankLoginConfig encryptProtocol = BankLoginConfigUtil.getBankLoginConfig("exchangeProtocol", "通讯协议", "http").set2ReadOnly();

       // The default timeout is the string "3", meaning minutes according to the label.
       BankLoginConfig timeout = BankLoginConfigUtil.getBankLoginConfig("timeout", "超时设置（分钟）", "3");

       // Uses the literal key matching the signDate4Test constant; set2Nullable lets it stay
       // empty, and when filled it is an eight-digit yyyyMMdd settlement date for the bank test
       // environment.
       BankLoginConfig signDate4Test = BankLoginConfigUtil.getBankLoginConfig("signDate4Test", "银行测试环境清算日期",
               "银行测试环境清算日期，用于测试环境，格式为yyyyMMdd","").set2Nullable();

       // 字符集
        BankLoginConfig bankLoginConfig = BankLoginConfigUtil.getBankLoginConfig("charset", "字符集", "GBK")
                .set2ReadOnly();

        // The charset setting, built read-only with default GBK, is the last entry; the eight
        // configs are returned in this order.
        return Lists.newArrayList(ip, exchangePort,  corpNo,userNo, encryptProtocol,timeout, signDate4Test,bankLoginConfig);
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses()
    {
        // Registers each business implementation as a paired submit and query class, plus the note
        // detail query and the two routing classes; the class names returned by
        // NotePayablePretreatImpl and NoteReceivablePretreatImpl are all in this list.
        return Lists.newArrayList(
                // 票据明细查询
                NoteDetailImpl.class,

                // 应付票据承兑
                AcceptNotePayableImpl.class,
                // 应付票据承兑查询
                QueryAcceptNotePayableImpl.class,
                // 应付票据取消
                CancleNotePayableImpl.class,
                // 应付票据取消查询
                QueryCancleNotePayableImpl.class,
                // 应付票据签收查询
                QueryReceiveNotePayableImpl.class,
                // 应付票据签收
                ReceiveNotePayableImpl.class,
                // 应付票据登记查询
                QueryRegisterNotePayableImpl.class,
                // 应付票据登记
                RegisterNotePayableImpl.class,
                // 应付票据撤销查询
                QueryRevocationNotePayableImpl.class,
                // 应付票据撤销
                RevocationNotePayableImpl.class,
                // 应收票据贴现申请
                DiscountNoteReceivableImpl.class,
                // 贴现查询
                QueryDiscountNoteReceivableImpl.class,
                // 背书转让申请
                EndorseNoteReceivableImpl.class,
                // 背书转让查询
                QueryEndorseNoteReceivableImpl.class,
                // 托收申请
                PaymentNoteReceivableImpl.class,
                // 托收查询
                QueryPaymentNoteReceivableImpl.class,
                // 质押
                PledgeNoteReceivableImpl.class,
                // 质押查询
                QueryPledgeNoteReceivableImpl.class,
                // 签收查询
                QuerySigninNoteReceivableImpl.class,
                // 签收
                SigninNoteReceivableImpl.class,

                // 应付票据接口路由
                NotePayablePretreatImpl.class,
                // 应收票据接口路由
                NoteReceivablePretreatImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses()
    {
        // Empty list: this bank contributes no custom batch sequence-ID creator.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses()
    {
        // Empty list: this bank contributes no custom detail sequence-ID creator.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig()
    {
        // A new BankBusinessConfig is created on every call.
        return new BankBusinessConfig();
    }
}
