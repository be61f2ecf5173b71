/*
 * Spring service for bank account records and for checking which currencies a bank version
 * supports. Account lookups are scoped to a customer, either passed in or read from the current
 * EBContext, and several of them load that customer's full list through selectAll and then filter
 * it in memory. Currency support is decided by looking up BankCurrencyRepository keys for the
 * shared "admin" customer first and the given customer second.
 */
package kd.ebg.note.common.framework.services;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.model.BankAcnt;
import kd.ebg.note.common.model.BankCurrencyKey;
import kd.ebg.note.common.model.BankLogin;
import kd.ebg.note.common.model.IsoCurrency;
import kd.ebg.note.common.model.repository.BankAcntRepository;
import kd.ebg.note.common.model.repository.BankCurrencyRepository;
import kd.ebg.note.common.model.repository.IsoCurrencyRepository;
import kd.ebg.note.common.utils.SpringContextUtil;

import org.springframework.stereotype.Service;

@Service
public class BankAcntService {
    final String BANKACNT_ENTITY = "aqap_bank_acnt";
    final String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";
    final String ENTITY_KEY_BANK = "aqap_bank";
    final String ENTITY_KEY_BANK_CURRENCY = "aqap_bank_currency";
    /**
     * Fallback currency codes that getEbCurrencies returns when the ISO currency repository has no
     * rows; in that case callers receive this list instance itself.
     */
    public final static List<String> EB_CURRENCIES = Lists.newArrayList("CNY", "USD", "HKD", "JPY", "EUR", "GBP", "CHF", "MOP", "TWD", "CAD", "AUD", "KRW", "NZD", "SGD");
    private BankAcntRepository bankAcntRepository;

    /**
     * Upper-cases the ISO code of each stored currency, so "usd" becomes "USD"; a null or empty
     * repository result switches to EB_CURRENCIES instead.
     */
    public List<String> getEbCurrencies() {
        IsoCurrencyRepository isoCurrencyRepository = SpringContextUtil.getBean(IsoCurrencyRepository.class);
        List<IsoCurrency> isoCurrencies = isoCurrencyRepository.findAll();
        if (isoCurrencies != null && isoCurrencies.size() > 0) {
            List<String> result = new ArrayList<>(16);
            for (IsoCurrency currency : isoCurrencies) {
                result.add(currency.getIsoCode().toUpperCase());
            }
            return result;
        }
        return EB_CURRENCIES;
    }

    /**
     * The login must exist for this customer and login id, because its bank version id is read
     * directly before delegating.
     */
    public boolean currencySupported(String isoCurrency, String bankLoginId, String customerNo) {
        // 银行登录
        BankLogin login = BankLoginService.getInstance().getByCustomIdAndLoginId(customerNo, bankLoginId);
        // 需要通过银行版本id查找是否支持币别
        return currencySupportedByBankVersionID(isoCurrency, login.getBankVersionId(), customerNo);
    }

    /**
     * Checks the admin-owned entry first and returns true on a hit without a second query; only
     * then is the same key reused with customerNo, so a currency registered under either owner
     * counts as supported.
     */
    public boolean currencySupportedByBankVersionID(String isoCurrency, String bankVersionId, String customerNo) {
        BankCurrencyRepository bankCurrencyRepository = SpringContextUtil.getBean(BankCurrencyRepository.class);
        BankCurrencyKey key = new BankCurrencyKey();
        key.setBankVersionId(bankVersionId);
        key.setCustomID("admin");
        key.setIsoCode(isoCurrency);
        // 官方
        if (!bankCurrencyRepository.existsById(key)) {
            key.setCustomID(customerNo);
            return bankCurrencyRepository.existsById(key);
        }
        return true;
    }

    /**
     * Constructor injection supplies the repository, and getInstance fetches this same bean from
     * the Spring context for callers that are not injected.
     */
    public BankAcntService(BankAcntRepository bankAcntRepository) {
        this.bankAcntRepository = bankAcntRepository;
    }

    public static BankAcntService getInstance() {
        return SpringContextUtil.getBean(BankAcntService.class);
    }


    /**
     * The parameters come in the order account number first, then customer id, the reverse of the
     * method name.
     */
    public BankAcnt selectByCustomIDAndAccNo(final String accNo, final String customID) {
        return bankAcntRepository.findByAccNoAndCustomID(accNo, customID);
    }

