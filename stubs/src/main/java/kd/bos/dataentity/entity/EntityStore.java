// Stands in for the host platform: reads and writes entities (DynamicObject) on the embedded H2 database (no platform type).
package kd.bos.dataentity.entity;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.metadata.DbName;
import kd.bos.dataentity.metadata.IColumnValuePair;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISaveDataTable;
import kd.bos.dataentity.metadata.ISaveMetaRow;
import kd.bos.db.H2Database;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;

/**
 * The ORM calls of the service helpers. A select list is comma separated: a field or dotted path, or an
 * expression with {@code as alias}; an empty list selects every column. Objects from {@link #load} also
 * carry {@code id} and {@code version} when the table has them.
 */
public final class EntityStore {

    private static final String ID = "fid";
    private static final String VERSION = "fversion";
    private static final Pattern ALIAS = Pattern.compile("(?is)(.*\\S)\\s+as\\s+([A-Za-z_][A-Za-z0-9_]*)\\s*");
    private static final Pattern PATH = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

    private EntityStore() {
    }

    private record EntityType(String name) implements IDataEntityType {
        @Override
        public String getName() {
            return name;
        }

        /** The stand-in has one database, named after the app. */
        @Override
        public String getDBRouteKey() {
            return "ebg";
        }
    }

    private record Item(String sql, String key) {
    }

    private record Pair(DbName column, Object value) implements IColumnValuePair {
        @Override
        public DbName getColumn() {
            return column;
        }

        @Override
        public Object getValue() {
            return value;
        }
    }

    public static IDataEntityType type(String entity) {
        return new EntityType(entity);
    }

    public static DynamicObject newObject(String entity) {
        DynamicObject object = new DynamicObject(entity);
        for (String column : H2Database.columns(entity)) {
            object.values.put(column, null);
        }
        return object;
    }

    private static List<Item> items(String entity, String fields, boolean withKeys) {
        List<Item> items = new ArrayList<>();
        for (String field : splitTopLevel(fields == null ? "" : fields)) {
            Matcher alias = ALIAS.matcher(field);
            String expression = alias.matches() ? alias.group(1).trim() : field;
            String key = alias.matches() ? alias.group(2).toLowerCase(Locale.ROOT) : null;
            if (PATH.matcher(expression).matches()) {
                String column = H2Database.column(expression);
                items.add(new Item(column, key == null ? column : key));
            } else {
                String sql = H2Database.translate(expression, null, new ArrayList<>());
                items.add(new Item(sql, key == null ? expression.toLowerCase(Locale.ROOT) : key));
            }
        }
        Set<String> columns = H2Database.columns(entity);
        if (items.isEmpty()) {
            columns.forEach(column -> items.add(new Item(column, column)));
        }
        for (String column : withKeys ? List.of(ID, VERSION) : List.<String>of()) {
            if (columns.contains(column) && items.stream().noneMatch(item -> item.key.equals(column))) {
                items.add(new Item(column, column));
            }
        }
        return items;
    }

