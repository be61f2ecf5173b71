/*
 * Holds the fixed string names of the caches used by the program. Several values end with an
 * underscore and others do not. Callers must use each value exactly as given, because a changed
 * name no longer finds data already cached under the old one.
 */
package kd.ebg.note.common.cache;

public interface CacheNames {
    String ENCRYPT_CACHE_NAME = "eb_encryptCache_";
    String CUSTOMER_TOKEN_REF_CACHE = "eb_tokenRefCache_";
    String DETAIL_CACHE = "eb_DetailCache_";
    String IP_CONFIG_CACHE = "eb_IPConfigCache";
    String CUTOMER_KEY_PROVIDER_CACHE = "eb_keyProvider";
    String DETAIL_PAGING_CACHE = "eb_detailPagingCache_";
    String DETAIL_SYNC_PERIOD_CACHE = "eb_detailSysncPeroid_";
    String BALANCE_SYNC_PERIOD_CACHE = "eb_balanceSyncPeriod";
    String BANK_CURRENCY_CACHE = "eb_currencyCache";
    String ISO_CURRENCY_CACHE = "eb_isoCurrencyCache";
    String BANK_RELATED_CACHE = "eb_bankRelatedCache";
    String PROXY_MONITOR_CACHE = "eb_proxyMonitor";
    String QUERY_PAY_CACHE = "eb_queryPay";
    String DETAIL_QUERY_FLAG = "eb_detailFlag_";
    String BANK_FRONT_PRIORITY = "eb_priority";

}
