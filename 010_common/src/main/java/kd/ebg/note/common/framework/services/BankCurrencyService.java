/*
 * Translates an ISO currency code into the currency code a given bank version uses, reading
 * BankCurrency rows keyed by bank version, ISO code and customer.
 */
package kd.ebg.note.common.framework.services;

import java.util.Objects;

import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.model.BankCurrency;
import kd.ebg.note.common.model.BankCurrencyKey;
import kd.ebg.note.common.model.repository.BankCurrencyRepository;
import kd.ebg.note.common.utils.SpringContextUtil;

import org.springframework.stereotype.Service;

/*
银行版本币别的转换
 */
@Service
public class BankCurrencyService {
    private  BankCurrencyRepository bankCurrencyRepository;

    public BankCurrencyService(final BankCurrencyRepository bankCurrencyRepository) {
        this.bankCurrencyRepository = bankCurrencyRepository;
    }

    public static BankCurrencyService getInstance() {
         return SpringContextUtil.getBean(BankCurrencyService.class);
    }


    /**
     * Tries the caller's customer first and then falls back to the shared "admin" entry by reusing
     * the same key, so a customer row overrides the admin one; with only (V1, admin, USD) stored,
     * a call for customer C1 still returns the admin mapping.
     */
    public  String getBankCurrency(String bankVersionID, String isoCode, String customID) {
        // 优先通过客户查询，不存在的话再通过 admin 查询
        BankCurrencyKey key = new BankCurrencyKey();
        key.setBankVersionId(bankVersionID);
        key.setIsoCode(isoCode);
        key.setCustomID(customID);
        BankCurrency bankCurrency = bankCurrencyRepository.findOne(key);
        if (Objects.nonNull(bankCurrency)) {
            return bankCurrency.getBankCurrency();
        } else {
            String defaultCustomId = "admin";
            key.setCustomID(defaultCustomId);
            bankCurrency = bankCurrencyRepository.findOne(key);
            if (Objects.nonNull(bankCurrency)) {
                return bankCurrency.getBankCurrency();
            }
        }

        // Reached only when neither lookup finds a row; the message names the bank version,
        // customer and ISO code that need maintaining.
        throw EBExceiptionUtil.serviceException("银行版本：" + bankVersionID + "客户号："+customID+"币别：" + isoCode + "对应的银行币别不存在请维护。");
    }


}
