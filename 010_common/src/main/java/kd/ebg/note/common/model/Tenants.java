/*
 * Mutable bean for one customer's identity, contact details, group link and timestamps; it holds
 * data only and checks nothing.
 */
package kd.ebg.note.common.model;

import java.time.LocalDateTime;

/**
 * A customer (aqap_bl_tenant).
 */
public class Tenants {

    private String name;

    private String customNo;

    /**
     * "2" 为 JDY
     */
    private String bizSystem;

    /**
     * Zone-less timestamp; the zone it was taken in is not recorded here.
     */
    private LocalDateTime insertTime;

    /**
     * Like insertTime, this has no zone; nothing here keeps it at or after insertTime.
     */
    private LocalDateTime updateTime;

    /**
     * A primitive long, so a customer with no group set reads 0 rather than null.
     */
    private long groupId;

    private String phone;

    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomNo() {
        return customNo;
    }

    public void setCustomNo(String customNo) {
        this.customNo = customNo;
    }

    public String getBizSystem() {
        return bizSystem;
    }

    public void setBizSystem(String bizSystem) {
        this.bizSystem = bizSystem;
    }

    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
