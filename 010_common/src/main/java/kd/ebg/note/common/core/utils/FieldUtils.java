/*
 * Copies bean properties by name from one object to another, ignoring case. properties()
 * introspects a class once and caches a map keyed by lowercase property name. fieldsCopy pairs
 * each readable source property with a writable target property, and convert adapts the value to
 * the setter's parameter type. The cache is static, shared by all threads and never emptied.
 */
package kd.ebg.note.common.core.utils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.note.common.exception.EBExceiptionUtil;

/**
 * Copies bean properties between objects of different classes.
 */
public class FieldUtils {

    private static final Map<Class<?>, Map<String, PropertyDescriptor>> CACHE = new ConcurrentHashMap<>();

    /**
     * Copies every readable property of src onto the writable property of dst with the same name,
     * the case of the name ignored (so BankAcnt.bankVersionId reaches NotePayableInfo.bankVersionID).
     * A value is copied when its type fits the target, or is converted between String and
     * BigDecimal, Integer, Long, LocalDate, LocalDateTime (ISO text). A null value, or a property
     * whose types do not meet, leaves the target as it is.
     */
    public static void fieldsCopy(Object src, Object dst) {
        // A null source or target copies nothing and throws nothing.
        if (src == null || dst == null) {
            return;
        }
        Map<String, PropertyDescriptor> targets = properties(dst.getClass());
        for (Map.Entry<String, PropertyDescriptor> entry : properties(src.getClass()).entrySet()) {
            Method getter = entry.getValue().getReadMethod();
            PropertyDescriptor target = targets.get(entry.getKey());
            // Write-only source properties and read-only or missing target properties are skipped.
            if (getter == null || target == null || target.getWriteMethod() == null) {
                continue;
            }
            Method setter = target.getWriteMethod();
            try {
                Object value = getter.invoke(src);
                // A null source value never overwrites what the target already holds.
                if (value == null) {
                    continue;
                }
                // Unparsable text throws NumberFormatException or DateTimeParseException out of
                // this method, because only reflective errors are caught; properties copied before
                // that point stay set.
                Object converted = convert(value, setter.getParameterTypes()[0]);
                if (converted != null) {
                    setter.invoke(dst, converted);
                }
            } catch (ReflectiveOperationException e) {
                // A getter or setter that throws arrives here wrapped in an
                // InvocationTargetException.
                throw EBExceiptionUtil.serviceException("属性复制失败：" + entry.getKey(), e);
            }
        }
    }

    private static Object convert(Object value, Class<?> type) {
        // Boxing first lets an Integer value reach an int setter through the isInstance test.
        Class<?> boxed = box(type);
        if (boxed.isInstance(value)) {
            return value;
        }
        if (boxed == String.class) {
            // toPlainString keeps the exponent out: new BigDecimal("1E+3") becomes "1000", not
            // "1E+3".
            if (value instanceof BigDecimal) {
                return ((BigDecimal) value).toPlainString();
            }
            // Other value types, such as Boolean or Date, give null, so a String target is left
            // unchanged.
            if (value instanceof Number || value instanceof LocalDate || value instanceof LocalDateTime) {
                return value.toString();
            }
            return null;
        }
        // A non-String value is never converted between number types: an Integer bound for a Long
        // property is skipped.
        if (!(value instanceof String)) {
            return null;
        }
        String text = ((String) value).trim();
        // Text of blanks only, such as "  ", leaves the target unchanged.
        if (text.isEmpty()) {
            return null;
        }
        if (boxed == BigDecimal.class) {
            return new BigDecimal(text);
        }
        if (boxed == Integer.class) {
            // Integer.valueOf("12.0") throws NumberFormatException; only whole-number text is
            // accepted.
            return Integer.valueOf(text);
        }
        if (boxed == Long.class) {
            return Long.valueOf(text);
        }
        if (boxed == LocalDate.class) {
            // Only ISO text such as "2024-03-01" parses; "20240301" throws.
            return LocalDate.parse(text);
        }
        if (boxed == LocalDateTime.class) {
            // Expects ISO text such as "2024-03-01T14:05:30".
            return LocalDateTime.parse(text);
        }
        return null;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        return type;
    }

    private static Map<String, PropertyDescriptor> properties(Class<?> clazz) {
        return CACHE.computeIfAbsent(clazz, c -> {
            try {
                // Stopping at Object keeps getClass out of the property list.
                BeanInfo info = Introspector.getBeanInfo(c, Object.class);
                Map<String, PropertyDescriptor> map = new HashMap<>();
                for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                    // Locale.ROOT keeps lowercasing stable under any default locale. Two names
                    // that differ only in case collide, and the one put last wins.
                    map.put(pd.getName().toLowerCase(Locale.ROOT), pd);
                }
                return map;
            } catch (IntrospectionException e) {
                // If introspection fails inside computeIfAbsent, no entry is stored, so the next
                // call tries again.
                throw EBExceiptionUtil.serviceException("读取属性失败：" + c.getName(), e);
            }
        });
    }
}
