package table;

import com.ixdetec.baseframe.DataStore;

/**
 * The name of the table that the SDK's store keeps a bean class in.
 */
public final class TableNameResolver {

    private TableNameResolver() {
    }

    /** The table name DataStore uses for the class. */
    public static String getTableName(Class<?> clazz) {
        return DataStore.tableName(clazz);
    }
}
