// Stands in for the host platform's kd.bos.cache.DistributeSessionlessCache: an in-memory cache whose entries may expire.
package kd.bos.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class DistributeSessionlessCache {

    /** A text value or a list; {@code expiresAt} in System.nanoTime, 0 for never. */
    private record Entry(Object value, long expiresAt) {
        boolean expired() {
            return expiresAt != 0 && System.nanoTime() - expiresAt >= 0;
        }
    }

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    DistributeSessionlessCache() {
    }

    private Object live(String key) {
        Entry entry = entries.get(key);
        if (entry != null && entry.expired()) {
            entries.remove(key, entry);
            return null;
        }
        return entry == null ? null : entry.value;
    }

    public void put(String key, String value) {
        entries.put(key, new Entry(value, 0));
    }

    /** Keeps the value for {@code timeoutSeconds} seconds. */
    public void put(String key, String value, int timeoutSeconds) {
        put(key, value, timeoutSeconds, TimeUnit.SECONDS);
    }

    public void put(String key, String value, int timeout, TimeUnit unit) {
        entries.put(key, new Entry(value, System.nanoTime() + unit.toNanos(timeout)));
    }

    public String get(String key) {
        Object value = live(key);
        return value instanceof String ? (String) value : null;
    }

    public boolean contains(String key) {
        return live(key) != null;
    }

    public void remove(String key) {
        entries.remove(key);
    }

    /** The text entries whose keys start with {@code key}. */
    public Map<String, String> getAll(String key) {
        Map<String, String> all = new HashMap<>();
        for (String name : entries.keySet()) {
            Object value = live(name);
            if (name.startsWith(key) && value instanceof String) {
                all.put(name, (String) value);
            }
        }
        return all;
    }

    /** Appends the values to the list kept under {@code key}. */
    public void addList(String key, String[] values) {
        entries.compute(key, (name, entry) -> {
            List<String> list = new ArrayList<>();
            if (entry != null && !entry.expired() && entry.value instanceof List) {
                list.addAll(castList(entry.value));
            }
            list.addAll(Arrays.asList(values));
            return new Entry(list, entry == null || entry.expired() ? 0 : entry.expiresAt);
        });
    }

    /** The list kept under {@code key}, or null. */
    public String[] getList(String key) {
        Object value = live(key);
        return value instanceof List ? castList(value).toArray(new String[0]) : null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> castList(Object value) {
        return (List<String>) value;
    }
}
