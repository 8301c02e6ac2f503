/*
 * Assigns English text to the same inherited BaseStrings fields that ChineseStrings sets, all
 * inside the constructor; StringsLoader builds this class only when SdkConfig reports "English".
 */
package app.emoji.ui;

public class EnglishStrings extends BaseStrings {

	public EnglishStrings() {
		loadFailed = "Loading failed, please check your network and connect later";
		reload = "Reload";
		clickRefresh = "Try Again";
		getPackInfoFailed = "Failed to get sticker pack";
		keyboardInitFailed = "Initialize failed, please check your network and connect later";
		noDataMsg = "Oops, no data. Touch to retry.";
		loading = "Loading";
		checkNetwork = "Please check your network and connect later";
		download = "Download";
		zeroPercent = "0 %";
		downloadComplete = "Download Completed";
		downloaded = "Downloaded";
		downloadedEmojis = "Downloaded Stickers";
		favoriteEmojis = "Favored Stickers";
		// Same text as downloadedEmojis, so the list title and that label read alike.
		downloadListTitle = "Downloaded Stickers";
		remove = "Delete";
		longPressPreview = "Long Press to Preview";
		// Keeps the Chinese brand name, while emojiBrand below is translated.
		copyright = "Copyright © 萌图云";
		serviceTerms = "Service Terms";
		emojiStore = "Sticker Store";
		myEmojis = "My Stickers";
		emojiBrand = "Sticker Cloud";
		sort = "Sort";
		done = "Done";
		sortHint = "Hold and drag to sort";
		deleting = "deleting...";
	}
}
