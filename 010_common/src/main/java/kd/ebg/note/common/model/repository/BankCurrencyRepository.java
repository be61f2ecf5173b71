/*
 * Maps rows of the aqap_bank_currency entity to BankCurrency objects, keyed by an ISO code (the
 * number field) plus the bank version number. findAll loads the rows with no filter and builds a
 * key for each one. findOne and existsById filter on that same two-part key. findOne reads only
 * the bank currency text, and existsById only tests whether a match exists.
 */
package kd.ebg.note.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.note.common.model.BankCurrency;
import kd.ebg.note.common.model.BankCurrencyKey;

import org.springframework.stereotype.Component;

@Component
public class BankCurrencyRepository {
    /**
     * Entity key used by every query in this class. The field is package-private and not static.
     */
    final String BANK_CURRENCY_ENTITY = "aqap_bank_currency";
    public BankCurrency findByBankVersionIDAndBankCurrency(String bankVersionID, String bankCurrency, String customID) {
        return null;
    }

    public List<BankCurrency> findByBankVersionId(String bankVersionId, String customID) {
        return null;
    }

    public List<BankCurrency> findAllByCutomID(String customID) {
        return this.findAll();
    }

    public List<BankCurrency> findAllByCutomIDAndBankVersionIn(String customID, List<String> bankVersionIn) {
        return null;
    }

    public List<BankCurrency> findAll() {
        List<BankCurrency> bankCurrencies = new ArrayList<BankCurrency>();
        // An empty select-field string and a null filter are passed, so the load is not narrowed
        // by any condition. bank_version.number reads the number of the referenced bank version
        // record.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(BANK_CURRENCY_ENTITY, "", null);
        if(dynamicObjects != null){
            for (int i=0; i<dynamicObjects.length; i++){
                BankCurrency bankCurrency = new BankCurrency();
                String isoCode = dynamicObjects[i].getString("number");
                String bankCurr = dynamicObjects[i].getString("bank_currency");
                String bankVersionId = dynamicObjects[i].getString("bank_version.number");
                bankCurrency.setBankCurrency(bankCurr);
                BankCurrencyKey key = new BankCurrencyKey();
                key.setIsoCode(isoCode);
                key.setBankVersionId(bankVersionId);
                bankCurrency.setKey(key);
                bankCurrencies.add(bankCurrency);
            }
        }
        return  bankCurrencies;
    }

    public BankCurrency findOne(BankCurrencyKey key) {
        String selectFields = "bank_currency";

        BankCurrency bankCurrency = null;
        // The filter is the same as in existsById. A key with ISO code CNY and version V1 matches
        // only rows whose number is CNY and whose bank_version.number is V1.
        QFilter qFilter = QFilter.of("number=? and bank_version.number=?",
                key.getIsoCode(), key.getBankVersionId());
        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query(BANK_CURRENCY_ENTITY, selectFields, qFilter.toArray());
        // Zero matches and more than one match both yield null. On a single match only
        // bankCurrency is filled, and the key is not set on the result.
        if (dynamicObjectCollection.size() == 1) {
            bankCurrency = new BankCurrency();
            bankCurrency.setBankCurrency(dynamicObjectCollection.get(0).getString("bank_currency"));
        }
        return bankCurrency;

    }

    public boolean existsById(BankCurrencyKey key) {
        QFilter qFilter = QFilter.of("number=? and bank_version.number=?",
                key.getIsoCode(), key.getBankVersionId());
        return QueryServiceHelper.exists(BANK_CURRENCY_ENTITY,
                qFilter.toArray());
    }
}
