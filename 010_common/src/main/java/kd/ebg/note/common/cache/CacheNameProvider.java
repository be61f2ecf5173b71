/*
 * Strategy that derives the cache name an object is stored under.
 */
package kd.ebg.note.common.cache;

public interface CacheNameProvider<T> {
	String cacheName(T obj);
}
