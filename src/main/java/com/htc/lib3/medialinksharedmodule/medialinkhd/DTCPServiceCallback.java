/*
 * Receives notifications from the DTCP service and passes them on to the HtcDLNAServiceManager it
 * was built with. Read-byte notifications go to the manager's fill-buffer callback when one is
 * set. Event type 1 with code 1001 becomes an error message through sendErrorMsg. Start completion
 * triggers newPushEncryptBuffer on the manager's service when bDTCPGetURI is set.
 */
package com.htc.lib3.medialinksharedmodule.medialinkhd;

import android.os.RemoteException;

import com.a.a.b;

class DTCPServiceCallback extends b.a {
	final HtcDLNAServiceManager manager;

	DTCPServiceCallback(HtcDLNAServiceManager serviceManager) {
		super();
		manager = serviceManager; 
	}

	@Override
	public void onReadByteNotify(long filePosition, long blockSize, int serverID) {
		if( manager.mDTCPFillBufferCallback != null )
			manager.mDTCPFillBufferCallback.onReadByteNotify(filePosition, blockSize, serverID);
	}

	@Override
	public void onServiceEventNotify(int eventType, int eventCode) {
		// Only event type 1 with code 1001 reaches sendErrorMsg, with code -32471; every other
		// type or code is only logged.
		if( eventType == 1 ){
			if( eventCode == 1001 ||
				eventCode == 1001 ){
				manager.sendErrorMsg(-32471, "Device does not support DTCP-IP");	
			}else{
				Log.d("HtcDLNAServiceManager ", "onServiceEventNotify("+eventType+", "+eventCode+") - unhandle unknown error event"); 
			}
		}else if( eventType == 2 ){
			Log.d("HtcDLNAServiceManager ", "onServiceEventNotify("+eventType+", "+eventCode+") - unhandle information event");
		}else {
			Log.d("HtcDLNAServiceManager ", "onServiceEventNotify("+eventType+", "+eventCode+") - unhandle unknown type event");
		}
	}
	
	@Override
	public void onServiceStartComplete() throws RemoteException {
		// Uses the manager's cookie, renderer id and media info, so these must be set before the
		// service reports start completion; a RemoteException propagates to the caller.
		if (manager.bDTCPGetURI) {
			Log.d("HtcDLNAServiceManager ", "onServiceStartComplete()");
			manager.mService.newPushEncryptBuffer(manager.mCookie, manager.mRendererId, manager.mMediaInfo.getInternalDLNAPushMediaInfo());
		}
	}
}
