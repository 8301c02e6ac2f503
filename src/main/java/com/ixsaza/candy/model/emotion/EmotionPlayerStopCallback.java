/*
 * Adapts an RxJava Action1 to EmotionMusicManager.refreshConfigs by casting each emitted value to
 * Long, so any other value type throws ClassCastException.
 */
package com.ixsaza.candy.model.emotion;

import rx.functions.Action1;

final class EmotionPlayerStopCallback implements Action1 {
  private final EmotionMusicManager player;

  private EmotionPlayerStopCallback(final EmotionMusicManager player) {
    this.player = player;
  }

  public static Action1 create(final EmotionMusicManager player) {
    return new EmotionPlayerStopCallback(player);
  }

  @Override
  public void call(Object key) {
    player.refreshConfigs((Long) key);
  }
}
