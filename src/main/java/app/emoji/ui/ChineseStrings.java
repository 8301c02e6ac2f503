/*
 * Assigns Simplified Chinese text to the inherited BaseStrings fields inside the constructor, so
 * each new instance is ready at once; StringsLoader builds it for "Chinese" and for any other
 * language value.
 */
package app.emoji.ui;

public class ChineseStrings extends BaseStrings {

	public ChineseStrings() {
		loadFailed = "页面加载失败，请检查网络后重试";
		reload = "重新加载";
		clickRefresh = "点击刷新";
		getPackInfoFailed = "获取表情包信息失败";
		keyboardInitFailed = "表情键盘初始化失败，请检查网络后重试";
		noDataMsg = "糟糕，取不到数据勒，点击重试下吧~";
		loading = "加载中…";
		checkNetwork = "请检查您的网络连接";
		download = "下载";
		// Same text as in EnglishStrings, since the percent label has no words to translate.
		zeroPercent = "0 %";
		downloadComplete = "下载完成";
		downloaded = "已下载";
		downloadedEmojis = "已下载表情";
		favoriteEmojis = "我收藏的表情";
		downloadListTitle = "表情下载列表";
		remove = "移除";
		longPressPreview = "长按表情可预览";
		copyright = "Copyright © 萌图云";
		serviceTerms = "服务声明";
		emojiStore = "表情云商店";
		myEmojis = "我的表情";
		emojiBrand = "萌图云";
		sort = "排序";
		done = "完成";
		sortHint = "拖动调整表情在键盘中的顺序";
		deleting = "删除中...";
	}
}