    /**
     * Starts from selectAll, so only accounts of the current context customer are considered;
     * Objects.equals lets a null id match accounts whose id is also null.
     */
    public List<BankAcnt> selectByBankVersionAndBankLogin(final String bankVersionId, final String bankLoginId) {
        List<BankAcnt> allBankAcnts = this.selectAll();
        return allBankAcnts.stream().filter(item -> Objects.equals(item.getBankVersionId(), bankVersionId) && Objects.equals(item.getBankLoginId(), bankLoginId)).collect(Collectors.toList());
    }

    /**
     * Because selectAll already limits rows to the context customer, a customId other than that
     * customer's yields an empty list.
     */
    public List<BankAcnt> selectByCustomIdAndBankVersion(final String customId, final String bankVersionId) {
        List<BankAcnt> allBankAcnts = this.selectAll();
        return allBankAcnts.stream().filter(item -> Objects.equals(item.getBankVersionId(), bankVersionId) && Objects.equals(item.getCustomID(), customId)).collect(Collectors.toList());
    }

    /**
     * Counts only accounts flagged as having receipts, by passing true for the receipt flag.
     */
    public int selectReceiptAcntCountByCustomIdAndBankVersion(final String customId, final String bankVersionId) {
        return bankAcntRepository.countByCustomIDAndBankVersionIdAndHasReceipt(customId, bankVersionId, true);
    }

    /**
     * Passes all four filters straight to the repository query, with hasReceipt chosen by the
     * caller rather than fixed to true.
     */
    public List<BankAcnt> findByCustomIDAndBankVersionIdAndBankLoginIdAndHasReceipt(final String customId, final String bankVersionId, final String bankLoginId, final boolean hasReceipt) {
        return bankAcntRepository.findByCustomIDAndBankVersionIdAndBankLoginIdAndHasReceipt(customId, bankVersionId, bankLoginId, hasReceipt);
    }

    public List<BankAcnt> findByBankVersionIdAndBankLoginIdAndHasReceipt(final String bankVersionId, final String bankLoginId, final boolean hasReceipt) {
        return bankAcntRepository.findByBankVersionIdAndBankLoginIdAndHasReceipt(bankVersionId, bankLoginId, hasReceipt);
    }


    /**
     * Scopes the account-number lookup to the customer of the current EBContext.
     */
    public BankAcnt selectByAccNo(String accNo) {
        String customId = EBContext.getContext().getCustomID();
        BankAcnt bankAcnt = bankAcntRepository.findByAccNoAndCustomID(accNo, customId);
        return bankAcnt;
    }

    public List<BankAcnt> selectAll() {
        String customId = EBContext.getContext().getCustomID();
        return bankAcntRepository.findByCustomID(customId);
    }

    public List<BankAcnt> findByBankShortName(final String bankShortName) {

        return null;
    }

    private DynamicObject createDataEntity(String key, Object value, String accno) {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_OBJECT_PROPERTIES);
        dataEntity.set("attr_key", key);
        dataEntity.set("attr_value", value);
        dataEntity.set("object_id", accno);
        dataEntity.set("object_name", "BANK_BUSINESS");
        return dataEntity;

    }

    private List<DynamicObject> getDynamicObjList(Map<String, Object> params, String accNo) {
        List<DynamicObject> dynamicObjectList = new ArrayList<>();
        DynamicObject dynamicObject = null;
        for (Map.Entry<String, Object> entity : params.entrySet()) {
            String key = entity.getKey();
            dynamicObject = getObjectEntity(key, entity.getValue(), accNo);
            if (dynamicObject != null) {
                dynamicObjectList.add(dynamicObject);
            }
        }
        return dynamicObjectList;
    }

    private DynamicObject getObjectEntity(String key, Object value, String accNo) {
        QFilter filter = QFilter.of("attr_key=? and object_id=? and object_name=?", key, accNo, "BANK_BUSINESS");
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY_KEY_OBJECT_PROPERTIES, "attr_value", filter.toArray());
        if (dynamicObject != null) {
            dynamicObject.set("attr_value", value);
        }
        return dynamicObject;
    }

}
