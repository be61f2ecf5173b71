/*
 * Loads rows of the aqap_bank entity with their id, number, name, customer id and enable flag,
 * passing no filter to load.
 */
package kd.ebg.note.common.model.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.springframework.stereotype.Component;

@Component
public class BankVersionRepository {

    private static final String ENTITY_NAME = "aqap_bank";

    private static final String SELECT_ALL_PROPERTIES = "id, number, name,custom_id,enable";
    public DynamicObject[] loadDynamicObjects() {
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_NAME,
                SELECT_ALL_PROPERTIES,
                null);
        return dynamicObjects;
    }

}
