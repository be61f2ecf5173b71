/*
 * Reads the certificate settings of type BANKLOGIN_CER for one bank login and customer from
 * aqap_user_cert, and returns them as a map from bank_config_id to bank_config_value_tag.
 */
package kd.ebg.note.common.model.repository;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.springframework.stereotype.Component;

@Component
public class BankCerRepository {
    private static final String ENTITY_NAME = "aqap_user_cert";

    public Map<String, String> findBankLoginCerByBankLoginIDAndCustomID(String bankLoginID, String customID) {
        String selectProperties = "bank_config_id, bank_config_value_tag, custom_id";
        // The three QFilters are combined with AND, so a row must match the login, the customer
        // and the type together.
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(ENTITY_NAME, selectProperties, new QFilter[]{new QFilter("bank_login_id", "=", bankLoginID), new QFilter("custom_id", "=", customID), new QFilter("type", "=", "BANKLOGIN_CER")});
        // No matching rows gives null rather than an empty map, so callers must check for null.
        if (dynamicObjects != null && dynamicObjects.size() > 0) {
            Map<String, String> map = new HashMap<>();
            dynamicObjects.stream().forEach((d) -> {
                // If two rows share a bank_config_id, the later row in the result overwrites the
                // earlier value.
                map.put(d.getString("bank_config_id"), d.getString("bank_config_value_tag"));
            });
            return map;
        } else {
            return null;
        }
    }

}
