package com.htc.lib3.medialinksharedmodule.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

import com.htc.htcdlnainterface.InternalDLNAControlItemData;

/**
 * This class implement the internal functionality of DLNAControlItemData.
 * <br>
 * For Media Link Da Vinci use only.
 */
public class DLNAControlItemData implements Parcelable {

	/**
	 * Every field starts as null or 0 and keeps that value until a setter, the converter or a
	 * parcel read fills it. No value is checked here.
	 */
	private String rendererID;

	private String contentTitle;
	
	private String contentArtist;
	
	private String contentAlbum;
	
	private String contentDate;
	
	private String thumbnailPath;
	
	private long currentIndex;
	
	/**
	 * Backs getDuration and setDuration; the prefix appears only in the field name.
	 */
	private long fDuration;
	
	private long fileSize;
	
	private String downloadStoreAlbumArtPath;
	
	private String curContentID;

	/**
     * Tham is for DLNA Content Item Details Control Item Data Constructor.
     * <br>
     * This class implementation constructor.<br>
     * For Media Link Da Vinci use only.
     */
	public DLNAControlItemData() {
	}

	/**
     * Get the renderer ID.<br>
     * 
     * This class implementation get the renderer ID.<br>
     * For Media Link Da Vinci use only.
     */
	public String getRendererID() {
		return rendererID;
	}

    /**
     * Set the renderer ID.<br>
     * 
     * This class implementation set the renderer ID.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param rendererID
     */
	public void setRendererID(String rendererID) {
		this.rendererID = rendererID;
	}
	
	/**
    * Get the content Album.<br>
    * 
    * This class implementation get the content Album.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentAlbum() {
       return contentAlbum;
   }

   /**
    * Set the content Album.<br>
    * 
    * This class implementation set the content Album.<br>
    * For Media Link Da Vinci use only.<br>
    * 
    * @param contentAlbum
    */
	public void setContentAlbum(String contentAlbum) {
		this.contentAlbum = contentAlbum;
	}
	
	/**
    * Get the content Artist.<br>
    * 
    * This class implementation get the content Artist.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentArtist() {
       return contentArtist;
   }

   /**
    * Set the content Artist.<br>
    * 
    * This class implementation set the content Artist.<br>
    * For Media Link Da Vinci use only.<br>
    * 
    * @param contentArtist
    */
	public void setContentArtist(String contentArtist) {
		this.contentArtist = contentArtist;
	}
	
	/**
    * Get the content date.<br>
    * 
    * This class implementation get content date.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentDate() {
       return contentDate;
   }

   /**
    * Set the content date.<br>
    * 
    * This class implementation set the content date.<br>
    * For Media Link Da Vinci use only.<br>
    * 
    * @param contentDate
    */
	public void setContentDate(String contentDate) {
		this.contentDate = contentDate;
	}
	
