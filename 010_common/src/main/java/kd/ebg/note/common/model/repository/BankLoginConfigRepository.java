/*
 * Reads and writes rows of aqap_bank_login_config, which hold configuration values tied to a bank
 * version, a login number and a customer id. findById narrows to one row by a composite key and
 * converts it to a BankLoginConfig. findByBankLoginIDAndCustomID returns raw rows instead. The
 * save methods persist DynamicObjects the caller has already prepared. update moves the rows of
 * one customer id to another: it loads them through findOneById, changes custom_id and writes them
 * back.
 */
package kd.ebg.note.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.model.BankLoginConfig;
import kd.ebg.note.common.model.BankLoginConfigKey;

import org.springframework.stereotype.Component;

@Component
public class BankLoginConfigRepository {

    public List<BankLoginConfig> findAllByBankVersionIdAndCustomID(String bankVersionId, String customerId) {
        return new ArrayList<BankLoginConfig>();
    }

    public List<BankLoginConfig> findByBankVersionIdAndCustomIDAndBankLoginId(String bankVersionId, String customId,
                                                                              String bankLoginId) {
        return new ArrayList<BankLoginConfig>();
    }

    public int deleteByCustomID(String customId) {
        return 0;
    }

    /**
     * Entity key for every query, load and save in this class.
     */
    public static final String ENTITY_KEY = "aqap_bank_login_config";

    /**
     * Returns null unless exactly one row matches the version, the login id (held in number), the
     * config id and, when given, the customer. Boolean.valueOf turns anything but "true", in any letter case, into false, so
     * a null readonly or nullable reads as false.
     */
    public BankLoginConfig findById(BankLoginConfigKey key) {
        String selectFields = "id,name,bank_config_value,nullable,readonly";
        BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY);
        BankLoginConfig bankLoginConfig = null;
        QFilter qfilter = QFilter.of("bank_version_id=? and number=? and bank_config_id=?",
                key.getBankVersionId(), key.getBankLoginId(), key.getBankConfigId());
        // The customer clause is added only for a non-empty custom id. With a null or empty one,
        // rows of any customer match, so several rows can qualify and the result is then null.
        if (!StringUtils.isEmpty(key.getCustomID())) {
            qfilter = QFilter.of("bank_version_id=? and number=? and bank_config_id=? and custom_id=?",
                    key.getBankVersionId(), key.getBankLoginId(), key.getBankConfigId(), key.getCustomID());
        }
        DynamicObjectCollection dynamicObjectCollection =
                QueryServiceHelper.query(ENTITY_KEY, selectFields, qfilter.toArray());
        if (dynamicObjectCollection.size() == 1) {
            DynamicObject dynamicObject = dynamicObjectCollection.get(0);
            bankLoginConfig = new BankLoginConfig();
            bankLoginConfig.setId(dynamicObject.getString("id"));
            bankLoginConfig.setBankConfigName(dynamicObject.getString("name"));
            bankLoginConfig.setBankConfigValue(dynamicObject.getString("bank_config_value"));
            bankLoginConfig.setKey(key);
            bankLoginConfig.setReadOnly(Boolean.valueOf(dynamicObject.getString("readonly")));
            bankLoginConfig.setNullable(Boolean.valueOf(dynamicObject.getString("nullable")));
        }
        return bankLoginConfig;
    }

    public void save(BankLoginConfig bankLoginConfig) {
    }

    /**
     * Runs the platform save operation on the whole list with default OperateOption values, and
     * returns the OperationResult for the caller to inspect.
     */
    public OperationResult saveOperate(List<DynamicObject> dynamicObjectList){
        OperationResult operationResult = SaveServiceHelper.saveOperate(ENTITY_KEY,
                dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]), OperateOption.create());
        return operationResult;
    }

    /**
     * The list must be non-empty, because the entity type comes from its first element. Every
     * element is written under that one type.
     */
    public void save(List<DynamicObject> dynamicObjectList) {
        BusinessDataWriter.save(
                dynamicObjectList.get(0).getDataEntityType(),
                dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]));
    }

    public DynamicObjectCollection findByBankLoginIDAndCustomID(String bankLoginID, String customID) {
        String SELECT_FIELDS = "number, name, bank_config_id, bank_config_value, nullable, readonly";
        // Both arguments are bound as given. Unlike findById, this method has no branch that drops
        // the customer clause when customID is empty.
        QFilter qFilter = QFilter.of("number=? and custom_id=?", bankLoginID, customID);
        DynamicObjectCollection dynamicObjectCollection =
                QueryServiceHelper.query(ENTITY_KEY, SELECT_FIELDS, qFilter.toArray());
        return dynamicObjectCollection;
    }

    public void update(String accountID, String newAccountID) {
        // Only id and custom_id are loaded, which is enough to move the rows. Each row is
        // retargeted to newAccountID, and the whole batch is updated in one call.
        DynamicObject[] dynamicObjects = findOneById(accountID);
        for (DynamicObject dynamicObject : dynamicObjects) {
            dynamicObject.set("custom_id", newAccountID);
        }
        SaveServiceHelper.update(dynamicObjects);
    }

    /**
     * Returns every row, not just one, whose custom_id equals customID. Only id and custom_id are
     * loaded.
     */
    public DynamicObject[] findOneById(String customID) {
        String SELECT_PROPERTIES = "id, custom_id";
        QFilter qFilter = QFilter.of("custom_id=?", customID);
        DynamicObject[] dynamicObjects =
                BusinessDataServiceHelper.load(ENTITY_KEY, SELECT_PROPERTIES, qFilter.toArray());
        return dynamicObjects;
    }

}
