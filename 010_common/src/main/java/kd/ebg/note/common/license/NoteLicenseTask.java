/*
 * An immutable snapshot of one tenant's licence fields. Run hands the whole task to a new
 * TenantInfo. It then logs a warning with the expiry date when TenantInfo reports expiry, and
 * otherwise an info line with the date and TenantInfo's total licence count.
 */
package kd.ebg.note.common.license;

import kd.ebg.note.common.framework.frame.EBGLogger;

/**
 * One tenant's note licence as its licence file states it; run by ScheduleManager, it works out the
 * licence state (TenantInfo) and reports it.
 */
public class NoteLicenseTask implements Runnable {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteLicenseTask.class);

    private final String tenantId;
    /*到期日 yyyy-MM-dd*/
    private final String expiredDate;
    private final String fileType;
    private final String version;
    /**
     * The logged figure is TenantInfo's total, not this field read directly.
     */
    private final int licenseCount;

    /**
     * No argument is checked, so a null tenant or date reaches TenantInfo and the log unchanged.
     */
    public NoteLicenseTask(String tenantId, String expiredDate, String fileType, String version, int licenseCount) {
        this.tenantId = tenantId;
        this.expiredDate = expiredDate;
        this.fileType = fileType;
        this.version = version;
        this.licenseCount = licenseCount;
    }

    @Override
    public void run() {
        // A fresh TenantInfo is built from this task on every run, and nothing carries over
        // between runs.
        TenantInfo info = new TenantInfo(this);
        if (info.isExpired()) {
            logger.warn("租户{}的票据许可已于{}过期", tenantId, expiredDate);
        } else {
            logger.info("租户{}的票据许可有效至{}，许可数：{}", tenantId, expiredDate, info.getTotalLicenseCount());
        }
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getFileType() {
        return fileType;
    }

    public String getVersion() {
        return version;
    }

    public int getLicenseCount() {
        return licenseCount;
    }
}
