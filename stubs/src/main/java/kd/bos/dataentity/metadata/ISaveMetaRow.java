// Stands in for the host platform's kd.bos.dataentity.metadata.ISaveMetaRow: one object's row in a save data set.
package kd.bos.dataentity.metadata;

import java.util.List;

public interface ISaveMetaRow {

    List<IColumnValuePair> getDirtyValues();
}
