/*
 * Binds one EmotionMusicManager and one MediaPlayer so that, when playback finishes, releasePlayer
 * receives both the player captured at creation and the player that reported completion. Instances
 * come only from create, because the constructor is private.
 */
package com.ixsaza.candy.model.emotion;

import android.media.MediaPlayer;

/**
 * A lambda expression implementing {@code MediaPlayer.OnCompletionListener}.
 */
final class EmotionCompletionListener implements MediaPlayer.OnCompletionListener {
  private final EmotionMusicManager player;
  private final MediaPlayer mediaPlayer;

  private EmotionCompletionListener(final EmotionMusicManager player,
      final MediaPlayer mediaPlayer) {
    this.player = player;
    this.mediaPlayer = mediaPlayer;
  }

  public static MediaPlayer.OnCompletionListener create(final EmotionMusicManager player,
      final MediaPlayer mediaPlayer) {
    return new EmotionCompletionListener(player, mediaPlayer);
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    player.releasePlayer(mediaPlayer, mp);
  }
}
