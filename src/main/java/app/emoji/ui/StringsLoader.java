/*
 * Picks the shared string table from SdkConfig.getLanguage() when the class loads: "English" gets
 * EnglishStrings, and every other value, null included, gets ChineseStrings.
 */
package app.emoji.ui;

import emoji.SdkConfig;

public class StringsLoader {
	public static BaseStrings strings = createStrings();

	/**
	 * A later call rereads the language and replaces strings.
	 */
	public static BaseStrings createStrings() {
		String language = SdkConfig.getLanguage();
		if ("Chinese".equals(language)) {
			strings = new ChineseStrings();
		} else if ("English".equals(language)) {
			strings = new EnglishStrings();
		} else {
			strings = new ChineseStrings();
		}
		return strings;
	}
}
