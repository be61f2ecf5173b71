// Stands in for the host platform's kd.bos.db.tx.TXHandle: one JDBC transaction, rolled back on close if marked.
package kd.bos.db.tx;

import kd.bos.db.H2Database;

public class TXHandle implements AutoCloseable {

    private final boolean owner;
    private boolean closed;

    TXHandle(boolean owner) {
        this.owner = owner;
    }

    /** Marks the transaction (the outer one, when this handle joined it) to roll back. */
    public void markRollback() {
        H2Database.markRollback();
    }

    /** The handle that started the transaction commits it here, or rolls it back if marked. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (owner) {
            H2Database.end();
        }
    }
}
