/*
 * Reads bank-login certificates from aqap_user_cert for a tenant. One method returns the stored
 * value of the first matching row, wrapped in a CertInfo. The other returns the raw rows for a
 * bank login and tenant across all bank config ids.
 */
package kd.ebg.note.common.model.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.note.common.model.CertInfo;
import kd.ebg.note.common.model.constant.CertType;

import org.springframework.stereotype.Component;

@Component
public class UserCertRepository {

    private static final String ENTITY_NAME = "aqap_user_cert";

    /**
     * Parameters come in the order bankConfigId, bankLoginID, customID, which differs from the
     * method name, so callers must pass the config id first.
     */
    public CertInfo findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(String bankConfigId, String bankLoginID, String customID) {

        final String selectProperties = "id, bank_config_id, bank_config_value_tag, bank_config_name, bank_login_id, bank_version_id, acnt_no, type, custom_id, file_name";


        // All four conditions apply together, which limits rows to bank-login certificates of one
        // config, one login and one tenant.
        final DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(ENTITY_NAME, selectProperties, new QFilter[]{
                new QFilter("bank_config_id", "=", bankConfigId),
                new QFilter("bank_login_id", "=", bankLoginID),
                new QFilter("custom_id", "=", customID),
                new QFilter("type", "=", CertType.BANKLOGIN_CER.getType())
        });
        if (dynamicObjects != null && dynamicObjects.size() > 0) {
            // Only the first row is used; when several rows match, this query does not fix which
            // one comes first.
            DynamicObject dynamicObject = dynamicObjects.get(0);
            CertInfo certInfo = new CertInfo();
            certInfo.setFileContent(dynamicObject.getString("bank_config_value_tag"));
            certInfo.setCustomID(customID);
            return certInfo;
        } else {
            return null;
        }


    }

    /**
     * Returns the loaded rows without mapping, so callers read the columns listed here directly.
     */
    public DynamicObject[] getBankLoginCerDatas(String bankLoginID, String customID) {
        final String selectProperties = "id, bank_config_id, bank_config_value_tag, bank_config_name, bank_login_id, bank_version_id, acnt_no, type, custom_id, file_name";
        return BusinessDataServiceHelper.load(ENTITY_NAME, selectProperties, new QFilter[]{
                new QFilter("bank_login_id", "=", bankLoginID),
                new QFilter("custom_id", "=", customID),
                new QFilter("type", "=", CertType.BANKLOGIN_CER.getType())
        });
    }
}
