package kd.ebg.note.common.model.receipt;

/**
 * A receipt actuator node.
 */
public class ActuatorInfo {
}
