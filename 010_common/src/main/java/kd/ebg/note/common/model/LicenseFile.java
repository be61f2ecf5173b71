package kd.ebg.note.common.model;

/**
 * A licence file of a customer.
 */
public class LicenseFile {
}
