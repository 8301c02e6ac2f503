package com.ixsaza.candy.model.emotion;

import com.ixsaza.framework.utils.DontProguardClass;

/**
 * One emotion entry of emoj.json. Frames are the images ENName_id_index.png from
 * animationIndexStart to animationIndexEnd; an emotion of type GIF_WITH_RESULT ends on one of the
 * result frames resultIndexStart..resultIndexEnd. Times are in milliseconds.
 */
@DontProguardClass
public class EmotionInfo {

  /**
   * getType() holds the ordinal of one of these.
   */
  public enum TYPE {
    GIF, GIF_WITH_RESULT
  }

  private int id;
  private String CNName;
  private String ENName;
  private int type;
  private int animationIndexStart;
  private int animationIndexEnd;
  private int animationDuration;
  private int iconImageIndex;
  private int playTime;
  private int durationWithoutResult;
  private int resultDuration;
  private int resultIndexStart;
  private int resultIndexEnd;
  private int needClientVersion;
  private int needDeviceLevel;

  public int getId() {
    return id;
  }

  public String getCNName() {
    return CNName;
  }

  public String getENName() {
    return ENName;
  }

  public int getType() {
    return type;
  }

  public int getAnimationIndexStart() {
    return animationIndexStart;
  }

  public int getAnimationIndexEnd() {
    return animationIndexEnd;
  }

  /**
   * Time of one pass over the animation frames.
   */
  public int getAnimationDuration() {
    return animationDuration;
  }

  public int getIconImageIndex() {
    return iconImageIndex;
  }

  /**
   * How long the emotion shows.
   */
  public int getPlayTime() {
    return playTime;
  }

  /**
   * How long the animation runs before the result frame of a GIF_WITH_RESULT shows.
   */
  public int getDurationWithoutReuslt() {
    return durationWithoutResult;
  }

  /**
   * How long the result frame shows.
   */
  public int getResultDuration() {
    return resultDuration;
  }

  public int getResultIndexStart() {
    return resultIndexStart;
  }

  public int getResultIndexEnd() {
    return resultIndexEnd;
  }

  /**
   * The lowest app version code that can show it.
   */
  public int getNeedClientVersion() {
    return needClientVersion;
  }

  /**
   * An entry is supported on a device whose level is at least needDeviceLevel.
   */
  public boolean isSupport(int deviceLevel) {
    return needDeviceLevel <= deviceLevel;
  }
}
