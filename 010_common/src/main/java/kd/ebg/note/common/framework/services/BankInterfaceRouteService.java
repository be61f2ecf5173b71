/*
 * Spring service, fetched from the application context by getInstance, for looking up a bank
 * interface route by customer, bank version and interface name.
 */
package kd.ebg.note.common.framework.services;

import com.google.common.base.Preconditions;

import kd.ebg.note.common.model.BankInterfaceRoute;
import kd.ebg.note.common.utils.SpringContextUtil;
import kd.ebg.note.common.utils.StrUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BankInterfaceRouteService {
    private static Logger logger = LoggerFactory.getLogger(BankInterfaceRouteService.class);
    public static BankInterfaceRouteService getInstance() {
        return SpringContextUtil.getBean(BankInterfaceRouteService.class);
    }

    /**
     * Each argument is checked with Guava's checkArgument, so any value StrUtil reports as blank
     * raises IllegalArgumentException with that argument's name in the message.
     */
    public BankInterfaceRoute getRoute(String customID, String bankVersionID, String interfaceName) {
        Preconditions.checkArgument(StrUtil.isNotBlank(customID), "customID 不能为空");
        Preconditions.checkArgument(StrUtil.isNotBlank(bankVersionID), "bankVersionID 不能为空");
        Preconditions.checkArgument(StrUtil.isNotBlank(interfaceName), "interfaceName 不能为空");
        return null;
    }
}
