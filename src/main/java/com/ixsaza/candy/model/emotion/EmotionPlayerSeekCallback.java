package com.ixsaza.candy.model.emotion;

import functions.BitmapCallback;

final class EmotionPlayerSeekCallback implements BitmapCallback {
  private final EmotionMusicManager player;

  private EmotionPlayerSeekCallback(final EmotionMusicManager player) {
    this.player = player;
  }

  public static BitmapCallback create(final EmotionMusicManager player) {
    return new EmotionPlayerSeekCallback(player);
  }

  @Override
  public void call(Object key) {
    player.endEmotionOnTimer((Long) key);
  }
}
