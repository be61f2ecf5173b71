package kd.ebg.note.common.model.transform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One batch UPDATE: its SQL and one parameter row per record.
 */
public class BatchUpdateCollector {

    private String sql;

    private List<Object[]> listParas;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public List<Object[]> getListParas() {
        return listParas;
    }

    public void setListParas(List<Object[]> listParas) {
        this.listParas = listParas;
    }

    /**
     * Adds one row's parameters to the collector of its SQL, creating that collector first. Rows
     * with the same dirty columns share one statement; a row with other dirty columns gets its own
     * statement, so its values never bind to another row's columns.
     */
    public static void addRow(Map<String, BatchUpdateCollector> collectors, String sql, Object[] paras) {
        collectors.computeIfAbsent(sql, key -> {
            BatchUpdateCollector collector = new BatchUpdateCollector();
            collector.setSql(key);
            collector.setListParas(new ArrayList<>());
            return collector;
        }).getListParas().add(paras);
    }
}
