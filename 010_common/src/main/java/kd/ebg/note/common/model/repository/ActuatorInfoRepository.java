/*
 * Spring-managed lookups of ActuatorInfo by address, by name or by last execution time. Each
 * method ignores its arguments and returns a newly built ActuatorInfo, so callers always get a
 * non-null object with no fields set by this code.
 */
package kd.ebg.note.common.model.repository;

import kd.ebg.note.common.model.receipt.ActuatorInfo;

import org.springframework.stereotype.Component;

@Component
public class ActuatorInfoRepository {
    public ActuatorInfo findActuatorInfoByIpAndPort(String ip, int port) {
        ActuatorInfo actuatorInfo = new ActuatorInfo();
        return actuatorInfo;
    }

    public ActuatorInfo findActuatorInfoByName(String name) {
        ActuatorInfo actuatorInfo = new ActuatorInfo();
        return actuatorInfo;
    }

    public ActuatorInfo findFirstByOrderByLastExecutionTime(){
        ActuatorInfo actuatorInfo = new ActuatorInfo();
        return actuatorInfo;
    }
}
