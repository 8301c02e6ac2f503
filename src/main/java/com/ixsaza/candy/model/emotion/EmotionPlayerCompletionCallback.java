/*
 * Adapts an RxJava Action1 to EmotionMusicManager by passing each emitted key to
 * endEmotionWithIndexOnTimer. The key is cast to Long first, so any other key type throws
 * ClassCastException.
 */
package com.ixsaza.candy.model.emotion;

import rx.functions.Action1;

/**
 * A lambda expression implementing {@code Action1}.
 */
final class EmotionPlayerCompletionCallback implements Action1 {
  private final EmotionMusicManager player;

  private EmotionPlayerCompletionCallback(final EmotionMusicManager player) {
    this.player = player;
  }

  public static Action1 create(final EmotionMusicManager player) {
    return new EmotionPlayerCompletionCallback(player);
  }

  @Override
  public void call(Object key) {
    player.endEmotionWithIndexOnTimer((Long) key);
  }
}
