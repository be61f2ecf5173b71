/*
 * Reads bank-account rows from the aqap_bank_acnt entity and maps them into BankAcnt objects, and
 * has one method that rewrites the customer field. Most lookups build a QFilter from their
 * arguments, load rows with the shared selectFields list and fill each BankAcnt field by field.
 * getDomainFullName turns the address into a comma-separated region name, and the area code comes
 * from ObjectPropertiesRepository under bank_area_code for object BANK_BUSINESS and the account
 * number. has_receipt holds 1 or 0, so every method that filters on it converts its boolean
 * argument first.
 */
package kd.ebg.note.common.model.repository;

import com.kingdee.bos.qing.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.note.common.model.BankAcnt;
import kd.ebg.note.common.model.ObjectProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BankAcntRepository {
    /**
     * Entity that the query, load and update methods here read and write; its value equals
     * EntityKey.ENTITY_KEY_BANK_ACNT.
     */
    static final String entityName = "aqap_bank_acnt";
    /**
     * Field list shared by the row queries and loads; dotted names such as bank_login.number read
     * the number of a referenced record, and addr holds the code that getDomainFullName resolves.
     */
    static final String selectFields = "number,name,bank_login.number,group.number,currency.number,addr,custom_id,has_receipt,country,province,city";

    /**
     * Supplies the bank_area_code property for each mapped account; a missing property gives an
     * empty area code.
     */
    @Autowired
    ObjectPropertiesRepository objectPropertiesRepository;

    List<BankAcnt> findByBankShortName(String bankShortName){
        return null;
    }

    /**
     * The account number and, when given, the customer filter the query. The method returns null
     * unless exactly one row matches, so both no match and duplicate numbers give null.
     */
    public BankAcnt findByAccNoAndCustomID(String account, String customID) {
        BankAcnt bankAcnt = null;
        // With no customer, the match is on account number alone; a non-empty customID narrows it
        // to number and custom_id together.
        QFilter filter = QFilter.of("number=?", new Object[]{account});
        if(!StringUtils.isEmpty(customID)){
            filter = QFilter.of("number=? and custom_id=?", new Object[]{account, customID});
        }
        // QueryServiceHelper.query returns flat rows, so the dotted field names are read back
        // below as plain keys.
        DynamicObjectCollection collections = QueryServiceHelper.query(entityName, selectFields, filter.toArray());

        if(collections.size() == 1){
            bankAcnt = new BankAcnt();
            // Account number and customer come from the arguments, not the row, so an omitted
            // customID stays null or empty on the result.
            bankAcnt.setAccNo( account);
            bankAcnt.setCustomID(customID);
            bankAcnt.setAccName(collections.get(0).getString("name"));

            bankAcnt.setBankLoginId(collections.get(0).getString("bank_login.number"));
            // Bank name and short name are never read from the row; they are always set to empty
            // strings.
            bankAcnt.setBankName("");
            bankAcnt.setBankShortName("");

            bankAcnt.setBankVersionId(collections.get(0).getString("group.number"));
            bankAcnt.setCurrency(collections.get(0).getString("currency.number"));
            bankAcnt.setBankAddress(getDomainFullName(collections.get(0).getString("addr")));

            // The area code lives in a separate property record keyed by account number; if none
            // is found, it is an empty string.
            ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("bank_area_code", "BANK_BUSINESS", account);
            bankAcnt.setAreaCode(objectProperties == null ? "": objectProperties.getAttrValue());

            bankAcnt.setCountry(collections.get(0).getString("country"));
            bankAcnt.setProvince(collections.get(0).getString("province"));
            bankAcnt.setCity(collections.get(0).getString("city"));
            // If the row lacks a province or city, the first two parts of the resolved address are
            // used instead. For example, the fullname 广东_深圳 becomes 广东省,深圳市, giving province 广东省
            // and city 深圳市. An empty address splits into one empty part, so the province stays
            // empty.
            String[] domains = bankAcnt.getBankAddress().split(",");
            if(StringUtils.isEmpty(bankAcnt.getProvince()) && domains.length > 0){
                bankAcnt.setProvince(domains[0]);
            }
            if(StringUtils.isEmpty(bankAcnt.getCity()) && domains.length > 1){
                bankAcnt.setCity(domains[1]);
            }

        }
        return bankAcnt;
    }

    /**
     * Turns an administrative-division code into its full name, adding 省 to the first level and 市
     * to the second and joining the parts with commas; an empty code gives an empty string.
     */
    private String getDomainFullName(String addrCode) {
        if(StringUtils.isEmpty(addrCode)){
            return "";
        }
        // addrCode is passed as the key of the bd_admindivision record, and only name and fullname
        // are loaded.
        DynamicObject domainObject = BusinessDataServiceHelper.loadSingle(addrCode, "bd_admindivision", "name, fullname");
        // Underscores in fullname become commas so the split below works on a single separator.
        String originDomain = domainObject.getString("fullname").replaceAll("_", ",");

        StringBuilder result = new StringBuilder();
        String[] domains = originDomain.split(",");
        for(int i=0; i < domains.length; i++){
            String temp = domains[i];
            // Only the first two levels get a suffix; for 广东_深圳_南山 the result is 广东省,深圳市,南山.
            if(i == 0){
                temp += "省";
            }else if(i == 1){
                temp += "市";
            }
            // A comma goes only between parts, so the result has no trailing separator.
            if(i < domains.length - 1){
                result.append(temp).append(",");
            }else {
                result.append(temp);
            }
        }
        return result.toString();
    }

    /**
     * Maps every row of the customer through packBankAcnt. Unlike findByAccNoAndCustomID, this
     * uses BusinessDataServiceHelper.load and does not fill country, province or city.
     */
    public List<BankAcnt> findByCustomID(String customID){
        QFilter filter = QFilter.of("custom_id = ?", new Object[]{customID});
        // 根据查询条件实时查询
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName, selectFields, filter.toArray());
        List<BankAcnt> bankAcnts = new ArrayList<BankAcnt>(dynamicObjects.length);
        for(DynamicObject dynamicObject : dynamicObjects){
            bankAcnts.add(packBankAcnt(dynamicObject));
        }
        return bankAcnts;
    }

    /**
     * Returns the raw entity row instead of a BankAcnt. The expression gains its second clause
     * only when customID is non-empty, which keeps the placeholders in step with the argument
     * array given to QFilter.of.
     */
    public DynamicObject findDataByAccNoAndCustomId(String account, String customID){
        StringBuilder expression = new StringBuilder();
        expression.append("number=?");
        QFilter filter = QFilter.of(expression.toString(), new Object[]{account});
        if(!StringUtils.isEmpty(customID)){
            expression.append(" and custom_id=?");
            filter = QFilter.of(expression.toString(), new Object[]{account, customID});
        }
        DynamicObject data = BusinessDataServiceHelper.loadSingle(entityName, selectFields, filter.toArray());
        return data;
    }

    /**
     * Row-to-BankAcnt mapping used by findByCustomID; has_receipt counts as true only when its
     * string form is exactly 1, so null or 0 gives false.
     */
    private BankAcnt packBankAcnt(DynamicObject dynamicObject){
        BankAcnt bankAcnt = new BankAcnt();
        bankAcnt.setAccNo(dynamicObject.getString("number"));
        bankAcnt.setCustomID(dynamicObject.getString("custom_id"));
        bankAcnt.setAccName(dynamicObject.getString("name"));

        bankAcnt.setBankLoginId(dynamicObject.getString("bank_login.number"));
        bankAcnt.setBankName("");
        bankAcnt.setBankShortName("");

        bankAcnt.setBankVersionId(dynamicObject.getString("group.number"));
        bankAcnt.setCurrency(dynamicObject.getString("currency.number"));
        String hasReceipt = dynamicObject.getString("has_receipt");
        if(Objects.equals(hasReceipt, "1")){
            bankAcnt.setHasReceipt(true);
        }else {
            bankAcnt.setHasReceipt(false);
        }
        bankAcnt.setBankAddress(getDomainFullName(dynamicObject.getString("addr")));

        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("bank_area_code", "BANK_BUSINESS", bankAcnt.getAccNo());
        bankAcnt.setAreaCode(objectProperties == null ? "": objectProperties.getAttrValue());
        return bankAcnt;
    }



    /**
     * The receipt flag goes into the filter as 1 for true and 0 for false, the same encoding
     * packBankAcnt reads back.
     */
    public List<BankAcnt> findByCustomIDAndBankVersionIdAndHasReceipt(String customID, String bankVersion, boolean hasReceipt){
        int hasReceiptInt = 0;
        if(hasReceipt){
            hasReceiptInt = 1;
        }
        QFilter filter = QFilter.of("custom_id=? and group.number=? and has_receipt=?", new Object[]{customID, bankVersion, hasReceiptInt});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName, selectFields, filter.toArray());
        BankAcnt bankAcnt = null;
        List<BankAcnt> bankAcntList = new ArrayList<BankAcnt>(dynamicObjects.length);
        for(DynamicObject dynamicObject : dynamicObjects){
            bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(dynamicObject.getString("number"));
            bankAcnt.setCustomID(dynamicObject.getString("custom_id"));
            bankAcnt.setAccName(dynamicObject.getString("name"));

            bankAcnt.setBankLoginId(dynamicObject.getString("bank_login.number"));
            bankAcnt.setBankName("");
            bankAcnt.setBankShortName("");

            bankAcnt.setBankVersionId(dynamicObject.getString("group.number"));
            bankAcnt.setCurrency(dynamicObject.getString("currency.number"));
            // hasReceipt comes from the argument, which the filter already required the row to
            // match, rather than from the column.
            bankAcnt.setHasReceipt(hasReceipt);
            bankAcnt.setBankAddress(getDomainFullName(dynamicObject.getString("addr")));

            ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("bank_area_code", "BANK_BUSINESS", bankAcnt.getAccNo());
            bankAcnt.setAreaCode(objectProperties == null ? "": objectProperties.getAttrValue());

            bankAcntList.add(bankAcnt);
        }
        return bankAcntList;
    }

    /**
     * Same mapping as findByCustomIDAndBankVersionIdAndHasReceipt with bank_login.number as a
     * fourth condition; the argument array must follow the placeholder order, so bankLoginId comes
     * last.
     */
    public List<BankAcnt> findByCustomIDAndBankVersionIdAndBankLoginIdAndHasReceipt(String customID, String bankVersion,String bankLoginId, boolean hasReceipt){
        int hasReceiptInt = 0;
        if(hasReceipt){
            hasReceiptInt = 1;
        }
        QFilter filter = QFilter.of("custom_id=? and group.number=? and has_receipt=? and bank_login.number=?", new Object[]{customID, bankVersion, hasReceiptInt,bankLoginId});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName, selectFields, filter.toArray());
        BankAcnt bankAcnt = null;
        List<BankAcnt> bankAcntList = new ArrayList<BankAcnt>(dynamicObjects.length);
        for(DynamicObject dynamicObject : dynamicObjects){
            bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(dynamicObject.getString("number"));
            bankAcnt.setCustomID(dynamicObject.getString("custom_id"));
            bankAcnt.setAccName(dynamicObject.getString("name"));

            bankAcnt.setBankLoginId(dynamicObject.getString("bank_login.number"));
            bankAcnt.setBankName("");
            bankAcnt.setBankShortName("");

            bankAcnt.setBankVersionId(dynamicObject.getString("group.number"));
            bankAcnt.setCurrency(dynamicObject.getString("currency.number"));
            bankAcnt.setHasReceipt(hasReceipt);
            bankAcnt.setBankAddress(getDomainFullName(dynamicObject.getString("addr")));

            ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("bank_area_code", "BANK_BUSINESS", bankAcnt.getAccNo());
            bankAcnt.setAreaCode(objectProperties == null ? "": objectProperties.getAttrValue());

            bankAcntList.add(bankAcnt);
        }
        return bankAcntList;
    }

    /**
     * Drops the customer condition, so accounts of all customers under this bank version and login
     * are returned.
     */
    public List<BankAcnt> findByBankVersionIdAndBankLoginIdAndHasReceipt(String bankVersion,String bankLoginId, boolean hasReceipt){
        int hasReceiptInt = 0;
        if(hasReceipt){
            hasReceiptInt = 1;
        }
        QFilter filter = QFilter.of("group.number=? and has_receipt=? and bank_login.number=?", new Object[]{ bankVersion, hasReceiptInt,bankLoginId});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName, selectFields, filter.toArray());
        BankAcnt bankAcnt = null;
        List<BankAcnt> bankAcntList = new ArrayList<BankAcnt>(dynamicObjects.length);
        for(DynamicObject dynamicObject : dynamicObjects){
            bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(dynamicObject.getString("number"));
            bankAcnt.setCustomID(dynamicObject.getString("custom_id"));
            bankAcnt.setAccName(dynamicObject.getString("name"));

            bankAcnt.setBankLoginId(dynamicObject.getString("bank_login.number"));
            bankAcnt.setBankName("");
            bankAcnt.setBankShortName("");

            bankAcnt.setBankVersionId(dynamicObject.getString("group.number"));
            bankAcnt.setCurrency(dynamicObject.getString("currency.number"));
            bankAcnt.setHasReceipt(hasReceipt);
            bankAcnt.setBankAddress(getDomainFullName(dynamicObject.getString("addr")));

            ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("bank_area_code", "BANK_BUSINESS", bankAcnt.getAccNo());
            bankAcnt.setAreaCode(objectProperties == null ? "": objectProperties.getAttrValue());

            bankAcntList.add(bankAcnt);
        }
        return bankAcntList;
    }

    /**
     * Counts matching accounts by counting the matched rows.
     */
    public int countByCustomIDAndBankVersionIdAndHasReceipt(String customID, String bankVersion, boolean hasReceipt){
        int hasReceiptInt = 0;
        if(hasReceipt){
            hasReceiptInt = 1;
        }
        QFilter filter = QFilter.of("custom_id=? and group.number=? and has_receipt=?", new Object[]{customID, bankVersion, hasReceiptInt});
        // The database computes the count, which is read back through the alias rc_acnt_count;
        // this overload matches the bank version by group.number.
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(entityName, "count(id) as rc_acnt_count", filter.toArray());
        return dynamicObject.getInt("rc_acnt_count");
    }

    /**
     * Overload that matches the bank version by its numeric group.id instead of group.number.
     */
    public int countByCustomIDAndBankVersionIdAndHasReceipt(String customID, Long bankVersionID, boolean hasReceipt){
        int hasReceiptInt = 0;
        if(hasReceipt){
            hasReceiptInt = 1;
        }
        QFilter filter = QFilter.of("custom_id=? and group.id=? and has_receipt=?", new Object[]{customID, bankVersionID, hasReceiptInt});
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(entityName, "count(id) as rc_acnt_count", filter.toArray());
        return dynamicObject.getInt("rc_acnt_count");
    }

    /**
     * accountID is matched against custom_id, so every account of that customer is moved to
     * newAccountID in one update call; if no rows match, an empty array is saved.
     */
    public void update(String accountID, String newAccountID) {
        DynamicObject[] dynamicObjects = findOneById(accountID);
        for(DynamicObject dynamicObject : dynamicObjects){
            dynamicObject.set("custom_id", newAccountID);
        }
        SaveServiceHelper.update(dynamicObjects);
    }

    /**
     * Loads all rows whose custom_id equals the argument, so the array may hold many entries or
     * none.
     */
    public DynamicObject[] findOneById(String customID){
        QFilter filter = QFilter.of("custom_id=?", new Object[]{customID});
      return BusinessDataServiceHelper.load(entityName, selectFields, filter.toArray());
    }
}
