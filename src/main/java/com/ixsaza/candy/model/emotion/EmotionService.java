/*
 * Declares the emotion and music model. It covers lookups by id, config and resource loading
 * exposed as RxJava Observables, playback of an emotion or music item for a given bar, and display
 * into EmotionImageView. It also supplies the version and directory values that EmotionResources
 * combines into asset paths.
 */
package com.ixsaza.candy.model.emotion;

import com.ixsaza.candy.ui.common.emotion.EmotionImageView;

import app.model.base.ModelContract;

import java.io.File;
import java.util.List;

public interface EmotionService extends ModelContract {

  EmotionInfo getEmotionInfo(int emotionId);

  rx.Observable<Boolean> playEmotion(long bar, int emotionId);

  rx.Observable<Boolean> playMusic(long bar, MusicInfo musicInfo);

  rx.Observable<Boolean> loadEmotionConfig(boolean update);

  void showEmotion(EmotionInfo emotionInfo, int imageIndex, EmotionImageView imageView);

  void showEmotionIcon(EmotionInfo emotionInfo, EmotionImageView imageView);

  rx.Observable<EmotionInfo> loadEmotion(int emotionId);

  rx.Observable<List<EmotionInfo>> loadEmotionList(boolean update);

  MusicInfo getMusicInfo(int musicId);

  rx.Observable<Boolean> loadMusicConfig(boolean update);

  rx.Observable<MusicInfo> loadMusic(int musicId);

  rx.Observable<List<MusicInfo>> loadMusicList(boolean update);

  boolean isEmotionLoaded();

  boolean isMusicLoaded();

  int getEmotionConfigVersion();

  /**
   * Root under which EmotionResources places the version/unzip and version/zip subtrees.
   */
  File getEmotionDir();

  boolean isPlaying();

  void stopPlaying();

  int getMusicConfigVersion();

  File getMusicDir();
}
