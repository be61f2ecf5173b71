/*
 * Looks up one tenant record in aqap_bl_tenant by its custom_id. It copies the name, business
 * system, contact details and create/modify times into a Tenants object, and returns null when no
 * row matches. A private helper loads a single aqap_bd_biz_sys record by its number.
 */
package kd.ebg.note.common.model.repository;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.note.common.model.Tenants;

import org.springframework.stereotype.Component;

@Component
public class TenantRespository {

    final static String TENANT_ENTITY = "aqap_bl_tenant";
    final static String SELECT_PROPERTIES = "custom_name,phone,email,createtime,modifytime,biz_system,bd_biz_sys";
    /**
     * Both timestamp columns must carry exactly one fraction digit after the seconds. Otherwise
     * parsing throws and the lookup fails instead of returning null.
     */
    DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S");

    public Tenants findByCustomNo(String customNo) {
        Tenants tenants = new Tenants();
        QFilter filter = QFilter.of("custom_id=?", customNo);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(TENANT_ENTITY, SELECT_PROPERTIES,
                filter.toArray()
        );

        if(dynamicObject != null) {
            tenants.setName(dynamicObject.getString("custom_name"));
            tenants.setCustomNo(customNo);
            tenants.setBizSystem(dynamicObject.getString("biz_system"));

            tenants.setInsertTime(LocalDateTime.parse(dynamicObject.getString("createtime"), dtf));
            tenants.setUpdateTime(LocalDateTime.parse(dynamicObject.getString("modifytime"), dtf));
            // The group id is fixed at 0 and is not read from the row.
            tenants.setGroupId(0L);
            tenants.setPhone(dynamicObject.getString("phone"));
            tenants.setEmail(dynamicObject.getString("email"));
            return tenants;
        } else {
            // Callers must check for null; the Tenants object built above is discarded.
            return null;
        }
    }

    private DynamicObject getBizSys(String bizSysId) {
        QFilter filter = QFilter.of("number=?", bizSysId);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("aqap_bd_biz_sys", "", filter.toArray());
        return dynamicObject;
    }
}
