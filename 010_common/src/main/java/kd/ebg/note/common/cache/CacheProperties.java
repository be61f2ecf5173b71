/*
 * Spring component holding cache timing settings as long values with defaults, read and replaced
 * through plain getters and setters. No unit is recorded here, so each caller's use decides what a
 * value means. A setter call changes what every later reader of this bean sees.
 */
package kd.ebg.note.common.cache;

import org.springframework.stereotype.Component;

@Component
public class CacheProperties {
    /**
     * 20 * 60 + 1 evaluates to 1201, one more than 20 * 60.
     */
    private long authExpire = 20 * 60 + 1;

    private long detailExpire = 30;

    /**
     * 30 * 60 evaluates to 1800.
     */
    private long detailPagingExpire = 30 * 60;

    /**
     * 60 * 60 evaluates to 3600.
     */
    private long detailSyncPeriodExpire = 60 * 60;

    private long detailWaittingLock = 90;

    private long publicKeyExpire = 5;

    private long bankCurrencyExpire = 10;

    private long isoCurrencyExpire = 10;

    public long getAuthExpire() {
        return authExpire;
    }

    public void setAuthExpire(long authExpire) {
        this.authExpire = authExpire;
    }

    public long getDetailExpire() {
        return detailExpire;
    }

    public void setDetailExpire(long detailExpire) {
        this.detailExpire = detailExpire;
    }

    public long getDetailPagingExpire() {
        return detailPagingExpire;
    }

    public void setDetailPagingExpire(long detailPagingExpire) {
        this.detailPagingExpire = detailPagingExpire;
    }

    public long getDetailSyncPeriodExpire() {
        return detailSyncPeriodExpire;
    }

    public void setDetailSyncPeriodExpire(long detailSyncPeriodExpire) {
        this.detailSyncPeriodExpire = detailSyncPeriodExpire;
    }

    public long getDetailWaittingLock() {
        return detailWaittingLock;
    }

    public void setDetailWaittingLock(long detailWaittingLock) {
        this.detailWaittingLock = detailWaittingLock;
    }

    public long getPublicKeyExpire() {
        return publicKeyExpire;
    }

    public void setPublicKeyExpire(long publicKeyExpire) {
        this.publicKeyExpire = publicKeyExpire;
    }

    public long getBankCurrencyExpire() {
        return bankCurrencyExpire;
    }

    public void setBankCurrencyExpire(long bankCurrencyExpire) {
        this.bankCurrencyExpire = bankCurrencyExpire;
    }

    public long getIsoCurrencyExpire() {
        return isoCurrencyExpire;
    }

    public void setIsoCurrencyExpire(long isoCurrencyExpire) {
        this.isoCurrencyExpire = isoCurrencyExpire;
    }
}
