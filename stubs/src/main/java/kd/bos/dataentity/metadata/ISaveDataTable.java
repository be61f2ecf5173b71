// Stands in for the host platform's kd.bos.dataentity.metadata.ISaveDataTable: the rows of one table to save.
package kd.bos.dataentity.metadata;

public interface ISaveDataTable {

    ISaveMetaRow[] getSaveRows();

    DbName getSchema();
}
