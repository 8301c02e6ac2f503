/*
 * Parcelable value object with three long ids and three int codes. equals, hashCode and toString
 * cover all six fields, and the parcel keeps a fixed order with longs before ints.
 */
package com.ixsaza.candy.model.emotion;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发送的表情
 */
public class SayEmotion implements Parcelable {
  private long bar;
  private long from;
  private long to;
  private int id;
  private int type;
  private int result;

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

  public long getTo() {
    return to;
  }

  public void setTo(long to) {
    this.to = to;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getResult() {
    return result;
  }

  public void setResult(int result) {
    this.result = result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SayEmotion that = (SayEmotion) o;

    // Equality requires all six fields to match, and hashCode mixes the same six, so equal objects
    // hash equally.
    if (bar != that.bar) return false;
    if (from != that.from) return false;
    if (to != that.to) return false;
    if (id != that.id) return false;
    if (type != that.type) return false;
    return result == that.result;
  }

  @Override
  public int hashCode() {
    // Folds each long into an int by XORing its high and low halves, so bar = (1L << 32) | 5 gives
    // 1 ^ 5 = 4.
    int result1 = (int) (bar ^ (bar >>> 32));
    result1 = 31 * result1 + (int) (from ^ (from >>> 32));
    result1 = 31 * result1 + (int) (to ^ (to >>> 32));
    result1 = 31 * result1 + id;
    result1 = 31 * result1 + type;
    // The local is named result1 because a local named result would hide the field that is mixed
    // in here.
    result1 = 31 * result1 + result;
    return result1;
  }

  @Override
  public String toString() {
    return "SayEmotion{" +
        "bar=" + bar +
        ", from=" + from +
        ", to=" + to +
        ", id=" + id +
        ", type=" + type +
        ", result=" + result +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes longs before ints, in the order bar, from, to, id, type, result, and the Parcel
    // constructor reads them in the same order.
    dest.writeLong(this.bar);
    dest.writeLong(this.from);
    dest.writeLong(this.to);
    dest.writeInt(this.id);
    dest.writeInt(this.type);
    dest.writeInt(this.result);
  }

  public SayEmotion() {
  }

  protected SayEmotion(Parcel in) {
    // The reading order must mirror writeToParcel exactly, because Parcel stores values without
    // field names.
    this.bar = in.readLong();
    this.from = in.readLong();
    this.to = in.readLong();
    this.id = in.readInt();
    this.type = in.readInt();
    this.result = in.readInt();
  }

  public static final Parcelable.Creator<SayEmotion> CREATOR =
      new Parcelable.Creator<SayEmotion>() {
        public SayEmotion createFromParcel(Parcel source) {
          return new SayEmotion(source);
        }

        public SayEmotion[] newArray(int size) {
          return new SayEmotion[size];
        }
      };
}
