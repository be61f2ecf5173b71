/*
 * Looks up a platform certificate row for one bank version and bank configuration, copying its
 * file content, password and custom id into a CertInfo, or returns null when no row matches.
 */
package kd.ebg.note.common.model.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.note.common.model.CertInfo;
import kd.ebg.note.common.model.constant.CertType;

import org.springframework.stereotype.Component;

@Component
public class CertRepository {

    private static final String ENTITY_NAME = "aqap_platform_cert";

    public CertInfo findPlateFormCertByBankVersionIDAndBankConfigID(String bankVersionID, String bankConfigId) {
        String selectProperties = "bank_config_id, bank_config_value_tag, custom_id, cert_password";
        // All three filters must hold at once, so only platform-certificate rows for this exact
        // version and config pair come back.
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(ENTITY_NAME, selectProperties, new QFilter[]{
                new QFilter("bank_version_id", "=", bankVersionID),
                new QFilter("bank_config_id", "=", bankConfigId),
                new QFilter("type", "=", CertType.PLATEFORM_CER)});
        if (dynamicObjects != null && dynamicObjects.size() > 0) {
            // Only the first matching row is used; the query sets no order, so with several
            // matches which row wins is not fixed here.
            DynamicObject dynamicObject = dynamicObjects.get(0);
            CertInfo certInfo = new CertInfo();
            certInfo.setFileContent(dynamicObject.getString("bank_config_value_tag"));
            certInfo.setCertPassword(dynamicObject.getString("cert_password"));
            certInfo.setCustomID(dynamicObject.getString("custom_id"));
            return certInfo;
        } else {
            return null;
        }
    }
}
