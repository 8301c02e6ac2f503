/*
 * Wraps BaseMSComponent.toUid as one shared, stateless RxJava Func1 that maps each Agora
 * AudioVolumeInfo item to whatever toUid returns.
 */
package com.ixsaza.candy.ui.chatroom.component;

import rx.functions.Func1;
import io.agora.rtc.IRtcEngineEventHandler;

final class AudioVolumeMapper implements Func1{
  private static final AudioVolumeMapper INSTANCE = new AudioVolumeMapper();

  private AudioVolumeMapper() {
  }

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object p0) {
    return BaseMSComponent.toUid((IRtcEngineEventHandler.AudioVolumeInfo)p0);
  }
}
