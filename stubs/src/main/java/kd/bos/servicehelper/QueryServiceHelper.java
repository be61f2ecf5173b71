// Stands in for the host platform's kd.bos.servicehelper.QueryServiceHelper: queries on the embedded H2 database.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.EntityStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    /** The selected fields or expressions ({@code sum(x) as y}) of the matching rows. */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(EntityStore.select(entityName, selectFields, filters, false, 0));
        return rows;
    }

    /** The first row of the query, or null. */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = EntityStore.select(entityName, selectFields, filters, false, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return EntityStore.exists(entityName, filters);
    }
}
