/*
 * Handles binding to the DTCP service for HtcDLNAServiceManager: on connect it stores the service
 * interface in the manager and then makes three calls on it in order, first passing the manager's
 * mDTCPServiceCB and last passing the media info's total file size. On disconnect it clears the
 * reference.
 */
package com.htc.lib3.medialinksharedmodule.medialinkhd;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.a.a.a;

class DTCPServiceConnection implements ServiceConnection {
 	final HtcDLNAServiceManager manager;
	 
 
	DTCPServiceConnection(HtcDLNAServiceManager serviceManager) {
		manager = serviceManager; 
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		Log.d("HtcDLNAServiceManager ", "onServiceConnected()");
		// The manager's reference is replaced on every connect; if it comes back null, none of the
		// three calls below are made.
		manager.mDTCPService = a.a_2.a(binder);	
		
		if( manager.mDTCPService != null ){
			try {		
				Log.d("HtcDLNAServiceManager ", "thread=" + Thread.currentThread());			

				Log.d("HtcDLNAServiceManager ", "registerDTCPServiceCallback mDTCPServiceCB=" + manager.mDTCPServiceCB);
				// A RemoteException from any call skips the remaining calls and is only printed;
				// mMediaInfo must be non-null by the time the connection arrives.
				manager.mDTCPService.a(0, manager.mDTCPServiceCB);		
				manager.mDTCPService.a();
				manager.mDTCPService.a(manager.mMediaInfo.getTotalFileSize());
				
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}	
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.d("HtcDLNAServiceManager ", "onServiceDisconnected()");
		manager.mDTCPService = null;
	}
}
