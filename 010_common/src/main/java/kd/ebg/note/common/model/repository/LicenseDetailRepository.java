/*
 * Reads and writes license detail rows keyed by module code, bank version and custom id. Each
 * finder builds a QFilter, loads the matching rows and maps each one through transferLicenseInfo
 * into a list, which is empty when nothing matches. Writes go through packLicenseInfo, which fills
 * either a new row or a loaded one. save inserts a new row, while update first reloads the row by
 * id, so fields packLicenseInfo leaves alone, such as createtime and creatorid, keep their loaded
 * values.
 */
package kd.ebg.note.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.note.common.framework.utils.LocalDateUtil;
import kd.ebg.note.common.license.EbgLicenseModuleEnum;
import kd.ebg.note.common.model.LicenseDetail;

import org.springframework.stereotype.Component;

@Component
public class LicenseDetailRepository {

    private String LICENSE_DETAIL_ENTITY = "aqap_license_detail";

    /**
     * Column list shared by every load; transferLicenseInfo reads these columns, so the two must
     * stay in step.
     */
    private String SELECT_ALL_PROPERTIES = "id,module_name,module_code,modifytime,createtime,creatorid,modifierid,custom_id,bank_version,bank_login_id";

    /**
     * 根据模块编码和customId查询授权明细
     *
     * @param moduleCode
     * @param customId
     * @return
     */
    public List<LicenseDetail> findLicenseDetailByModuleCodeAndCustomId(String moduleCode, String customId) {
        // The capacity of 16 is only a sizing hint; the list grows to hold however many rows
        // match.
        List<LicenseDetail> list = new ArrayList<>(16);
        // Both conditions must match, so only rows with this module code and this custom id are
        // returned.
        QFilter filter = QFilter.of("module_code = ? and custom_id = ?", moduleCode, customId);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(LICENSE_DETAIL_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            list.add(transferLicenseInfo(dynamicObject));
        }
        return list;
    }

    public List<LicenseDetail> findLicenseDetailByCustomId(String customId) {
        List<LicenseDetail> list = new ArrayList<>(16);
        QFilter filter = QFilter.of("custom_id = ?", customId);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(LICENSE_DETAIL_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            list.add(transferLicenseInfo(dynamicObject));
        }
        return list;
    }

    /**
     * 校验
     * @param moduleCode
     * @param bankVersion
     * @param customId
     * @return
     */
    public boolean isModuleExist(String moduleCode, String bankVersion, String customId){
        // Runs an existence query instead of loading rows, returning true when at least one row
        // matches all three values.
        QFilter filter = QFilter.of("module_code = ? and bank_version = ? and custom_id = ?", moduleCode, bankVersion, customId);
        return QueryServiceHelper.exists(LICENSE_DETAIL_ENTITY, filter.toArray());
    }

    /**
     * 转换
     * @param dynamicObject
     * @return
     */
    private LicenseDetail transferLicenseInfo(DynamicObject dynamicObject) {
        LicenseDetail licenseDetail = new LicenseDetail();
        // creatorid and modifierid are read back as strings, although packLicenseInfo writes
        // creatorid as a long.
        licenseDetail.setId(dynamicObject.getLong("id"));
        licenseDetail.setCreatorid(dynamicObject.getString("creatorid"));
        licenseDetail.setModifierid(dynamicObject.getString("modifierid"));
        licenseDetail.setModuleName(dynamicObject.getString("module_name"));
        licenseDetail.setModuleCode(dynamicObject.getString("module_code"));
        // Stored Date values are converted to LocalDateTime through LocalDateUtil.
        licenseDetail.setCreatetime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("createtime")));
        licenseDetail.setModifytime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("modifytime")));
        licenseDetail.setBankVersion(dynamicObject.getString("bank_version"));
        licenseDetail.setBankLoginId(dynamicObject.getString("bank_login_id"));
        licenseDetail.setCustomId(dynamicObject.getString("custom_id"));
        return licenseDetail;

    }

    /**
     * 保存授权明细
     *
     * @param licenseDetail
     */
    public void save(LicenseDetail licenseDetail) {
        // Starting from null makes packLicenseInfo take its new-row branch, so the saved row gets
        // a fresh createtime and creatorid.
        DynamicObject dynamicObject = null;
        dynamicObject = packLicenseInfo(dynamicObject, licenseDetail);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }

    /**
     * 修改
     *
     * @param licenseDetail
     */
    public void update(LicenseDetail licenseDetail) {
        // Reloading the stored row first makes packLicenseInfo take its existing-row branch, which
        // sets id and modifytime instead of the creation fields.
        DynamicObject dynamicObject = findOneById(licenseDetail.getId());
        dynamicObject = packLicenseInfo(dynamicObject, licenseDetail);
        SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
    }

    /**
     * 填充属性
     *
     * @param dynamicObject
     * @param licenseDetail
     * @return
     */
    private DynamicObject packLicenseInfo(DynamicObject dynamicObject, LicenseDetail licenseDetail) {
        // Current time in the system default zone, converted to a Date; the same value serves
        // whichever branch runs.
        Date now = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(LICENSE_DETAIL_ENTITY);
            dynamicObject.set("createtime", now);
            // creatorid is a string on LicenseDetail but is stored as a long, so a null or
            // non-numeric value makes Long.parseLong throw NumberFormatException and nothing is
            // saved.
            dynamicObject.set("creatorid", Long.parseLong(licenseDetail.getCreatorid()));
        } else {
            dynamicObject.set("id", licenseDetail.getId());
            dynamicObject.set("modifytime", now);
        }

        // These five fields are copied on both insert and update, so a null in the LicenseDetail
        // overwrites the stored value.
        dynamicObject.set("module_name", licenseDetail.getModuleName());
        dynamicObject.set("module_code", licenseDetail.getModuleCode());
        dynamicObject.set("custom_id", licenseDetail.getCustomId());
        dynamicObject.set("bank_version", licenseDetail.getBankVersion());
        dynamicObject.set("bank_login_id", licenseDetail.getBankLoginId());
        return dynamicObject;
    }

    /**
     * 根据id查询
     *
     * @param id
     * @return
     */
    public DynamicObject findOneById(long id) {
        QFilter filter = QFilter.of("id=?", id);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(LICENSE_DETAIL_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        return dynamicObject;
    }

    /**
     * 根据customId查出电票授权
     *
     * @param customId
     * @return
     */
    public List<LicenseDetail> findNoteLicenseDetailByCustomId(String customId) {
        List<LicenseDetail> list = new ArrayList<>(16);
        // Fixes module_code to the NOTE module's code, so only NOTE licenses for this custom id
        // are returned.
        QFilter filter = QFilter.of("custom_id = ? and module_code = ?", customId, EbgLicenseModuleEnum.NOTE.getModuleCode());
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(LICENSE_DETAIL_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            list.add(transferLicenseInfo(dynamicObject));
        }
        return list;
    }

    /**
     * 根据customId查出授权.除电票以外
     *
     * @param customId
     * @return
     */
    public List<LicenseDetail> findLicenseDetailByCustomIdExcludeNote(String customId) {
        List<LicenseDetail> list = new ArrayList<>(16);
        // Same as the NOTE finder but with <>, so it returns rows for this custom id whose module
        // code differs from NOTE's.
        QFilter filter = QFilter.of("custom_id = ? and module_code <> ?", customId, EbgLicenseModuleEnum.NOTE.getModuleCode());
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(LICENSE_DETAIL_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            list.add(transferLicenseInfo(dynamicObject));
        }
        return list;
    }
}
