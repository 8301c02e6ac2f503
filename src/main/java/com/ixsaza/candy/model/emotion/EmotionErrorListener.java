/*
 * Binds one EmotionMusicManager and one MediaPlayer. When a player reports an error, it forwards
 * the captured player, the reporting player and both error codes to releasePlayerOnError.
 */
package com.ixsaza.candy.model.emotion;

import android.media.MediaPlayer;

/**
 * A lambda expression implementing {@code MediaPlayer.OnErrorListener}.
 */
final class EmotionErrorListener implements MediaPlayer.OnErrorListener {
  private final EmotionMusicManager player;
  private final MediaPlayer mediaPlayer;

  private EmotionErrorListener(final EmotionMusicManager player,
      final MediaPlayer mediaPlayer) {
    this.player = player;
    this.mediaPlayer = mediaPlayer;
  }

  public static MediaPlayer.OnErrorListener create(final EmotionMusicManager player,
      final MediaPlayer mediaPlayer) {
    return new EmotionErrorListener(player, mediaPlayer);
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    // The boolean goes straight back to MediaPlayer, where false makes it also call the completion
    // listener.
    return player.releasePlayerOnError(mediaPlayer, mp, what, extra);
  }
}
