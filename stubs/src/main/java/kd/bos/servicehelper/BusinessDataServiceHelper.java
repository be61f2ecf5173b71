// Stands in for the host platform's kd.bos.servicehelper.BusinessDataServiceHelper: loads entities from the embedded H2 database.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.EntityStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /** The matching rows with the selected fields (every field for an empty list), plus id and version. */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return EntityStore.select(entityName, selectProperties, filters, true, 0).toArray(new DynamicObject[0]);
    }

    /** The first matching row, or null. */
    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> rows = EntityStore.select(entityName, selectProperties, filters, true, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The row whose id is {@code pk}, or null. */
    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        if (pk == null) {
            return null;
        }
        return loadSingle(entityName, selectProperties, new QFilter("id", "=", pk).toArray());
    }

    /** A new object of the entity with every field empty. */
    public static DynamicObject newDynamicObject(String entityName) {
        return EntityStore.newObject(entityName);
    }
}
