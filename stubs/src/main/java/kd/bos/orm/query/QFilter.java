// Stands in for the host platform's kd.bos.orm.query.QFilter: a condition over an entity's fields.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

import kd.bos.db.H2Database;

public class QFilter {

    private final String sql;
    private final List<Object> params;

    private QFilter(String sql, List<Object> params) {
        this.sql = sql;
        this.params = params;
    }

    /**
     * {@code field op value}; op is one of {@code = <> != > >= < <= like, not like, in, not in,
     * is null, is not null}; for {@code in} the value is a collection or an array.
     */
    public QFilter(String property, String cp, Object value) {
        String column = H2Database.column(property);
        String op = cp.trim().toLowerCase(Locale.ROOT);
        List<Object> values = new ArrayList<>();
        switch (op) {
            case "in":
            case "not in":
                Collection<?> items = value instanceof Collection ? (Collection<?>) value
                        : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
                StringJoiner marks = new StringJoiner(", ", column + ("in".equals(op) ? " IN (" : " NOT IN ("), ")");
                for (Object item : items) {
                    marks.add("?");
                    values.add(item);
                }
                this.sql = items.isEmpty() ? ("in".equals(op) ? "1=0" : "1=1") : marks.toString();
                break;
            case "is null":
            case "is not null":
                this.sql = column + " " + op.toUpperCase(Locale.ROOT);
                break;
            case "=":
            case "<>":
            case "!=":
            case ">":
            case ">=":
            case "<":
            case "<=":
            case "like":
            case "not like":
                this.sql = column + " " + ("!=".equals(op) ? "<>" : op.toUpperCase(Locale.ROOT)) + " ?";
                values.add(value);
                break;
            default:
                throw new IllegalArgumentException("unknown QFilter operator: " + cp);
        }
        this.params = values;
    }

    /** An expression over field names with {@code ?} placeholders, e.g. {@code "custom_id=? and type=?"}. */
    public static QFilter of(String expression, Object... params) {
        List<Object> values = new ArrayList<>();
        String sql = H2Database.translate(expression == null ? "" : expression, params, values);
        return new QFilter(sql, values);
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** The condition as SQL over columns; its parameters are added to {@code out}. */
    public String toSql(List<Object> out) {
        out.addAll(params);
        return sql;
    }
}
