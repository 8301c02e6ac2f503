/*
 * Carries one Event kind plus optional positional arguments, which receivers read back by index
 * and expected type through getArg.
 */
package com.ixsaza.candy.model.emotion;

import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.Preconditions;

public class EmotionEvent {
  public enum Event {
    PLAY_EMOTION_START, PLAY_EMOTION_END, PLAY_MUSIC_START, PLAY_MUSIC_END, EMOTION_LOADED,
    MUSIC_LOADED
  }
  public Event event;
  /**
   * Stays null when the single-argument constructor is used.
   */
  private Object[] args;

  public EmotionEvent(Event event) {
    this.event = event;
  }

  public EmotionEvent(Event event, Object... args) {
    this.event = event;
    this.args = args;
  }

  public <T> T getArg(int index, Class<T> clazz) {
    Preconditions.checkIndex(args, index);
    return AppUtils.castIfInstance(clazz, args[index]);
  }
}
