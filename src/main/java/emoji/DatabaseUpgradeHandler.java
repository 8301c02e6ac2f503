/*
 * Applies schema changes when the store moves between versions, keyed on the old and new version
 * numbers. From version 1 it runs migrateToVersion3, and also addPreloadColumn when going to 3.
 * From 2 to 3 it only adds the preload column, and any other pair does nothing.
 */
package emoji;

import android.database.sqlite.SQLiteDatabase;

final class DatabaseUpgradeHandler implements
		com.ixdetec.baseframe.DataStore.UpgradeListener {

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (1 == oldVersion) {
            switch (newVersion) {
                case 2:
                    EmojiDatabase.migrateToVersion3(db);
                    break;
                case 3:
                	EmojiDatabase.migrateToVersion3(db);
                	EmojiDatabase.addPreloadColumn(db);
                    break;
                default:
                    break;
            }

        } else if (2 == oldVersion) {
            switch (newVersion) {
                case 3:
                	EmojiDatabase.addPreloadColumn(db);
                    break;
                default:
                    break;
            }
        }

	}

}
