/*
 * Describes one bank version to the framework's metadata collector: its names and aliases, the
 * login fields a user fills in, the note service classes it offers and its property configuration.
 * Each method builds and returns a new object or list on every call, and the methods share no
 * state. The only shared values are the key constants, which name login fields here. The
 * concurrency limit is the one value that comes from outside this code: it is read from a JVM
 * system property each time the version info is built.
 */
package kd.ebg.note.banks.icbc.cmp.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.NotePayablePretreatImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.NoteReceivablePretreatImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.detail.NoteDetailImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.accept.AcceptNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.accept.QueryAcceptNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.cancle.CancleNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.cancle.QueryCancleNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.receive.QueryReceiveNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.receive.ReceiveNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.register.QueryRegisterNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.register.RegisterNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.revocation.QueryRevocationNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.revocation.RevocationNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.cancle.CancleNoteReceivableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.cancle.QueryCancleNoteReceivableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.discount.DiscountNoteReceivableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.discount.QueryDiscountNoteReceivableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.endorse.EndorseNoteReceivableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.endorse.QueryEndorseNoteReceivableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.payment.PaymentNoteReceivableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.payment.QueryPaymentNoteReceivableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.signin.QuerySigninNoteReceivableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.signin.SigninNoteReceivableImpl;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.atomic.IBankBatchSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankDetailSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.note.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.note.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.model.BankLoginConfig;

public class IcbcCmpMetaDataImpl implements BankMetaDataCollector {
    /**
     * Public key constants that name login fields in getBankLoginConfig. Code that reads those
     * fields back must use the same strings, so renaming a value here changes which stored setting
     * is found.
     */
    public static final String USER_ID = "userID";
    public static final String AUTH_NO = "authNo";
    /**
     * Unlike the two keys above, both the constant name and its value are in camel case. The value
     * is the literal key of the test-environment signing-date field.
     */
    public static final String signDate4Test = "signDate4Test";

    public IcbcCmpMetaDataImpl() {
    }

    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        // The property is read on every call, so a change made with System.setProperty shows up on
        // the next call. For example, -DICBC_CMP_concurrentCount=5 gives 5. An unset or empty
        // property leaves 0. A value such as "abc" throws NumberFormatException inside parseInt,
        // the catch swallows it, and the count stays 0. Negative numbers are not rejected.
        String icbc = "ICBC_CMP_concurrentCount";
        int concurrentCount = 0;
        try {
            String keyvalue = System.getProperty(icbc);
            if (!StringUtils.isEmpty(keyvalue)) {
                concurrentCount = Integer.parseInt(keyvalue);
            }
        } catch (Exception e) {
        }
        // keyNames holds three Chinese aliases for the bank. The short name, the version ID and
        // the concurrency count are the only non-descriptive fields set.
        return BankVersionMetaInfo
                .builder()
                .bankShortName("ICBC")
                .bankName("中国工商银行")
                .bankVersionID("ICBC_CMP")
                .bankVersionName("中国工商银行推广版")
                .description("中国工商银行")
                .keyNames(Lists.newArrayList("工商银行", "工行", "中国工商银行"))
                .concurrentCount(concurrentCount)
                .build();
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // Fields are returned in the order listed. The calls pass five, six or seven arguments, so
        // they use different BankLoginConfigUtil overloads. Check which overload a line uses
        // before you add or move a boolean. Hint strings such as "448", "449", "3" and "GBK" sit
        // in the argument positions of those overloads, so they are not parsed here.
        return Lists
                .newArrayList(
                        BankLoginConfigUtil.getBankLoginConfig(USER_ID, "集团CIS号", "客户注册时的归属编码", "", false, false),
                        BankLoginConfigUtil.getBankLoginConfig(AUTH_NO, "证书ID", "无证书客户可不填", "", false, true),
                        BankLoginConfigUtil.getBankLoginConfig("ip", "前置机IP地址", "", false, false),
                        BankLoginConfigUtil.getBankLoginConfig("exchangePort", "安全HTTP服务端口号", "通常是448", "", false, false),
                        BankLoginConfigUtil.getBankLoginConfig("signPort", "签名服务端口号", "通常是449", "", false, true),
                        BankLoginConfigUtil.getBankLoginConfig(signDate4Test, "工行测试环境付款签名时间", "格式为YYYYMMDD", "", false, true),
                        BankLoginConfigUtil.getBankLoginConfig("exchangeProtocol", "通讯协议", "http", true, false),
                        BankLoginConfigUtil.getBankLoginConfig("exchangeUri", "访问的url", "/servlet/ICBCCMPAPIReqServlet", "", false, false, true),
                        BankLoginConfigUtil.getBankLoginConfig("signProtocol", "签名协议", "http", true, false),
                        BankLoginConfigUtil.getBankLoginConfig("timeout", "超时设置（分钟）", "3", false, false),
                        BankLoginConfigUtil.getBankLoginConfig("charset", "字符集", "GBK", true, false)
                );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Lists 23 service classes: one detail query, ten payable operations (a submit class and a
        // query class for each), ten receivable operations in the same pairs, and the two
        // pretreatment routers. The routers hand out class names from this list, so a class they
        // name should also appear here.
        return Lists
                .newArrayList(
                        NoteDetailImpl.class,
                        AcceptNotePayableImpl.class,
                        QueryAcceptNotePayableImpl.class,
                        CancleNotePayableImpl.class,
                        QueryCancleNotePayableImpl.class,
                        QueryReceiveNotePayableImpl.class,
                        ReceiveNotePayableImpl.class,
                        QueryRegisterNotePayableImpl.class,
                        RegisterNotePayableImpl.class,
                        QueryRevocationNotePayableImpl.class,
                        RevocationNotePayableImpl.class,
                        CancleNoteReceivableImpl.class,
                        QueryCancleNoteReceivableImpl.class,
                        DiscountNoteReceivableImpl.class,
                        QueryDiscountNoteReceivableImpl.class,
                        EndorseNoteReceivableImpl.class,
                        QueryEndorseNoteReceivableImpl.class,
                        PaymentNoteReceivableImpl.class,
                        QueryPaymentNoteReceivableImpl.class,
                        QuerySigninNoteReceivableImpl.class,
                        SigninNoteReceivableImpl.class,
                        NotePayablePretreatImpl.class,
                        NoteReceivablePretreatImpl.class
                );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No bank-specific batch sequence ID creator is supplied. A new empty list is returned on
        // each call.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // No bank-specific detail sequence ID creator is supplied either.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // BankBusinessConfig has no import, so it resolves to a class in this same package. A
        // fresh instance is built on each call.
        return new BankBusinessConfig();
    }
}
