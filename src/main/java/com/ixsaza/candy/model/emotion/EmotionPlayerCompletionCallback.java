package com.ixsaza.candy.model.emotion;

import functions.BitmapCallback;

/**
 * A lambda expression implementing {@code BitmapCallback}.
 */
final class EmotionPlayerCompletionCallback implements BitmapCallback {
  private final EmotionMusicManager player;

  private EmotionPlayerCompletionCallback(final EmotionMusicManager player) {
    this.player = player;
  }

  public static BitmapCallback create(final EmotionMusicManager player) {
    return new EmotionPlayerCompletionCallback(player);
  }

  @Override
  public void call(Object key) {
    player.endEmotionWithIndexOnTimer((Long) key);
  }
}
