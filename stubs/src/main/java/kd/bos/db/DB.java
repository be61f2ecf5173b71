// Stands in for the host platform's kd.bos.db.DB: raw SQL on the embedded H2 database.
package kd.bos.db;

import java.sql.PreparedStatement;
import java.util.List;

public class DB {

    /** Runs one statement once per parameter array, inside the thread's transaction if there is one. */
    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> params) {
        return H2Database.call(connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (Object[] row : params) {
                    H2Database.bind(statement, row);
                    statement.addBatch();
                }
                return statement.executeBatch();
            }
        });
    }
}
