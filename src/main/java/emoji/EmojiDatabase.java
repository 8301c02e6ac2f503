/*
 * Wraps one shared DataStore in a lazily created singleton and turns each lookup, save or delete
 * of image records, emojis, packages and events into a where clause passed to it. String values go
 * through SqlUtil.escape before being quoted into clauses. Static helpers run the schema
 * migrations called from DatabaseUpgradeHandler. Before each ALTER they check the table's stored
 * CREATE statement, so a column is added only once, and they create the table first when it is
 * missing.
 */
package emoji;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import sql.SqlBuilder;
import table.TableInfo;
import table.TableNameResolver;
import util.SqlUtil;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.ImageRecord;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 数据库操作的封装类
 */
public class EmojiDatabase {

	/**
	 * Every instance method goes through this store, which is set once in the private constructor.
	 */
	private com.ixdetec.baseframe.DataStore store;

	private static EmojiDatabase instance;

	/** 获取数据库操作类实例 */
	public static synchronized EmojiDatabase getInstance() {
		// Because the method is synchronized, concurrent first calls still build a single
		// instance. EmojiManager's context is read only on that first call.
		if (instance == null) {
			instance = new EmojiDatabase();
		}
		return instance;
	}
	
	private EmojiDatabase(){
		store = com.ixdetec.baseframe.DataStore
				.getInstance(EmojiManager.getInstance().getContext());
	}

	/** 根据URL 的 hash值获取一个本地文件记录 */
	public List<ImageRecord> findImagesByUrlHash(int urlHash) {
		// The hash is an int, so it is concatenated without quotes.
		String where = "urlHash=" + urlHash;
		return store.findAllByWhere(ImageRecord.class, where);
	}

	/** 获取当前缓存的所有图片的本地文件记录 */
	public List<ImageRecord> findCachedImages() {
		// Selects only records whose stance column holds CACHE.
		String where = "stance='CACHE'";
		return store.findAllByWhere(ImageRecord.class, where);
	}

	/** 删除一组对象 */
	public void deleteObjects(List<?> objects) {
		// Each object is deleted by its own store.delete call; an empty list does nothing.
		for (Object object : objects) {
			store.delete(object);
		}
	}

	/** 获取不属于任何已保存表情包的表情 */
	public List<Emoji> findEmojisInPackages() {
		// Stays null when no package is stored, so callers get null rather than an empty list in
		// that case.
		List<Emoji> recommendationEmojis = null;
		List<EmojiPackage> packages = store.findAll(EmojiPackage.class);
		if (packages != null && packages.size() != 0) {
			// The set drops repeated guids before they are joined.
			Set<String> packageIds = new HashSet<String>();
			for (EmojiPackage pk : packages) {
				packageIds.add(pk.getGuid());
			}
			String[] idArray = (String[]) packageIds.toArray(new String[packageIds.size()]);
			// Guids a and b give the clause packageId not in ('a','b').
			String where = ("packageId not in ('")
					+ TextUtils.join("','", idArray) + "')";
			recommendationEmojis = store.findAllByWhere(Emoji.class, where);
		}

		return recommendationEmojis;
	}

	/** 保存一个图片下载记录 */
	public void saveImageRecord(ImageRecord imageRecord) {
		// Every record already stored under the same urlHash is deleted first, with the new record
		// taking each old id in turn for the delete. After that the new record is inserted.
		List<ImageRecord> imageRecords = store.findAllByWhere(ImageRecord.class, "urlHash=" + imageRecord.getUrlHash());
		if (imageRecords != null && imageRecords.size() > 0) {
			for(ImageRecord ir:imageRecords){
				imageRecord.setId(ir.getId());
				store.delete(imageRecord);				
			}
		}
		store.save(imageRecord);

	}

