package com.ixsaza.candy.model.emotion;

import functions.BitmapCallback;

final class MusicLoadCallback implements BitmapCallback {
  private final MusicPlayOnSubscribe owner;
  private final MusicInfo musicInfo;

  private MusicLoadCallback(final MusicPlayOnSubscribe owner, final MusicInfo musicInfo) {
    this.owner = owner;
    this.musicInfo = musicInfo;
  }

  public static BitmapCallback create(final MusicPlayOnSubscribe owner, final MusicInfo musicInfo) {
    return new MusicLoadCallback(owner, musicInfo);
  }

  @Override
  public void call(Object key) {
    owner.onMusicPlayEnd(musicInfo, (Long) key);
  }
}
