/*
 * Holds the SDK's fixed values in one static class: request codes, broadcast action and extra
 * keys, file and preference key names, state and flag codes, size limits and the API base URL. It
 * also carries mutable static fields shared by all callers in the process: cached package and
 * keyword lists, task counters, the current message prefix, the page size and a load state. The
 * class has no instance members, so callers reach each value through the class name.
 */
package app.emoji.ui;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.image.FileDownloader;
import com.ixdetec.bqmmsdk.utils.MM;

import java.util.List;

public class SdkConstants {
	/**
	 * The three request codes differ from one another, so a handler can tell load, download and
	 * delete requests apart by value alone.
	 */
	public static final int PACKAGE_LOAD_REQUEST = 11;

	public static final int PACKAGE_DOWNLOAD_REQUEST = 12;

	public static final int PACKAGE_DELETE_REQUEST = 13;

	public static final int LOAD_MODE_REMOTE = 2;

	public static final int NOTIFICATION_ID_PACKAGE = 1000021;


	/**
	 * 推荐表情包key
	 */
	public static final String RECOMMEND_CONTENT_KEY = "recommend_content";
	
	/**
	 * 通知表情包key
	 */
	public static final String NOTIFICATION_PACKAGE_KEY = "notification_package";
	
	/**
	 * 表情包新增或减少广播action
	 */
	public static final String PACKAGE_CHANGE_ACTION_KEY = "packagechange_action";
	
	/**
	 * 表情包新增广播内容key
	 */
	public static final String PACKAGE_CHANGE_CONTENT_KEY = "packagechange_content";
	
	/**
	 * 表情包新增广播内容包名key
	 */
	public static final String PACKAGE_CHANGE_PACKAGE_KEY = "packagechange_package";
	
	/**
	 * 新增表情包action
	 */
	public static final String PACKAGE_CHANGE_ADD_ACTION = "packagechange_action_add";
	
	/**
	 * 移除表情包action
	 */
	public static final String PACKAGE_CHANGE_REMOVE_ACTION = "packagechange_action_remove";
	
	/**
	 * 来源为列表的表情包key
	 */
	public static final String NOTIFICATION_PACKAGE_FROM_LIST_KEY = "notification_package_fromlist";

	public static final String EMOJI_CACHE_DIR = "mmemoji_cache";

	/**
	 * 首次标志记录文件
	 */
	public static final String FIRST_FILE_FLAG_FILE = "is_Frist_file";
	public static final String FIRST_FLAG_KEY = "is_Frist";
	public static final String RECOMMEND_PACKAGE_KEY = "recommend_package";
	public static final String RECOMMEND_PACKAGE_ALL_DOWN_KEY = "recommend_package_isalldown";

	public static final String KEYBOARD_INIT_KEY = "keyboard_init";
	public static final String KEYBOARD_INIT_FAIL_KEY = "keyboard_init_fail";
	public static final String KEYBOARD_INIT_SORT_KEY = "keyboard_init_sort";
	public static final String KEY_ORDER_FILE = "key_order_file";
	public static final String KEY_ORDER_KEY = "key_order";



	public static final String GIF_DIR_NAME = "bqmm_gif";
	public static final int MAX_LIST_SIZE_20000 = 20000;


	/*sdk接口地址*/
	public static final String API_BASE_URL = "http://" + System.getProperty("candy.server.host", "api.sticker-service.example") + "/api";

	/**
	 * These text codes share values with the FLAG_* and SWITCH_* strings and with ENABLED_FLAG and
	 * DISABLED_FLAG, so equals() can't tell which group a value came from, and a String switch
	 * can't list two equal ones as labels.
	 */
	public static final String STATE_ZERO_A = "0";
	public static final String STATE_ONE_B = "1";
	public static final String STATE_TWO_C = "2";
	public static final String STATE_THREE_D = "3";

	/**
	 * The lists are shared through volatile references: a new list assigned here is seen by other
	 * threads on their next read, but changes made inside a list after assignment get no such
	 * guarantee. Both start null until something assigns them.
	 */
	public static volatile List<EmojiPackage> CACHED_EMOJI_PACKAGES;
	public static volatile List<EmojiPackage> CACHED_SHOWING_PACKAGES;
	public static volatile List<String> CACHED_KEYWORDS;
	/**
	 * volatile makes each write of a counter visible to other threads, yet an update such as ++ is
	 * still a separate read and write, so it isn't atomic.
	 */
	public static volatile int PENDING_TASK_COUNT;
	public static volatile int RUNNING_TASK_COUNT;
	/**
	 * Not final and not volatile, so it can be reassigned at run time, and a new value isn't
	 * guaranteed to reach other threads at once.
	 */
	public static int DEFAULT_PAGE_SIZE = 10;

