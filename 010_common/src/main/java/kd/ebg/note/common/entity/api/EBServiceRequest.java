package kd.ebg.note.common.entity.api;

/**
 * A service request from a customer's front end, signed and optionally encrypted.
 */
public class EBServiceRequest extends EBBaseRequest {
}
