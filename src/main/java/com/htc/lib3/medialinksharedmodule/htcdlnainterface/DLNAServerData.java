/*
 * Describes one DLNA media server by id, name and thumbnail path, and carries it across processes
 * as a Parcelable. getDLNAServerData and getInternalDLNAServerData move all three values at once
 * between this class and InternalDLNAServerData, each using its three-argument setServerData.
 * writeToParcel and readFromParcel handle the same three strings in the same order.
 */
package com.htc.lib3.medialinksharedmodule.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

import com.htc.htcdlnainterface.InternalDLNAServerData;

public class DLNAServerData implements Parcelable 
{
    private String  serverID 		= null;
    private String  serverName 		= null;
    private String  thumbnailPath 	= null;
	
	public static final Parcelable.Creator<DLNAServerData> CREATOR = new Parcelable.Creator<DLNAServerData>() {
		public DLNAServerData createFromParcel(Parcel in) {
			return new DLNAServerData(in);
		}
		public DLNAServerData[] newArray(int size) {
			return new DLNAServerData[size];
		}
	};
	
	/**
	 * Sets the three fields to null explicitly, the same values their initializers already give.
	 */
	public DLNAServerData()
	{
		serverID		= null;
		serverName		= null;
		thumbnailPath	= null;
	}
	
	public DLNAServerData(Parcel in)
	{	
		readFromParcel(in);
	}
	
	/**
	 * A null source gives null. Otherwise a new object is filled in one setServerData call, with
	 * the id, name and thumbnail path passed in that order.
	 */
	public static DLNAServerData getDLNAServerData(InternalDLNAServerData internaldlnaServerData)
	{
		
		DLNAServerData dlnaServerData = null;
		
		if(internaldlnaServerData==null)
		{
			dlnaServerData = null;
		}
		else
		{
			dlnaServerData = new DLNAServerData();
		
			try
			{
				dlnaServerData.setServerData(internaldlnaServerData.getServerId(), internaldlnaServerData.getServerName(), internaldlnaServerData.getThumbnailPath());
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
			}
		}
		
		return dlnaServerData;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public InternalDLNAServerData getInternalDLNAServerData()
	{
		
		InternalDLNAServerData internaldlnaServerData = new InternalDLNAServerData();
		
		try
		{
			internaldlnaServerData.setServerData(getServerId(), getServerName(), getThumbnailPath());
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		
		return internaldlnaServerData;
	}
		
	public String getServerId() {
		return serverID;
	}
	
	public String getServerName() {
		return serverName;
	}
	
	public String getThumbnailPath() {
		return thumbnailPath;
	}

	/**
	 * Public, so it can also refill an existing instance. It reads the three strings in the order
	 * writeToParcel wrote them.
	 */
	public void readFromParcel(Parcel in)
	{
		try
		{
			serverID 		= in.readString();
			serverName 		= in.readString();
			thumbnailPath 	= in.readString();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces all three values together; no partial update is offered.
	 */
	public void setServerData(String serverId, String serverName, String thumbnailPath)
	{
		this.serverID 		= serverId;
		this.serverName 	= serverName;
		this.thumbnailPath 	= thumbnailPath;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		try
		{
			out.writeString(serverID);
			out.writeString(serverName);
			out.writeString(thumbnailPath);
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
	}
}
