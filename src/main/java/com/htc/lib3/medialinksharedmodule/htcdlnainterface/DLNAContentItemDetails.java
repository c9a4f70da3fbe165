package com.htc.lib3.medialinksharedmodule.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

import com.htc.htcdlnainterface.InternalDLNAContentItemDetails;

/**
 * This class implement the internal functionality of DLNAContentItemDetails.
 * <br>
 * For Media Link Da Vinci use only.
 */
public class DLNAContentItemDetails implements Parcelable {
	
    /**
     * Every field starts as null or 0 and keeps that value until a setter, a converter or a parcel
     * read fills it. No value is checked or normalized anywhere in this class.
     */
    private String thumbnailPath;

    private String nameDMS;

    private String contentTrackNumber;

    private String contentDiscNumber;

    /**
     * The four numeric fields are longs that default to 0, so a stored 0 cannot be told apart from
     * a value that was never set.
     */
    private long contentFps;

    private long contentDuration;

    private long contentBitRate;

    private long contentSize;

    private String contentType;

    private String contentResolution;
    
    private String contentComposer;
    
    private String contentGenre;
    
    private String contentDate;
    
    private String contentAlbum;
    
    private String contentArtist;
    
    private String contentTitle;
    
    private String contentPath;
    
    private String fileName;
    
    private String contentStatus;
    
