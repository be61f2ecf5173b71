// Stands in for the host platform's kd.bos.dataentity.entity.DynamicObject: one row of an entity's table.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.db.H2Database;

/**
 * Values are kept by column ({@code group.number} under {@code fgroup_number}), or by alias for a
 * selected expression ({@code sum(x) as y} under {@code y}). Fields set since load or save are dirty.
 */
public class DynamicObject {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S");

    final String entity;
    final Map<String, Object> values = new LinkedHashMap<>();
    final Set<String> dirty = new LinkedHashSet<>();

    DynamicObject(String entity) {
        this.entity = entity;
    }

    public IDataEntityType getDataEntityType() {
        return EntityStore.type(entity);
    }

    private String key(String name) {
        String alias = name.trim().toLowerCase(Locale.ROOT);
        String column = H2Database.column(name);
        return !values.containsKey(column) && values.containsKey(alias) ? alias : column;
    }

    /** A field or alias; null for a column not loaded; an unknown name throws. */
    public Object get(String name) {
        String key = key(name);
        if (values.containsKey(key)) {
            return values.get(key);
        }
        if (H2Database.columns(entity).contains(key)) {
            return null;
        }
        throw new IllegalArgumentException("entity " + entity + " has no field " + name);
    }

    public void set(String name, Object value) {
        String key = key(name);
        values.put(key, value);
        dirty.add(key);
    }

    /** Text of the value; a date or time reads as {@code yyyy-MM-dd HH:mm:ss.S}. */
    public String getString(String name) {
        Object value = get(name);
        LocalDateTime time = toLocalDateTime(value);
        if (time != null) {
            return DATE_TIME.format(time);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value == null ? null : value.toString();
    }

    private static LocalDateTime toLocalDateTime(Object value) {
        if (value instanceof Timestamp) {
            return ((Timestamp) value).toLocalDateTime();
        }
        if (value instanceof java.sql.Date) {
            return ((java.sql.Date) value).toLocalDate().atStartOfDay();
        }
        if (value instanceof Date) {
            return LocalDateTime.ofInstant(((Date) value).toInstant(), ZoneId.systemDefault());
        }
        if (value instanceof LocalDateTime) {
            return (LocalDateTime) value;
        }
        if (value instanceof LocalDate) {
            return ((LocalDate) value).atStartOfDay();
        }
        if (value instanceof OffsetDateTime) {
            return ((OffsetDateTime) value).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
        }
        return null;
    }

    /** 0 for null. */
    public int getInt(String name) {
        Object value = get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return (int) toLong(value);
    }

    /** 0 for null. */
    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return toLong(value);
    }

    private static long toLong(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? 0L : new BigDecimal(text).longValue();
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : new BigDecimal(text);
    }

    public Date getDate(String name) {
        Object value = get(name);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        LocalDateTime time = toLocalDateTime(value);
        if (time == null) {
            throw new IllegalArgumentException("field " + name + " of " + entity + " is not a date: " + value);
        }
        return Timestamp.valueOf(time);
    }
}
