/*
 * Describes one DLNA renderer: its id, name, thumbnail path, thumbnail icon type, DTCP-IP support
 * flag, two filter types and an address held as a long. Instances are built from
 * InternalDLNARendererData one at a time or a whole array at once, converted back with
 * getInternalDLNARendererData, and parcelled for IPC. The conversions copy seven values.
 * thumbnailPath has no accessors, so it is set only by readFromParcel and carried only by the
 * parcel methods. writeToParcel and readFromParcel share a fixed order: three strings, an int, a
 * byte, two ints, a long.
 */
package com.htc.lib3.medialinksharedmodule.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.htc.htcdlnainterface.InternalDLNARendererData;

public class DLNARendererData implements Parcelable
{
    private String  rendererId          = null;
    private String  rendererName        = null;
    /**
     * No getter or setter exists; only the parcel methods read or write this field.
     */
    private String  thumbnailPath       = null;
    private int     thumbIconType       = 0;
    /**
     * Parcelled as a single byte rather than through writeValue.
     */
    private boolean bSupportDTCPIP      = false;
    private int     filterType          = 0;
    private int     filterDTCPType      = 0;
	private long 	ipAddress 			= 0;
    
    /**
     * CREATOR, found by name during unmarshalling, rebuilds single instances and typed arrays.
     */
    public static final Parcelable.Creator<DLNARendererData> CREATOR = new Parcelable.Creator<DLNARendererData>() 
    {
        public DLNARendererData createFromParcel(Parcel in) {
            return new DLNARendererData(in);
        }
        public DLNARendererData[] newArray(int size) {
            return new DLNARendererData[size];
        }
    };
    
    public DLNARendererData()
    {   
        
    }
    
    public DLNARendererData(Parcel in)
    {
        readFromParcel(in);
    }
    
    /**
     * A null source gives null. Otherwise seven values are copied into a new object; a
     * NullPointerException part way is printed, and the object is returned with what was set
     * before it.
     */
    public static DLNARendererData getDLNARendererData(InternalDLNARendererData internaldlnaRendererData)
    {
        DLNARendererData dlnaRendererData = null;
        
        if(internaldlnaRendererData==null)
        {
            dlnaRendererData = null;
        }
        else
        {
            dlnaRendererData = new DLNARendererData();
        
            try
            {
                dlnaRendererData.setFilterDTCPType(internaldlnaRendererData.getFilterDTCPType());
                dlnaRendererData.setFilterType(internaldlnaRendererData.getFilterType());
                dlnaRendererData.setbSupportDTCPIP(internaldlnaRendererData.isbSupportDTCPIP());
                dlnaRendererData.setIpAddress(internaldlnaRendererData.getIpAddress());
                dlnaRendererData.setThumbIconType(internaldlnaRendererData.getThumbIconType());
                dlnaRendererData.setRendererId(internaldlnaRendererData.getRendererId());
                dlnaRendererData.setRendererName(internaldlnaRendererData.getRendererName());
            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
            }
        }
        
        return dlnaRendererData;
    }
    
    /**
     * A null array gives null. Otherwise the result has the same length as the input, and each
     * slot is converted by getDLNARendererData, so null elements stay null. For example, input [A,
     * null, B] gives [converted A, null, converted B].
     */
    public static DLNARendererData[] getDLNARendererDataArray(InternalDLNARendererData[] internaldlnaRendererDatas) 
    {
        DLNARendererData[] dlnaRendererDatas = null;
        
        if(internaldlnaRendererDatas == null)
        {
            dlnaRendererDatas = null;
        }
        else
        {
            dlnaRendererDatas = new DLNARendererData[internaldlnaRendererDatas.length];
        
            int i=0;
            
            for(InternalDLNARendererData data : internaldlnaRendererDatas)
            {
            	// Logs each element's renderer name, or the text null for a null element, before
            	// converting it.
            	Log.d("DLNARendererData",  "[getDLNARendererDataArray] Convert InternalDLNARendererData of renderer " + ((data != null) ? data.getRendererName() : null) + " to DLNARendererData Array" );
                if(i < internaldlnaRendererDatas.length)
                {
                    dlnaRendererDatas[i] = getDLNARendererData(data);
                }
                i++;
            }
        }
        
        return dlnaRendererDatas;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public int getFilterDTCPType() {
        return filterDTCPType;
    }

    public int getFilterType() {
        return filterType;
    }

    /**
     * Always returns a new internal object; thumbnailPath is not part of this copy.
     */
    public InternalDLNARendererData getInternalDLNARendererData()
    {
        InternalDLNARendererData internaldlnaRendererData = new InternalDLNARendererData();
        
        try
        {
            internaldlnaRendererData.setFilterDTCPType(getFilterDTCPType());
            internaldlnaRendererData.setFilterType(getFilterType());
            internaldlnaRendererData.setbSupportDTCPIP(isbSupportDTCPIP());
            internaldlnaRendererData.setIpAddress(getIpAddress());
            internaldlnaRendererData.setThumbIconType(getThumbIconType());
            internaldlnaRendererData.setRendererId(getRendererId());
            internaldlnaRendererData.setRendererName(getRendererName());
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
        
        return internaldlnaRendererData;
    }

    public long getIpAddress() {
        return ipAddress;
    }

    public String getRendererId() {
        return rendererId;
    }

    public String getRendererName() {
        return rendererName;
    }

    public int getThumbIconType() {
        return thumbIconType;
    }
    
    public boolean isbSupportDTCPIP() {
        return bSupportDTCPIP;
    }
    
    public void readFromParcel(Parcel in)
    {
        try
        {
            rendererId      = in.readString();
            rendererName    = in.readString();
            thumbnailPath   = in.readString();
            thumbIconType   = in.readInt();
            // Any byte other than 1 reads back as false; writeToParcel only ever writes 1 or 0.
            bSupportDTCPIP  = ((in.readByte() == 1) ? true : false);
            filterType      = in.readInt();
            filterDTCPType  = in.readInt();
            ipAddress       = in.readLong();
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
    }
    
    public void setFilterDTCPType(int filterDTCPType) {
        this.filterDTCPType = filterDTCPType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setIpAddress(long ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setRendererId(String rendererId) {
        this.rendererId = rendererId;
    }

    public void setRendererName(String rendererName) {
        this.rendererName = rendererName;
    }

    public void setThumbIconType(int thumbIconType) {
        this.thumbIconType = thumbIconType;
    }
    
    public void setbSupportDTCPIP(boolean bSupportDTCPIP) {
        this.bSupportDTCPIP = bSupportDTCPIP;
    }
    
    /**
     * flags is not used. The order here must stay in step with readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        try
        {
            out.writeString(rendererId);
            out.writeString(rendererName);
            out.writeString(thumbnailPath);
            out.writeInt(thumbIconType);
            // true becomes 1 and false becomes 0, which is the encoding the read side compares
            // against.
            out.writeByte((byte) ((bSupportDTCPIP == true) ? 1 : 0));
            out.writeInt(filterType);
            out.writeInt(filterDTCPType);
            out.writeLong(ipAddress);
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
    }
}