    private String downloadStoreAlbumArtPath;

	
	/**
	 * Constructor.
	 */
	public DLNAContentItemDetails() {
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
     * @param thumbnailPath
     */
    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

	/**
     * Get the nameDMS.<br>
     * 
     * This class implementation get the nameDMS.<br>
     * For Media Link Da Vinci use only.
     */
    public String getNameDMS() {
        return nameDMS;
    }

	/**
     * Set the nameDMS.<br>
     * 
     * This class implementation set the nameDMS.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param nameDMS
     */
    public void setNameDMS(String nameDMS) {
        this.nameDMS = nameDMS;
    }

    /**
    * Get the content TrackNumber.<br>
    * 
    * This class implementation get content TrackNumber.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentTrackNumber() {
       return contentTrackNumber;
   }

	/**
    * Set the content Track Number.<br>
    * 
    * This class implementation set the content Track Number.<br>
    * For Media Link Da Vinci use only.<br>
    * 
    * @param contentTrackNumber
    */
   public void setContentTrackNumber(String contentTrackNumber) {
       this.contentTrackNumber = contentTrackNumber;
   }

	/**
    * Get the Disc Number.<br>
    * 
    * This class implementation get Disc Number.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentDiscNumber() {
       return contentDiscNumber;
   }

	/**
    * Set the Disc Number.<br>
    * 
    * This class implementation set the Disc Number.<br>
    * For Media Link Da Vinci use only.<br>
    * 
    * @param contentDiscNumber
    */
   public void setContentDiscNumber(String contentDiscNumber) {
       this.contentDiscNumber = contentDiscNumber;
   }

	/**
    * Get the frame per second.<br>
    * 
    * This class implementation get frame per second.<br>
    * For Media Link Da Vinci use only.
    */
   public long getContentFps() {
       return contentFps;
   }

	/**
     * Set the frame per second.<br>
     * 
     * This class implementation set the frame per second.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param contentFps
     */
    public void setContentFps(long contentFps) {
        this.contentFps = contentFps;
    }

	/**
    * Get the content duration.<br>
    * 
    * This class implementation get content duration.<br>
    * For Media Link Da Vinci use only.
    */
   public long getContentDuration() {
       return contentDuration;
   }

	/**
     * Set the content duration.<br>
     * 
     * This class implementation set the content duration.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param contentDuration
     */
    public void setContentDuration(long contentDuration) {
        this.contentDuration = contentDuration;
    }

	/**
    * Get the content BitRate.<br>
    * 
    * This class implementation get content BitRate.<br>
    * For Media Link Da Vinci use only.
    */
   public long getContentBitRate() {
       return contentBitRate;
   }

	/**
     * Set the content BitRate.<br>
     * 
     * This class implementation set the content BitRate.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param contentBitRate
     */
    public void setContentBitRate(long contentBitRate) {
        this.contentBitRate = contentBitRate;
    }

	/**
    * Get the content size.<br>
    * 
    * This class implementation get content size.<br>
    * For Media Link Da Vinci use only.
    */
   public long getContentSize() {
       return contentSize;
   }

	/**
     * Set the content size.<br>
     * 
     * This class implementation set the content size.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param contentSize
     */
    public void setContentSize(long contentSize) {
        this.contentSize = contentSize;
    }

	/**
    * Get the content type.<br>
    * 
    * This class implementation get content type.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentType() {
       return contentType;
   }

	/**
     * Set the content type.<br>
     * 
     * This class implementation set the content type.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param contentType
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

	/**
    * Get the content resolution.<br>
    * 
    * This class implementation get content resolution.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentResolution() {
       return contentResolution;
   }

	/**
     * Set the content resolution.<br>
     * 
     * This class implementation set the content resolution.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param contentResolution
     */
    public void setContentResolution(String contentResolution) {
        this.contentResolution = contentResolution;
    }

	/**
    * Get the content composer.<br>
    * 
    * This class implementation get content composer.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentComposer() {
       return contentComposer;
   }

	/**
     * Set the content composer.<br>
     * 
     * This class implementation set the content composer.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param contentComposer
     */
    public void setContentComposer(String contentComposer) {
        this.contentComposer = contentComposer;
    }

	/**
    * Get the content genre.<br>
    * 
    * This class implementation get content genre.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentGenre() {
       return contentGenre;
   }

	/**
     * Set the content genre.<br>
     * 
     * This class implementation set the content genre.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param contentGenre
     */
    public void setContentGenre(String contentGenre) {
        this.contentGenre = contentGenre;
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
    * Get the content album.<br>
    * 
    * This class implementation get content album.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentAlbum() {
       return contentAlbum;
   }

	/**
     * Set the content album.<br>
     * 
     * This class implementation set the content album.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param contentAlbum
     */
    public void setContentAlbum(String contentAlbum) {
        this.contentAlbum = contentAlbum;
    }

	/**
    * Get the content artist.<br>
    * 
    * This class implementation get content artist.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentArtist() {
       return contentArtist;
   }

	/**
     * Set the content artist.<br>
     * 
     * This class implementation set the content artist.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param contentArtist
     */
    public void setContentArtist(String contentArtist) {
        this.contentArtist = contentArtist;
    }

	/**
    * Get the content title.<br>
    * 
    * This class implementation get content title.<br>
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
    * Get the content path.<br>
    * 
    * This class implementation get content path.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentPath() {
       return contentPath;
   }

	/**
     * Set the content path.<br>
     * 
     * This class implementation set the content path.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param contentPath
     */
    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

	/**
    * Get the file name.<br>
    * 
    * This class implementation get file name.<br>
    * For Media Link Da Vinci use only.
    */
   public String getFileName() {
       return fileName;
   }

	/**
     * Set the file name.<br>
     * 
     * This class implementation set the file name.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param fileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

	/**
    * Get the content status.<br>
    * 
    * This class implementation get content status.<br>
    * For Media Link Da Vinci use only.
    */
   public String getContentStatus() {
       return contentStatus;
   }

	/**
     * Set the content status.<br>
     * 
     * This class implementation set the content status.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param contentStatus
     */
    public void setContentStatus(String contentStatus) {
        this.contentStatus = contentStatus;
    }
    
	/**
    * Get the downloaded store album art path.<br>
    * 
    * This class implementation get downloaded store album art path.<br>
    * For Media Link Da Vinci use only.
    */
   public String getDownloadStoreAlbumArtPath() {
       return downloadStoreAlbumArtPath;
   }

	/**
     * Set the downloaded store album art path.<br>
     * 
     * This class implementation set the downloaded store album art path.<br>
     * For Media Link Da Vinci use only.<br>
     * 
     * @param downloadStoreAlbumArtPath
     */
    public void setDownloadStoreAlbumArtPath(String downloadStoreAlbumArtPath) {
        this.downloadStoreAlbumArtPath = downloadStoreAlbumArtPath;
    }

    /**
    * Get the internal DLNAContentItemDetails.<br>
    * 
    * This class implementation get the internal DLNAContentItemDetails.<br>
    * For Media Link Da Vinci use only.
    */
	public InternalDLNAContentItemDetails getInternalDLNAContentItemDetails() {
		// Copies every field into a new internal object, one setter per field. A field added to
		// this class must also be added here, or it is dropped on the way to the internal side.
		InternalDLNAContentItemDetails details = new InternalDLNAContentItemDetails();

		// If a NullPointerException is thrown partway, the trace is printed and the partly filled
		// object is still returned. Fields not yet copied keep whatever the new internal object
		// started with.
		try {
			details.setThumbnailPath(getThumbnailPath());
			details.setNameDMS(getNameDMS());
			details.setContentTrackNumber(getContentTrackNumber());
			details.setContentDiscNumber(getContentDiscNumber());
			details.setContentFps(getContentFps());
			details.setContentDuration(getContentDuration());
			details.setContentBitRate(getContentBitRate());
			details.setContentSize(getContentSize());
			details.setContentType(getContentType());
			details.setContentResolution(getContentResolution());
			details.setContentComposer(getContentComposer());
			details.setContentGenre(getContentGenre());
			details.setContentDate(getContentDate());
			details.setContentAlbum(getContentAlbum());
			details.setContentArtist(getContentArtist());
			details.setContentTitle(getContentTitle());
			details.setContentPath(getContentPath());
			details.setFileName(getFileName());
			details.setContentStatus(getContentStatus());
			details.setDownloadStoreAlbumArtPath(getDownloadStoreAlbumArtPath());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return details;
    }
	
    /**
    * Get the DLNAContentItemDetails.<br>
    * 
    * This class implementation get the DLNAContentItemDetails.<br>
    * For Media Link Da Vinci use only.
    */
	public static DLNAContentItemDetails getDLNAContentItemDetails(InternalDLNAContentItemDetails internalDLNAContentItemDetails) {

		// A null source gives null rather than an empty object, so callers must check the result.
		if (internalDLNAContentItemDetails == null) {
			return null;
		}

		DLNAContentItemDetails contentItemDetails = new DLNAContentItemDetails();

		// On a NullPointerException the fields copied so far are kept. The rest stay null or 0,
		// and the object is still returned.
		try {
			contentItemDetails.setThumbnailPath(internalDLNAContentItemDetails.getThumbnailPath());
			contentItemDetails.setNameDMS(internalDLNAContentItemDetails.getNameDMS());
			contentItemDetails.setContentTrackNumber(internalDLNAContentItemDetails.getContentTrackNumber());
			contentItemDetails.setContentDiscNumber(internalDLNAContentItemDetails.getContentDiscNumber());
			contentItemDetails.setContentFps(internalDLNAContentItemDetails.getContentFps());
			contentItemDetails.setContentDuration(internalDLNAContentItemDetails.getContentDuration());
			contentItemDetails.setContentBitRate(internalDLNAContentItemDetails.getContentBitRate());
			contentItemDetails.setContentSize(internalDLNAContentItemDetails.getContentSize());
			contentItemDetails.setContentType(internalDLNAContentItemDetails.getContentType());
			contentItemDetails.setContentResolution(internalDLNAContentItemDetails.getContentResolution());
			contentItemDetails.setContentComposer(internalDLNAContentItemDetails.getContentComposer());
			contentItemDetails.setContentGenre(internalDLNAContentItemDetails.getContentGenre());
			contentItemDetails.setContentDate(internalDLNAContentItemDetails.getContentDate());
			contentItemDetails.setContentAlbum(internalDLNAContentItemDetails.getContentAlbum());
			contentItemDetails.setContentArtist(internalDLNAContentItemDetails.getContentArtist());
			contentItemDetails.setContentTitle(internalDLNAContentItemDetails.getContentTitle());
			contentItemDetails.setContentPath(internalDLNAContentItemDetails.getContentPath());
			contentItemDetails.setFileName(internalDLNAContentItemDetails.getFileName());
			contentItemDetails.setContentStatus(internalDLNAContentItemDetails.getContentStatus());
			contentItemDetails.setDownloadStoreAlbumArtPath(internalDLNAContentItemDetails.getDownloadStoreAlbumArtPath());
	    } catch (NullPointerException e) {
	        e.printStackTrace();
	    }
	
	    return contentItemDetails;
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
	    // The write order here is the wire format. readFromParcel reads the same twenty values in
	    // exactly this order. It differs from the field declaration order, so any change must be
	    // made in both methods at the same position. Otherwise every later value lands in the
	    // wrong field.
	    try {
	        // Parcel.writeString accepts null and readString gives null back, so unset strings
	        // survive the round trip.
	        out.writeString(thumbnailPath);
	        out.writeString(fileName);
	        out.writeString(nameDMS);
	        out.writeString(contentPath);
	        out.writeString(contentTitle);
	        out.writeString(contentArtist);
	        out.writeString(contentAlbum);
	        out.writeString(contentDate);
	        out.writeString(contentGenre);
	        out.writeString(contentComposer);
	        out.writeString(contentResolution);
	        out.writeString(contentType);
	        // The four longs sit between the type string and the disc number, in the order size,
	        // duration, bit rate, fps. All four share one type, so reading them in another order
	        // swaps values without any error.
	        out.writeLong(contentSize);
	        out.writeLong(contentDuration);
	        out.writeLong(contentBitRate);
	        out.writeLong(contentFps);
	        out.writeString(contentDiscNumber);
	        out.writeString(contentTrackNumber);
	        out.writeString(contentStatus);
	        out.writeString(downloadStoreAlbumArtPath);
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
	public static final Parcelable.Creator<DLNAContentItemDetails> CREATOR = new Parcelable.Creator<DLNAContentItemDetails>() {

		/**
	     * {@inheritDoc}
	     * 
	     * <br>
	     * For Media Link HD Kit use only.
	     */
		public DLNAContentItemDetails createFromParcel(final Parcel in) {
			// Delegates to the Parcel constructor, which reads the fields in the same order
			// writeToParcel wrote them.
			return new DLNAContentItemDetails(in);
		}

		/**
	     * {@inheritDoc}
	     * 
	     * <br>
	     * For Media Link HD Kit use only.
	     */
		public DLNAContentItemDetails[] newArray(int size) {
			// The array's elements are all null; only its length is set here.
			return new DLNAContentItemDetails[size];
		}
	};

	/**
	 * Current data information.
	 * @param in the data of Parcel.
	 * 
	 * <br>
	 * For Media Link HD Kit use only.
	 */
	public DLNAContentItemDetails(Parcel in) {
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
			thumbnailPath = in.readString();
			fileName = in.readString();
			nameDMS = in.readString();
			contentPath = in.readString();
			contentTitle = in.readString();
			contentArtist = in.readString();
			contentAlbum = in.readString();
			contentDate = in.readString();
			contentGenre = in.readString();
			contentComposer = in.readString();
			contentResolution = in.readString();
			contentType = in.readString();
			// The longs are read here, after the twelfth string, matching the write side.
			contentSize = in.readLong();
			contentDuration = in.readLong();
			contentBitRate = in.readLong();
			contentFps = in.readLong();
			contentDiscNumber = in.readString();
			contentTrackNumber = in.readString();
			contentStatus = in.readString();
			downloadStoreAlbumArtPath = in.readString();
	    } catch (NullPointerException e) {
	        e.printStackTrace();
	    }
	}
}
