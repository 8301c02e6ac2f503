package table;

import java.util.HashMap;
import java.util.Map;

/**
 * A bean class's table: its name and whether it is known to exist. One instance per class, so a
 * table found once is not looked up again.
 */
public final class TableInfo {

    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final String name;
    private volatile boolean created;

    private TableInfo(String name) {
        this.name = name;
    }

    public static synchronized TableInfo forClass(Class<?> clazz) {
        TableInfo info = TABLES.get(clazz);
        if (info == null) {
            info = new TableInfo(TableNameResolver.getTableName(clazz));
            TABLES.put(clazz, info);
        }
        return info;
    }

    public String getName() {
        return name;
    }

    public boolean isCreated() {
        return created;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }
}
