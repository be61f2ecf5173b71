// Stands in for the host platform's kd.bos.bill.IBillWebApiPlugin: a web API the host calls with the request's parameters.
package kd.bos.bill;

import java.util.Map;

import kd.bos.entity.api.ApiResult;

public interface IBillWebApiPlugin {

    ApiResult doCustomService(Map<String, Object> params);
}
