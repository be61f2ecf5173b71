/*
 * Reads one attribute row from aqap_object_properties by its three-part key, using the platform
 * query helper, and maps it into an ObjectProperties.
 */
package kd.ebg.note.common.model.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.note.common.model.ObjectProperties;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean; it keeps no state between calls.
 */
@Component
public class ObjectPropertiesRepository {
    private static final String ENTITY_NAME = "aqap_object_properties";
    private static final String SELECT_PROPERTIES = "attr_key,attr_value,object_name,object_id";

    /**
     * Returns null when no row matches.
     */
    public ObjectProperties findByAttrKeyAndObjectNameAndObjectID(String attrKey, String objectName, String objectID) {
        // The three arguments bind to the placeholders in order, and a row must match all three.
        QFilter filter = QFilter.of("attr_key=? and object_name=? and object_id=?", attrKey, objectName, objectID);
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(ENTITY_NAME, SELECT_PROPERTIES, filter.toArray());
        if (dynamicObject == null) {
            return null;
        }
        // Copies the columns named in SELECT_PROPERTIES; a column added to that list is not mapped
        // unless it is also copied here.
        ObjectProperties objectProperties = new ObjectProperties();
        objectProperties.setAttrKey(dynamicObject.getString("attr_key"));
        objectProperties.setAttrValue(dynamicObject.getString("attr_value"));
        objectProperties.setObjectName(dynamicObject.getString("object_name"));
        objectProperties.setObjectId(dynamicObject.getString("object_id"));
        return objectProperties;
    }
}
