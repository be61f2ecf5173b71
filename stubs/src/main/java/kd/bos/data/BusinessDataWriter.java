// Stands in for the host platform's kd.bos.data.BusinessDataWriter.
package kd.bos.data;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.EntityStore;
import kd.bos.dataentity.metadata.IDataEntityType;

public class BusinessDataWriter {

    /** Inserts, or updates by id, as SaveServiceHelper.save does. */
    public static void save(IDataEntityType type, DynamicObject[] dataEntities) {
        EntityStore.save(dataEntities);
    }
}
