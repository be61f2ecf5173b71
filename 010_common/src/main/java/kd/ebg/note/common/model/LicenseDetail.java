/*
 * Holds one licensed-module record as plain mutable fields, each with a getter that returns it and
 * a setter that stores the argument unchanged; there is no logic, validation or copying.
 */
package kd.ebg.note.common.model;

import java.time.LocalDateTime;

/**
 * One licensed module of a customer (aqap_license_detail).
 */
public class LicenseDetail {

    /**
     * A primitive long, so an unset id reads as 0 rather than null, and code testing for a missing
     * id cannot tell it apart from a real id of 0.
     */
    private long id;

    private String creatorid;

    private String modifierid;

    private String moduleName;

    private String moduleCode;

    /**
     * LocalDateTime has no zone or offset, so createtime and modifytime compare correctly only
     * when every writer takes them from the same zone.
     */
    private LocalDateTime createtime;

    private LocalDateTime modifytime;

    private String bankVersion;

    private String bankLoginId;

    private String customId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(String creatorid) {
        this.creatorid = creatorid;
    }

    public String getModifierid() {
        return modifierid;
    }

    public void setModifierid(String modifierid) {
        this.modifierid = modifierid;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public LocalDateTime getCreatetime() {
        return createtime;
    }

    public void setCreatetime(LocalDateTime createtime) {
        this.createtime = createtime;
    }

    public LocalDateTime getModifytime() {
        return modifytime;
    }

    public void setModifytime(LocalDateTime modifytime) {
        this.modifytime = modifytime;
    }

    public String getBankVersion() {
        return bankVersion;
    }

    public void setBankVersion(String bankVersion) {
        this.bankVersion = bankVersion;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    /**
     * Returned exactly as stored, with no trimming or case folding, so a lookup by customId
     * matches only the identical string.
     */
    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }
}
