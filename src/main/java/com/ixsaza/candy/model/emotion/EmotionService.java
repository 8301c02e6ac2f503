package com.ixsaza.candy.model.emotion;

import com.ixsaza.candy.ui.common.emotion.EmotionImageView;

import app.model.base.ModelContract;

import java.io.File;
import java.util.List;

public interface EmotionService extends ModelContract {

  EmotionInfo getEmotionInfo(int emotionId);

  rx.c_2<Boolean> playEmotion(long bar, int emotionId);

  rx.c_2<Boolean> playMusic(long bar, MusicInfo musicInfo);

  rx.c_2<Boolean> loadEmotionConfig(boolean update);

  void showEmotion(EmotionInfo emotionInfo, int imageIndex, EmotionImageView imageView);

  void showEmotionIcon(EmotionInfo emotionInfo, EmotionImageView imageView);

  rx.c_2<EmotionInfo> loadEmotion(int emotionId);

  rx.c_2<List<EmotionInfo>> loadEmotionList(boolean update);

  MusicInfo getMusicInfo(int musicId);

  rx.c_2<Boolean> loadMusicConfig(boolean update);

  rx.c_2<MusicInfo> loadMusic(int musicId);

  rx.c_2<List<MusicInfo>> loadMusicList(boolean update);

  boolean isEmotionLoaded();

  boolean isMusicLoaded();

  /**
   * getEmotionConfigVersion and getEmotionDir together fix the on-disk paths built in
   * EmotionResources. Changing either one moves every emotion file.
   */
  int getEmotionConfigVersion();

  File getEmotionDir();

  boolean isPlaying();

  void stopPlaying();

  /**
   * Music paths depend on getMusicDir only. The music config version is not part of them.
   */
  int getMusicConfigVersion();

  File getMusicDir();
}
