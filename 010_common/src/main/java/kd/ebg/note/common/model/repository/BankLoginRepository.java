/*
 * Maps rows of aqap_bank_login, whose group reference leads to a bank version, into BankLogin
 * objects keyed by login number and customer id. The list finders load rows by version and
 * customer, or by customer alone, and build one BankLogin per row with a login count of 1. The
 * findById pair resolve a single row and add the customer condition only when one is given.
 * findDynamicByIdAndCustomId returns that kind of row without converting it. update and
 * findOneById together move the login rows of one customer id to another.
 */
package kd.ebg.note.common.model.repository;

import com.kingdee.bos.qing.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.note.common.model.BankLogin;
import kd.ebg.note.common.model.BankLoginKey;

import org.springframework.stereotype.Component;

@Component
public class BankLoginRepository {

    /**
     * Entity name for every load and save in this class.
     */
    public  final static String ENTITY_NAME = "aqap_bank_login";

    public BankLogin findByBankLoginIdAndCustomerId(String bankLoginId, String customerId) {
        BankLogin bankLogin = new BankLogin();
        return bankLogin;
    }

    public List<BankLogin> findByBankVersionId(String bankVersionId) {
        return new ArrayList<BankLogin>();
    }

    public List<BankLogin> findByBankVersionIdAndCustomId(String bankVersionId,
                                                        String customId) {
        // 16 is only the starting capacity; the list grows with the number of rows loaded.
        List<BankLogin> bankLoginList = new ArrayList<BankLogin>(16);
        String  SELECT_PROPERTIES = "number, name, group.name, group.number,group.bank_name,custom_id";
        DynamicObject[] dynamicObjects =
                BusinessDataServiceHelper.load(ENTITY_NAME, SELECT_PROPERTIES,
                        new QFilter[] {new QFilter("group.number", "=", bankVersionId), new QFilter("custom_id", "=", customId)});
        for (int i=0; i<dynamicObjects.length; i++){
            BankLogin bankLogin = new BankLogin();
            BankLoginKey bankLoginKey = new BankLoginKey();
            String bankLoginId = dynamicObjects[i].getString("number");
            bankLoginKey.setBankLoginId(bankLoginId);
            // The key's custom id and the version id both come from the arguments, not from the
            // row.
            bankLoginKey.setCustomId(customId);
            bankLogin.setKey(bankLoginKey);
            String bankVersionName = dynamicObjects[i].getString("group.name");
            String bankName = dynamicObjects[i].getString("group.bank_name");
            // The count is fixed at 1 for each row, not computed.
            int bankLoginCount = 1;
            String bankLoginName = dynamicObjects[i].getString("name");
            bankLogin.setBankVersionId(bankVersionId);
            bankLogin.setBankVersionName(bankVersionName);
            bankLogin.setBankName(bankName);
            bankLogin.setBankLoginCount(bankLoginCount);
            bankLogin.setBankLoginName(bankLoginName);
            bankLoginList.add(bankLogin);
        }
        return bankLoginList;
    }

    public List<BankLogin> findByBankVersionsAndCustomerID(List<String> bankVersions,
                                                         String customerID) {
        return new ArrayList<BankLogin>();
    }

    public long countByBankVersionIdAndCustomerId(String bankVersionId, String customerId) {
        return 0;
    }

    public List<BankLogin> findAllByCustomerID(String customerId) {

        List<BankLogin> bankLoginList = new ArrayList<BankLogin>(16);
        String SELECT_PROPERTIES = "number, name, group.name, group.number,group.bank_name";
        StringBuilder expression = new StringBuilder();
        List<Object> paramsList = new ArrayList<Object>();
        // The custom_id condition is added only for a non-empty customerId. Otherwise QFilter.of
        // receives a blank expression and no parameters.
        if (StringUtils.isNotEmpty(customerId)) {
            expression.append("custom_id=?").append(" ");
            paramsList.add(customerId);
        }
        QFilter qFilter = QFilter.of(expression.toString(), paramsList.toArray());
        DynamicObject[] dynamicObjects =
                BusinessDataServiceHelper.load(ENTITY_NAME, SELECT_PROPERTIES,
                        qFilter.toArray());
        for (int i=0; i<dynamicObjects.length; i++){
            BankLogin bankLogin = new BankLogin();
            BankLoginKey bankLoginKey = new BankLoginKey();
            String bankLoginId = dynamicObjects[i].getString("number");
            // Unlike findByBankVersionIdAndCustomId, the key here gets an empty custom id, and
            // custom_id is not among the selected properties.
            String customId = "";
            bankLoginKey.setBankLoginId(bankLoginId);
            bankLoginKey.setCustomId(customId);
            bankLogin.setKey(bankLoginKey);
            // The version id is read from the row's group number, because the query is not limited
            // to one version.
            String bankVersionId = dynamicObjects[i].getString("group.number");
            String bankVersionName = dynamicObjects[i].getString("group.name");
            String bankName = dynamicObjects[i].getString("group.bank_name");
            int bankLoginCount = 1;
            String bankLoginName = dynamicObjects[i].getString("name");
            bankLogin.setBankVersionId(bankVersionId);
            bankLogin.setBankVersionName(bankVersionName);
            bankLogin.setBankName(bankName);
            bankLogin.setBankLoginCount(bankLoginCount);
            bankLogin.setBankLoginName(bankLoginName);
            bankLoginList.add(bankLogin);
        }
        return bankLoginList;
    }

