/*
 * Adapts an RxJava Action1 so that each emitted value, cast to Long, reaches
 * MusicPlayOnSubscribe.onMusicPlayEnd together with the MusicInfo captured at creation.
 */
package com.ixsaza.candy.model.emotion;

import rx.functions.Action1;

final class MusicLoadCallback implements Action1 {
  private final MusicPlayOnSubscribe owner;
  private final MusicInfo musicInfo;

  private MusicLoadCallback(final MusicPlayOnSubscribe owner, final MusicInfo musicInfo) {
    this.owner = owner;
    this.musicInfo = musicInfo;
  }

  public static Action1 create(final MusicPlayOnSubscribe owner, final MusicInfo musicInfo) {
    return new MusicLoadCallback(owner, musicInfo);
  }

  @Override
  public void call(Object key) {
    owner.onMusicPlayEnd(musicInfo, (Long) key);
  }
}
