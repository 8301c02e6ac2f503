/*
 * Parcelable description of one music item: identifiers, file name, duration, repeat count,
 * resource checksum and the lowest client version it supports. Equality and hashing cover all
 * eight fields, while isResourceEqual compares checksums alone and isSupport checks the client
 * version. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.ixsaza.candy.model.emotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.framework.utils.StringUtils;

public class MusicInfo implements Parcelable {
  private int id;
  private String CNName;
  private String ENName;
  private String FileName;
  private int duration;
  private String resourceMd5;
  private int repeatCount;
  private int clientVersion;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getCNName() {
    return CNName;
  }

  public void setCNName(String CNName) {
    this.CNName = CNName;
  }

  public String getENName() {
    return ENName;
  }

  public void setENName(String ENName) {
    this.ENName = ENName;
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public String getResourceMd5() {
    return resourceMd5;
  }

  public void setResourceMd5(String resourceMd5) {
    this.resourceMd5 = resourceMd5;
  }

  public int getClientVersion() {
    return clientVersion;
  }

  public void setClientVersion(int clientVersion) {
    this.clientVersion = clientVersion;
  }

  public int getRepeatCount() {
    return repeatCount;
  }

  public void setRepeatCount(int repeatCount) {
    this.repeatCount = repeatCount;
  }

  public String getFileName() {
    return FileName;
  }

  public void setFileName(String fileName) {
    FileName = fileName;
  }

  /**
   * Compares only the two resourceMd5 values, so entries with different ids or names but the same
   * checksum count as equal here. The argument must be non-null.
   */
  public boolean isResourceEqual(MusicInfo musicInfo) {
    return StringUtils.equals(this.getResourceMd5(), musicInfo.getResourceMd5());
  }

  /**
   * True when this item's clientVersion does not exceed the given version: clientVersion 5 is
   * supported by versions 5 and 6, but not by 4.
   */
  public boolean isSupport(int version) {
    return this.getClientVersion() <= version;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    MusicInfo musicInfo = (MusicInfo) o;

    // Every field that hashCode mixes is compared here, so equal objects always get equal hashes.
    if (id != musicInfo.id) return false;
    if (clientVersion != musicInfo.clientVersion) return false;
    if (duration != musicInfo.duration) return false;
    if (repeatCount != musicInfo.repeatCount) return false;
    // Null-aware string comparison: two nulls match, but null against a value does not.
    if (CNName != null ? !CNName.equals(musicInfo.CNName) : musicInfo.CNName != null) return false;
    if (FileName != null ? !FileName.equals(musicInfo.FileName) : musicInfo.FileName != null) {
      return false;
    }
    if (ENName != null ? !ENName.equals(musicInfo.ENName) : musicInfo.ENName != null) return false;
    // Applies the same null-aware test to resourceMd5, negated so that a mismatch returns false.
    return !(resourceMd5 != null ? !resourceMd5.equals(musicInfo.resourceMd5)
        : musicInfo.resourceMd5 != null);
  }

  @Override
  public int hashCode() {
    // Folds the same eight fields with multiplier 31, and null strings contribute 0.
    int result = id;
    result = 31 * result + (CNName != null ? CNName.hashCode() : 0);
    result = 31 * result + (ENName != null ? ENName.hashCode() : 0);
    result = 31 * result + (FileName != null ? FileName.hashCode() : 0);
    result = 31 * result + duration;
    result = 31 * result + clientVersion;
    result = 31 * result + (resourceMd5 != null ? resourceMd5.hashCode() : 0);
    result = 31 * result + repeatCount;
    return result;
  }

  @Override
  public String toString() {
    return "MusicInfo{" +
        "id=" + id +
        ", CNName='" + CNName + '\'' +
        ", ENName='" + ENName + '\'' +
        ", ENName='" + FileName + '\'' +
        ", duration=" + duration +
        ", resourceMd5='" + resourceMd5 + '\'' +
        ", repeatCount=" + repeatCount +
        ", clientVersion=" + clientVersion +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes in the order id, CNName, ENName, FileName, duration, resourceMd5, repeatCount,
    // clientVersion, and the Parcel constructor must read in exactly this order.
    dest.writeInt(this.id);
    dest.writeString(this.CNName);
    dest.writeString(this.ENName);
    dest.writeString(this.FileName);
    dest.writeInt(this.duration);
    dest.writeString(this.resourceMd5);
    dest.writeInt(this.repeatCount);
    dest.writeInt(this.clientVersion);
  }

  public MusicInfo() {
  }

  protected MusicInfo(Parcel in) {
    // Reads fields in the order writeToParcel wrote them, so reordering either side corrupts every
    // field after the change.
    this.id = in.readInt();
    this.CNName = in.readString();
    this.ENName = in.readString();
    this.FileName = in.readString();
    this.duration = in.readInt();
    this.resourceMd5 = in.readString();
    this.repeatCount = in.readInt();
    this.clientVersion = in.readInt();
  }

  /**
   * Lets Parcel, and createTypedArrayList in MusicConfig, rebuild MusicInfo instances.
   */
  public static final Parcelable.Creator<MusicInfo> CREATOR =
      new Parcelable.Creator<MusicInfo>() {
        public MusicInfo createFromParcel(Parcel source) {
          return new MusicInfo(source);
        }

        public MusicInfo[] newArray(int size) {
          return new MusicInfo[size];
        }
      };
}
