/*
 * Loads bank-login configuration rows from aqap_bank_login_config for one tenant, bank login and
 * bank version, and maps each row through parse into an EBConfig. The two public finders are
 * identical except for the config_type they request: receipt or ebg. Each row is one name/value
 * pair, with bank_config_id becoming the field name and bank_config_value the field value. The
 * number column carries the bank login id.
 */
package kd.ebg.note.common.model.repository.receipt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.note.common.model.receipt.EBConfig;

import org.springframework.stereotype.Component;

@Component
public class EBConfigRepository {

    private String DETAILINFO_ENTITY = "aqap_bank_login_config";
    private String SELECT_ALL_PROPERTIES = "id,config_type,bank_version_id,bank_config_id,bank_config_value,number,custom_id";

    public List<EBConfig> findReceiptConfigByBankVersionIDAndBankLoginIdAndCustomId(String bankVersionID, String bankLoginID, String customId) {
        List<EBConfig> ebConfigArrayList = new ArrayList<>(1);
        // Values bind to the placeholders in order, so customId fills custom_id and bankLoginID
        // fills number; swapping two arguments changes which rows match.
        QFilter filter = QFilter.of("custom_id=? and number=? and bank_version_id=? and config_type=?",
                customId,
                bankLoginID,
                bankVersionID,
                "receipt"
        );

        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES,
                filter.toArray());
        // Rows are added in the order load returns them, and no matching rows gives an empty list.
        for (DynamicObject dynamicObject : dynamicObjects) {
            EBConfig ebConfig = parse(dynamicObject);
            ebConfigArrayList.add(ebConfig);
        }

        return ebConfigArrayList;
    }


    public List<EBConfig> findEGBConfigByBankVersionIDAndBankLoginIdAndCustomId(String bankVersionID, String bankLoginID, String customId) {
        List<EBConfig> ebConfigArrayList = new ArrayList<>(1);
        QFilter filter = QFilter.of("custom_id=? and number=? and bank_version_id=? and config_type=?",
                customId,
                bankLoginID,
                bankVersionID,
                "ebg"
        );

        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES,
                filter.toArray()
                );
        for (DynamicObject dynamicObject : dynamicObjects) {
            EBConfig ebConfig = parse(dynamicObject);
            ebConfigArrayList.add(ebConfig);
        }

        return ebConfigArrayList;
    }

    /**
     * Both finders use this method, so receipt and ebg rows map the same way. It reads number back
     * as the bank login id, mirroring the filter.
     */
    private EBConfig parse(DynamicObject dynamicObject) {
        EBConfig info = new EBConfig();

        info.setId(dynamicObject.getLong("id"));
        info.setBankLoginID(dynamicObject.getString("number"));
        info.setBankVersionID(dynamicObject.getString("bank_version_id"));
        info.setConfigType(dynamicObject.getString("config_type"));
        info.setCustomID(dynamicObject.getString("custom_id"));
        info.setFieldName(dynamicObject.getString("bank_config_id"));
        info.setFieldValue(dynamicObject.getString("bank_config_value"));

        return info;
    }
}
