// Stands in for the host platform's kd.bos.servicehelper.operation.SaveServiceHelper: writes entities to the embedded H2 database.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.EntityStore;
import kd.bos.entity.operate.result.OperationResult;

public class SaveServiceHelper {

    /** Inserts, or updates by id; an object without id gets a new one. */
    public static void save(DynamicObject[] dataEntities) {
        EntityStore.save(dataEntities);
    }

    /** Writes the changed fields of each object to the row with its id. */
    public static void update(DynamicObject[] dataEntities) {
        EntityStore.update(dataEntities);
    }

    /** Saves as {@link #save}; a failure comes back in the result. */
    public static OperationResult saveOperate(String entityName, DynamicObject[] dataEntities, OperateOption option) {
        try {
            EntityStore.save(dataEntities);
            return new OperationResult(true, null);
        } catch (RuntimeException e) {
            return new OperationResult(false, e.getMessage());
        }
    }
}
