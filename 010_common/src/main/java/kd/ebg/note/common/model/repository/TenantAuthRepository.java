/*
 * Loads CA-type certificate records from the aqap_bd_cert entity and turns each row into a
 * TenantAuth. The three finders share the same entity name, column list and date formatter. They
 * differ only in the filter: all CA rows, the rows for one custom id, or the rows for one custom
 * id whose expire_time is after a given moment. Each finder maps a row the same way, with an empty
 * common name and status 1, so any change to the mapping has to be repeated in all three.
 */
package kd.ebg.note.common.model.repository;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.note.common.model.TenantAuth;
import kd.ebg.note.common.model.constant.CertType;

import org.springframework.stereotype.Component;

@Component
public class TenantAuthRepository {

    private String ENTITY = "aqap_bd_cert";
    /**
     * The getString keys below read these columns, so renaming a column means changing both
     * places.
     */
    private String SELECT_PROPERTIES = "file_name, organization, bank_config_value_tag, expire_time, custom_id, alert_day, is_alert";

    /**
     * Expects expire_time text with exactly one fraction digit after the seconds. Any other shape
     * makes LocalDateTime.parse throw, which aborts the whole finder call instead of skipping the
     * row.
     */
    DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S");

    public List<TenantAuth> findAll() {
        List<TenantAuth> authList = new ArrayList<>(1);
        // Matches on type only, so CA certificates of every tenant are returned.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY, SELECT_PROPERTIES,
                new QFilter[]{
                        new QFilter("type", "=", CertType.CA_CER.getType())
                }
        );
        if(dynamicObjects != null){
            for (int i = 0; i < dynamicObjects.length; i++) {
                TenantAuth tenantAuth = new TenantAuth();
                tenantAuth.setCertificateName(dynamicObjects[i].getString("file_name"));
                tenantAuth.setCommonName("");
                // The custom id comes from the row here, while the other two finders copy their
                // argument.
                tenantAuth.setCustomID(dynamicObjects[i].getString("custom_id"));
                tenantAuth.setOrganization(dynamicObjects[i].getString("organization"));
                tenantAuth.setPublicKey(dynamicObjects[i].getString("bank_config_value_tag"));
                tenantAuth.setExpireTime(LocalDateTime.parse(dynamicObjects[i].getString("expire_time"), dtf));
                tenantAuth.setStatus(1);
                authList.add(tenantAuth);
            }
        }
        return authList;
    }

    public List<TenantAuth> findByCustomID(String customID) {
        List<TenantAuth> authList = new ArrayList<>(1);
        // The values bind to the placeholders in order: customID to custom_id, then the CA type to
        // type.
        QFilter filter = QFilter.of("custom_id=? and type=?", customID, CertType.CA_CER.getType());
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY, SELECT_PROPERTIES,
                filter.toArray()
        );
        if(dynamicObjects != null){
            for (int i = 0; i < dynamicObjects.length; i++) {
                TenantAuth tenantAuth = new TenantAuth();
                tenantAuth.setCertificateName(dynamicObjects[i].getString("file_name"));
                tenantAuth.setCommonName("");
                tenantAuth.setCustomID(customID);
                tenantAuth.setOrganization(dynamicObjects[i].getString("organization"));
                tenantAuth.setPublicKey(dynamicObjects[i].getString("bank_config_value_tag"));
                tenantAuth.setExpireTime(LocalDateTime.parse(dynamicObjects[i].getString("expire_time"), dtf));
                tenantAuth.setStatus(1);
                authList.add(tenantAuth);
            }
        }

        return authList;
    }

    public List<TenantAuth> findByCustomIDAndExpireTimeGreaterThanAndStatus(String customID, LocalDateTime date, Integer status) {
        List<TenantAuth> authList = new ArrayList<>(1);
        // Binds customID, date and the CA type in that order. The comparison is strict, so a
        // certificate expiring exactly at date is left out.
        QFilter filter = QFilter.of("custom_id=? and expire_time>? and type=?", customID, date, CertType.CA_CER.getType());
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY, SELECT_PROPERTIES,
                filter.toArray()
        );
        if(dynamicObjects != null){
            for (int i = 0; i < dynamicObjects.length; i++) {
                TenantAuth tenantAuth = new TenantAuth();
                tenantAuth.setCertificateName(dynamicObjects[i].getString("file_name"));
                tenantAuth.setCommonName("");
                tenantAuth.setCustomID(customID);
                tenantAuth.setOrganization(dynamicObjects[i].getString("organization"));
                tenantAuth.setPublicKey(dynamicObjects[i].getString("bank_config_value_tag"));
                tenantAuth.setExpireTime(LocalDateTime.parse(dynamicObjects[i].getString("expire_time"), dtf));
                tenantAuth.setStatus(1);
                authList.add(tenantAuth);
            }
        }
        return authList;
    }

}
