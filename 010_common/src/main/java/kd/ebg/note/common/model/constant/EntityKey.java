/*
 * Gathers the string keys of the platform entities and pages this module reads and opens, so code
 * refers to a constant instead of repeating the literal. Some keys equal literals used elsewhere:
 * aqap_bank_acnt is the entity BankAcntRepository queries, and aqap_user_cert is the one
 * BankCerRepository reads certificates from. Keys are matched as exact strings, so a changed value
 * points code at a different entity rather than failing at compile time.
 */
package kd.ebg.note.common.model.constant;

/**
 * Fields of an interface are implicitly public, static and final, so each key is a compile-time
 * constant that may be inlined into the classes that use it; after a value changes, those classes
 * must be recompiled as well.
 */
public interface EntityKey {
    //aqap_bank_list  银行列表
    String ENTITY_KEY_BANKLIST = "aqap_bank_list";
    //aqap_bank  银行主界面
    String ENTITY_KEY_BANK = "aqap_bank";
    //aqap_bank_login  银行登录
    String ENTITY_KEY_BANKLOGIN = "aqap_bank_login";
    //aqap_bank_login_inh 银行登录
    String ENTITY_KEY_BANKLOGIN_CONFIG_INH = "aqap_bank_login_inh";
    /**
     * Unlike the neighbouring bank login keys, this one has no underscore between bankloginconfig
     * and page, so it must be written exactly as it stands.
     */
    String ENTITY_KEY_BANKLOGIN_CONFIG_PAGE = "aqap_bankloginconfig_page";
    //aqap_bank_login_config 银行登录库 配置项
    String ENTITY_KEY_BANKLOGIN_CONFIG = "aqap_bank_login_config";
    //三方授权 银行币种信息
    String ENTITY_KEY_BANK_CURRENCY = "aqap_bank_currency";

    //三方授权 ISO币种信息
    String ENTITY_KEY_ISO_CURRENCY = "aqap_iso_currency";
    //三方授权 银行账户信息
    String ENTITY_KEY_BANK_ACNT = "aqap_bank_acnt";
    //证书
    String ENTITY_KEY_USER_CERT = "aqap_user_cert";
    //银企联证书
    String ENTITY_KEY_BD_CERT = "aqap_bd_cert";
    //平台证书
    String ENTITY_KEY_PLATEFORM_CERT = "aqap_platform_cert";
    //平台证书object model
    String ENTITY_KEY_PLATEFORM_CERT_PAGE = "aqap_platform_cert_page";
    //授权
    String ENTITY_KEY_AUTH = "aqap_auth";
    //证书管理
    String ENTITY_KEY_CERT_MANAGE = "aqap_cert_manage";
    //证书解析
    String ENTITY_KEY_CERT_PARSE = "aqap_cert_parse";

    //代理银企联银行登录界面
    String ENTITY_KEY_PROXY_BANK_LOGIN = "aqap_proxy_bank_login";
    //代理配置界面
    String ENTITY_KEY_PROXY_CONFIG = "aqap_proxy_config";

    //业务账户 表
    String ENTITY_KEY_BANK_BUSINESS = "aqap_bank_business";
    //业务账户对象属性
    String ENTITY_KEY_BUSINESS_PROPERTY = "aqap_business_property";
    //对象属性
    String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";
    //诺诺业务系统
    String ENTITY_KEY_BD_BIZ_SYS = "aqap_bd_biz_sys";
    //诺诺租户
    String ENTITY_KEY_BL_TENANT = "aqap_bl_tenant";
    //实例注册
    String ENTITY_KEY_INSTANCE_REG = "aqap_instance_reg";
    //账户明细
    String ENTITY_KEY_ACNT_DETAIL = "aqap_bank_acnt_detail";

    // 明细信息
    String ENTITY_KEY_BD_DETAIL = "aqap_bd_detailinfo";
    // 明细同步记录表
    String ENTITY_KEY_DETAIL_SYNC_RECORD = "aqap_detail_sync_record";

    //日志
    String ENTITY_KEY_BUSINESS_LOG = "aqap_business_log";

    // 业务类型
    String ENTITY_KEY_BUSINESS_TYPE = "aqap_business_type";

    // 跨数据中心日志查询视图
    String ENTITY_KEY_LOG_VIEW = "aqap_log_view";



    // 支付路由
    String ENTITY_KEY_BD_PAY_ROUTE = "aqap_bd_pay_route";
    // 支付哈希
    String ENTITY_KEY_BD_PAYMENT_HASH = "aqap_bd_payment_hash";
    // 支付流水
    String ENTITY_KEY_BD_PAYMENT_RECORD = "aqap_bd_payment_record";
    // 支付轨迹
    String ENTITY_KEY_BD_PAYMENT_TRACK = "aqap_bd_payment_track";
    //数据中心请求银企联关系
    String ENTITY_KEY_BD_LINKPAYMENTINFO ="aqap_bd_linkpaymentinfo";
    //数据中心请求银企联原始电子回单信息
    String ENTITY_KEY_BD_PAYMENTINFO ="aqap_bd_paymentinfo";

    /**
     * 电子回单明细
     */
    String ENTITY_KEY_RECEIPT_DETAIL = "ebc_receipt_detail";

    /**
     * 电子回单业务主表
     */
    String ENTITY_KEY_RECEIPT_BUSINESS = "ebc_receipt_business";

    /**
     * 下载任务
     */
    String ENTITY_KEY_RECEIPT_DOWNLOAD_TASK = "ebc_receipt_download_task";

    /**
     * 电子回单统计表
     */
    String ENTITY_KEY_RECEIPT_STATISTICS_BY_ACANDMONTH = "statistics_by_ac_and_mon";

    /**
     * 电子回单统计表
     */
    String ENTITY_KEY_RECEIPT_STATISTICS_BY_ACANDDAY = "statistics_by_ac_and_day";

    /**
     * 按银行登录号、日期纬度的电子回单资产统计
     */
    String ENTITY_KEY_RECEIPT_STATISTICS_BY_BKANDDAY = "statistics_by_bk_and_day";

    /**
     * 按银行登录号、月份纬度的电子回单资产统计
     */
    String ENTITY_KEY_RECEIPT_STATISTICS_BY_BKANDMONTH = "statistics_by_bk_and_mon";

    /**
     * 单据头花名
     */
    String ENTITY_KEY_RECEIPT_INFO = "ebc_receipt_info";

    /**
     *银行账户属性
     */
    String ENTITY_KEY_BANKLOGIN_REL ="aqap_bank_login_rel";

    /**
     * These two note keys, like the ebc_ and statistics_ keys above, lack the aqap_ prefix that
     * most keys here carry, so code that selects keys by that prefix would miss them.
     */
    String ENTITY_KEY_NOTE_PAYABLE = "note_payable";
    String ENTITY_KEY_NOTE_RECEIVABLE ="note_receivable";

    /**
     * The two log detail keys below share one description but are distinct values, aqap_log_detail
     * and aqap_log_detail_query, so each must be picked by its own constant.
     */
    String ENTITY_KEY_LICENSE_DETAIL = "aqap_license_detail";

    //新查询日志页面
    String ENTITY_KEY_AQAP_NEW_LOG = "aqap_new_log";
    //查询日志详细页面
    String ENTITY_KEY_AQAP_LOG_DETAIL = "aqap_log_detail";

    //查询日志详细页面
    String ENTITY_KEY_AQAP_LOG_DETAIL_QUERY = "aqap_log_detail_query";

    //银行流水号
    String ENTITY_KEY_AQAP_BANK_SERIAL_NO = "aqap_bank_serial_no";

}
