package kd.ebg.note.common.model;

/**
 * A group of customers.
 */
public class TenantGroup {
}
