/*
 * Reads ISO currency rows, each a code and a name, into IsoCurrency objects: findAll loads every
 * row with no filter, while findOne looks up one code and falls back to a fixed default currency
 * when none is found.
 */
package kd.ebg.note.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.note.common.model.IsoCurrency;

import org.springframework.stereotype.Component;

@Component
public class IsoCurrencyRepository {

    final static String ISO_ENTITY = "aqap_iso_currency";

    public List<IsoCurrency> findAll() {
        String selectProperties = "number,name";
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ISO_ENTITY, selectProperties, null);

        // Sized to the row count so the list never grows; with no rows the result is an empty
        // list.
        List<IsoCurrency> isoCurrencyList = new ArrayList<>(dynamicObjects.length);
        for (int i = 0; i < dynamicObjects.length; i++) {
            IsoCurrency isoCurrency = new IsoCurrency();
            isoCurrency.setIsoCode(dynamicObjects[i].getString("number"));
            isoCurrency.setCurrencyName(dynamicObjects[i].getString("name"));
            isoCurrencyList.add(isoCurrency);
        }
        return isoCurrencyList;
    }

    public IsoCurrency findOne(String isoCode) {
        IsoCurrency isoCurrency = new IsoCurrency();
        String selectProperties = "number,name";
        QFilter filter = QFilter.of("number=?", isoCode);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ISO_ENTITY, selectProperties, filter.toArray());
        if (dynamicObject != null) {
            // The code comes from the argument, not from the stored number column; only the name
            // is read from the row.
            isoCurrency.setIsoCode(isoCode);
            isoCurrency.setCurrencyName(dynamicObject.getString("name"));
        } else {
            //默认人民币
            isoCurrency.setIsoCode("CNY");
            isoCurrency.setCurrencyName("人民币");
        }
        return isoCurrency;

    }

}