	/**
    * Get the content title.<br>
    * 
    * This class implementation get the content title.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentTitle() {
       return contentTitle;
   }

   /**
    * Set the content title.<br>
    * 
    * This class implementation set the content title.<br>
    * For Media Link Da Vinci use only.<br>
    * 
    * @param contentTitle
    */
	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}
	
	/**
    * Get the content Current Index in playlist.<br>
    * 
    * This class implementation get the content Current Index in playlist.<br>
    * For Media Link Da Vinci use only.
    */
   public long getCurrentIndex() {
       return currentIndex;
   }

   /**
    * Set the content Current Index in playlist.<br>
    * 
    * This class implementation set the content Current Index in playlist.<br>
    * For Media Link Da Vinci use only.<br>
    * 
    * @param currentIndex
    */
	public void setCurrentIndex(long currentIndex) {
		this.currentIndex = currentIndex;
	}
	
	/**
    * Get the content duration.<br>
    * 
    * This class implementation get the content duration.<br>
    * For Media Link Da Vinci use only.
    */
   public long getDuration() {
       return fDuration;
   }

   /**
    * Set the content duration.<br>
    * 
    * This class implementation set the content duration.<br>
    * For Media Link Da Vinci use only.<br>
    * 
    */
	public void setDuration(long fDuration) {
		this.fDuration = fDuration;
	}
	
	/**
    * Get the thumbnail path.<br>
    * 
    * This class implementation get the thumbnail path.<br>
    * For Media Link Da Vinci use only.
    */
   public String getThumbnailPath() {
       return thumbnailPath;
   }

   /**
    * Set the thumbnail path.<br>
    * 
    * This class implementation set the thumbnail path.<br>
    * For Media Link Da Vinci use only.<br>
    * 
    * @param ThumbnailPath
    */
	public void setThumbnailPath(String ThumbnailPath) {
		this.thumbnailPath = ThumbnailPath;
	}
	
	/**
    * Get the content fileSize.<br>
    * 
    * This class implementation get the content fileSize.<br>
    * For Media Link Da Vinci use only.
    */
   public long getFileSize() {
       return fileSize;
   }

   /**
    * Set the content fileSize.<br>
    * 
    * This class implementation set the content fileSize.<br>
    * For Media Link Da Vinci use only.<br>
    * 
    * @param fileSize
    */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	
	/**
    * Get the download store album art path.<br>
    * 
    * This class implementation get the download store album art path.<br>
    * For Media Link Da Vinci use only.
    */
   public String getDownloadStoreAlbumArtPath() {
       return downloadStoreAlbumArtPath;
   }

   /**
    * Set the download store album art path.<br>
    * 
    * This class implementation set the download store album art path.<br>
    * For Media Link Da Vinci use only.<br>
    * 
    * @param downloadStoreAlbumArtPath
    */
	public void setDownloadStoreAlbumArtPath(String downloadStoreAlbumArtPath) {
		this.downloadStoreAlbumArtPath = downloadStoreAlbumArtPath;
	}
	
	/**
    * Get the Current content ID.<br>
    * 
    * This class implementation get the Current content ID.<br>
    * For Media Link Da Vinci use only.
    */
   public String getCurContentID() {
       return curContentID;
   }

   /**
    * Set the Current content ID.<br>
    * 
    * This class implementation set the Current content ID.<br>
    * For Media Link Da Vinci use only.<br>
    * 
    * @param curContentID
    */
	public void setCurContentID(String curContentID) {
		this.curContentID = curContentID;
	}

    /**
    * Get the DLNA Content Item Details Control Item Data.<br>
    * 
    * This class implementation get the DLNA Content Item Details Control Item Data.<br>
    * For Media Link Da Vinci use only.
    */
	public static DLNAControlItemData getDLNAControlItemData(InternalDLNAControlItemData internalDLNAControlItemData) {

		// A null source gives null rather than an empty object, so callers must check the result.
		if (internalDLNAControlItemData == null) {
			return null;
		}

		DLNAControlItemData controlItemData = new DLNAControlItemData();

		// This copy order differs from the parcel order, which has no effect because each setter
		// stands alone. On a NullPointerException the fields copied so far are kept, and the
		// object is still returned.
		try {
			controlItemData.setFileSize(internalDLNAControlItemData.getFileSize());
			controlItemData.setRendererID(internalDLNAControlItemData.getRendererID());
			controlItemData.setCurContentID(internalDLNAControlItemData.getCurContentID());
			controlItemData.setThumbnailPath(internalDLNAControlItemData.getThumbnailPath());
			controlItemData.setDownloadStoreAlbumArtPath(internalDLNAControlItemData.getDownloadStoreAlbumArtPath());
			controlItemData.setCurrentIndex(internalDLNAControlItemData.getCurrentIndex());
			controlItemData.setDuration(internalDLNAControlItemData.getDuration());
			controlItemData.setContentDate(internalDLNAControlItemData.getContentDate());
			controlItemData.setContentTitle(internalDLNAControlItemData.getContentTitle());
			controlItemData.setContentArtist(internalDLNAControlItemData.getContentArtist());
			controlItemData.setContentAlbum(internalDLNAControlItemData.getContentAlbum());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return controlItemData;
	}

    /**
    * Get the internal DLNAControlItemData.<br>
    * 
    * This class implementation get the internal DLNAControlItemData.<br>
    * For Media Link Da Vinci use only.
    */
	public InternalDLNAControlItemData getInternalDLNAControlItemData() {
		// Copies all eleven fields into a new internal object. This list must match the one in
		// getDLNAControlItemData, or a field is lost in one direction.
		InternalDLNAControlItemData details = new InternalDLNAControlItemData();

		// If a NullPointerException is thrown partway, the trace is printed and the partly filled
		// object is still returned.
		try {
			details.setFileSize(getFileSize());
			details.setRendererID(getRendererID());
			details.setCurContentID(getCurContentID());
			details.setThumbnailPath(getThumbnailPath());
			details.setDownloadStoreAlbumArtPath(getDownloadStoreAlbumArtPath());
			details.setCurrentIndex(getCurrentIndex());
			details.setDuration(getDuration());
			details.setContentDate(getContentDate());
			details.setContentTitle(getContentTitle());
			details.setContentArtist(getContentArtist());
			details.setContentAlbum(getContentAlbum());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return details;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * <br>
	 * For Media Link HD Kit use only.
	 */
	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	/**
     * * {@inheritDoc}
     * 
     * <br>
     * For Media Link HD Kit use only.
     */
	@Override
	public void writeToParcel(Parcel out, int flags) {
	    // The write order here is the wire format. readFromParcel reads the same eleven values in
	    // exactly this order, so any change must be made in both methods at the same position.
	    try {
			out.writeString(rendererID);
			out.writeString(contentTitle);
			out.writeString(contentArtist);
			out.writeString(contentAlbum);
			out.writeString(contentDate);
			out.writeString(thumbnailPath);
			// The three longs come in the order index, duration, file size. All share one type, so
			// a mismatched order on the read side swaps values without any error.
			out.writeLong(currentIndex);
			out.writeLong(fDuration);
			out.writeLong(fileSize);
			out.writeString(downloadStoreAlbumArtPath);
			out.writeString(curContentID);
	    } catch (NullPointerException e) {
	        e.printStackTrace();
	    }
	}

	/**
     * {@inheritDoc}
     * 
     * <br>
     * For Media Link HD Kit use only.
     */
	public static final Parcelable.Creator<DLNAControlItemData> CREATOR = new Parcelable.Creator<DLNAControlItemData>() {
		/**
	     * {@inheritDoc}
	     * <br>
	     * For Media Link HD Kit use only.
	     */
		public DLNAControlItemData createFromParcel(final Parcel in) {
			// Delegates to the Parcel constructor, which reads the fields in the same order
			// writeToParcel wrote them.
			return new DLNAControlItemData(in);
		}

		/**
	     * {@inheritDoc}
	     * <br>
	     * For Media Link HD Kit use only.
	     */
		public DLNAControlItemData[] newArray(int size) {
			// The array's elements are all null; only its length is set here.
			return new DLNAControlItemData[size];
		}
	};

	/**
	 * Current data information.
	 * @param in the data of Parcel.
	 * 
	 * <br>
	 * For Media Link HD Kit use only.
	 */
	public DLNAControlItemData(Parcel in) {
		// Reading starts at the parcel's current position, which must be the first value written
		// by writeToParcel.
		readFromParcel(in);
	}

	/**
	 * Only NullPointerException is caught. When it occurs, fields read so far keep their values
	 * and the remaining ones stay null or 0.
	 */
	private void readFromParcel(Parcel in) {
		try {
			rendererID = in.readString();
			contentTitle = in.readString();
			contentArtist = in.readString();
			contentAlbum = in.readString();
			contentDate = in.readString();
			thumbnailPath = in.readString();
			currentIndex = in.readLong();
			fDuration = in.readLong();
			fileSize = in.readLong();
			downloadStoreAlbumArtPath = in.readString();
			curContentID = in.readString();
	    } catch (NullPointerException e) {
	        e.printStackTrace();
	    }
	}
}
