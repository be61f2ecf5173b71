/*
 * Registers the BOC_NET bank version with the framework. It supplies the version's names and
 * concurrency limit, the login parameters a user fills in, the service classes that handle each
 * note operation, and a property config with no items. The login parameter keys declared here are
 * the same strings that BocNetUtils.packHead and LoginAccess.signIn later read back from the
 * request context to build message heads and sign in. No batch or detail sequence ID creators are
 * supplied.
 */
package kd.ebg.note.banks.boc.net.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.banks.boc.net.service.note.NotePayablePretreatImpl;
import kd.ebg.note.banks.boc.net.service.note.NoteReceivablePretreatImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.QueryNotePayableStatusImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.accept.AcceptNotePayableImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.cancle.CancleNotePayableImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.receive.ReceiveNotePayableImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.register.QueryRegisterNotePayableImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.register.RegisterNotePayableImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.revocation.RevocationNotePayableImpl;
import kd.ebg.note.banks.boc.net.service.note.receivable.QueryNoteReceivableStatusImpl;
import kd.ebg.note.banks.boc.net.service.note.receivable.cancle.CancleNoteReceivableImpl;
import kd.ebg.note.banks.boc.net.service.note.receivable.discount.DiscountNoteReceivableImpl;
import kd.ebg.note.banks.boc.net.service.note.receivable.endorse.EndorseNoteReceivableImpl;
import kd.ebg.note.banks.boc.net.service.note.receivable.payment.PaymentNoteReceivableImpl;
import kd.ebg.note.banks.boc.net.service.note.receivable.pledge.PledgeNoteReceivableImpl;
import kd.ebg.note.banks.boc.net.service.note.receivable.signin.SigninNoteReceivableImpl;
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
 * 中国银行网银直联（B2E）元数据类
 */
public class BocNetMetaDataImpl implements BankMetaDataCollector {

    /**
     * BankBusinessConfig returns this same constant, so the metadata and the property config
     * always report one version ID.
     */
    public static final String BANK_VERSION_ID = "BOC_NET";

    /**
     * Key names of the bank-issued login parameters. BocNetUtils and LoginAccess look these values
     * up with their own string literals, so a key renamed here has to be renamed there as well.
     */
    public static final String termid = "termid";
    public static final String custid = "custid";
    public static final String cusopr = "cusopr";
    public static final String oprpwd = "oprpwd";

    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        // Defaults to 0 and can be overridden by the JVM system property BOC_NET_concurrentCount.
        // For example, "5" gives 5 and "-3" is kept as -3. A missing or empty value leaves 0, and
        // so does a non-numeric value such as "five", because the parse exception is caught and
        // ignored.
        int concurrentCount = 0;
        try {
            String keyvalue = System.getProperty("BOC_NET_concurrentCount");
            if (!StringUtils.isEmpty(keyvalue)) {
                concurrentCount = Integer.parseInt(keyvalue);
            }
        } catch (Exception e) {
            // 配置无效时并发数保持为0
        }
        return BankVersionMetaInfo.builder()
                .bankShortName("BOC")
                .bankName("中国银行")
                .bankVersionID(BANK_VERSION_ID)
                .bankVersionName("中国银行网银直联版")
                .description("中国银行")
                .keyNames(Lists.newArrayList("中行", "中国银行"))
                .concurrentCount(concurrentCount)
                .build();
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // Listed in display order: the front-end machine's IP and HTTP port, the three bank-issued
        // identifiers written into every message head, and the operator sign-in password, whose
        // entry alone passes an extra trailing true. Then come the protocol (default http), the
        // timeout in minutes (default "3") and the charset (default UTF-8).
        return Lists.newArrayList(
                BankLoginConfigUtil.getBankLoginConfig("ip", "中国银行网银直联前置机的IP", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangePort", "中国银行网银直联前置机的HTTP端口", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig(termid, "终端号（银行提供）", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig(custid, "企业客户号（银行提供）", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig(cusopr, "企业操作员（银行提供）", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig(oprpwd, "操作员签到密码", "", false, false, true),
                BankLoginConfigUtil.getBankLoginConfig("exchangeProtocol", "通讯协议", "http", true, false),
                BankLoginConfigUtil.getBankLoginConfig("timeout", "超时设置（分钟）", "3", false, false),
                BankLoginConfigUtil.getBankLoginConfig("charset", "字符集", "UTF-8", true, false)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Includes the payable submit services together with the two sync classes that they name
        // in defaultQueryClass (QueryRegisterNotePayableImpl and QueryNotePayableStatusImpl), then
        // the receivable services, then the two pretreat classes.
        return Lists.newArrayList(
                // 应付票据
                RegisterNotePayableImpl.class,
                QueryRegisterNotePayableImpl.class,
                AcceptNotePayableImpl.class,
                ReceiveNotePayableImpl.class,
                RevocationNotePayableImpl.class,
                CancleNotePayableImpl.class,
                QueryNotePayableStatusImpl.class,
                // 应收票据
                DiscountNoteReceivableImpl.class,
                EndorseNoteReceivableImpl.class,
                SigninNoteReceivableImpl.class,
                PledgeNoteReceivableImpl.class,
                PaymentNoteReceivableImpl.class,
                CancleNoteReceivableImpl.class,
                QueryNoteReceivableStatusImpl.class,
                // 路由
                NotePayablePretreatImpl.class,
                NoteReceivablePretreatImpl.class
        );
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
        // Builds a new BankBusinessConfig on every call; it exposes no parameter items.
        return new BankBusinessConfig();
    }
}
