// Stands in for the host platform: the embedded H2 database under the data-layer stand-in (no platform type).
package kd.bos.db;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.h2.tools.RunScript;

/**
 * One H2 database per URL (system property {@code ebg.db.url}), opened on first use; on opening, every
 * classpath resource {@code schema.sql} runs once. Entity {@code x} is table {@code x}; field {@code a_b}
 * is column {@code fa_b}, a path {@code group.number} the column {@code fgroup_number}. A thread inside a
 * {@code TX.required()} block works on that transaction's connection, otherwise each call takes its own
 * auto-commit connection.
 */
public final class H2Database {

    public static final String DEFAULT_URL = "jdbc:h2:mem:ebg;DB_CLOSE_DELAY=-1";

    /** One connection per opened URL, held open so that an in-memory database lives as long as the JVM. */
    private static final Map<String, Connection> OPENED = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> COLUMNS = new ConcurrentHashMap<>();
    private static final ThreadLocal<Tx> CURRENT = new ThreadLocal<>();
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000L);
    private static final Set<String> KEYWORDS = Set.of("and", "or", "not", "in", "like", "is", "null",
            "between", "true", "false", "as", "distinct", "escape");

    private H2Database() {
    }

    /** Work done on a connection. */
    public interface SqlWork<T> {
        T run(Connection connection) throws SQLException;
    }

    private static final class Tx {
        final Connection connection;
        boolean rollback;

        Tx(Connection connection) {
            this.connection = connection;
        }
    }

    public static String url() {
        return System.getProperty("ebg.db.url", DEFAULT_URL);
    }

    private static Connection connect() throws SQLException {
        String url = url();
        if (!OPENED.containsKey(url)) {
            open(url);
        }
        return DriverManager.getConnection(url);
    }

    private static synchronized void open(String url) throws SQLException {
        if (OPENED.containsKey(url)) {
            return;
        }
        Connection keeper = DriverManager.getConnection(url);
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = H2Database.class.getClassLoader();
            }
            Enumeration<URL> scripts = loader.getResources("schema.sql");
            while (scripts.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(scripts.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    RunScript.execute(keeper, reader);
                }
            }
        } catch (IOException | SQLException | RuntimeException e) {
            keeper.close();
            throw e instanceof SQLException ? (SQLException) e : new SQLException("cannot run schema.sql on " + url, e);
        }
        OPENED.put(url, keeper);
    }

    /** Runs the work on the thread's transaction connection, or on a fresh auto-commit connection. */
    public static <T> T call(SqlWork<T> work) {
        Tx tx = CURRENT.get();
        try {
            if (tx != null) {
                return work.run(tx.connection);
            }
            try (Connection connection = connect()) {
                return work.run(connection);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /** Starts a transaction on this thread; false when one is already running (the caller joins it). */
    public static boolean begin() {
        if (CURRENT.get() != null) {
            return false;
        }
        try {
            Connection connection = connect();
            connection.setAutoCommit(false);
            CURRENT.set(new Tx(connection));
            return true;
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static void markRollback() {
        Tx tx = CURRENT.get();
        if (tx != null) {
            tx.rollback = true;
        }
    }

    /** Ends the thread's transaction: rolls back if it was marked, commits otherwise. */
    public static void end() {
        Tx tx = CURRENT.get();
        if (tx == null) {
            return;
        }
        CURRENT.remove();
        try (Connection connection = tx.connection) {
            if (tx.rollback) {
                connection.rollback();
            } else {
                connection.commit();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /** The table's columns in their order, lower case; an unknown table throws. */
    public static Set<String> columns(String table) {
        String key = url() + '|' + table.toLowerCase(Locale.ROOT);
        Set<String> columns = COLUMNS.get(key);
        if (columns == null) {
            columns = call(connection -> readColumns(connection, table));
            if (columns.isEmpty()) {
                throw new IllegalArgumentException("no table for entity " + table + " in " + url());
            }
            COLUMNS.put(key, columns);
        }
        return columns;
    }

    private static Set<String> readColumns(Connection connection, String table) throws SQLException {
        DatabaseMetaData metaData = connection.getMetaData();
        String schema = connection.getSchema();
        for (String name : new String[]{table.toUpperCase(Locale.ROOT), table}) {
            Set<String> columns = new LinkedHashSet<>();
            try (ResultSet rs = metaData.getColumns(null, schema, name, null)) {
                while (rs.next()) {
                    if (name.equals(rs.getString("TABLE_NAME"))) {
                        columns.add(rs.getString("COLUMN_NAME").toLowerCase(Locale.ROOT));
                    }
                }
            }
            if (!columns.isEmpty()) {
                return Collections.unmodifiableSet(columns);
            }
        }
        return Collections.emptySet();
    }

    /** Field name or dotted path to column: {@code group.number} gives {@code fgroup_number}. */
    public static String column(String field) {
        return "f" + field.trim().toLowerCase(Locale.ROOT).replace('.', '_');
    }

    /**
     * Rewrites an expression over field names into SQL over columns: names become columns, a name before
     * {@code (} stays a function, keywords, literals and operators stay; each {@code ?} takes the next of
     * {@code params} into {@code out}.
     */
    public static String translate(String expression, Object[] params, List<Object> out) {
        StringBuilder sql = new StringBuilder();
        int next = 0;
        int i = 0;
        int n = expression.length();
        while (i < n) {
            char c = expression.charAt(i);
            if (c == '\'') {
                int j = i + 1;
                while (j < n && !(expression.charAt(j) == '\'' && (j + 1 >= n || expression.charAt(j + 1) != '\''))) {
                    j += expression.charAt(j) == '\'' ? 2 : 1;
                }
                sql.append(expression, i, Math.min(j + 1, n));
                i = j + 1;
            } else if (c == '?') {
                if (params == null || next >= params.length) {
                    throw new IllegalArgumentException("too few parameters for: " + expression);
                }
                out.add(params[next++]);
                sql.append('?');
                i++;
            } else if (Character.isLetter(c) || c == '_') {
                int j = i;
                while (j < n && (Character.isLetterOrDigit(expression.charAt(j)) || expression.charAt(j) == '_'
                        || expression.charAt(j) == '.')) {
                    j++;
                }
                String word = expression.substring(i, j);
                int k = j;
                while (k < n && Character.isWhitespace(expression.charAt(k))) {
                    k++;
                }
                boolean function = k < n && expression.charAt(k) == '(';
                sql.append(function || KEYWORDS.contains(word.toLowerCase(Locale.ROOT)) ? word : column(word));
                i = j;
            } else if (Character.isDigit(c)) {
                int j = i;
                while (j < n && (Character.isLetterOrDigit(expression.charAt(j)) || expression.charAt(j) == '.')) {
                    j++;
                }
                sql.append(expression, i, j);
                i = j;
            } else {
                sql.append(c);
                i++;
            }
        }
        if (params != null && next != params.length) {
            throw new IllegalArgumentException("too many parameters for: " + expression);
        }
        return sql.toString();
    }

    /** A value as JDBC takes it. */
    public static Object toJdbc(Object value) {
        if (value instanceof java.util.Date && !(value instanceof java.sql.Date)
                && !(value instanceof Timestamp) && !(value instanceof java.sql.Time)) {
            return new Timestamp(((java.util.Date) value).getTime());
        }
        if (value instanceof LocalDateTime) {
            return Timestamp.valueOf((LocalDateTime) value);
        }
        if (value instanceof LocalDate) {
            return java.sql.Date.valueOf((LocalDate) value);
        }
        return value;
    }

    public static void bind(PreparedStatement statement, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            statement.setObject(i + 1, toJdbc(params[i]));
        }
    }

    /** A column value as read: text columns of large type come back as String. */
    public static Object read(ResultSet rs, int index) throws SQLException {
        Object value = rs.getObject(index);
        if (value instanceof Clob) {
            Clob clob = (Clob) value;
            return clob.getSubString(1, (int) clob.length());
        }
        return value;
    }

    /** A new id for a saved object: unique in this JVM and above the ids of earlier runs. */
    public static long nextId() {
        return IDS.incrementAndGet();
    }
}
