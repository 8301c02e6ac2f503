/*
 * Parcelable description of one photo to preview, held in one of three ways: a local path, a
 * network URL, or a TXWX file id with a file id type. The static factories set the type and the
 * matching fields, and PhotoDetailFragment branches on the type to load the photo. The parcel
 * methods let lists of these travel through intent extras and fragment arguments.
 */
package com.ixsaza.candy.ui.common.photoview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 大图预览的信息，支持网络图片和本地图片
 */
public class PhotoInfo implements Parcelable {

	/**
	 * Parcelable requires this; getParcelableArrayListExtra and getParcelable use it to rebuild
	 * instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
		@Override
		public PhotoInfo createFromParcel(Parcel source) {
			return new PhotoInfo(source);
		}

		@Override
		public PhotoInfo[] newArray(int size) {
			return new PhotoInfo[size];
		}
	};

	/**
	 * Each factory sets only the type and the one path field that belongs to it, plus the file id
	 * type for TXWX. The other fields
	 * stay null.
	 */
	public static PhotoInfo txwxPhoto(String fileId, int fileIdType) {
		PhotoInfo photo = new PhotoInfo();
		photo.photoType = PhotoType.TXWX;
		photo.fileId = fileId;
		photo.fileIdType = fileIdType;
		return photo;
	}

	public static PhotoInfo networkPhoto(String path) {
		PhotoInfo photo = new PhotoInfo();
		photo.photoType = PhotoType.NETWORK;
		photo.networkPath = path;
		return photo;
	}

	public static PhotoInfo localPhoto(String path) {
		PhotoInfo photo = new PhotoInfo();
		photo.photoType = PhotoType.LOCAL;
		photo.localPath = path;
		return photo;
	}

	public static enum PhotoType {
		LOCAL, NETWORK, TXWX
	}

	private PhotoType photoType;

	/** 本地路径 */
	private String localPath;
	/** 互联网路径 */
	private String networkPath;
	/** TXWX 的逻辑路径 */
	private String fileId;

    /**
     * Has no setter; only txwxPhoto or reading back from a parcel sets it.
     */
    private int fileIdType;

	public PhotoType getPhotoType() {
		return photoType;
	}

	public void setPhotoType(PhotoType photoType) {
		this.photoType = photoType;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getNetworkPath() {
		return networkPath;
	}

	public void setNetworkPath(String networkPath) {
		this.networkPath = networkPath;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

    public int getFileIdType() {
        return fileIdType;
    }

	/**
	 * Equality and hashCode cover photoType and the three strings; fileIdType is not compared, so
	 * two TXWX photos that differ only in it are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		PhotoInfo photoInfo = (PhotoInfo) o;

		if (photoType != photoInfo.photoType)
			return false;
		if (localPath != null ? !localPath.equals(photoInfo.localPath) : photoInfo.localPath != null)
			return false;
		if (networkPath != null ? !networkPath.equals(photoInfo.networkPath) : photoInfo.networkPath != null)
			return false;
		return fileId != null ? fileId.equals(photoInfo.fileId) : photoInfo.fileId == null;
	}

	@Override
	public int hashCode() {
		int result = photoType != null ? photoType.hashCode() : 0;
		result = 31 * result + (localPath != null ? localPath.hashCode() : 0);
		result = 31 * result + (networkPath != null ? networkPath.hashCode() : 0);
		result = 31 * result + (fileId != null ? fileId.hashCode() : 0);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null type is written as -1 and any other as its enum ordinal, so reordering the
		// PhotoType constants changes what each int means.
		dest.writeInt(this.photoType == null ? -1 : this.photoType.ordinal());
		dest.writeString(this.localPath);
		dest.writeString(this.networkPath);
		dest.writeString(this.fileId);
		dest.writeInt(this.fileIdType);
	}

	public PhotoInfo() {
	}

	/**
	 * Fields are read in the exact order writeToParcel writes them: type, local path, network
	 * path, file id, file id type; a change to one method must be mirrored in the other.
	 */
	protected PhotoInfo(Parcel in) {
		int tmpPhotoType = in.readInt();
		this.photoType = tmpPhotoType == -1 ? null : PhotoType.values()[tmpPhotoType];
		this.localPath = in.readString();
		this.networkPath = in.readString();
		this.fileId = in.readString();
		this.fileIdType = in.readInt();
	}
}