	/** 保存一个表情 */
	public void saveEmoji(Emoji emoji) {
		// Rows sharing this guid are updated in place, with the emoji taking each row's id in
		// turn, so every duplicate receives the same data. With no match the emoji is inserted.
		List<Emoji> emojis = store.findAllByWhere(Emoji.class, "guid='"
				+ SqlUtil.escape(emoji.getGuid()) + "'");
		if (emojis != null && emojis.size() > 0) {
			for (int i = 0; i < emojis.size(); i++) {
				emoji.setId(emojis.get(i).getId());
				store.update(emoji);
			}
		} else {
			store.save(emoji);
		}
	}

	/** 获取表情表的所有表情 */
	public List<Emoji> findAllEmojis() {
		return store.findAll(Emoji.class);
	}
	
	/**
	 * Returns only rows whose isEmoji flag is 1; migrateToVersion3 sets that flag to 1 for
	 * non-default emojis.
	 */
	public List<Emoji> findEmojiOnly() {
		return store.findAllByWhere(Emoji.class, "isEmoji = 1");
	}
	
	/** 获取表情by emoCode的所有表情 */
	public List<Emoji> findEmojiByCode(String code) {
		List<Emoji> emojiList;
		// A null or empty code returns a new empty list without querying, which
		// findFirstEmojisByCodes relies on before calling size().
		if (TextUtils.isEmpty(code)) {
			emojiList = new ArrayList<Emoji>();
		} else {
			String whereStr = "emoCode='" + SqlUtil.escape(code) + "'";
			emojiList = store.findAllByWhere(Emoji.class, whereStr);
		}
		return emojiList;
	}

	/** 获取表情by guid的所有表情 */
	public List<Emoji> findEmojiByGuid(String guid) {
		String whereStr = "guid='" + SqlUtil.escape(guid) + "'";
		List<Emoji> emojiList;
		emojiList = store.findAllByWhere(Emoji.class, whereStr);
		return emojiList;
	}

	/** 获取表情from a PackageId 的所有表情 */
	public List<Emoji> findEmojisByPackageId(String packageId) {

		String whereStr = "packageId='" + SqlUtil.escape(packageId) + "'";
		List<Emoji> emojiList;
		emojiList = store.findAllByWhere(Emoji.class, whereStr);
		return emojiList;
	}

	/** 匹配表情过程中 找某个文字片段对应的Emoji列表 */
	public List<Emoji> findEmojisByText(String text) {
		// Matches emoText case-insensitively and keeps only rows that have an image path and
		// isEmoji 0. The newest ids come first, with at most three rows.
		String where = "emoText='" + SqlUtil.escape(text) + "' COLLATE NOCASE  AND pathofImage is not null AND isEmoji = 0 order by id DESC limit 3";
		List<Emoji> emojis;
		emojis = store.findAllByWhere(Emoji.class, where);
		return emojis;
	}

	/**
	 * Removes every emoji row of the package in one delete-by-where call.
	 */
	public void deleteEmojisByPackageId(String packageId) {
		String where = "packageId='" + SqlUtil.escape(packageId) + "'";
		store.deleteByWhere(Emoji.class, where);
	}

	public List<Emoji> findFirstEmojisByCodes(List<String> emoCodeList) {
		List<Emoji> uniqueEmojiList;
		// An empty code list yields null, not an empty list.
		if (emoCodeList.size() <= 0) {
			uniqueEmojiList = null;
		} else {
			uniqueEmojiList = new ArrayList<Emoji>();
			// Codes [x, y] with only x stored give a one-element list holding x's first row. Order
			// follows the input and unmatched codes are skipped.
			for (int i = 0; i < emoCodeList.size(); i++) {
				String emoCode = emoCodeList.get(i);
				List<Emoji> emojisFound = findEmojiByCode(emoCode);
				if (emojisFound.size() > 0) {
					Emoji emoji = emojisFound.get(0);
					if (emoji != null) {
						uniqueEmojiList.add(emoji);
					}
				}
			}
		}

		return uniqueEmojiList;
	}

