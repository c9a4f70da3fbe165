/*
 * Carries a DLNA controller's playback snapshot across process boundaries as a Parcelable:
 * renderer and content ids, track metadata, list counts, duration, position, play, volume and
 * repeat states, and mute and shuffle flags. Values come in through the setters, through
 * getDLNAControllerStatus copying them from an InternalDLNAControllerStatus, or through the Parcel
 * constructor. getInternalDLNAControllerStatus copies them back the other way. writeToParcel and
 * readFromParcel walk the fields in one fixed order, so any field added, removed or moved must
 * change in both, or every later field is read into the wrong slot.
 */
package com.htc.lib3.medialinksharedmodule.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

import com.htc.htcdlnainterface.InternalDLNAControllerStatus;

public class DLNAControllerStatus implements Parcelable
{
    private String 	rendererID;		
    private String 	contentTitle; 	
    private String	contentArtist;
    private String	contentAlbum;
    private String  thumbnailPath;
    private long    totalCount;
    private long 	currentIndex;
    /**
     * Reached through getDuration and setDuration, not accessors named after the field.
     */
    private long 	fDuration;
    private long	position;
    private int 	playState;
    private int		volumeValue;
    private int     repeatState;
    /**
     * Unlike the other fields, the two booleans are parcelled as boxed values through writeValue
     * and readValue.
     */
    private boolean bMute;
    private boolean bShuffle;
    
    /**
     * These three fields are copied in both conversions and parcelled last, after the two
     * booleans.
     */
    private String 	curDMRContentTitle; 
    private int 	curDMRPlayState;
    private String  curContentID;
    
	/**
	 * Parcel unmarshalling finds this static CREATOR by name; newArray lets typed arrays of this
	 * class be rebuilt.
	 */
	public static final Parcelable.Creator<DLNAControllerStatus> CREATOR = new Parcelable.Creator<DLNAControllerStatus>() {
		public DLNAControllerStatus createFromParcel(Parcel in) {
			return new DLNAControllerStatus(in);
		}
		public DLNAControllerStatus[] newArray(int size) {
			return new DLNAControllerStatus[size];
		}
	};
	
	public DLNAControllerStatus()
	{
			
	}
	
	/**
	 * Fills every field from the parcel in the order writeToParcel wrote them.
	 */
	public DLNAControllerStatus(Parcel in)
	{
		readFromParcel(in);
	}
	
	/**
	 * Returns null for a null source; otherwise builds a new object and copies all seventeen
	 * values through the paired getters and setters.
	 */
	public static DLNAControllerStatus getDLNAControllerStatus(InternalDLNAControllerStatus internaldlnaControllerStatus)
	{
		
		DLNAControllerStatus dlnaControllerStatus = null;
		
		if(internaldlnaControllerStatus==null)
		{
			dlnaControllerStatus = null;
		}
		else
		{
			dlnaControllerStatus = new DLNAControllerStatus();
		
			// If a NullPointerException is thrown part way, it is printed, and the object is still
			// returned with the fields already copied and defaults for the rest.
			try
			{
				dlnaControllerStatus.setRendererId(internaldlnaControllerStatus.getRendererId());
				dlnaControllerStatus.setContentTitle(internaldlnaControllerStatus.getContentTitle());
				dlnaControllerStatus.setContentArtist(internaldlnaControllerStatus.getContentArtist());
				dlnaControllerStatus.setContentAlbum(internaldlnaControllerStatus.getContentAlbum());
				dlnaControllerStatus.setThumbnailPath(internaldlnaControllerStatus.getThumbnailPath());
				dlnaControllerStatus.setTotalCount(internaldlnaControllerStatus.getTotalCount());
				dlnaControllerStatus.setCurrentIndex(internaldlnaControllerStatus.getCurrentIndex());
				dlnaControllerStatus.setDuration(internaldlnaControllerStatus.getDuration());
				dlnaControllerStatus.setPosition(internaldlnaControllerStatus.getPosition());
				dlnaControllerStatus.setPlayState(internaldlnaControllerStatus.getPlayState());
				dlnaControllerStatus.setVolumeValue(internaldlnaControllerStatus.getVolumeValue());
				dlnaControllerStatus.setRepeatState(internaldlnaControllerStatus.getRepeatState());
				dlnaControllerStatus.setMute(internaldlnaControllerStatus.getMute());
				dlnaControllerStatus.setShuffle(internaldlnaControllerStatus.getShuffle());
				dlnaControllerStatus.setCurDMRContentTitle(internaldlnaControllerStatus.getCurDMRContentTitle());
				dlnaControllerStatus.setCurDMRPlayState(internaldlnaControllerStatus.getCurDMRPlayState());
				dlnaControllerStatus.setCurContentID(internaldlnaControllerStatus.getCurContentID());
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
			}
		}
		
		return dlnaControllerStatus;
		
	}
	
