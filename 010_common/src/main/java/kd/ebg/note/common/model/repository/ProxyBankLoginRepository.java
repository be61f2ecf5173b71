/*
 * Queries aqap_proxy_bank_login rows for one customer and maps each into a ProxyBankLogin,
 * converting the stored Date into a LocalDateTime.
 */
package kd.ebg.note.common.model.repository;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.note.common.model.ProxyBankLogin;

import org.springframework.stereotype.Component;

@Component
public class ProxyBankLoginRepository {
    private static final String ENTITY_NAME = "aqap_proxy_bank_login";
    /**
     * Only these columns are fetched, so the loop below can read nothing else from each row.
     */
    private static final String SELECT_PROPERTIES = "bank_login_id,custom_id,bank_version_id,bank_name,insert_time";

    /**
     * The bank logins of one customer that go through its front-end proxy; never null.
     */
    public List<ProxyBankLogin> findByKey_CustomId(String customId) {
        DynamicObjectCollection collection = QueryServiceHelper.query(ENTITY_NAME, SELECT_PROPERTIES,
                QFilter.of("custom_id=?", customId).toArray());
        List<ProxyBankLogin> result = new ArrayList<>();
        // Guarding against a null collection means an empty result comes back as an empty list.
        if (collection != null) {
            for (DynamicObject dynamicObject : collection) {
                ProxyBankLogin proxyBankLogin = new ProxyBankLogin();
                proxyBankLogin.setBankLoginId(dynamicObject.getString("bank_login_id"));
                proxyBankLogin.setCustomId(dynamicObject.getString("custom_id"));
                proxyBankLogin.setBankVersionId(dynamicObject.getString("bank_version_id"));
                proxyBankLogin.setBankName(dynamicObject.getString("bank_name"));
                // A null insert_time leaves insertTime unset (null) on that login.
                Date insertTime = dynamicObject.getDate("insert_time");
                if (insertTime != null) {
                    // Goes through epoch milliseconds in the JVM's default zone; for example, 0 ms
                    // read on a JVM set to UTC+8 becomes 1970-01-01T08:00.
                    proxyBankLogin.setInsertTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(insertTime.getTime()), ZoneId.systemDefault()));
                }
                result.add(proxyBankLogin);
            }
        }
        return result;
    }
}