	public void saveEmojiPackage(EmojiPackage pack) {
		List<EmojiPackage> packages = store.findAllByWhere(EmojiPackage.class,
				"guid='" + SqlUtil.escape(pack.getGuid()) + "'");
		// Only the first matching row's id is reused, so one update is issued.
		if (packages != null && packages.size() > 0) {
			pack.setId(packages.get(0).getId());
			store.update(pack);
		} else {
			store.save(pack);
		}

	}
	/** 获取所有表情包 */
	public List<EmojiPackage> findAllEmojiPackages(){
		return store.findAll(EmojiPackage.class);
	}
	
	public List<EmojiPackage> findEmojiPackageByGuid(String guid){
		String where = "guid='" + SqlUtil.escape(guid) + "'";
		return store.findAllByWhere(EmojiPackage.class, where);
	}
	
	public void deleteEmojiPackageByGuid(String guid) {
		String where = "guid='" + SqlUtil.escape(guid) + "'";
		store.deleteByWhere(EmojiPackage.class, where);
	}

	/**
	 * Registers schema version 3 together with the handler whose cases cover old versions 1 and 2.
	 */
	public static void initDatabase(Context context) {
		com.ixdetec.baseframe.DataStore.init(context, 3,
				new DatabaseUpgradeHandler());
	}

	/**
	 * Adds the package flags and the emoji isEmoji column, then backfills them from the default
	 * markers.
	 */
	static void migrateToVersion3(SQLiteDatabase db) {
		String ALTER_TAB_TYPE = "ALTER TABLE " + TableNameResolver.getTableName(EmojiPackage.class) + " ADD COLUMN tab_type";
		String ALTER_PROMOTION = "ALTER TABLE " + TableNameResolver.getTableName(EmojiPackage.class) + " ADD COLUMN promotion";
		String ALTER_PKG_IS_EMOJI = "ALTER TABLE " + TableNameResolver.getTableName(EmojiPackage.class) + " ADD COLUMN is_emoji";
		String ALTER_RECOMMEND_PIC = "ALTER TABLE " + TableNameResolver.getTableName(EmojiPackage.class) + " ADD COLUMN recommend_pic";
		
		// Each column is added only when hasColumn finds no mention of it, so rerunning on an
		// upgraded table does not hit SQLite's duplicate-column error.
		if(!hasColumn(db,"tab_type",EmojiPackage.class)) db.execSQL(ALTER_TAB_TYPE);
		if(!hasColumn(db,"promotion",EmojiPackage.class)) db.execSQL(ALTER_PROMOTION);
		if(!hasColumn(db,"is_emoji",EmojiPackage.class)) db.execSQL(ALTER_PKG_IS_EMOJI);
		if(!hasColumn(db,"recommend_pic",EmojiPackage.class)) db.execSQL(ALTER_RECOMMEND_PIC);
		
		String ALTER_IS_EMOJI = "ALTER TABLE " + TableNameResolver.getTableName(Emoji.class) + " ADD COLUMN isEmoji";
		if(!hasColumn(db,"isEmoji",Emoji.class)) db.execSQL(ALTER_IS_EMOJI);
		
		// The backfill runs after the columns exist. Default packages ('1') get is_emoji 0,
		// non-default ones ('0') get 1, and rows with other values are left unchanged.
		String UPDATE_PACKAGE_IS_EMOJI_FALSE = "UPDATE " + TableNameResolver.getTableName(EmojiPackage.class) + " SET is_emoji= 0 WHERE isDefaultPackage = '1'";
		String UPDATE_PACKAGE_IS_EMOJI_TRUE = "UPDATE " + TableNameResolver.getTableName(EmojiPackage.class) + " SET is_emoji= 1 WHERE isDefaultPackage = '0'";
		db.execSQL(UPDATE_PACKAGE_IS_EMOJI_FALSE);
		db.execSQL(UPDATE_PACKAGE_IS_EMOJI_TRUE);
		
		// The same split is applied to emojis through isDefaultEmoji.
		String UPDATE_IS_EMOJI_FALSE = "UPDATE " + TableNameResolver.getTableName(Emoji.class) + " SET isEmoji= 0 WHERE isDefaultEmoji = '1'";
		String UPDATE_IS_EMOJI_TRUE = "UPDATE " + TableNameResolver.getTableName(Emoji.class) + " SET isEmoji= 1 WHERE isDefaultEmoji = '0'";
		db.execSQL(UPDATE_IS_EMOJI_FALSE);
		db.execSQL(UPDATE_IS_EMOJI_TRUE);
	}
	
