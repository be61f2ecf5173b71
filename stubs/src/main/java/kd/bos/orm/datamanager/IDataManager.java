// Stands in for the host platform's kd.bos.orm.datamanager.IDataManager: one entity's data access.
package kd.bos.orm.datamanager;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;

public interface IDataManager {

    IDataEntityType getDataEntityType();

    /** The objects' rows: each row's dirty values are the columns set since load or save, then fid and fversion. */
    SaveDataSet getSaveDataSet(DynamicObject[] objects, boolean dirtyOnly);
}
