/*
 * Shared, stateless Func1 that hands an emitted List to CRMusicComponent.splitIntoPages and
 * returns its result unchanged.
 */
package com.ixsaza.candy.ui.chatroom.component;

import rx.functions.Func1;

import java.util.List;

final class MusicListMapper implements Func1{
  private static final MusicListMapper INSTANCE = new MusicListMapper();

  private MusicListMapper() {
  }

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object p0) {
    return CRMusicComponent.splitIntoPages((List)p0);
  }
}
