/*
 * Shows an emotion image or animation for a set time and then clears itself. play shows the
 * emotion's drawable, starts it if animated, and posts playRunnable to call stopPlayback after the
 * play time. playWithResult can instead post ResultFrameRunnable, which swaps in a single result
 * frame and then posts playRunnable for the result duration. stopPlayback and onDetachedFromWindow
 * remove both pending runnables, and stopPlayback also clears the image and playingEmotionInfo, so
 * getPlayingEmotionInfo returns null when nothing is showing.
 */
package com.ixsaza.candy.ui.common.emotion;

import com.ixsaza.framework.utils.AppUtils;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixsaza.candy.model.emotion.EmotionInfo;
import com.ixsaza.candy.model.emotion.EmotionResources;

/**
 * 表情播放View
 */
public class EmotionImageView extends ImageView {

	/** 执行之后的表情播放清理任务 */
	private Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			stopPlayback();
		}
	};

	/** 执行进一步播放表情结果动画的任务 */
	private ResultFrameRunnable resultRunnable;

	/** 当前正在播放的表情 */
	private EmotionInfo playingEmotionInfo;

	/**
	 * Every constructor turns clickability off so the view does not consume taps.
	 */
	public EmotionImageView(Context context) {
		super(context);
		this.setClickable(false);
	}

	public EmotionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setClickable(false);
	}

	public EmotionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setClickable(false);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EmotionImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.setClickable(false);
	}

	/**
	 * Pending runnables would otherwise still fire after the view has left the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		// 清理
		if (playRunnable != null) {
			removeCallbacks(playRunnable);
		}
		if (resultRunnable != null) {
			removeCallbacks(resultRunnable);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 开始播放一个表情 <br/>
	 * 自动根据表情播放时间来停止播放
	 */
	public void play(EmotionInfo emotionInfo) {
		// Clears any emotion still playing and its pending callbacks, so an earlier timer cannot
		// cut this one short.
		stopPlayback();
		Drawable drawable = EmotionResources.getEmotionDrawable(emotionInfo);
		int playTime = emotionInfo.getPlayTime();

		// 设置背景
		setImageDrawable(drawable);
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}

		playingEmotionInfo = emotionInfo;

		// playTime is in milliseconds; when it elapses playRunnable calls stopPlayback.
		postDelayed(playRunnable, playTime);
	}

	/**
	 * 开始播放一个带有播放结果的表情 <br/>
	 */
	public void playWithResult(EmotionInfo emotionInfo, int resultIndex) {
		stopPlayback();
		Drawable playEmotionDrawable = EmotionResources.getEmotionDrawable(emotionInfo);
		Drawable resultEmotionDrawable = null;

		// 根据播放的表情是否带有结果 ，播放有结果的帧
		if (emotionInfo.getType() == EmotionInfo.TYPE.GIF_WITH_RESULT.ordinal()) {
			resultEmotionDrawable = EmotionResources.getEmotionFrameDrawable(emotionInfo, resultIndex);
		}
		int playTime = emotionInfo.getPlayTime();
		int playTimeWithoutResultFrame = emotionInfo.getDurationWithoutReuslt();

		playingEmotionInfo = emotionInfo;
		setImageDrawable(playEmotionDrawable);
		if (playEmotionDrawable instanceof AnimationDrawable) {
			((AnimationDrawable) playEmotionDrawable).start();
		}

		if (resultEmotionDrawable != null) {
			resultRunnable = new ResultFrameRunnable(resultEmotionDrawable, emotionInfo.getResultDuration());
			// The animation runs for getDurationWithoutReuslt, then the result frame shows for
			// getResultDuration, then playback stops; for example, 1500 ms and 1000 ms clear the
			// view about 2500 ms after the call.
			postDelayed(resultRunnable, playTimeWithoutResultFrame);
		} else {
			postDelayed(playRunnable, playTime);
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlayback() {
		AnimationDrawable current = AppUtils.castIfInstance(AnimationDrawable.class, getDrawable());
		if (current != null) {
			current.stop();
		}
		setImageDrawable(null);

		// 清理
		if (playRunnable != null) {
			removeCallbacks(playRunnable);
		}
		if (resultRunnable != null) {
			removeCallbacks(resultRunnable);
		}

		playingEmotionInfo = null;
	}

	/**
	 * 延迟播放表情结果动画的任务
	 */
	private class ResultFrameRunnable implements Runnable {
		Drawable resultDrawable;
		int durationMillis;

		ResultFrameRunnable(Drawable resultDrawable, int durationMillis) {
			this.resultDrawable = resultDrawable;
			this.durationMillis = durationMillis;
		}

		@Override
		public void run() {
			// 播放结果图片
			setImageDrawable(resultDrawable);
			// Reuses the shared playRunnable, so the removeCallbacks in stopPlayback still cancels
			// this last step.
			postDelayed(playRunnable, durationMillis);
		}
	}

	public EmotionInfo getPlayingEmotionInfo() {
		return playingEmotionInfo;
	}

}
