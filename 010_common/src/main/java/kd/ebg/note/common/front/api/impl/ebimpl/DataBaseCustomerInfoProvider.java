/*
 * Builds CustomerInfo from the tenant auth table, choosing the query by isJDY: customers it
 * accepts read the whole table, others filter by custom ID, and in both cases only the first row
 * returned is used. getCustomerInfoByID is the strict form and throws when the certificate is
 * missing or expired, while getCustomerInfoByCustomID returns whatever it finds. Both repositories
 * are looked up from the Spring context on each call.
 */
package kd.ebg.note.common.front.api.impl.ebimpl;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.note.common.front.api.biz.ICustomerInfoProvider;
import kd.ebg.note.common.front.api.domain.CustomerInfo;
import kd.ebg.note.common.model.TenantAuth;
import kd.ebg.note.common.model.Tenants;
import kd.ebg.note.common.model.repository.TenantAuthRepository;
import kd.ebg.note.common.model.repository.TenantRespository;
import kd.ebg.note.common.security.exception.SecurityUnhandleException;
import kd.ebg.note.common.utils.SpringContextUtil;

import org.bouncycastle.util.encoders.Base64;

public class DataBaseCustomerInfoProvider implements ICustomerInfoProvider {
    /**
     * Reassigned from the Spring context on every isJDY call rather than injected.
     */
    private TenantRespository tenantRespository;

    @Override
    public CustomerInfo getCustomerInfoByID(String customerID) {
        CustomerInfo info = new CustomerInfo();
        TenantAuthRepository authRepository = SpringContextUtil.getBean(TenantAuthRepository.class);
        List<TenantAuth> tenantAuths = null;
        //判断是标准产品还是集成产品
        if (isJDY(customerID)) {
            tenantAuths = authRepository.findAll();
        } else {
            tenantAuths = authRepository.findByCustomID(customerID);//查库client_id以及公钥
        }

        if (tenantAuths.size() > 0) {
            TenantAuth tenantAuth = tenantAuths.get(0);
            // Example: a row whose expire time was yesterday fails here, so the caller gets the
            // expired message rather than the missing one.
            if (tenantAuth.getExpireTime().isBefore(LocalDateTime.now())) {
                throw new SecurityUnhandleException("银企服务云客户认证信息（CA证书）已过期");
            }
            info.setCustomerID(customerID);
            // The public key is kept Base64-encoded in the table and handed out as raw bytes.
            info.setPublicKey(Base64.decode(tenantAuth.getPublicKey()));
            info.setExpireDate(tenantAuth.getExpireTime());
            info.setCommonName(tenantAuth.getCommonName());
            info.setOrganizationalUnit(tenantAuth.getOrganization());
        } else {
            throw new SecurityUnhandleException("银企服务云客户认证信息（CA证书）不存在");
        }
        return info;
    }


    /**
     * Lenient variant with no expiry check and no exception when nothing matches, in which case a
     * CustomerInfo with no fields set comes back; encryptResponse checks for that missing public
     * key.
     */
    public CustomerInfo getCustomerInfoByCustomID(String customerID) {
        CustomerInfo info = new CustomerInfo();
        TenantAuthRepository authRepository = SpringContextUtil.getBean(TenantAuthRepository.class);
        List<TenantAuth> tenantAuths = null;
        if (isJDY(customerID)) {
            tenantAuths = authRepository.findAll();
        } else {
            tenantAuths = authRepository.findByCustomID(customerID);//查库client_id以及公钥
        }

        if (tenantAuths.size() > 0) {
            TenantAuth tenantAuth = tenantAuths.get(0);
            info.setCustomerID(customerID);
            info.setPublicKey(Base64.decode(tenantAuth.getPublicKey()));
            info.setExpireDate(tenantAuth.getExpireTime());
            info.setCommonName(tenantAuth.getCommonName());
            info.setOrganizationalUnit(tenantAuth.getOrganization());
        }
        return info;
    }


    /**
     * A stored tenant decides by its bizSystem alone, and the "JDY" prefix is consulted only when
     * no tenant row exists. Example: "JDY01" with no tenant gives true, but with a tenant whose
     * bizSystem is "1" it gives false.
     */
    private boolean isJDY(String customerID) {
        tenantRespository = SpringContextUtil.getBean(TenantRespository.class);
        Tenants tenant = tenantRespository.findByCustomNo(customerID);
        if (tenant != null) {
            return "2".equals(tenant.getBizSystem());
        } else if (customerID.startsWith("JDY")) { //数据库没有数据，根据产品标识判断是否为集成产品
            return true;
        }
        return false;
    }

}