	public static final String COUNT_KEY = "count";
	public static final String PAGE_VIEW_KEY = "pageView";
	public static final String ENABLED_FLAG = "1";
	public static final String DISABLED_FLAG = "0";
	public final static String TASK_PACKAGE_KEY = "task_package";
	public final static String TASK_ZIP_KEY = "task_zip";
	public final static String TASK_EMOJIS_KEY = "task_emojis";
	public final static String TASK_EMOJIS_THUMB_KEY = "task_emojis_with_thumb";
	public static final String NEW_EMOJI_PROMPT_KEY = "newEmojiPrompt";
	public static final String NEW_EMOJI_TIMESTAMP_KEY = "newEmojiCountTimestamp";
	public static final String KEYWORD_EMOJIS_KEY = "bqmm_keyword_emojis";
	public static final String LAST_LOAD_TIME_KEY = "bqmm_last_load_time";
	public static final String ACCESS_TOKEN_KEY="accessToken";
	public static final String TOKEN_KEY="token";
	public static final String EXPIRE_TIME_KEY="expiretime";
	public static final int MAX_PAGE_SIZE = 10000;
	/**
	 * MODE_TWO_AB, MODE_TWO_AE and MODE_TWO_B all equal 2, so a comparison by value can't tell
	 * these three modes apart.
	 */
	public static final int MODE_TWO_AB = 2;
	public static final int MODE_ZERO_AC = 0;
	public static final int MODE_ONE_AD = 1;
	public static final int MODE_TWO_AE = 2;
	public static final int ERROR_CODE_74503 = 74503;
	public static final int ERROR_CODE_74504 = 74504;
	public static final String FACE_FOLDER_PATH_KEY = "face_folder_path";
	public static final int BATCH_SIZE = 8;
	public static final int ERROR_CODE_74599 = 74599;
	public static final int ERROR_CODE_74502 = 74502;
	public static final int TYPE_ONE_AL = 1;
	public static final int TYPE_TWO_AM = 2;
	public static final int TYPE_THREE_AN = 3;
	public static final int TYPE_FOUR_AO = 4;
	public static final int LEVEL_ZERO_AP = 0;
	public static final int LEVEL_ONE_AQ = 1;
	public static final int LEVEL_TWO_AR = 2;
	public static final int ORDER_ZERO_AS = 0;
	public static final int ORDER_ONE_AT = 1;
	public static final int ORDER_TWO_AU = 2;
	public static final String FLAG_ZERO_AV = "0";
	public static final String FLAG_ONE_AW = "1";
	public static final String FLAG_TWO_AX = "2";
	public static final String SWITCH_OFF_AY = "0";
	public static final String SWITCH_ON_AZ = "1";
	public static final int MODE_TWO_B = 2;
	public static final String APP_ID_KEY = "appId";
	public static final String CATEGORY_FILE_KEY = "recommend_and_preload_category_file";
	public static final String RECOMMEND_PACKAGES_KEY = "recommend_packages";
	public static final String PRELOAD_PACKAGES_KEY = "preload_packages";
	public static final String CATEGORY_EXPIRE_TIME_KEY = "recommend_and_preload_category_expiretime";
	public static final String GET_RELOAD_TIME_KEY = "get_reload_emoji_time";
	public static final String SET_RELOAD_TIME_KEY = "set_reload_emoji_time";
	public static final String KEYWORD_FILE_KEY = "emoji_keyword_file";
	public static final String KEYWORD_EXPIRE_TIME_KEY = "emoji_keyword_expiretime";
	public static final String DELETED_PACKAGE_KEY = "deleted_emoji_package";
	public static final String DELETED_PACKAGE_IDS_KEY = "deleted_emoji_package_ids";
	public static final String SHOWING_PACKAGE_KEY = "showing_emoji_package";
	public static final String SHOWING_PACKAGE_IDS_KEY = "showing_emoji_package_ids";
	public static final String SDK_VERSION = "1.7.2";
	public static final String SDK_NAME = "sdk";
	public static final int SDK_LEVEL_THREE = 3;
	public static final String PREFIX_BRACKET_OPEN = "[";
	public static final String PREFIX_BRACKET_CLOSE = "]";
	public static final String IM_PREFIX = "bqmm_im";
	public static final String CM_PREFIX = "bqmm_cm";
	/**
	 * Starts as IM_PREFIX; being volatile, a reassignment from one thread is seen by others on
	 * their next read.
	 */
	public static volatile String IM_PREFIX_CURRENT = IM_PREFIX;
	public static final String VERSION_KEY = "BQMMSDKVersion";
	/**
	 * Equal to ERROR_CODE_74599, so either name matches the same code in a comparison.
	 */
	public static final int ERROR_CODE_74599_ALT = 74599;
	public static final int FLAG_ONE_M = 1;
	public static final int COUNT_FOUR_N = 4;
	public static final int COUNT_TWO_O = 2;
	public static final int COUNT_THREE_P = 3;

	/**
	 * 20 * 1024 * 1024 is worked out in int arithmetic as 20,971,520, well inside the int range,
	 * and then widened to long.
	 */
	public static final long MAX_CACHE_BYTES = 20 * 1024 * 1024;
	
	public static final String PACKAGE_DOWNSTATE_KEY = "package_downstate";
	/**
	 * Unlike the literal constants, this value is computed when the class is initialized, so the
	 * first read of any field here that isn't a compile-time constant runs MM.getTag on
	 * FileDownloader.
	 */
	public static final String SDK_LOG_TAG = MM.getTag(FileDownloader.class);
	public static final String DOWNLOADING_STATE = "downloading";
	public static final String NORMAL_STATE = "nomal";

	/**
	 * The int state codes run from 5 to 10.
	 */
	public static final int STATE_FIVE_U = 5;
	public static final int STATE_SIX_V = 6;
	public static final int STATE_SEVEN_W = 7;
	public static final int STATE_EIGHT_X = 8;
	public static final int STATE_NINE_Y = 9;
	public static final int STATE_TEN_Z = 10;
	/**
	 * -1 matches none of the int state codes 5 to 10, so the unset value can't be mistaken for any
	 * of them.
	 */
	public static volatile int LOAD_STATE = -1;
}
