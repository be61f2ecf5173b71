package kd.ebg.note.common.front.api.biz;

import kd.ebg.note.common.front.api.domain.CustomerInfo;

/**
 * Gives a customer's authentication data (its CA public key).
 */
public interface ICustomerInfoProvider {

    CustomerInfo getCustomerInfoByID(String customerID);
}
