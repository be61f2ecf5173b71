// Stands in for the host platform's kd.bos.dataentity.metadata.IColumnValuePair: a column and its value.
package kd.bos.dataentity.metadata;

public interface IColumnValuePair {

    DbName getColumn();

    Object getValue();
}
