/*
 * Queries, inserts and deletes rows of aqap_bank_login_rel, each linking a master login number and
 * a config type to an exclusive number. The finders filter on master_number alone or together with
 * config_type, for one number or for a list, and all read the same three columns. save stamps both
 * timestamps with one instant and writes a new row. deleteByExclusiveNumber removes rows by their
 * exclusive number.
 */
package kd.ebg.note.common.model.repository;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.springframework.stereotype.Component;

@Component
public class BankLoginRelRepository {

    /**
     * The entity key and the projection are public instance fields and are not final. Every query
     * here reads them at call time.
     */
    public String ENTITY_KEY = "aqap_bank_login_rel";

    /**
     * Every finder returns only these three columns, so the rows carry no id or timestamps.
     */
    public String SELECT_PROPERTIES = "master_number, config_type, exclusive_number";

    /**
     * @param runtimeBankLoginId 后台的银行登录账号
     * @return aqap_bank_login_rel
     */
    public DynamicObjectCollection findByMasterNumberIn(List<String> runtimeBankLoginId) {
        DynamicObjectCollection collection =
                QueryServiceHelper.query(ENTITY_KEY, SELECT_PROPERTIES,
                        new QFilter[]{new QFilter("master_number", "in", runtimeBankLoginId)});
        return collection;
    }

    public DynamicObjectCollection findByConfigTypeAndMasterNumberIn(String configType,
                                                                     List<String> runtimeBankLoginId) {
        DynamicObjectCollection collection =
                QueryServiceHelper.query(ENTITY_KEY, SELECT_PROPERTIES,
                        new QFilter[]{new QFilter("config_type", "=", configType),
                                new QFilter("master_number", "in", runtimeBankLoginId)});
        return collection;
    }
    /**
     * @param runtimeBankLoginId 后台的银行登录账号
     * @return aqap_bank_login_rel
     */
    public DynamicObject findByMasterNumber(String runtimeBankLoginId) {
        DynamicObject dynamicObject =
                QueryServiceHelper.queryOne(ENTITY_KEY, SELECT_PROPERTIES,
                        new QFilter[]{new QFilter("master_number", "=", runtimeBankLoginId)});
        return dynamicObject;
    }

    /**
     * @param configType         配置类型
     * @param runtimeBankLoginId 后台的银行登录账号
     * @return aqap_bank_login_rel
     */
    public DynamicObject findByConfigTypeAndMasterNumber(String configType,
                                                                       String runtimeBankLoginId) {
        DynamicObject dynamicObject =
                QueryServiceHelper.queryOne(ENTITY_KEY, SELECT_PROPERTIES,
                        new QFilter[]{new QFilter("config_type", "=", configType),
                                new QFilter("master_number", "=", runtimeBankLoginId)});
        return dynamicObject;
    }

    /**
     * @param runtimeBankLoginID 后台的银行登录账号
     * @param configType         配置类型
     * @return aqap_bank_login_rel
     */
    public DynamicObject findByMasterNumberAndConfigType(String runtimeBankLoginID, String configType) {
        // Applies the same conditions as findByConfigTypeAndMasterNumber. Here they are written as
        // one parameterised expression, and the arguments come in the opposite order.
        QFilter qFilter =
                QFilter.of("master_number=? and config_type=?", runtimeBankLoginID,
                        configType);
       DynamicObject dynamicObject =
                QueryServiceHelper.queryOne(ENTITY_KEY, SELECT_PROPERTIES, new QFilter[]{qFilter});
        return dynamicObject;
    }

    /**
     * @param exclusiveNumber 后台的银行登录账号
     */
    public void deleteByExclusiveNumber(final String exclusiveNumber) {
        // Removes every row with this exclusive number, whatever its master number or config type.
        DeleteServiceHelper.delete(ENTITY_KEY, new QFilter[]{new QFilter("exclusive_number", "=", exclusiveNumber)});
    }
    /**
     * 新增
     *
     * @param masterNumber    后台的银行登录账号
     * @param configType      配置类型
     * @param exclusiveNumber 电子账单配置的账号信息
     */
    public void save(String masterNumber, String configType, String exclusiveNumber) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY);
        // One Date value is used for both createtime and modifytime, so a new row starts with
        // equal timestamps.
        Date date = new Date();
        dynamicObject.set("createtime", date);
        dynamicObject.set("modifytime", date);
        dynamicObject.set("master_number", masterNumber);
        dynamicObject.set("config_type", configType);
        dynamicObject.set("exclusive_number", exclusiveNumber);
        // The method does not check for an existing row with the same three values before saving.
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }
}
