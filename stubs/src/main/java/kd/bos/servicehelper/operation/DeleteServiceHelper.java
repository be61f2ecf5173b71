// Stands in for the host platform's kd.bos.servicehelper.operation.DeleteServiceHelper: deletes rows of the embedded H2 database.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.EntityStore;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {

    /** Deletes the rows that match every filter and gives their count. */
    public static int delete(String entityName, QFilter[] filters) {
        return EntityStore.delete(entityName, filters);
    }
}
