/*
 * Wraps BaseMSComponent.isSpeaking as one shared, stateless RxJava Func1 applied to Agora
 * AudioVolumeInfo items.
 */
package com.ixsaza.candy.ui.chatroom.component;

import rx.functions.Func1;
import io.agora.rtc.IRtcEngineEventHandler;

final class AudioVolumeLevelMapper implements Func1{
  private static final AudioVolumeLevelMapper INSTANCE = new AudioVolumeLevelMapper();

  private AudioVolumeLevelMapper() {
  }

  public static Func1 getInstance() {
    return INSTANCE;
  }

  /**
   * The raw cast throws ClassCastException for any other element type.
   */
  @Override public Object call(Object p0) {
    return BaseMSComponent.isSpeaking((IRtcEngineEventHandler.AudioVolumeInfo)p0);
  }
}
