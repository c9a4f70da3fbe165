package com.htc.lib3.medialinksharedmodule.medialinkhd;

/**
 * Asked by the DTCP-IP server for the next block of an encrypted push buffer.
 */
public interface HtcDLNADTCPFillBufferCallback {
	void onReadByteNotify(long filePosition, long blockSize, int serverID);
}
