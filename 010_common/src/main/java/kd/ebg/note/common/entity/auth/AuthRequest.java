package kd.ebg.note.common.entity.auth;

import kd.ebg.note.common.entity.api.EBBaseRequest;

/**
 * An authentication request from a customer's front end, signed and optionally encrypted.
 */
public class AuthRequest extends EBBaseRequest {
}
