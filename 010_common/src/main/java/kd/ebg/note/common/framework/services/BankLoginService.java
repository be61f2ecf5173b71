/*
 * Spring service that loads bank login records for a customer, either all of them or a single one
 * by its composite key of customer id and login id.
 */
package kd.ebg.note.common.framework.services;

import java.util.List;

import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.BankLogin;
import kd.ebg.note.common.model.BankLoginKey;
import kd.ebg.note.common.model.repository.BankLoginRepository;
import kd.ebg.note.common.utils.SpringContextUtil;

import org.springframework.stereotype.Service;

/*
银行登录服务
 */
@Service
public class BankLoginService {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(BankLoginService.class);
    private final BankLoginRepository bankLoginRepository;

    public BankLoginService(BankLoginRepository bankLoginRepository) {
        this.bankLoginRepository = bankLoginRepository;
    }

    public static BankLoginService getInstance() {
        return SpringContextUtil.getBean(BankLoginService.class);
    }

    public List<BankLogin> getByCustomId(String customId) {
        return bankLoginRepository.findAllByCustomerID(customId);
    }

    /**
     * Builds the composite BankLoginKey from both ids and returns whatever findById gives for it;
     * callers such as BankAcntService.currencySupported read the result directly.
     */
    public BankLogin getByCustomIdAndLoginId(String customId, String loginId) {
        BankLoginKey key = new BankLoginKey();
        key.setCustomId(customId);
        key.setBankLoginId(loginId);
        return bankLoginRepository.findById(key);
    }
}
