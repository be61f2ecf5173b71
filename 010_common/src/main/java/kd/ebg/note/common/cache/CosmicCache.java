/*
 * Wraps one shared distributed cache region named "customRegion" and stores every key under the
 * current account ID followed by a dot. Each public method first rewrites the caller's key through
 * getParentKey and then delegates to the region. Callers therefore pass bare keys, and two
 * accounts using the same key do not collide. The two putIfAbsent methods hold the class lock
 * while they check and then write, which orders callers within one JVM only.
 */
package kd.ebg.note.common.cache;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.entity.cache.CacheKeyUtil;

/*
    客户自定义区实现简单key，value存储方法，key 以账套ID为前缀
 */
public class CosmicCache {
    public static DistributeSessionlessCache cosmicCache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("customRegion");

    public static String getParentKey(String key) {
        StringBuilder sb = new StringBuilder();
        // Example: account ID A and key k give the stored key A.k.
        sb.append(CacheKeyUtil.getAcctId());
        sb.append('.');
        sb.append(key);
        return sb.toString();
    }

    public static Map<String, String> getAll(String key) {
        return cosmicCache.getAll(getParentKey(key));
    }

    public static void put(String key, String value) {
        key = getParentKey(key);
        cosmicCache.put(key, value);
    }


    /*
        如果一个key 没有被缓存，存入key与value，并且返回空值
        如果key有缓存，返回现有的值
    */
    static synchronized public String putIfAbsent(String key, String value) {  //不用带超时时间
        key = getParentKey(key);
        // When the key already exists, the new value is not written and the current value is
        // returned, so a non-null result means the key was already taken.
        if (cosmicCache.contains(key)) {
            return cosmicCache.get(key);
        }
        cosmicCache.put(key, value);
        return null;
    }

    /*putIfAbsent()加缓存超时时间*/
    static synchronized public String putIfAbsentWithExpire(String key, String value, int num, TimeUnit timeUnit) {
        key = getParentKey(key);
        if (cosmicCache.contains(key)) {
            return cosmicCache.get(key);
        }
        // Unlike putIfAbsent, the entry is written with a lifetime of num units of timeUnit.
        cosmicCache.put(key, value, num, timeUnit);
        return null;
    }

    public static void addList(String key, String[] strs) {
        cosmicCache.addList(getParentKey(key), strs);
    }


    public static String[] getList(String key) {
        return cosmicCache.getList(getParentKey(key));
    }


    public static boolean contains(String key) {
        return cosmicCache.contains(getParentKey(key));
    }


    public static String get(String key) {
        return cosmicCache.get(getParentKey(key));
    }


    public static void delete(String key) {
        key = getParentKey(key);
        // The remove runs only when the key is present.
        if (cosmicCache.contains(key))
            cosmicCache.remove(key);
    }

}
