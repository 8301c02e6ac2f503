/*
 * Parcelable holder for a music configuration version and its list of MusicInfo entries, with a
 * lookup by id. The parcel writes the version and then the list, and the Parcel constructor reads
 * them back in that same order.
 */
package com.ixsaza.candy.model.emotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.framework.utils.CollectionUtils;

import java.util.List;

public class MusicConfig implements Parcelable {
  private int configVersion;
  private List<MusicInfo> data;

  public int getConfigVersion() {
    return configVersion;
  }

  public void setConfigVersion(int configVersion) {
    this.configVersion = configVersion;
  }

  public List<MusicInfo> getData() {
    return data;
  }

  public void setData(List<MusicInfo> data) {
    this.data = data;
  }

  /**
   * Scans the list in order and returns the first entry whose id matches. Returns null when the
   * list is null, empty or has no match.
   */
  public MusicInfo getMusicInfo(int id) {
    if (CollectionUtils.isEmpty(data)) return null;
    for (MusicInfo musicInfo : data) {
      if (musicInfo.getId() == id) return musicInfo;
    }
    return null;
  }

  @Override
  public String toString() {
    return "MusicConfig{" +
        "configVersion=" + configVersion +
        ", data.size=" + (data == null ? 0 : data.size()) +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.configVersion);
    dest.writeTypedList(data);
  }

  public MusicConfig() {
  }

  protected MusicConfig(Parcel in) {
    this.configVersion = in.readInt();
    this.data = in.createTypedArrayList(MusicInfo.CREATOR);
  }

  public static final Parcelable.Creator<MusicConfig> CREATOR =
      new Parcelable.Creator<MusicConfig>() {
        public MusicConfig createFromParcel(Parcel source) {
          return new MusicConfig(source);
        }

        public MusicConfig[] newArray(int size) {
          return new MusicConfig[size];
        }
      };
}
