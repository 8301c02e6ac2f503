/*
 * Adapts an RxJava Action1 to EmotionMusicManager.endEmotionOnTimer by casting each emitted value
 * to Long, so the source must emit Long values.
 */
package com.ixsaza.candy.model.emotion;

import rx.functions.Action1;

final class EmotionPlayerSeekCallback implements Action1 {
  private final EmotionMusicManager player;

  private EmotionPlayerSeekCallback(final EmotionMusicManager player) {
    this.player = player;
  }

  public static Action1 create(final EmotionMusicManager player) {
    return new EmotionPlayerSeekCallback(player);
  }

  @Override
  public void call(Object key) {
    player.endEmotionOnTimer((Long) key);
  }
}
