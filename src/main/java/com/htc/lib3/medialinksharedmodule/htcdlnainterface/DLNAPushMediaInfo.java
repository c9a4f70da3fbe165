/*
 * Describes one media item pushed over DLNA: a media file path, a metadata file path, a thumbnail
 * path, a title, a total size and a downloaded size. getDLNAPushMediaInfo and
 * getInternalDLNAPushMediaInfo copy these six values between this Parcelable and
 * InternalDLNAPushMediaInfo. readFromParcel is private, so a parcel fills an object only through
 * the Parcel constructor that CREATOR calls. The read order must match writeToParcel: four
 * strings, then two longs.
 */
package com.htc.lib3.medialinksharedmodule.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

import com.htc.htcdlnainterface.InternalDLNAPushMediaInfo;

public class DLNAPushMediaInfo implements Parcelable
{

	private String	 mediaFilePath 		= null;
	private String	 metaDataFilePath 	= null;
	private String	 thumbFilePath	 	= null;
	private String  title = null;
	/**
	 * Both sizes start at 0 and stay 0 unless a setter, a conversion or a parcel sets them.
	 */
	private long totalFileSize = 0;
	private long downloadedSize = 0;
	
	public static final Parcelable.Creator<DLNAPushMediaInfo> CREATOR = new Parcelable.Creator<DLNAPushMediaInfo>() {
		public DLNAPushMediaInfo createFromParcel(Parcel in) {
			return new DLNAPushMediaInfo(in);
		}
		public DLNAPushMediaInfo[] newArray(int size) {
			return new DLNAPushMediaInfo[size];
		}
	};
	
	public DLNAPushMediaInfo()
	{
			
	}
	
	public DLNAPushMediaInfo(Parcel in)
	{	
		readFromParcel(in);
	}
	
	/**
	 * A null source gives null. Otherwise all six values are copied; a NullPointerException part
	 * way is printed, and the object is returned with the values set so far.
	 */
	public static DLNAPushMediaInfo getDLNAPushMediaInfo(InternalDLNAPushMediaInfo internaldlnaPushMediaInfo)
	{
		DLNAPushMediaInfo dlnaPushMediaInfo = null;

		if(internaldlnaPushMediaInfo==null)
		{
			dlnaPushMediaInfo = null;
		}
		else
		{
			dlnaPushMediaInfo = new DLNAPushMediaInfo();
	
			try
			{
				dlnaPushMediaInfo.setMediaFilePath(internaldlnaPushMediaInfo.getMediaFilePath());
				dlnaPushMediaInfo.setMetaDataFilePath(internaldlnaPushMediaInfo.getMetaDataFilePath());
				dlnaPushMediaInfo.setThumbFilePath(internaldlnaPushMediaInfo.getThumbFilePath());
				dlnaPushMediaInfo.setTitle(internaldlnaPushMediaInfo.getTitle());
				dlnaPushMediaInfo.setTotalFileSize(internaldlnaPushMediaInfo.getTotalFileSize());
				dlnaPushMediaInfo.setDownloadedSize(internaldlnaPushMediaInfo.getDownloadedSize());
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
			}
		}
		
		return dlnaPushMediaInfo;
	}
	
	private void readFromParcel(Parcel in)
	{
		try
		{
			// Strings first, then the two longs, matching writeToParcel; writeString accepts null,
			// so null paths come back as null.
			mediaFilePath		= in.readString();
			metaDataFilePath	= in.readString();
			thumbFilePath		= in.readString();
			title				= in.readString();
			totalFileSize		= in.readLong();
			downloadedSize      = in.readLong();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	public int describeContents() {
		return 0;
	}
	
	public long getDownloadedSize() {
		return downloadedSize;
	}
	
	public InternalDLNAPushMediaInfo getInternalDLNAPushMediaInfo()
	{
		// The target is always created and returned, so callers get a non-null result.
		InternalDLNAPushMediaInfo internaldlnaPushMediaInfo = new InternalDLNAPushMediaInfo();

		try
		{
			internaldlnaPushMediaInfo.setMediaFilePath(getMediaFilePath());
			internaldlnaPushMediaInfo.setMetaDataFilePath(getMetaDataFilePath());
			internaldlnaPushMediaInfo.setThumbFilePath(getThumbFilePath());
			internaldlnaPushMediaInfo.setTitle(getTitle());
			internaldlnaPushMediaInfo.setTotalFileSize(getTotalFileSize());
			internaldlnaPushMediaInfo.setDownloadedSize(getDownloadedSize());
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		
		return internaldlnaPushMediaInfo;
	}

	public String getMediaFilePath() {
		return mediaFilePath;
	}

	public String getMetaDataFilePath() {
		return metaDataFilePath;
	}

	public String getThumbFilePath() {
		return thumbFilePath;
	}

	public String getTitle() {
		return title;
	}

	public long getTotalFileSize() {
		return totalFileSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setMediaFilePath(String mediaFilePath) {
		this.mediaFilePath = mediaFilePath;
	}

	public void setMetaDataFilePath(String metaDataFilePath) {
		this.metaDataFilePath = metaDataFilePath;
	}

	public void setThumbFilePath(String thumbFilePath) {
		this.thumbFilePath = thumbFilePath;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalFileSize(long totalFileSize) {
		this.totalFileSize = totalFileSize;
	}	
	
	/**
	 * flags is not used. Any change to this order must be repeated in readFromParcel.
	 */
	public void writeToParcel(Parcel out, int flags) {
		try
		{
			out.writeString(mediaFilePath);
			out.writeString(metaDataFilePath);
			out.writeString(thumbFilePath);
			out.writeString(title);
			out.writeLong(totalFileSize);
			out.writeLong(downloadedSize);
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
	}
	
}
