/*
 * Holds a request for a slice of a remote DLNA playlist: server, content and container ids, a
 * filter capability, a duration in milliseconds, a start and end index, and a direction.
 * getDLNARemotePlaylistInfo and getInternalDLNARemotePlaylistInfo copy all eight values between
 * this class and InternalDLNARemotePlaylistInfo. The Parcel constructor and writeToParcel
 * serialize them for IPC. The setters in the conversions run in a different order from the parcel
 * layout. That is harmless because each setter touches one field, but the parcel order itself is
 * fixed: three strings, an int, three longs, an int.
 */
package com.htc.lib3.medialinksharedmodule.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

import com.htc.htcdlnainterface.InternalDLNARemotePlaylistInfo;

public class DLNARemotePlaylistInfo implements Parcelable
{
    private String serverID;
    private String contentID;
    private String containerID;
    /**
     * Parcelled as an int, between the three id strings and the three longs.
     */
    private int    filterCapability;
    private long   durationMillis;
    /**
     * The start and end indexes are stored as given; no check that start does not exceed end is
     * made anywhere here.
     */
    private long   startIndex;
    private long   endIndex;
    /**
     * Parcelled last, as an int, after endIndex.
     */
    private int    direction;
    
    /**
     * Static CREATOR that Parcel looks up by name to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<DLNARemotePlaylistInfo> CREATOR = new Parcelable.Creator<DLNARemotePlaylistInfo>() {
        public DLNARemotePlaylistInfo createFromParcel(Parcel in) {
            return new DLNARemotePlaylistInfo(in);
        }
        public DLNARemotePlaylistInfo[] newArray(int size) {
            return new DLNARemotePlaylistInfo[size];
        }
    };
    
    public DLNARemotePlaylistInfo()
    {
        
    }
    
    /**
     * Delegates to readFromParcel, which is private, so this constructor is the only way a parcel
     * fills an instance.
     */
    public DLNARemotePlaylistInfo(Parcel in)
    {   
        readFromParcel(in);
    }
    
    /**
     * Returns null for a null source. Otherwise it returns a new object with all eight values
     * copied; a NullPointerException part way is printed and the partly filled object still
     * returned.
     */
    public static DLNARemotePlaylistInfo getDLNARemotePlaylistInfo(InternalDLNARemotePlaylistInfo internaldlnaRemoteRemotePlaylistInfo)
    {
        DLNARemotePlaylistInfo dlnaRemotePlaylistInfo = null;

        if(internaldlnaRemoteRemotePlaylistInfo==null)
        {
            dlnaRemotePlaylistInfo = null;
        }
        else
        {
            dlnaRemotePlaylistInfo = new DLNARemotePlaylistInfo();
    
            try
            {
                dlnaRemotePlaylistInfo.setDirection(internaldlnaRemoteRemotePlaylistInfo.getDirection());
                dlnaRemotePlaylistInfo.setEndIndex(internaldlnaRemoteRemotePlaylistInfo.getEndIndex());
                dlnaRemotePlaylistInfo.setStartIndex(internaldlnaRemoteRemotePlaylistInfo.getStartIndex());
                dlnaRemotePlaylistInfo.setFilterCapability(internaldlnaRemoteRemotePlaylistInfo.getFilterCapability());
                dlnaRemotePlaylistInfo.setContainerID(internaldlnaRemoteRemotePlaylistInfo.getContainerID());
                dlnaRemotePlaylistInfo.setContentID(internaldlnaRemoteRemotePlaylistInfo.getContentID());
                dlnaRemotePlaylistInfo.setDurationMillis(internaldlnaRemoteRemotePlaylistInfo.getDurationMillis());
                dlnaRemotePlaylistInfo.setServerID(internaldlnaRemoteRemotePlaylistInfo.getServerID());
            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
            }
        }
        
        return dlnaRemotePlaylistInfo;
    }
    
    private void readFromParcel(Parcel in)
    {
        try
        {
            // Reads must mirror writeToParcel exactly. For example, swapping startIndex and
            // endIndex in only one method would silently exchange the two values, since both are
            // longs.
            serverID            = in.readString();
            contentID           = in.readString();
            containerID         = in.readString();
            filterCapability    = in.readInt();
            durationMillis      = in.readLong();
            startIndex          = in.readLong();
            endIndex            = in.readLong();
            direction           = in.readInt();
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Zero means no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getContainerID() {
        return containerID;
    }
    
    public String getContentID() {
        return contentID;
    }

    public int getDirection() {
        return direction;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public long getEndIndex() {
        return endIndex;
    }

    public int getFilterCapability() {
        return filterCapability;
    }

    /**
     * Always returns a new internal object, filled from this object's getters in the same order
     * the static factory uses.
     */
    public InternalDLNARemotePlaylistInfo getInternalDLNARemotePlaylistInfo()
    {
        InternalDLNARemotePlaylistInfo internaldlnaRemotePlaylistInfo = new InternalDLNARemotePlaylistInfo();
        
        try
        {
            internaldlnaRemotePlaylistInfo.setDirection(getDirection());
            internaldlnaRemotePlaylistInfo.setEndIndex(getEndIndex());
            internaldlnaRemotePlaylistInfo.setStartIndex(getStartIndex());
            internaldlnaRemotePlaylistInfo.setFilterCapability(getFilterCapability());
            internaldlnaRemotePlaylistInfo.setContainerID(getContainerID());
            internaldlnaRemotePlaylistInfo.setContentID(getContentID());
            internaldlnaRemotePlaylistInfo.setDurationMillis(getDurationMillis());
            internaldlnaRemotePlaylistInfo.setServerID(getServerID());
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
        
        return internaldlnaRemotePlaylistInfo;
    }

    public String getServerID() {
        return serverID;
    }

    public long getStartIndex() {
        return startIndex;
    }

    public void setContainerID(String containerID) {
        this.containerID = containerID;
    }
    
    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setEndIndex(long endIndex) {
        this.endIndex = endIndex;
    }

    public void setFilterCapability(int filterCapability) {
        this.filterCapability = filterCapability;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }
    
    /**
     * flags is not used; the write order here defines the layout readFromParcel depends on.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        try
        {
            out.writeString(serverID);
            out.writeString(contentID);
            out.writeString(containerID);
            out.writeInt(filterCapability);
            out.writeLong(durationMillis);
            out.writeLong(startIndex);
            out.writeLong(endIndex);
            out.writeInt(direction);
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
    }
}
