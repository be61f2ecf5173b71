/*
 * Holds the Curator lease taken for one bank version and login, together with its node key, so
 * FEPAccessUtil can close the lease and log which key it freed.
 */
package kd.ebg.note.common.framework.lock;

import org.apache.curator.framework.recipes.locks.Lease;

/**
 * 一次取得的前置机访问许可
 */
public class FEPAccess {
    private final String nodeKey;
    private final Lease lease;

    FEPAccess(String nodeKey, Lease lease) {
        this.nodeKey = nodeKey;
        this.lease = lease;
    }

    String getNodeKey() {
        return nodeKey;
    }

    Lease getLease() {
        return lease;
    }
}