    /**
     * Builds the key and delegates, so the custom id is likewise used in the query when non-empty.
     */
    public BankLogin findById(String bankLoginId, String customId) {
        BankLoginKey key = new BankLoginKey();
        key.setCustomId(customId);
        key.setBankLoginId(bankLoginId);
        return findById(key);
    }

    /**
     * Filters on the login number, and on the key's custom id when it is non-empty. Never
     * returns null: with no match, an empty BankLogin with no key set comes back.
     */
    public BankLogin findById(BankLoginKey key) {
        BankLogin bankLogin = new BankLogin();
        String SELECT_PROPERTIES = "number, name, group.name, group.number,group.bank_name";
        // Without a custom id only the login number is matched, so a number that several customers
        // share can match more than one row.
        QFilter qFilter = QFilter.of("number=?",
                key.getBankLoginId());
        if (!StringUtils.isEmpty(key.getCustomId())) {
            qFilter = QFilter.of("number=? and custom_id=?", key.getBankLoginId(), key.getCustomId());
        }
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY_NAME, SELECT_PROPERTIES,
                qFilter.toArray());
        if(dynamicObject!= null) {
            String bankVersionId = dynamicObject.getString("group.number");
            String bankVersionName = dynamicObject.getString("group.name");
            String bankName = dynamicObject.getString("group.bank_name");
            int bankLoginCount = 1;
            String bankLoginName = dynamicObject.getString("name");
            bankLogin.setBankVersionId(bankVersionId);
            bankLogin.setBankVersionName(bankVersionName);
            bankLogin.setBankName(bankName);
            bankLogin.setBankLoginCount(bankLoginCount);
            bankLogin.setBankLoginName(bankLoginName);
            bankLogin.setKey(key);
        }
        return bankLogin;
    }

    /**
     * 根据认证配置+账号（商户）id获取
     */
    public DynamicObject findDynamicByIdAndCustomId(BankLoginKey key) {
        // The expression grows from number=? to number=? and custom_id=? only for a non-empty
        // custom id. The filter is then rebuilt, so the number of bound arguments matches the
        // placeholders.
        StringBuilder expression = new StringBuilder();
        expression.append("number=?");
        String customID = key.getCustomId();
        QFilter qFilter = QFilter.of(expression.toString(), key.getBankLoginId());
        if (!StringUtils.isEmpty(customID)) {
            expression.append(" and custom_id=?");
            qFilter = QFilter.of(expression.toString(), key.getBankLoginId(), customID);
        }
        String SELECT_PROPERTIES = "number, name, group.name, group.number,group.bank_name";
         // The row is neither converted nor null-checked here, so the caller gets loadSingle's
         // result directly.
         DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY_NAME, SELECT_PROPERTIES,
                qFilter.toArray());
         return dynamicObject;
    }

    public void update(String accountID, String newAccountID) {
        // Loads the login rows of accountID with only id and custom_id. custom_id is set to
        // newAccountID on each row, and all rows are updated in one call.
        DynamicObject[] dynamicObjects = findOneById(accountID);
        for (DynamicObject dynamicObject : dynamicObjects) {
            dynamicObject.set("custom_id", newAccountID);
        }
        SaveServiceHelper.update(dynamicObjects);
    }

    /**
     * Returns every row, not just one, whose custom_id equals customID.
     */
    public DynamicObject[] findOneById(String customID) {
        String SELECT_PROPERTIES = "id, custom_id";
        QFilter qFilter = QFilter.of("custom_id=?", customID);
         DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_NAME, SELECT_PROPERTIES, qFilter.toArray());
         return dynamicObjects;
    }
}
