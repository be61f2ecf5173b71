/*
 * Holds a tenant's note license state, built from a NoteLicenseTask. It takes fixed group, calc
 * type and region labels, plus the task's tenant id, expiry date, file type, version and license
 * count. The expiry string is also parsed into deadline, which both validity checks compare with
 * today's date. Counts start with every license unused, and deductLicense moves one from unused to
 * used.
 */
package kd.ebg.note.common.license;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.note.common.model.LicenseDetail;

public class TenantInfo {

    private String id;
    private String groupNumber;
    private String groupName;
    private String calcType;
    private String fileType;
    private String region;
    private String expiredDate;
    private String licenseVersion;

    private int totalLicenseCount;
    private int usedLicenseCount;
    private int unusedLicenseCount;

    private LocalDate deadline;
    private List<LicenseDetail> infos;

    /**
     * Throws DateTimeParseException when the task's expired date is not an ISO local date of the
     * form yyyy-MM-dd.
     */
    public TenantInfo(NoteLicenseTask task) {
        this.id = task.getTenantId();
        this.groupNumber = "PRO_EBG";
        this.groupName = "银企服务分组";
        this.calcType = "特性";
        this.expiredDate = task.getExpiredDate();
        this.deadline = LocalDate.parse(task.getExpiredDate(), DateTimeFormatter.ISO_LOCAL_DATE);
        this.fileType = task.getFileType();
        this.region = "银企云";
        this.licenseVersion = task.getVersion();
        this.totalLicenseCount = task.getLicenseCount();
        this.unusedLicenseCount = totalLicenseCount;
        this.usedLicenseCount = 0;
    }


    /**
     * Valid through the deadline day itself: on that day compareTo returns 0, so this is true, and
     * isExpired turns true only from the next day.
     */
    public boolean isLicenseValid() {
        return LocalDate.now().compareTo(deadline) <= 0;
    }

    public boolean isExpired() {
        return LocalDate.now().compareTo(deadline) > 0;
    }


    /**
     * Returns the new used count and has no lower bound: with a total of 3 and 3 already used, a
     * call leaves unused at -1 and returns 4.
     */
    int deductLicense() {
        unusedLicenseCount--;
        return ++usedLicenseCount;
    }


    public String getId() {
        return id;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCalcType() {
        return calcType;
    }

    public String getFileType() {
        return fileType;
    }

    public String getRegion() {
        return region;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getLicenseVersion() {
        return licenseVersion;
    }

    public int getTotalLicenseCount() {
        return totalLicenseCount;
    }

    /**
     * Sets only the used count; unused is left as is, so used plus unused may no longer equal the
     * total.
     */
    public void setUsedLicenseCount(int usedLicenseCount) {
        this.usedLicenseCount = usedLicenseCount;
    }

    public int getUsedLicenseCount() {
        return usedLicenseCount;
    }

    public int getUnusedLicenseCount() {
        return unusedLicenseCount;
    }

    public LocalDate getDeadline() {
        return deadline;
    }

    /**
     * Null until setInfos is called, since the constructor does not fill it.
     */
    public List<LicenseDetail> getInfos() {
        return infos;
    }

    public void setInfos(List<LicenseDetail> infos) {
        this.infos = infos;
    }
}
