/*
 * A callback pair for an emoji load: the loaded list on success, or the error.
 */
package emoji;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public interface EmojiListListener2 {
	/**
	 * 表情加载完成后触发
	 * 
	 */
	public void onEmojisLoaded(List<Emoji> fileList);

	/**
	 * 加载表情出现异常后触发
	 * @param e :异常信息
	 */
	public void onError(Throwable e);
}