	/**
	 * Mirror of getDLNAControllerStatus: always returns a new internal object, even when a
	 * NullPointerException stops the copy part way.
	 */
	public InternalDLNAControllerStatus getInternalDLNAControllerStatus()
	{
		
		InternalDLNAControllerStatus internaldlnaControllerStatus = new InternalDLNAControllerStatus();
			
		try
		{
			internaldlnaControllerStatus.setRendererId(getRendererId());
			internaldlnaControllerStatus.setContentTitle(getContentTitle());
			internaldlnaControllerStatus.setContentArtist(getContentArtist());
			internaldlnaControllerStatus.setContentAlbum(getContentAlbum());
			internaldlnaControllerStatus.setThumbnailPath(getThumbnailPath());
			internaldlnaControllerStatus.setTotalCount(getTotalCount());
			internaldlnaControllerStatus.setCurrentIndex(getCurrentIndex());
			internaldlnaControllerStatus.setDuration(getDuration());
			internaldlnaControllerStatus.setPosition(getPosition());
			internaldlnaControllerStatus.setPlayState(getPlayState());
			internaldlnaControllerStatus.setVolumeValue(getVolumeValue());
			internaldlnaControllerStatus.setRepeatState(getRepeatState());
			internaldlnaControllerStatus.setMute(getMute());
			internaldlnaControllerStatus.setShuffle(getShuffle());
			internaldlnaControllerStatus.setCurDMRContentTitle(getCurDMRContentTitle());
			internaldlnaControllerStatus.setCurDMRPlayState(getCurDMRPlayState());
			internaldlnaControllerStatus.setCurContentID(getCurContentID());
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		
		return internaldlnaControllerStatus;
	}
	@Override
	public int describeContents() {
		// Zero tells the platform the parcel holds no file descriptors.
		return 0;
	}
    
	/**
	 * Returns the same field as getShuffle.
	 */
	public boolean isShuffle() {
		return bShuffle;
	}
		
	public String getContentAlbum() {
		return contentAlbum;
	}

	public String getContentArtist() {
		return contentArtist;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public String getCurContentID() {
		return curContentID;
	}

	public String getCurDMRContentTitle() {
		return curDMRContentTitle;
	}
	
	public int getCurDMRPlayState() {
		return curDMRPlayState;
	}

	public long getCurrentIndex() {
		return currentIndex;
	}

	public long getDuration() {
		return fDuration;
	}

	public boolean getMute() {
		return bMute;
	}

	public int getPlayState() {
		return playState;
	}

	public long getPosition() {
		return position;
	}

	public String getRendererId() {
		return rendererID;
	}

	public int getRepeatState() {
		return repeatState;
	}

	public boolean getShuffle() {
		return bShuffle;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public int getVolumeValue() {
		return volumeValue;
	}

	/**
	 * Public, so it can also overwrite an existing instance from a parcel. The reads must match
	 * writeToParcel one for one: five strings, four longs, three ints, two boxed booleans, a
	 * string, an int and a string.
	 */
	public void readFromParcel(Parcel in)
	{	
		try
		{
			rendererID 			= in.readString();
			contentTitle 		= in.readString();
			contentArtist 		= in.readString();
			contentAlbum 		= in.readString();
			thumbnailPath 		= in.readString();
			totalCount			= in.readLong();
			currentIndex  		= in.readLong();
			fDuration		    = in.readLong();
			position	    	= in.readLong();
			playState	    	= in.readInt();
			volumeValue	    	= in.readInt();
			repeatState	    	= in.readInt();
			// readValue(null) returns the Boolean that writeValue tagged; the cast is then
			// auto-unboxed. If that slot holds null, unboxing throws a NullPointerException, which
			// is caught below, and the fields after it keep their previous values.
			bMute				= (Boolean) in.readValue(null);
			bShuffle			= (Boolean) in.readValue(null);
			curDMRContentTitle	= in.readString();
			curDMRPlayState		= in.readInt();
			curContentID        = in.readString();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		
	}

	public void setContentAlbum(String contentAlbum) {
		this.contentAlbum = contentAlbum;
	}

	public void setContentArtist(String contentArtist) {
		this.contentArtist = contentArtist;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public void setCurContentID(String curContentID) {
		this.curContentID = curContentID;
	}
	
	public void setCurDMRContentTitle(String curDMRContentTitle) {
		this.curDMRContentTitle = curDMRContentTitle;
	}

	public void setCurDMRPlayState(int curDMRPlayState) {
		this.curDMRPlayState = curDMRPlayState;
	}

	public void setCurrentIndex(long currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void setDuration(long fDuration) {
		this.fDuration = fDuration;
	}

	public void setMute(boolean bMute) {
		this.bMute = bMute;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public void setRendererId(String rendererID) {
		this.rendererID = rendererID;
	}

	public void setRepeatState(int repeatState) {
		this.repeatState = repeatState;
	}

	public void setShuffle(boolean bShuffle) {
		this.bShuffle = bShuffle;
	}
	
	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public void setVolumeValue(int volumeValue) {
		this.volumeValue = volumeValue;
	}

	/**
	 * flags is not used; the layout is the same for every call.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		try
		{
			out.writeString(rendererID);
			out.writeString(contentTitle);
			out.writeString(contentArtist);
			out.writeString(contentAlbum);
			out.writeString(thumbnailPath);
			out.writeLong(totalCount);
			out.writeLong(currentIndex);
			out.writeLong(fDuration);
			out.writeLong(position);
			out.writeInt(playState);
			out.writeInt(volumeValue);
			out.writeInt(repeatState);
			// The primitives are autoboxed here, so each boolean is written with a type tag that
			// readValue needs to read it back.
			out.writeValue(bMute);
			out.writeValue(bShuffle);
			out.writeString(curDMRContentTitle);
			out.writeInt(curDMRPlayState);
			out.writeString(curContentID);
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
	}
}
