/*
 * Describes this bank version to the framework. It gives the version's identity and concurrency
 * limit, the login fields a user configures, the service classes for each note operation, and the
 * property config. The framework calls these collector methods, and the class holds no state
 * beyond constants. The concurrency limit is read again from a system property on every call to
 * getBankVersionMetaInfo. No bank-specific batch or detail sequence-ID creators are supplied.
 */
package kd.ebg.note.banks.cib.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.banks.cib.dc.services.NotePayableAdapterImpl;
import kd.ebg.note.banks.cib.dc.services.NoteRecivableAdapterImpl;
import kd.ebg.note.banks.cib.dc.services.note.detail.NoteDetailImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.accept.AcceptNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.accept.QueryAcceptNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.cancel.CancleNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.cancel.QueryCancleNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.confirm.ConfirmNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.confirm.QueryConfirmNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.receive.QueryReceiveNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.receive.ReceiveNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.register.QueryRegisterNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.register.RegisterNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.revocation.QueryRevocationNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.revocation.RevocationNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.cancel.CancleNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.cancel.QueryCancleNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.discount.DiscountNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.discount.QueryDiscountNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.endorse.EndorseNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.endorse.QueryEndorseNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.payment.PaymentNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.payment.QueryPaymentNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.pledge.PledgeNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.pledge.QueryPledgeNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.repledge.QueryRepledgeNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.repledge.RepledgeNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.signin.QuerySigninNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.signin.SigninNoteReceivableImpl;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.atomic.IBankBatchSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankDetailSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.note.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.note.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.model.BankLoginConfig;

public class CIBDCMetaDataImpl implements BankMetaDataCollector {

    /**
     * The shared version ID: BankBusinessConfig returns this same constant, so its property items
     * belong to this version.
     */
    public static final String BANK_VERSION_ID = "CIB_DC";
    /**
     * These constants are the keys under which getBankLoginConfig registers its fields, so lookups
     * elsewhere can use the same strings.
     */
    public static final String CID = "CID";
    public static final String OPNO = "OpNo";

    public static final String CIPHER = "pwd";
    public static final String FILEPORT = "fileport";
    public static final String appId = "appId";
    public static final String url = "url";
    public static final String appSecuret = "appSecuret";
    public static final String accountId = "accountId";
    public static final String user = "user";



    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        // The limit comes from the JVM system property CIB_DC_concurrentCount. For example,
        // -DCIB_DC_concurrentCount=5 gives 5. An absent, empty or non-numeric value such as "five"
        // leaves 0, because the parse failure is caught and ignored.
        String count = "CIB_DC_concurrentCount";
        int concurrentCount = 0;
        try {
            String keyvalue = System.getProperty(count);
            if (!StringUtils.isEmpty(keyvalue)) {
                concurrentCount = Integer.parseInt(keyvalue);
            }
        } catch (Exception e) {
            // 配置无效时使用默认值0
        }
        // Every field except concurrentCount is fixed, so repeated calls differ only in the limit
        // read above.
        return BankVersionMetaInfo.builder()
                .bankShortName("CIB")
                .bankName("兴业银行")
                .bankVersionID(BANK_VERSION_ID)
                .bankVersionName("兴业银行直连版")
                .description("兴业银行")
                .keyNames(Lists.newArrayList("兴业银行", "兴业"))
                .concurrentCount(concurrentCount)
                .build();
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // Each entry is one field the user fills in. The longer overloads add a default value,
        // such as GBK for charset, 3 for timeout and http for protocol, and extra flags.
        return Lists.newArrayList(
                BankLoginConfigUtil.getBankLoginConfig(CID, "企业代码/企业网银客户号"),
                BankLoginConfigUtil.getBankLoginConfig(OPNO, "操作员/经办人"),
                BankLoginConfigUtil.getBankLoginConfig(CIPHER, "密码", "", false, false, true),
                BankLoginConfigUtil.getBankLoginConfig("ip", "部署CsiiProxy的服务器的IP地址", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangePort", "CsiiProxy服务端口号", "", false, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangeProtocol", "通讯协议", "http", true),
                BankLoginConfigUtil.getBankLoginConfig("timeout", "超时设置", "3"),
                BankLoginConfigUtil.getBankLoginConfig("charset", "字符集", "GBK", true),
                BankLoginConfigUtil.getBankLoginConfig(FILEPORT, "文件传输端口号"),
                BankLoginConfigUtil.getBankLoginConfig(url, "苍穹开放平台api地址"),
                BankLoginConfigUtil.getBankLoginConfig(appId,"苍穹开放平台appid"),
                BankLoginConfigUtil.getBankLoginConfig(appSecuret, "苍穹开放平台系统密码", "", false, false, true),
                BankLoginConfigUtil.getBankLoginConfig(accountId, "第三方苍穹平台租户号"),
                BankLoginConfigUtil.getBankLoginConfig(user, "苍穹开放平台登陆用户名")
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // There are 29 classes: a note-detail query, six payable operations and seven receivable
        // operations, each paired with a Query class for its result, and one adapter for each note
        // direction.
        return Lists.newArrayList(
                //银票明细查询
                NoteDetailImpl.class,
                //应付票据 - 承兑
                AcceptNotePayableImpl.class,
                //应付票据 - 质押解付
                CancleNotePayableImpl.class,
                //应付票据 - 收票
                ReceiveNotePayableImpl.class,
                //应付票据 - 登记
                RegisterNotePayableImpl.class,
                //应付票据 - 撤票
                RevocationNotePayableImpl.class,
                //银票直连-适配器
                NotePayableAdapterImpl.class,
                //应收票据 - 质押解付
                CancleNoteReceivableImpl.class,
                //应收票据  - 贴现
                DiscountNoteReceivableImpl.class,
                //应收票据  - 背书转让
                EndorseNoteReceivableImpl.class,
                //应收票据  - 托收
                PaymentNoteReceivableImpl.class,
                //应收票据  - 质押
                PledgeNoteReceivableImpl.class,
                //应收票据  - 转质押
                RepledgeNoteReceivableImpl.class,
                //应收票据  - 签收
                SigninNoteReceivableImpl.class,
                //银票承兑-提交
                ConfirmNotePayableImpl.class,
                //查询-承兑信息-提交
                QueryConfirmNotePayableImpl.class,
                //查询-登记-提交
                QueryRegisterNotePayableImpl.class,
                //查询-承兑-提交
                QueryAcceptNotePayableImpl.class,
                //查询-质押解付-提交
                QueryCancleNotePayableImpl.class,
                //查询-收票-提交
                QueryReceiveNotePayableImpl.class,
                //查询-撤票-提交
                QueryRevocationNotePayableImpl.class,
                //查询-质押解付-提交
                QueryCancleNoteReceivableImpl.class,
                //查询-贴现-提交
                QueryDiscountNoteReceivableImpl.class,
                //查询-背书转让-提交
                QueryEndorseNoteReceivableImpl.class,
                //查询-托收-提交
                QueryPaymentNoteReceivableImpl.class,
                //查询-质押-提交
                QueryPledgeNoteReceivableImpl.class,
                //查询-转质押-提交
                QueryRepledgeNoteReceivableImpl.class,
                //查询-签收-提交
                QuerySigninNoteReceivableImpl.class,
                //应收票据直连-适配器
                NoteRecivableAdapterImpl.class
        );
    }

    /**
     * Both sequence-ID lists are empty, so this version adds no batch or detail sequence-ID
     * generators of its own.
     */
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    /**
     * A new BankBusinessConfig is built on each call. Its setting item is a static field, so every
     * instance reads the same value.
     */
    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }
}
