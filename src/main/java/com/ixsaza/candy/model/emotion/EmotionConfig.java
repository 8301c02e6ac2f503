/*
 * Holds a parsed emotion configuration: a version number, the list of EmotionInfo entries and a
 * resource checksum string. All access goes through plain getters and setters, with no validation.
 */
package com.ixsaza.candy.model.emotion;

import com.ixsaza.framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class EmotionConfig {
  private int configVersion;
  /**
   * Null until setData is called.
   */
  private List<EmotionInfo> data;
  private String resouceMd5;

  public int getConfigVersion() {
    return configVersion;
  }

  public void setConfigVersion(int configVersion) {
    this.configVersion = configVersion;
  }

  public String getResouceMd5() {
    return resouceMd5;
  }

  public void setResouceMd5(String resouceMd5) {
    this.resouceMd5 = resouceMd5;
  }

  public List<EmotionInfo> getData() {
    return data;
  }

  public void setData(List<EmotionInfo> data) {
    this.data = data;
  }
}
