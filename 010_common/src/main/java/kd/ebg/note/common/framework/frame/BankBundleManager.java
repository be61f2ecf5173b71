/*
 * Lazily built, process-wide registry of bank plugins, keyed by bank version ID. The constructor
 * discovers each BankMetaDataCollector through ServiceLoader and registers it under its main
 * version ID and under each extension version ID; the map is filled only there. Every public
 * lookup goes through getCollector, which fails for unknown IDs, and then reads config lists or
 * creates implementation classes by reflection, a fresh instance on every call. getImpl chooses an
 * implementation by type and IMatch.match, while getImplByClassName chooses it by exact class
 * name.
 */
package kd.ebg.note.common.framework.frame;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.atomic.IBankBatchSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankDetailSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.atomic.IMatch;
import kd.ebg.note.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.note.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.note.common.model.BankConfig;
import kd.ebg.note.common.model.BankLoginConfig;

/**
 * 银行插件管理：通过 ServiceLoader 加载各银行的 BankMetaDataCollector，按银行版本号提供其配置与实现类
 */
public class BankBundleManager {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BankBundleManager.class);
    /**
     * volatile so that the double-checked getInstance hands other threads a fully constructed
     * manager.
     */
    private static volatile BankBundleManager instance;

    /**
     * Insertion-ordered, so the startup log lists versions in discovery order. One collector may
     * appear under several version IDs.
     */
    private final Map<String, BankMetaDataCollector> collectors = new LinkedHashMap<>();

    private BankBundleManager() {
        // The thread's context loader is preferred so plugins visible to it are found; this
        // class's own loader is the fallback when the thread has none.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = BankBundleManager.class.getClassLoader();
        }
        for (BankMetaDataCollector collector : ServiceLoader.load(BankMetaDataCollector.class, loader)) {
            register(collector, collector.getBankVersionMetaInfo());
            // Extension infos let one plugin serve extra bank versions; a null list simply means
            // there are none.
            List<BankVersionMetaInfo> extInfos = collector.getBankVersionExtMetaInfos();
            if (extInfos != null) {
                for (BankVersionMetaInfo extInfo : extInfos) {
                    register(collector, extInfo);
                }
            }
        }
        logger.info("已加载银行版本：{}", collectors.keySet());
    }

    private void register(BankMetaDataCollector collector, BankVersionMetaInfo info) {
        // A version without an ID cannot be used as a key, so it is skipped with a warning instead
        // of failing the whole load.
        if (info == null || info.getBankVersionID() == null) {
            logger.warn("银行插件{}未提供银行版本号，忽略", collector.getClass().getName());
            return;
        }
        // The first registration wins. For example, if two plugins both claim version X, the one
        // found first is kept and a warning names both. If the same collector class claims X
        // twice, the duplicate is ignored without a warning.
        BankMetaDataCollector old = collectors.putIfAbsent(info.getBankVersionID(), collector);
        if (old != null && old.getClass() != collector.getClass()) {
            logger.warn("银行版本{}重复注册：{}，保留{}", info.getBankVersionID(), collector.getClass().getName(), old.getClass().getName());
        }
    }

    /**
     * The first call builds the manager and runs plugin discovery once; later calls return that
     * same instance without taking the lock.
     */
    public static BankBundleManager getInstance() {
        if (instance == null) {
            synchronized (BankBundleManager.class) {
                if (instance == null) {
                    instance = new BankBundleManager();
                }
            }
        }
        return instance;
    }

    private BankMetaDataCollector getCollector(String bankVersionID) {
        // A null ID fails with a NullPointerException from checkNotNull, and an unknown ID becomes
        // a service exception.
        Preconditions.checkNotNull(bankVersionID, "银行版本号不能为空");
        BankMetaDataCollector collector = collectors.get(bankVersionID);
        if (collector == null) {
            throw EBExceiptionUtil.serviceException("银行版本" + bankVersionID + "没有可用的银行插件");
        }
        return collector;
    }

    public BankVersionMetaInfo getBankVersionMetaInfo(String bankVersionID) {
        BankMetaDataCollector collector = getCollector(bankVersionID);
        BankVersionMetaInfo info = collector.getBankVersionMetaInfo();
        // The main info is returned when its ID matches; otherwise the extension infos are
        // searched. For example, with main A and extensions [B], asking for B returns the B info.
        // If nothing matches, the main info is returned anyway.
        if (info != null && bankVersionID.equals(info.getBankVersionID())) {
            return info;
        }
        List<BankVersionMetaInfo> extInfos = collector.getBankVersionExtMetaInfos();
        if (extInfos != null) {
            for (BankVersionMetaInfo extInfo : extInfos) {
                if (bankVersionID.equals(extInfo.getBankVersionID())) {
                    return extInfo;
                }
            }
        }
        return info;
    }

    public List<BankLoginConfig> getBankLoginConfig(String bankVersionID) {
        return getCollector(bankVersionID).getBankLoginConfig();
    }

    public List<BankConfig> getBankConfig(String bankVersionID) {
        return getCollector(bankVersionID).getBankConfig();
    }

    public List<String> getBankKeyWords(String bankVersionID) {
        List<String> keyNames = getBankVersionMetaInfo(bankVersionID).getKeyNames();
        // A missing keyNames list becomes an empty list, so callers can iterate without a null
        // check.
        return keyNames == null ? Collections.emptyList() : keyNames;
    }

    public IBankBatchSeqIDCreator getBatchSeqIdImplOrNull(String bankVersionID) {
        return firstInstanceOrNull(getCollector(bankVersionID).getBatchSeqIDClasses(), IBankBatchSeqIDCreator.class);
    }

    public IBankDetailSeqIDCreator getDetailSeqIdImplOrNull(String bankVersionID) {
        return firstInstanceOrNull(getCollector(bankVersionID).getDetailSeqIDClasses(), IBankDetailSeqIDCreator.class);
    }

    /**
     * Only the first listed class is used, and a new instance is made on each call. The result is
     * null when the plugin lists no classes.
     */
    private <T> T firstInstanceOrNull(List<? extends Class<? extends T>> classes, Class<T> type) {
        if (classes == null || classes.isEmpty()) {
            return null;
        }
        return newInstance(classes.get(0), type);
    }

    /**
     * 按请求选出实现：取银行注册的实现类中实现了 clazz 且 match(request) 为真的第一个；没有时抛出业务异常
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> T getImpl(String bankVersionID, Class<T> clazz, Object request) {
        // Candidates are tried in the order the plugin lists them, and each one is instantiated
        // before match is asked, so the first class that matches wins. Every class that passes the
        // type check must implement IMatch, because the cast to IMatch is unchecked.
        for (Class<? extends IBankService> implClass : bizImplClasses(bankVersionID)) {
            if (clazz.isAssignableFrom(implClass)) {
                T impl = newInstance(implClass, clazz);
                if (((IMatch) impl).match(request)) {
                    return impl;
                }
            }
        }
        // Reached when no class both implements clazz and matches the request, including when the
        // plugin lists no implementation classes at all.
        throw EBExceiptionUtil.serviceException("银行版本" + bankVersionID + "未找到" + clazz.getSimpleName() + "业务的实现类型。");
    }

    /**
     * 按类名取实现：先在银行注册的实现类中找，再按类名从银行插件的类加载器加载
     */
    public <T> T getImplByClassName(String bankVersionID, Class<T> clazz, String className) {
        Preconditions.checkArgument(className != null && !className.isEmpty(), "实现类名不能为空");
        for (Class<? extends IBankService> implClass : bizImplClasses(bankVersionID)) {
            // The registered classes are searched first, comparing fully qualified names exactly.
            if (implClass.getName().equals(className)) {
                return newInstance(implClass, clazz);
            }
        }
        BankMetaDataCollector collector = getCollector(bankVersionID);
        try {
            // A class that is not in the registered list is still loaded, and initialized, through
            // the plugin's own class loader, so it resolves against that plugin's classes.
            Class<?> implClass = Class.forName(className, true, collector.getClass().getClassLoader());
            return newInstance(implClass, clazz);
        } catch (ClassNotFoundException e) {
            throw EBExceiptionUtil.serviceException("银行版本" + bankVersionID + "未找到实现类：" + className, e);
        }
    }

    private List<Class<? extends IBankService>> bizImplClasses(String bankVersionID) {
        List<Class<? extends IBankService>> classes = getCollector(bankVersionID).getBizImplClasses();
        // A null list from the plugin is treated as empty, so lookups fall through to their
        // not-found handling.
        return classes == null ? new ArrayList<>() : classes;
    }

    private <T> T newInstance(Class<?> implClass, Class<T> clazz) {
        // The type is checked before construction, so an unrelated class fails with a service
        // exception naming both types.
        if (!clazz.isAssignableFrom(implClass)) {
            throw EBExceiptionUtil.serviceException(implClass.getName() + "没有实现" + clazz.getName());
        }
        try {
            // A no-argument constructor is required. Any reflective failure, such as a missing,
            // inaccessible or throwing constructor, is wrapped in a service exception with the
            // cause kept.
            return clazz.cast(implClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw EBExceiptionUtil.serviceException("实例化" + implClass.getName() + "失败", e);
        }
    }
}