    private static List<String> splitTopLevel(String text) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : ',';
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String part = text.substring(start, i).trim();
                if (!part.isEmpty()) {
                    parts.add(part);
                }
                start = i + 1;
            }
        }
        return parts;
    }

    private static String where(QFilter[] filters, List<Object> params) {
        StringJoiner where = new StringJoiner(" AND ", " WHERE ", "").setEmptyValue("");
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            String sql = filter == null ? "" : filter.toSql(params);
            if (!sql.isBlank()) {
                where.add("(" + sql + ")");
            }
        }
        return where.toString();
    }

    /** The rows that match every filter; {@code limit} 0 for all. */
    public static List<DynamicObject> select(String entity, String fields, QFilter[] filters, boolean withKeys,
                                             int limit) {
        List<Item> items = items(entity, fields, withKeys);
        List<Object> params = new ArrayList<>();
        StringJoiner sql = new StringJoiner(", ", "SELECT ", " FROM " + entity + where(filters, params)
                + (limit > 0 ? " LIMIT " + limit : ""));
        items.forEach(item -> sql.add(item.sql));
        return H2Database.call(connection -> {
            List<DynamicObject> rows = new ArrayList<>();
            try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
                H2Database.bind(statement, params.toArray());
                try (ResultSet rs = statement.executeQuery()) {
                    while (rs.next()) {
                        DynamicObject row = new DynamicObject(entity);
                        for (int i = 0; i < items.size(); i++) {
                            row.values.put(items.get(i).key, H2Database.read(rs, i + 1));
                        }
                        rows.add(row);
                    }
                }
            }
            return rows;
        });
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !select(entity, "1 as found", filters, false, 1).isEmpty();
    }

    public static int delete(String entity, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        return execute("DELETE FROM " + entity + where(filters, params), params);
    }

    private static int execute(String sql, List<Object> params) {
        return H2Database.call(connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                H2Database.bind(statement, params.toArray());
                return statement.executeUpdate();
            }
        });
    }

    private static void inTransaction(Runnable work) {
        try (TXHandle tx = TX.required()) {
            try {
                work.run();
            } catch (RuntimeException | Error e) {
                tx.markRollback();
                throw e;
            }
        }
    }

    private static boolean noId(Object id) {
        return id == null || (id instanceof Number && ((Number) id).longValue() == 0L)
                || id.toString().isBlank() || "0".equals(id.toString().trim());
    }

    private static Set<String> checkedColumns(DynamicObject object) {
        Set<String> columns = H2Database.columns(object.entity);
        for (String key : object.dirty) {
            if (!columns.contains(key)) {
                throw new IllegalArgumentException("entity " + object.entity + " has no column " + key);
            }
        }
        return columns;
    }

    /** Inserts each object, or updates it when a row with its id exists; a new object without id gets one. */
    public static void save(DynamicObject[] objects) {
        inTransaction(() -> {
            for (DynamicObject object : objects) {
                Set<String> columns = checkedColumns(object);
                Object id = object.values.get(ID);
                if (noId(id)) {
                    object.values.put(ID, H2Database.nextId());
                    insert(object, columns);
                } else if (exists(object.entity, new QFilter[]{new QFilter("id", "=", id)})) {
                    updateDirty(object, id);
                } else {
                    insert(object, columns);
                }
            }
        });
        clean(objects);
    }

    /** Writes each object's dirty fields to the row with its id. */
    public static void update(DynamicObject[] objects) {
        inTransaction(() -> {
            for (DynamicObject object : objects) {
                checkedColumns(object);
                Object id = object.values.get(ID);
                if (noId(id)) {
                    throw new IllegalArgumentException("cannot update " + object.entity + " without id");
                }
                updateDirty(object, id);
            }
        });
        clean(objects);
    }

    private static void clean(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            object.dirty.clear();
        }
    }

    private static void insert(DynamicObject object, Set<String> columns) {
        StringJoiner names = new StringJoiner(", ", "INSERT INTO " + object.entity + " (", ")");
        StringJoiner marks = new StringJoiner(", ", " VALUES (", ")");
        List<Object> params = new ArrayList<>();
        object.values.forEach((column, value) -> {
            if (columns.contains(column) && (value != null || object.dirty.contains(column))) {
                names.add(column);
                marks.add("?");
                params.add(value);
            }
        });
        execute(names + marks.toString(), params);
    }

    private static void updateDirty(DynamicObject object, Object id) {
        StringJoiner sets = new StringJoiner(", ", "UPDATE " + object.entity + " SET ", " WHERE " + ID + " = ?");
        List<Object> params = new ArrayList<>();
        for (String column : object.dirty) {
            if (!ID.equals(column)) {
                sets.add(column + " = ?");
                params.add(object.values.get(column));
            }
        }
        if (!params.isEmpty()) {
            params.add(id);
            execute(sets.toString(), params);
        }
    }

    /**
     * One table named after the entity; a row per object whose dirty values are the dirty columns in table
     * order, then {@code fid} (Long) and {@code fversion} (Integer, the version held now).
     */
    public static ISaveDataTable saveTable(String entity, DynamicObject[] objects) {
        Set<String> columns = H2Database.columns(entity);
        ISaveMetaRow[] rows = new ISaveMetaRow[objects.length];
        for (int r = 0; r < objects.length; r++) {
            DynamicObject object = objects[r];
            checkedColumns(object);
            List<IColumnValuePair> values = new ArrayList<>();
            for (String column : columns) {
                if (object.dirty.contains(column) && !ID.equals(column) && !VERSION.equals(column)) {
                    values.add(new Pair(new DbName(column), object.values.get(column)));
                }
            }
            Object id = object.values.get(ID);
            Object version = object.values.get(VERSION);
            if (columns.contains(ID)) {
                values.add(new Pair(new DbName(ID), id instanceof Number ? ((Number) id).longValue() : id));
            }
            if (columns.contains(VERSION)) {
                values.add(new Pair(new DbName(VERSION),
                        version instanceof Number ? ((Number) version).intValue() : version));
            }
            rows[r] = () -> values;
        }
        DbName table = new DbName(entity);
        return new ISaveDataTable() {
            @Override
            public ISaveMetaRow[] getSaveRows() {
                return rows;
            }

            @Override
            public DbName getSchema() {
                return table;
            }
        };
    }
}
