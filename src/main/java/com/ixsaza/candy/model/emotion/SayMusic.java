/*
 * Parcelable value object with two long ids and an int id, and equals compares all three. The
 * parcel writes bar, from and id in the same order the Parcel constructor reads them.
 */
package com.ixsaza.candy.model.emotion;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发送的音乐
 */
public class SayMusic implements Parcelable {
  private long bar;
  private long from;
  private int id;

  public long getBar() {
    return bar;
  }

  public void setBar(long bar) {
    this.bar = bar;
  }

  public long getFrom() {
    return from;
  }

  public void setFrom(long from) {
    this.from = from;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SayMusic sayEmotion = (SayMusic) o;

    if (bar != sayEmotion.bar) return false;
    if (from != sayEmotion.from) return false;
    return id == sayEmotion.id;
  }

  @Override
  public int hashCode() {
    // Uses the same long-to-int XOR fold as SayEmotion for bar and from.
    int result = (int) (bar ^ (bar >>> 32));
    result = 31 * result + (int) (from ^ (from >>> 32));
    result = 31 * result + id;
    // A fixed constant is added last. It is the same for every instance, so it shifts hash values
    // but does not change which objects collide.
    result = 31 * result + 16843169;
    return result;
  }

  @Override
  public String toString() {
    // The type shown is that fixed constant, not a stored field.
    return "SayEmotion{" +
        "bar=" + bar +
        ", from=" + from +
        ", id=" + id +
        ", type=16843169" +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only these three values are written, and the constant is never written to the parcel.
    dest.writeLong(this.bar);
    dest.writeLong(this.from);
    dest.writeInt(this.id);
  }

  public SayMusic() {
  }

  protected SayMusic(Parcel in) {
    this.bar = in.readLong();
    this.from = in.readLong();
    this.id = in.readInt();
  }

  public static final Parcelable.Creator<SayMusic> CREATOR =
      new Parcelable.Creator<SayMusic>() {
        public SayMusic createFromParcel(Parcel source) {
          return new SayMusic(source);
        }

        public SayMusic[] newArray(int size) {
          return new SayMusic[size];
        }
      };
}
