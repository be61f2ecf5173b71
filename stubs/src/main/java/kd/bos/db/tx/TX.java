// Stands in for the host platform's kd.bos.db.tx.TX: transactions on the embedded H2 database.
package kd.bos.db.tx;

public class TX {

    /** Joins the thread's transaction, or starts one that the returned handle ends on close. */
    public static TXHandle required() {
        return new TXHandle(kd.bos.db.H2Database.begin());
    }
}
