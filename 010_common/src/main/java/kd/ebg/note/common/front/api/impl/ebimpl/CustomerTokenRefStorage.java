/*
 * Maps a token to a customer ID in the shared CosmicCache under "eb_tokenRefCache_eb_" plus the
 * token, keeping the first ID stored for each token.
 */
package kd.ebg.note.common.front.api.impl.ebimpl;

import kd.ebg.note.common.cache.CosmicCache;

import org.springframework.stereotype.Component;

@Component
public class CustomerTokenRefStorage  {
    //token对应的customerID
    private String ebPrefix = "eb_";

    public void storeRef(String token, String customerID) {
        CosmicCache.putIfAbsent("eb_tokenRefCache_" + ebPrefix + token, customerID);
    }

    public String getRef(String token) {
        return CosmicCache.get("eb_tokenRefCache_" + ebPrefix + token);
    }
}
