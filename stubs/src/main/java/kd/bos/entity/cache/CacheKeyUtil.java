// Stands in for the host platform's kd.bos.entity.cache.CacheKeyUtil: the stand-in keeps one account set per tenant.
package kd.bos.entity.cache;

import kd.bos.context.RequestContext;

public class CacheKeyUtil {

    public static String getAcctId() {
        return RequestContext.get().getTenantId();
    }
}
