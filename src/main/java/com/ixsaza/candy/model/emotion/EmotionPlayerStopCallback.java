package com.ixsaza.candy.model.emotion;

import functions.BitmapCallback;

final class EmotionPlayerStopCallback implements BitmapCallback {
  private final EmotionMusicManager player;

  private EmotionPlayerStopCallback(final EmotionMusicManager player) {
    this.player = player;
  }

  public static BitmapCallback create(final EmotionMusicManager player) {
    return new EmotionPlayerStopCallback(player);
  }

  @Override
  public void call(Object key) {
    player.refreshConfigs((Long) key);
  }
}
