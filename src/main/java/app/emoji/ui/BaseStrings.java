package app.emoji.ui;

/**
 * The texts of the sticker screens in one language; ChineseStrings and EnglishStrings fill them,
 * and StringsLoader.strings holds the set in use.
 */
public class BaseStrings {
	public String loadFailed;
	public String reload;
	public String clickRefresh;
	public String getPackInfoFailed;
	public String keyboardInitFailed;
	public String noDataMsg;
	public String loading;
	public String checkNetwork;
	public String download;
	public String zeroPercent;
	public String downloadComplete;
	public String downloaded;
	public String downloadedEmojis;
	public String favoriteEmojis;
	public String downloadListTitle;
	public String remove;
	public String longPressPreview;
	public String copyright;
	public String serviceTerms;
	public String emojiStore;
	public String myEmojis;
	public String emojiBrand;
	public String sort;
	public String done;
	public String sortHint;
	public String deleting;
}
