// Stands in for the host platform's kd.bos.orm.datamanager.SaveDataSet: the tables of a save.
package kd.bos.orm.datamanager;

import java.util.List;

import kd.bos.dataentity.metadata.ISaveDataTable;

public class SaveDataSet {

    private final List<ISaveDataTable> tables;

    SaveDataSet(List<ISaveDataTable> tables) {
        this.tables = tables;
    }

    public List<ISaveDataTable> getTables() {
        return tables;
    }
}
