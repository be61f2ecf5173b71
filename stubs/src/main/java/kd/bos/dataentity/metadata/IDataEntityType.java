// Stands in for the host platform's kd.bos.dataentity.metadata.IDataEntityType: an entity, i.e. a table.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

    /** The entity name, which is also the table name. */
    String getName();

    String getDBRouteKey();
}