	/**
	 * Adds the preload column to the package table only when it is absent.
	 */
	static void addPreloadColumn(SQLiteDatabase db){
		String ADD_PRELOAD_COLUMN = "ALTER TABLE " + TableNameResolver.getTableName(EmojiPackage.class) + " ADD COLUMN preload";
		if(!hasColumn(db,"preload",EmojiPackage.class)){
			db.execSQL(ADD_PRELOAD_COLUMN);
		}
	}
	
	/**
	 * Answers from the table's CREATE statement in sqlite_master, using a plain substring test on
	 * that text.
	 */
	private static boolean hasColumn(SQLiteDatabase db,String name,Class<?> ownerClass){
		String sql = null;

        /*
         * 使表已经生成，从表结构中判断
         */
        ensureTable(ownerClass, db);

        // Reads the stored CREATE TABLE text. If no row comes back, sql stays null and the column
        // counts as absent.
        String querySql = String.format("select sql from sqlite_master where type = 'table' and name = '%s'"
                , TableNameResolver.getTableName(ownerClass));
        Cursor cursor = null;
        try {
			if ((cursor = db.rawQuery(querySql, null)) != null
					&& cursor.moveToFirst()) {
				sql = cursor
						.getString(cursor.getColumnIndex("sql"));
			}
		} finally {
			// The cursor is closed even when the query throws.
			if(cursor != null) cursor.close();
		}
        
        if(sql != null && sql.contains(name)){
        	return true;
        }else{
        	return false;
        }
	}
	
	private static void ensureTable(Class<?> ownerClass,SQLiteDatabase db)
	{
		// When tableExists says no, builds the CREATE TABLE statement from the entity class with
		// SqlBuilder.
		if(!tableExists(TableInfo.forClass(ownerClass),db))
		{
			db.execSQL(SqlBuilder.buildCreateTable(ownerClass));
		}
	}
	
	private static boolean tableExists(TableInfo table,SQLiteDatabase db)
	{
		// Starts as true, so a TableInfo already marked created skips the query. A positive count
		// marks it created for later calls, while no row, a zero count or any exception gives
		// false, which makes ensureTable attempt a create.
		boolean isTableExists = true;
        if (!table.isCreated())
        {
            Cursor cursor = null;
            try
            {
                String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='" + table.getName() + "' ";
                cursor = db.rawQuery(sql, null);
                if ((cursor != null) && (cursor.moveToNext())
                        && (cursor.getInt(0) > 0)) {
                    table.setCreated(true);
                } else {
                	isTableExists = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isTableExists = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return isTableExists;
	}
	
	// event storage
	
	public void saveEvent(BQMMEvent event)
	{
		store.save(event);
	}
	
	public void deleteEvents(List<BQMMEvent> bqmmevents)
	{
		store.saveAll(bqmmevents);
	}
	
	/**
	 * Reads up to limt events, then calls deleteByLimit with the same limit, pairing each returned
	 * batch with a removal of that many rows.
	 */
	public List<BQMMEvent> findEvents(int limt)
	{
		List<BQMMEvent> events=store.findByLimit(BQMMEvent.class, limt);
		store.deleteByLimit(BQMMEvent.class, limt);
		return events;
	}
	
	public long countEvents(){
		return store.count(BQMMEvent.class);
	}
	

}
