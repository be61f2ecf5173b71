// Stands in for the host platform's kd.bos.orm.datamanager.DataManagerUtils.
package kd.bos.orm.datamanager;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.EntityStore;
import kd.bos.dataentity.metadata.IDataEntityType;

/**
 * dirtyOnly is ignored here; each call gives one table from EntityStore.saveTable for the type's
 * name.
 */
public class DataManagerUtils {

    public static IDataManager getDataManager(IDataEntityType type) {
        return new IDataManager() {
            @Override
            public IDataEntityType getDataEntityType() {
                return type;
            }

            @Override
            public SaveDataSet getSaveDataSet(DynamicObject[] objects, boolean dirtyOnly) {
                return new SaveDataSet(List.of(EntityStore.saveTable(type.getName(), objects)));
            }
        };
    }
}
