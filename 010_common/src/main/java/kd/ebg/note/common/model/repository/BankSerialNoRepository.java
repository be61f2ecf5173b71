/*
 * Records bank serial numbers per customer and bank version in aqap_bank_serial_no, and checks
 * whether a given serial number was already recorded. save packs a BankSerialNo into a new row
 * stamped with the current time and writes it. isExsist tests for a row that matches the number,
 * the customer and the version together.
 */
package kd.ebg.note.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.note.common.model.BankSerialNo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BankSerialNoRepository {
    private String entityName = "aqap_bank_serial_no";
    private String selectFields = "id,number,custom_id,bank_version,create_time";
    @Autowired
    ObjectPropertiesRepository objectPropertiesRepository;

    public void save(BankSerialNo bankSerialNo) {
        DynamicObject dynamicObject = pack(bankSerialNo);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }

        private DynamicObject pack(BankSerialNo bankSerialNo) {
            // Converts the current local date-time back to a Date through the system default zone,
            // which gives the present instant.
            Date now = Date.from(LocalDateTime.now()
                    .atZone(ZoneId.systemDefault()).toInstant());
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entityName);
            dynamicObject.set("create_time", now);
            dynamicObject.set("number", bankSerialNo.getNumber());
            dynamicObject.set("custom_id", bankSerialNo.getCustomId());
            dynamicObject.set("bank_version", bankSerialNo.getBankVersionId());
            return dynamicObject;
        }


    /**
     * All three values must match. The same serial number under another customer or another bank
     * version counts as absent.
     */
    public boolean isExsist(String serialNumber, String customerId, String bankVersionNumber) {
        QFilter qFilter = QFilter.of("number=? and custom_id=? and bank_version=?",
                serialNumber, customerId, bankVersionNumber);
        return QueryServiceHelper.exists(entityName, qFilter.toArray());
    }
}
