/*
 * Registers one bank version with the note framework through the BankMetaDataCollector getters:
 * identity and descriptive metadata, the login parameters an operator configures, the service
 * implementation classes and the property configuration. The getters share no state. The public
 * static constants only name login-parameter keys, several of which getBankLoginConfig uses. The
 * concurrency limit is not fixed in code. It is read from a JVM system property each time the
 * version metadata is requested.
 */
package kd.ebg.note.banks.ccb.ccip.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.banks.ccb.ccip.service.note.NotePayablePretreatImpl;
import kd.ebg.note.banks.ccb.ccip.service.note.detail.NoteDetailImpl;
import kd.ebg.note.banks.ccb.ccip.service.note.payable.accept.AcceptNotePayableImpl;
import kd.ebg.note.banks.ccb.ccip.service.note.payable.accept.QueryAcceptNotePayableImpl;
import kd.ebg.note.banks.ccb.ccip.service.note.payable.receive.QueryReceiveNotePayableImpl;
import kd.ebg.note.banks.ccb.ccip.service.note.payable.receive.ReceiveNotePayableImpl;
import kd.ebg.note.banks.ccb.ccip.service.note.payable.register.QueryRegisterNotePayableImpl;
import kd.ebg.note.banks.ccb.ccip.service.note.payable.register.RegisterNotePayableImpl;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.atomic.IBankBatchSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankDetailSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.note.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.note.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.note.common.framework.properties.BankPropertyConfig;
import kd.ebg.note.common.model.BankLoginConfig;

public class CcbCcipMetaDataImpl implements BankMetaDataCollector {

    /**
     * Keys for login parameters; where getBankLoginConfig passes one of these constants, its
     * string value becomes that parameter's key, so changing a value here changes the key.
     */
    public static final String custid = "custid";
    public static final String cusopr = "cusopr";
    public static final String cusname = "cusname";
    public static final String grpid = "grpid";
    public static final String cstid = "cstid";
    public static final String primarno = "primarno";
    public static final String file_Port = "file_Port";
    public static final String FILE_ENCONDING= "fileEncoding";
    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        // The property name is the version ID plus a suffix, so the JVM option is
        // -DCCB_CCIP_concurrentCount=N; for example N=5 yields a concurrent count of 5.
        String CCB_CCIP ="CCB_CCIP"+"_concurrentCount";
        // Stays 0 when the property is missing or empty, and also when it is not an integer,
        // because the parse exception is caught and ignored.
        int concurrentCount = 0;
        try {
            String keyvalue = System.getProperty(CCB_CCIP);
            if(!StringUtils.isEmpty(keyvalue)) {
                concurrentCount = Integer.parseInt(keyvalue);
            }
        }catch (Exception e){

        }
        // The metadata object is built anew on every call, so a changed system property is
        // reflected the next time this method runs.
        return BankVersionMetaInfo.builder().bankShortName("CCB").bankName("中国建设银行企业现金管理直联版").bankVersionID("CCB_CCIP")
                .bankVersionName("中国建设银行企业现金管理直联版").description("中国建设银行企业现金管理直联版")
                .keyNames(Lists.newArrayList("建设银行","中国建设银行","建行","直联版"))
                .concurrentCount(concurrentCount)
                .build();
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // Each entry gives the parameter key first and its description second; frontProxy_Port and
        // grpid use a six-argument form with an extra hint text. Several entries carry preset
        // values such as http, a 3 minute timeout, UTF-8 and GBK.
        return Lists
                .newArrayList(
                        BankLoginConfigUtil.getBankLoginConfig("ip", "部署金蝶前置机(建行)的服务器的IP地址", "", false, false),
                        BankLoginConfigUtil.getBankLoginConfig("exchangePort", "金蝶前置机(建行)端口,通常是2333", "", false, false),
                        BankLoginConfigUtil.getBankLoginConfig("frontProxy_Port", "金蝶前置机(建行)文件业务端口",
                                "通常是7777", "7777", false, true),
                        BankLoginConfigUtil.getBankLoginConfig(custid, "电子银行合约号（长度30位,银行提供）", "", false, false),
                        BankLoginConfigUtil.getBankLoginConfig(cusopr, "企业操作员代码（银行提供）", "", false, false),
                        BankLoginConfigUtil.getBankLoginConfig(grpid, "集团编号",
                                "组织机构代码证号，长度10位，银行提供", "", false, true),
                        BankLoginConfigUtil.getBankLoginConfig(cstid, "客户编号（银行提供）", "", false, false),
                        BankLoginConfigUtil.getBankLoginConfig(primarno, "主合约号（银行提供）", "", false, true),
                        BankLoginConfigUtil.getBankLoginConfig("exchangeProtocol", "通讯协议", "http", true, false),
                        BankLoginConfigUtil.getBankLoginConfig("timeout", "超时设置（分钟）", "3", false, false),
                        BankLoginConfigUtil.getBankLoginConfig("charset", "字符集", "UTF-8", true, false),
                        BankLoginConfigUtil.getBankLoginConfig(FILE_ENCONDING, "文件字符集", "GBK", true, false)
                );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {

        // Every class returned here is a service implementation for this bank version, including
        // the pretreatment router and the note detail query.
        return Lists.newArrayList(
                AcceptNotePayableImpl.class,
                QueryAcceptNotePayableImpl.class,
                QueryReceiveNotePayableImpl.class,
                ReceiveNotePayableImpl.class,
                QueryRegisterNotePayableImpl.class,
                RegisterNotePayableImpl.class,
                NotePayablePretreatImpl.class,
                NoteDetailImpl.class
        );
    }
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // Empty lists: this version supplies no bank-specific batch or detail sequence ID
        // creators.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is returned on each call.
        return new BankBusinessConfig();
    }

}
