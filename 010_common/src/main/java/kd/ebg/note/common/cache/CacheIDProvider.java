/*
 * Strategy that derives a cache entry ID string from a value.
 */
package kd.ebg.note.common.cache;

public interface CacheIDProvider<T> {
	String genID(T t);
}
