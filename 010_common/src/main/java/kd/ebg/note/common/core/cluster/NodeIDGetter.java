/*
 * Supplies a string that identifies the running node.
 */
package kd.ebg.note.common.core.cluster;

public interface NodeIDGetter {
    String nodeID();
}
