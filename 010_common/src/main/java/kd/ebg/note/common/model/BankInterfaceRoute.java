package kd.ebg.note.common.model;

/**
 * The route of one bank interface for a customer and bank version (see BankInterfaceRouteKey).
 */
public class BankInterfaceRoute {
}
