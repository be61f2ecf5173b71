/*
 * Lists the ISO currencies the repository holds and validates a single ISO code by looking up its
 * currency name.
 */
package kd.ebg.note.common.framework.services;

import java.util.List;
import java.util.Optional;

import kd.ebg.note.common.model.IsoCurrency;
import kd.ebg.note.common.model.repository.IsoCurrencyRepository;
import kd.ebg.note.common.utils.SpringContextUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class IsoCurrencyService {
    private static Logger logger = LoggerFactory.getLogger(IsoCurrencyService.class);

    private  IsoCurrencyRepository isoCurrencyRepository;

    public IsoCurrencyService(final IsoCurrencyRepository isoCurrencyRepository) {
        this.isoCurrencyRepository = isoCurrencyRepository;
    }

    public static IsoCurrencyService getInstance() {
         return SpringContextUtil.getBean(IsoCurrencyService.class);
    }

    public List<IsoCurrency> selectAll() {
        return isoCurrencyRepository.findAll();
    }

    /**
     * Throws IllegalArgumentException both when no currency row exists for the code and when the
     * row's name is null, since mapping to null empties the Optional.
     */
    public String getCurrencyName(String isoCode) {
        return Optional.ofNullable(isoCurrencyRepository.findOne(isoCode)).map(IsoCurrency::getCurrencyName).orElseThrow(() -> new IllegalArgumentException("银企中间件不支持的标准币别" + isoCode));
    }

    /**
     * Used for validation only: the name is discarded, and an unknown code surfaces as the
     * IllegalArgumentException above.
     */
    public void checkIsoCurrency(final String isoCode) {
        this.getCurrencyName(isoCode);
    }


}
