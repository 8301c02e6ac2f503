package sql;

import com.ixdetec.baseframe.DataStore;

/**
 * SQL statements for the tables of the SDK's store.
 */
public final class SqlBuilder {

    private SqlBuilder() {
    }

    /** The statement that creates the class's table, with the columns DataStore reads and writes. */
    public static String buildCreateTable(Class<?> clazz) {
        return DataStore.createTableSql(clazz);
    }
}
