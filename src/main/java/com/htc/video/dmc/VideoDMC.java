/*
 * Runs a fullscreen activity that drives video playback on a DLNA renderer through a DMCView
 * fragment. onCreate and onNewIntent read the launch extras into fields with unregisterListeners,
 * then setDataSourceByDmcMode builds the status-bar notification data and hands the renderer and
 * the source to the player, either as a file path or as a server/content/container triple
 * depending on dmcMode. The TV display listener can switch to another renderer by rerunning that
 * same path. The back key and the player's completion and close events all go through
 * handleBackEvent, which acts once, either finishing or opening a gallery browser. Lifecycle
 * methods pair up audio focus and the foreground flag across resume and pause, and the wake lock
 * and TV helper across start and stop.
 */
package com.htc.video.dmc;

import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAStatusBarData;
import com.htc.lib3.medialinksharedmodule.medialinkhd.HtcDLNAServiceManager;
import com.htc.video.AppResources;
import com.htc.video.utilities.BaseActivity;
import com.htc.video.utilities.Constants;
import com.htc.video.utilities.DmcHelper;
import com.htc.video.utilities.ToastHelper;
import com.htc.video.videowidget.videoDMC.DMCView;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.widget.BaseActionBar;
import com.htc.video.widget.BaseActionBarCallback;
import com.htc.video.wrap.medialinkhd.HtcTvDisplayHelper;

import java.util.ArrayList;
import java.util.Set;

/**
 * For playing video in DLNA DMC mode
 */
public class VideoDMC extends BaseActivity {
	private static final String LOG_TAG = "VideoDMC";

	/**
	 * Store the action of the launching Intent.
	 */
	private String launchAction = null;
	private String filePath = null; // The URL of video source
	private String rendererId = null; // The DMR device used in DLNA
	/**
	 * Values 0 (local), 1 (server) and 3 (streaming) pick a data source branch; every other value,
	 * including 2 and the -1 default, falls back to the plain file path branch.
	 */
	private int dmcMode = -1; // The source type
	private String serverId = null; // The DMS device used in DLNA
	/**
	 * Used together with serverId only when dmcMode is 1, where they are passed to the player's
	 * three-argument setDataSource.
	 */
	private String containerId = null;
	private String contentId = null;
	/**
	 * Read from the FromNotification extra, which setDmcNotification puts on its intent;
	 * onNewIntent skips setting the data source again when it is true.
	 */
	private boolean fromNotification = false;
	/**
	 * Captured in onPause; handleBackEvent finishes directly only when the activity is not resumed
	 * and the screen was still on, so a pause caused by screen-off still navigates back to the
	 * browser.
	 */
	private boolean screenOn = true; // Check Screen onPause
	/**
	 * Stays null when the fragment found in onCreate is not a DMCView.
	 */
	DMCView dmcPlayer = null; // The fragment mainviewdmc

	private BaseActionBar actionBarHelper = null;
	/**
	 * Rebuilt on every setDmcNotification call and passed to the player before each setDataSource.
	 */
	private DLNAStatusBarData statusBarData = null;
	private TvDisplayListener tvDisplayListener = null;
	private HtcTvDisplayHelper tvDisplayHelper = null;
	/**
	 * Attached to the player in onCreate and detached in onDestroy.
	 */
	private PlayerEventListener playerListener = new PlayerEventListener();
	private Fragment fragment = null;

	/**
	 * Used by the DLNA status bar notification to return to this activity.
	 */
	Intent notificationIntent = null;
	/**
	 * Built with a fixed request code and FLAG_UPDATE_CURRENT, so each rebuild replaces the extras
	 * of the same PendingIntent rather than making a new one.
	 */
	PendingIntent notificationPendingIntent = null;

	// Guard against handling the back event more than once
	private volatile boolean resumed = false;
	/**
	 * Set to true after the first handled back event and never reset in this class, so later back
	 * keys or player events on the same instance are ignored.
	 */
	private volatile boolean backHandled = false;

	/**
	 * Read from the NoMultitask extra; when true, onStart takes a dim screen wake lock that onStop
	 * releases.
	 */
	private boolean noMultitask = false;
	private PowerManager.WakeLock wakeLock;

	private AudioManager audioManager = null;
	/**
	 * Becomes true after a focus request, whether or not it was granted, until onPause abandons it.
	 */
	private boolean audioFocusHeld = false;

	/**
	 * For ActionBar
	 */
	private BaseActionBarCallback actionBarListener = new ActionBarListener(this);

	/**
	 * Only onDMRReadyToPlay acts; every other callback just logs.
	 */
	private class TvDisplayListener extends HtcTvDisplayHelper.HtcTvDisplayListener {

		@Override
		public void onNoReadyDongle() {
			DebugLog.logDebug(LOG_TAG, "[HtcTvDisplayListener]:onNoReadyDongle(),");
		}

		@Override
		public void onTvOff() {
			// Do Nothing
			DebugLog.logDebug(LOG_TAG, "[HtcTvDisplayListener]:onTvOff(), Do Nothing! mirror HTC MediaLink HD removed.");
		}

		@Override
		public void onNoTvToPlay() {
			DebugLog.logDebug(LOG_TAG, "[HtcTvDisplayListener]:onNoTvToPlay(),");
		}

		@Override
		public void onTvOn() {
			// Do Nothing
			DebugLog.logDebug(LOG_TAG, "[HtcTvDisplayListener]:onTvOn(), Do Nothing!");
		}

		@Override
		public void onReadyDongleFound() {
			// Do Nothing
			DebugLog.logDebug(LOG_TAG, "[HtcTvDisplayListener]:onReadyDongleFound(),");
		}

		@Override
		public void onTvReadyToPlay() {
			// Do Nothing
			DebugLog.logDebug(LOG_TAG, "[HtcTvDisplayListener]:onTvReadyToPlay(),");
		}

		@Override
		public void onDMRReadyToPlay(String rendererID, String rendererName, int filterType) {

			DebugLog.logDebug(LOG_TAG, "[HtcTvDisplayListener]:onDMRReadyToPlay(), rendererID   = " + rendererID);
			DebugLog.logDebug(LOG_TAG, "[HtcTvDisplayListener]:onDMRReadyToPlay(), rendererName = " + rendererName);
			DebugLog.logDebug(LOG_TAG, "[HtcTvDisplayListener]:onDMRReadyToPlay(), filterType   = " + filterType);

			// A null renderer ID gives nothing to switch to, so the current playback is left as
			// is.
			if (rendererID == null) {

				DebugLog.logWarning(LOG_TAG, "[HtcTvDisplayListener]:onDMRReadyToPlay(), no rendererID, Do nothing ");

			} else if (DmcHelper.hasFlag(filterType)) {

				if (dmcPlayer != null) {

					String currentID = dmcPlayer.getCurrentRendererID();

					if (DebugLog.isDebugEnabled()) {
						DebugLog.logDebug(LOG_TAG, "[HtcTvDisplayListener]:onDMRReadyToPlay(), Current RendererID = " + currentID);
					}

					// Setting the source again for the renderer already in use would restart
					// playback needlessly, so only a different renderer ID triggers it.
					if (currentID != null && currentID.equals(rendererID)) {

						if (DebugLog.isDebugEnabled()) {
							DebugLog.logDebug(LOG_TAG, "[HtcTvDisplayListener]:onDMRReadyToPlay(), Feedback RendererID equals the CurrentID. Do nothing and not setDataSource");
						}

					} else {

						if (DebugLog.isDebugEnabled()) {
							DebugLog.logDebug(LOG_TAG, "[HtcTvDisplayListener]:onDMRReadyToPlay(), Feedback RendererID not equals the CurrentID, so setDataSource again to change DMR");
						}

						// rendererId must be updated before setDataSourceByDmcMode, because that
						// call reads it both for the notification's Render extra and for the
						// player's setRendererID.
						rendererId = rendererID;
						setDataSourceByDmcMode();
					}

				} else {

					DebugLog.logWarning(LOG_TAG, "[HtcTvDisplayListener]:onDMRReadyToPlay(), DMCPlayer is NULL! Do nothing ");

				}
			} else {

				// Reached when DmcHelper.hasFlag rejects the filter type; the user is told the
				// chosen renderer does not support video, and playback is not moved.
				String warning = getString(AppResources.ResourceStrings.dlna_media_type_not_support, rendererName);
				ToastHelper.showToast(VideoDMC.this, warning);
				DebugLog.logWarning(LOG_TAG, "[HtcTvDisplayListener]: onDMRReadyToPlay(), Chosen DMR doesn't support Video Type");

			}
		}
	}

	private class PlayerEventListener implements DMCView.ActionListener {

		@Override
		public void onEvent(int even, Bundle extra) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logInfo(LOG_TAG, "[onEvent]: even =" + eventName(even));
			}

			// Codes follow eventName: 3 is info (title and description for the action bar), 1 is
			// completion, 13 is close, 2 is error.
			switch (even) {
			case 3:
				setActionBarText(extra);
				break;
			// Completion and close both leave the player through handleBackEvent, so the first of
			// these or a back key decides where the user goes.
			case 1:
				handleBackEvent("EVENT_COMPLETION");
				break;
			case 13:
				handleBackEvent("EVENT_CLOSE");
				break;
			// Error events are logged by the debug line above but cause no action here.
			case 2:
				break;
			default:
				DebugLog.logDebug(LOG_TAG, "not handle this event");
				break;
			}
		}

		/**
		 * Used only for logging; unknown codes map to "UNKNOW".
		 */
		private String eventName(int eventVal) {
			String name = "UNKNOW";
			switch (eventVal) {
			case 1:
				name = "EVENT_COMPLETION";
				break;
			case 2:
				name = "EVENT_ERROR";
				break;
			case 3:
				name = "EVENT_INFO";
				break;
			case 13:
				name = "EVENT_CLOSE";
				break;
			}
			return name;
		}
	}
    
    /**
     * Used only for the intent data log; it mirrors the branches in setDataSourceByDmcMode, where
     * type 2 has no own branch.
     */
    private String sourceTypeName(int sourceTypeID) {
        String name = null ;
        switch (sourceTypeID) {
            case 0:
                name = "SOURCE_TYPE_LOCAL " + sourceTypeID;
                break;
            case 1:
                name = "SOURCE_TYPE_SERVER " + sourceTypeID;
                break;
            case 2:
                name = "SOURCE_TYPE_INTERNET_PUSH " + sourceTypeID;
                break;
            case 3:
                name = "SOURCE_TYPE_STREAMING " + sourceTypeID;
                break;
            default:
                name = "Not Support This Type: " + sourceTypeID;
                break;
        }
        return name;
    }

	private String getBundleString(Bundle bundle, String key) {
		String value = null;
		// Any exception from the bundle lookup is logged and the method returns null, so callers
		// only need a null check.
		try {
			value = bundle.getString(key);
		} catch (Exception e) {
			DebugLog.logWarningWithStack(LOG_TAG, e);
		}
		return value;
	}

	/**
	 * Despite its name, this requests music-stream audio focus at most once per resume; onResume
	 * calls it and onPause abandons the focus and clears audioFocusHeld.
	 */
	private void isFontScaleLarge () {
		if (audioFocusHeld == false) {
			// The AudioManager is fetched lazily and kept for onPause's abandonAudioFocus call.
			if (audioManager == null) {
				audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			}

			if (audioManager != null) {
				DebugLog.logInfo(LOG_TAG, "Request audio focus");

				// A null listener means this activity gets no callbacks on focus loss; a refused
				// request is only logged.
				int s = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
				if (s != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					DebugLog.logWarning(LOG_TAG, "request audio focus fail. " + s);
				}

				// Set even when the request is not granted, so focus is asked for once until
				// onPause abandons it.
				audioFocusHeld = true;
			}
		}
	}

	void setDmcInForeground(boolean foreground) {
		// The same 3000 value is used as the player's session cookie in setDataSourceByDmcMode.
		HtcDLNAServiceManager.setDMCInTheForeground(this, 3000, foreground);
	}

	private boolean isScreenOn() {
		// Sampled by onPause to tell a user-driven pause from one caused by the screen turning
		// off.
		return ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
	}

	/**************************************************************************************
	 *
	 * DMR Setting Function
	 *
	 *************************************************************************************/

	private void setDataSourceByDmcMode() {

		// setDMC in the ActionBar Notification
		setDmcNotification();

		// The session cookie is sent as a player property before the source is set; a missing
		// player only logs, and the branch below still runs and does nothing in the source
		// setters.
		if (dmcPlayer != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("TAG_SESSION_COOKIE", 3000);
			boolean flag = dmcPlayer.setProperty("TAG_SESSION_COOKIE", bundle);
			
			if(DebugLog.isDebugEnabled()){
			    DebugLog.logDebug(LOG_TAG, "setDataSourceByDMCMode(), Session Cookie = 3000 , Result = " + flag);
			}
		} else {
			DebugLog.logWarning(LOG_TAG, "setDataSourceByDMCMode(), mDMCPlayer is NULL");
		}

		// Broadcast on every source change, including renderer switches from the TV listener.
		sendBroadcast(new Intent("com.htc.album.DLNA_SERVICE_ACTIVITY"));

		// Example: dmcMode 1 passes serverId, contentId, containerId to the server source; dmcMode
		// 2 logs "TYPE UNDEFINED" and uses filePath like 0 and 3.
		if (dmcMode == 0) {

			DebugLog.logDebug(LOG_TAG, "setDataSourceByDMCMode(), SOURCE_TYPE_LOCAL");
			setNormalDataSource();

		} else if (dmcMode == 1) {

			DebugLog.logDebug(LOG_TAG, "setDataSourceByDMCMode(), SOURCE_TYPE_SERVER");
			setServerDataSource(serverId, contentId, containerId);

		} else if (dmcMode == 3) {

			DebugLog.logDebug(LOG_TAG, "setDataSourceByDMCMode(), SOURCE_TYPE_STREAMING");
			setNormalDataSource();

		} else {

			DebugLog.logDebug(LOG_TAG, "setDataSourceByDMCMode(), TYPE UNDEFINED! Use the Default Setting.");

			setNormalDataSource();
		}
	}

	private void setDmcNotification() {
		DebugLog.logDebug(LOG_TAG, "setDMCNotification()");
		// A copy of the current launch intent, so tapping the notification brings back the same
		// dmc_mode, file path and server extras.
		notificationIntent = new Intent(this.getIntent());
		// CLEAR_TOP returns to the existing instance, which then receives the intent through
		// onNewIntent.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Makes onNewIntent skip setting the data source again, so returning from the notification
		// does not restart playback.
		notificationIntent.putExtra("FromNotification", true);

		/**
		 * For all MediaLink source support in notificationIntent
		 */
		notificationIntent.putExtra("Render", rendererId);

		notificationPendingIntent = PendingIntent.getActivity(this, 161510, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if(DebugLog.isDebugEnabled()){
            DebugLog.logDebug(LOG_TAG, "setDMCNotification(), Intent's Flag = " + notificationIntent.getFlags());
        }
		
		
		// A fresh object each call; the player only sees it on the next setDataSource path, while
		// onPause rebuilds it without passing it on.
		statusBarData = new DLNAStatusBarData();
		statusBarData.setContentIntent(notificationPendingIntent);

		statusBarData.setFilterType(4);
		statusBarData.setControllerName(getResources().getString(AppResources.ResourceStrings.dlna_notification_video_controller));
		statusBarData.setAppName("HTC_VIDEO");
	}

	private void setNormalDataSource() {

		DebugLog.logDebug(LOG_TAG, "setNormalDMC(), ++++");

		try { // Begin Try

			if (dmcPlayer != null) {

				// Status bar data and renderer are set before setDataSource so the player has both
				// when it starts the source.
				dmcPlayer.setDLNAStatusBarData(statusBarData);
				dmcPlayer.setRendererID(rendererId);
				dmcPlayer.setDataSource(filePath);
			}

		} catch (Exception e) {
			DebugLog.logWarning(LOG_TAG, "setNormalDMC(), setDataSource failed!");
			// Any failure to start the source closes the activity rather than leaving an idle
			// player.
			doFinish("setNormalDMC(),setDataSource failed");
		} // End Try

		DebugLog.logDebug(LOG_TAG, "setNormalDMC() ----");

	}

	private void setServerDataSource(String serverID, String contentID, String containerID) {

		DebugLog.logDebug(LOG_TAG, "setNormalDMC(), ++++");

		try { // Begin Try

			if (dmcPlayer != null) {

				// Same order as setNormalDataSource: status bar data, renderer, then source.
				dmcPlayer.setDLNAStatusBarData(statusBarData);
				dmcPlayer.setRendererID(rendererId);
				dmcPlayer.setDataSource(serverID, contentID, containerID);
			}

		} catch (Exception e) {
			DebugLog.logWarning(LOG_TAG, "setDMSDMC(), setDataSource failed!");
			// Like the file path branch, a failure finishes the activity.
			doFinish("setDMSDMC(),setDataSource failed");
		} // End Try

		DebugLog.logDebug(LOG_TAG, "setDMSDMC()" + ")" + " ----");

	}

	/**************************************************************************************
	 *
	 * dispatchKeyEvent Override Function
	 *
	 *************************************************************************************/

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Stays true for the back key, so the event is always consumed and never reaches the
		// default back handling.
		boolean flag = true;
		if (event == null) {
			return false;
		}

		int keyCode = event.getKeyCode();
		int action = event.getAction();

		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(LOG_TAG, "dispatchKeyEvent(), KeyCode = " + keyCode);
			DebugLog.logDebug(LOG_TAG, "dispatchKeyEvent(), Action  = " + action);
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only ACTION_DOWN triggers it, so one press does not call handleBackEvent twice
			// through its matching ACTION_UP.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				DebugLog.logDebug(LOG_TAG, "dispatchKeyEvent(), KEYCODE_BACK");
				handleBackEvent("KEYCODE_BACK");
			}
			break;
		default:
			DebugLog.logDebug(LOG_TAG, "dispatchKeyEvent(), No Corresponding Event");
			// Every other key goes through the normal dispatch and its result is returned.
			flag = super.dispatchKeyEvent(event);
			break;
		}

		return flag;
	}

	/**************************************************************************************
	 *
	 * Album Browser Function
	 *
	 *************************************************************************************/

	private void goToAlbumLocalBrowser() {
		// Intent's need
		Intent intent = null;
		String intentAction = null;
		Bundle extras = null;

		String folder_id = null;
		String folder_name = null;
		String folder_type = null;

		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(LOG_TAG, "goToAlbumLocalBrowser()");
		}

		intent = new Intent();
		intentAction = "com.htc.album.action.DLNA_BROWSE_LOCAL";

		/**
		 * Go back to Album's landing page if requested, otherwise to the local
		 * browser.
		 */
		if (getIntent().getBooleanExtra("key_gallery_landing", false)) {

			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(LOG_TAG, "goToAlbumLocalBrowser(), Go back to LandingPage");
			}

			intent.setClassName("com.htc.album",
					"com.htc.album.AlbumMain.ActivityMainDropList");
			// NEW_TASK with CLEAR_TASK starts the browser in a fresh task, replacing whatever that
			// task held.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.setAction(Intent.ACTION_MAIN);

		} else {

			extras = getIntent().getBundleExtra("Extras");

			intent.setAction(intentAction);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("browse_mode", true);
			// The browser gets the renderer currently in use, which may differ from the launch
			// Render extra after a switch.
			intent.putExtra("Render", dmcPlayer.getCurrentRendererID());

			if (extras != null) {
				// Folder details come from the nested Extras bundle; each is copied only when
				// present, and a missing bundle sends the browser to its default folder.
				folder_id = getBundleString (extras, "key_bucket_id");
				folder_name = getBundleString (extras, "key_folder_name");
				folder_type = getBundleString (extras, "folder_type");

				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(LOG_TAG, "goToAlbumLocalBrowser(), ------------- Intent's Data -----------------");
					DebugLog.logDebug(LOG_TAG, "goToAlbumLocalBrowser(), Key_Bucket_Id   = " + folder_id);
					DebugLog.logDebug(LOG_TAG, "goToAlbumLocalBrowser(), Key_Folder_Name = " + folder_name);
					DebugLog.logDebug(LOG_TAG, "goToAlbumLocalBrowser(), Folder_Type     = " + folder_type);
					DebugLog.logDebug(LOG_TAG, "goToAlbumLocalBrowser(), Browse_Mode     = TRUE");
					DebugLog.logDebug(LOG_TAG, "goToAlbumLocalBrowser(), Render          = " + dmcPlayer.getCurrentRendererID());
					DebugLog.logDebug(LOG_TAG, "goToAlbumLocalBrowser(), ---------------------------------------------");
				}

				if (folder_id != null) {
					intent.putExtra ("key_bucket_id", folder_id);
				}

				if (folder_name != null) {
					intent.putExtra ("key_folder_name", folder_name);
				}

				if (folder_type != null) {
					intent.putExtra ("folder_type", folder_type);
				}

			} else {
				DebugLog.logInfo(LOG_TAG, "goToAlbumLocalBrowser(), Intent's Extras Bundle is Null. It will go back to Album's default folder");
			}
		}

		// To Go
		try {
			startActivity(intent);
		} catch (Exception e) {
			DebugLog.logWarning(LOG_TAG, "goToAlbumLocalBrowser(), Go to Album Fail!");
		}

		// Runs whether or not startActivity succeeded, so this activity always closes after the
		// attempt.
		doFinish("goToAlbumLocalBrowser()");

	}

	private void goToAlbumDmsBrowser() {
		DebugLog.logDebug(LOG_TAG, "goToAlbumDMSBrowser()");

		// Intent's need
		Intent intent = null;
		String intentAction = null;
		Bundle extras = null;

		String folder_id = null;
		String folder_name = null;
		ArrayList<Parcelable> directory_info = null;

		String default_tab = null;

		intent = new Intent();
		// Extras is the nested bundle the caller passed in; its fields are repackaged below under
		// different keys.
		extras = getIntent().getBundleExtra("Extras");
		intentAction = "com.htc.album.action.DLNA_BROWSE_DMS";

		intent.setAction(intentAction);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("browse_mode", true);
		intent.putExtra("Server", serverId);
		// Server and current renderer go on the intent directly, so they reach the browser even
		// when Extras is missing.
		intent.putExtra("Render", dmcPlayer.getCurrentRendererID());

		if (extras != null) {

			default_tab = extras.getString("tab_default");
			folder_id = extras.getString("key_bucket_id");
			folder_name = extras.getString("key_folder_name");
			directory_info = extras.getParcelableArrayList("directory_info");

			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(LOG_TAG, "goToAlbumDMSBrowser(), -------------- Intent's Bundle Data -----------");
				DebugLog.logDebug(LOG_TAG, "goToAlbumDMSBrowser(), Server_ID     = " + folder_id);
				DebugLog.logDebug(LOG_TAG, "goToAlbumDMSBrowser(), Server_Name   = " + folder_name);
				DebugLog.logDebug(LOG_TAG, "goToAlbumDMSBrowser(), DirectoryInfo ");
				DebugLog.logDebug(LOG_TAG, "goToAlbumDMSBrowser(), -----------------------------------------------");
			}

			// Put even when null, since the lookup result is passed through unchecked.
			intent.putExtra("tab_default", default_tab);

			Bundle bundle = new Bundle();
			// key_bucket_id and key_folder_name from the launch extras become server_id and
			// server_name inside the browse_info bundle, next to the directory_info list.
			bundle.putString("server_id", folder_id);
			bundle.putString("server_name", folder_name);
			bundle.putParcelableArrayList("directory_info", directory_info);
			intent.putExtra("browse_info", bundle);

			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(LOG_TAG, "goToAlbumDMSBrowser(), ================ Intent's Other Data ==========");
				DebugLog.logDebug(LOG_TAG, "goToAlbumDMSBrowser(), Tab_Default   = " + default_tab);
				DebugLog.logDebug(LOG_TAG, "goToAlbumDMSBrowser(), Browse_Mode   =  TRUE");
				DebugLog.logDebug(LOG_TAG, "goToAlbumDMSBrowser(), Server        = " + serverId);
				DebugLog.logDebug(LOG_TAG, "goToAlbumDMSBrowser(), Renderer      = " + dmcPlayer.getCurrentRendererID());
				DebugLog.logDebug(LOG_TAG, "goToAlbumDMSBrowser(), ===============================================");
			}

		} else {
			DebugLog.logInfo(LOG_TAG, "goToAlbumDMSBrowser(), Intent's Extras Bundle is Null! ");
		}

		// To Go
		try {
			startActivity(intent);
		} catch (Exception e) {
			DebugLog.logWarning(LOG_TAG, "goToAlbumDMSBrowser(), Go to Album DMS Fail!");
		}

		// As with the local browser, the activity finishes after the launch attempt even if it
		// failed.
		doFinish("goToAlbumDMSBrowser()");
	}

	/**
	 * Called with the extras of player info events; meta_title replaces the title and
	 * meta_description shows the secondary line only when present.
	 */
	public void setActionBarText(Bundle bundle) {
		DebugLog.logDebug(LOG_TAG, "setActionBarText()");

		if (bundle != null) {
			String PrimText = bundle.getString("meta_title");
			String SecText = bundle.getString("meta_description");
			if (PrimText != null) {
				actionBarHelper.setTitle(PrimText);

				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(LOG_TAG, "setActionBarText(), PrimText = " + PrimText);
				}
			}

			if (SecText != null) {
				actionBarHelper.setSecondaryVisible(true);
				actionBarHelper.setSecondaryText(SecText);

				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(LOG_TAG, "setActionBarText(), SecText  = " + SecText);
				}
			}
			// Shown for any non-null bundle, even one with neither key.
			actionBarHelper.show();
		}
	}

	/**************************************************************************************
	 *
	 * Activity Processing Function
	 *
	 *************************************************************************************/

	public void doFinish(String reason) {
		if (reason != null) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logInfo(LOG_TAG, "doFinish: " + reason);
			}
		}
		// Single exit point; the reason is only logged.
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLog.logInfo(LOG_TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.logDebug(LOG_TAG, "[onCreate]: Begin");
		super.onCreate(savedInstanceState);

		// Applied before setContentView so the layout inflates with the black background style.
		getTheme().applyStyle(AppResources.ResourceStyles.Theme_blackBackground, true );
		final Window window = getWindow();
		if (window != null) {
			/**
			 * Add FullScreen flag here
			 */
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(AppResources.ResourceLayouts.main_viewdmc);

        if (actionBarHelper == null) {
            // Created only once per instance; the title and callback are set on every onCreate
            // path.
            actionBarHelper = new BaseActionBar(this, this.getActionBar());
            actionBarHelper.setNavigationMode(false);
        }
        actionBarHelper.setTitle(AppResources.ResourceStrings.view_video_label);
        actionBarHelper.setCallback(actionBarListener);


		fragment = getFragmentManager().findFragmentById(AppResources.ResourceIds.dmcfgm);
		// Only a DMCView fragment gets the event listener and controller mode; otherwise dmcPlayer
		// stays null.
		if (fragment instanceof DMCView) {
			dmcPlayer = (DMCView) fragment;
			dmcPlayer.setActionListener(playerListener);
			dmcPlayer.setControllerMode(602);
		}

		// Get Intent data
		unregisterListeners();

		// On a fresh create the source is always set, even when the intent carries
		// FromNotification.
		setDataSourceByDmcMode();
		DebugLog.logDebug(LOG_TAG, "[onCreate]: End");

	}

	/**
	 * Reads every launch extra into fields and, for a content URI, swaps filePath for the media
	 * store DATA column of that row.
	 */
	private void unregisterListeners() {
		// Get Intent Data

		DebugLog.logDebug(LOG_TAG, "getIntentData() ++++");

		// The bundle is walked only to log its keys.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Set<String> keySet = bundle.keySet();
			DebugLog.logDebug(LOG_TAG, "getIntentData(), ===== Intent's Key elements ===== ");
			if (DebugLog.isDebugEnabled()) {
				for (String key : keySet) {
					DebugLog.logDebug(LOG_TAG, "getIntentData(),  Key = " + key);
				}
			}
			DebugLog.logDebug(LOG_TAG, "getIntentData(), ================================== ");
		}

		launchAction = getIntent().getAction();
		// -1 when the extra is absent, which setDataSourceByDmcMode treats as the default file
		// path case.
		dmcMode = getIntent().getIntExtra("dmc_mode", -1);
		filePath = getIntent().getStringExtra("filepath");
		rendererId = getIntent().getStringExtra("Render");
		serverId = getIntent().getStringExtra("Server");
		containerId = getIntent().getStringExtra("container");
		contentId = getIntent().getStringExtra("content");
		fromNotification = getIntent().getBooleanExtra("FromNotification", false);
		noMultitask = getIntent().getBooleanExtra("NoMultitask", false);

		// Only paths starting with "content" are looked up; plain file paths and URLs are passed
		// on unchanged.
		if (filePath != null && filePath.startsWith("content")) {
			DebugLog.logDebug(LOG_TAG, "getIntentData(), Transfer FilePath to abolute path");
			
			ContentProviderClient provider =  null;
			Cursor cursor =  null;
			
			try {
				final String[] cols = {MediaStore.Video.Media.DATA};
				
	            Uri uri = Uri.parse(filePath) ;
	            // An unstable client is used; if it is null or the query throws, the exception is
	            // logged and filePath keeps the original URI.
	            provider = getContentResolver().acquireUnstableContentProviderClient(uri);
	            cursor = provider.query(uri, cols, null, null, null);
	            if (cursor != null) {
					final int col_index = 0;
	                // The first row's DATA value replaces filePath; the column index is 0 because
	                // only that one column is requested.
	                cursor.moveToFirst();
	                filePath = cursor.getString(col_index);
	            }
	        } catch (Exception e) {
	            DebugLog.logInfoException(LOG_TAG, e);
	        } finally {
	        	// The provider client is released and the cursor closed in finally, so both are
	        	// freed on the failure path too.
	        	if (provider != null) {
	        		provider.release();
	        	}
	        	if (cursor != null) {
	        		cursor.close();
	        	}
	        }
			
		}

		if (DebugLog.isDebugEnabled()) {

			DebugLog.logDebug(LOG_TAG, "getIntentData(), ----------------- Intent's Data -----------------");
            DebugLog.logDebug(LOG_TAG, "getIntentData(), LaunchedAction      = " + launchAction);
			DebugLog.logDebug(LOG_TAG, "getIntentData(), DMC Mode            = " + sourceTypeName(dmcMode));
			DebugLog.logDebug(LOG_TAG, "getIntentData(), FilePath            = " + filePath);
			DebugLog.logDebug(LOG_TAG, "getIntentData(), RendererID          = " + rendererId);
			DebugLog.logDebug(LOG_TAG, "getIntentData(), ServerID            = " + serverId);
			DebugLog.logDebug(LOG_TAG, "getIntentData(), ContainerID         = " + containerId);
			DebugLog.logDebug(LOG_TAG, "getIntentData(), ContentID           = " + contentId);
			DebugLog.logDebug(LOG_TAG, "getIntentData(), Intent's flag       = " + getIntent().getFlags());
			DebugLog.logDebug(LOG_TAG, "getIntentData(), IsFromNotification  = " + fromNotification);
			DebugLog.logDebug(LOG_TAG, "getIntentData(), NoMultitask         = " + noMultitask);
			DebugLog.logDebug(LOG_TAG, "getIntentData(), -------------------------------------------------");

		}
		DebugLog.logDebug(LOG_TAG, "getIntentData() ----");
	}

	/*
	 * Both dispatchKeyEvent() and the player events may trigger
	 * handleBackEvent(); only the first call is handled.
	 */
	final synchronized void handleBackEvent(String TAG) {

		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(LOG_TAG, "handleBackEvent(), Caller is = " + TAG);
		}

		// Skip if the back event was already handled
		if(true == backHandled){
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(LOG_TAG, "handleBackEvent(), Back Event has been handled, Skip this time.");
			}
		}else {

			// Example: paused with the screen on and then a completion event arrives, so resumed
			// is false and screenOn true and it just finishes; paused by screen-off, screenOn is
			// false and it goes on to the mode branches.
			if (!resumed && (true == screenOn)) {

				DebugLog.logDebug(LOG_TAG, "handleBackEvent(), It is backgroud now and not caused by screen off. Closed directly.");
				doFinish("handleBackEvent()");
			} else if (dmcMode == 0) {

				// For Local folder
				DebugLog.logDebug(LOG_TAG, "handleBackEvent(), SOURCE_TYPE_LOCAL, Back to Album.");
				// Local sources return to the gallery's local browser, server sources to its DMS
				// browser, and all other modes simply finish.
				goToAlbumLocalBrowser();
			} else if (dmcMode == 1) {

				// For Dms folder
				DebugLog.logDebug(LOG_TAG, "handleBackEvent(), SOURCE_TYPE_SERVER, Back to Album's DMS.");
				goToAlbumDmsBrowser();
			} else {
				// For the others
				DebugLog.logDebug(LOG_TAG, "handleBackEvent(), Finish itself, Back to the last Acitvity.");
				doFinish("handleBackEvent()");
			}
			
			// Set after any branch, including the direct finish, so a second caller is skipped.
			backHandled = true;
		}
	}

	@Override
	protected void onDestroy() {
		DebugLog.logDebug(LOG_TAG, "[onDestroy]: Begin");
		super.onDestroy();

		if (dmcPlayer != null) {
			// Detached so the fragment stops calling back into this finished activity.
			dmcPlayer.setActionListener(null);
		}
		DebugLog.logDebug(LOG_TAG, "[onDestroy]: End");
	}

	@Override
	public void onNewIntent(Intent intent) {
		DebugLog.logDebug(LOG_TAG, "[onNewIntent]: Begin");
		super.onNewIntent(intent);
		// setIntent must come before unregisterListeners, which reads getIntent().
		setIntent(intent);

		// Get the new Intent data and set the new DataSource
		unregisterListeners();

		// fromNotification now reflects the new intent, so a tap on the DLNA notification leaves
		// the running playback alone.
		if (fromNotification) {

			DebugLog.logDebug(LOG_TAG, "[onNewIntent]: New Intent From Notification, Didn't Set DataSource");

		} else {

			setDataSourceByDmcMode();
		}
		DebugLog.logDebug(LOG_TAG, "[onNewIntent]: End");

	}

	@Override
	public void onPause() {
		DebugLog.logDebug(LOG_TAG, "[onPause]: Begin");
		super.onPause();
		// Paired with the true call in onResume.
		setDmcInForeground(false);

		// Releases focus taken in onResume; clearing the flag lets the next onResume request it
		// again.
		if (audioFocusHeld && audioManager != null) {
			audioManager.abandonAudioFocus(null);
			audioFocusHeld = false;
		}

		// Recorded for handleBackEvent, which may run after this pause.
		if(isScreenOn()){
			
			if(DebugLog.isDebugEnabled()){
			DebugLog.logDebug(LOG_TAG, "[onPause]: isScreenOn");
			}
			screenOn = true;
		}else{
			
			if(DebugLog.isDebugEnabled()){
			DebugLog.logDebug(LOG_TAG, "[onPause]: isScreenOff");
			}
			screenOn = false;
		}
		
		if(dmcPlayer != null){
			
			// Saves the renderer in use, possibly switched since launch, so the notification
			// rebuilt next points back to it.
			rendererId = dmcPlayer.getCurrentRendererID();
			
			if(DebugLog.isDebugEnabled()){
			DebugLog.logDebug(LOG_TAG, "[onPause]: Current RendererID = " + rendererId);
			}
		}

		// Rebuilds the notification intent with the current renderer in its Render extra.
		setDmcNotification();

		// Read by handleBackEvent together with screenOn; onResume sets it back to true.
		resumed = false;
		DebugLog.logDebug(LOG_TAG, "[onPause]: End");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (actionBarHelper != null) {

			// The player's custom action bar item is added when it has one.
			final ActionBarItemView customActionBarView = dmcPlayer.getActionBarItem();

			if (customActionBarView != null) {
				actionBarHelper.addCustomView(customActionBarView);
			}

			actionBarHelper.showTvButton();
			// Cleared here; onPrepareOptionsMenu sets the real icon based on Constants.disableTv.
			actionBarHelper.setTvIconResource(0);

			actionBarHelper.showCloseButton();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		DebugLog.logInfo(LOG_TAG, "onPrepareOptionsMenu");
		if (actionBarHelper != null) {
			// With TV output enabled the icon is shown; with it disabled the icon resource 0 hides
			// it.
			if (!Constants.disableTv) {
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(LOG_TAG, "onPrepareOptionsMenu(), Enable MediaOutPut Button");
				}
				actionBarHelper.setTvIconResource(AppResources.ResourceDrawables.icon_btn_tv_rest_dark);
			} else {
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(LOG_TAG, "onPrepareOptionsMenu(), Disable MediaOutPut Button");
				}
				actionBarHelper.setTvIconResource(0);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		DebugLog.logDebug(LOG_TAG, "[onResume]: Begin");
		super.onResume();
		// Despite its name, this requests audio focus; onPause releases it.
		isFontScaleLarge();
		// To indicate that this activity is on the foreground
		setDmcInForeground(true);
		// Set last so handleBackEvent treats the activity as foreground only after resume work is
		// done.
		resumed = true;
		DebugLog.logDebug(LOG_TAG, "[onResume]: End");
	}

	@Override
	public void onStart() {
		DebugLog.logDebug(LOG_TAG, "[onStart]: Begin");

		super.onStart();

		// For TV status display
		if (tvDisplayHelper == null) {
			// Created per start and released in onStop; the listener object is kept and reused
			// across restarts.
			DebugLog.logDebug(LOG_TAG, "[onStart]: Initialize HtcTvDisplayHelper.");
			if (tvDisplayListener == null) {
				tvDisplayListener = new TvDisplayListener();
			}
			tvDisplayHelper = new HtcTvDisplayHelper(this, tvDisplayListener);
		}

		if (true == noMultitask) {
			DebugLog.logDebug(LOG_TAG, "[onStart]: No Multitask, SenseTV. WakeLock SCREEN_DIM_WAKE_LOCK");

			PowerManager PM = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (PM != null) {
				// ON_AFTER_RELEASE keeps the screen on for a while after onStop releases the lock,
				// instead of turning it off at once.
				wakeLock = PM.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
						"VideoDMCSenseTV_0");
				wakeLock.acquire();
			} else {
				DebugLog.logWarning(LOG_TAG, "[onStart]: PowerManager is NULL!");
			}
		}

		DebugLog.logDebug(LOG_TAG, "[onStart]: End");
	}

	@Override
	public void onStop() {

		DebugLog.logDebug(LOG_TAG, "[onStop]: Begin");
		super.onStop();

		// For No Multitask SenseTV
		if (wakeLock != null && wakeLock.isHeld()) {
            // Only a held lock is released, and the field is cleared so onStart can make a new
            // one.
            DebugLog.logDebug(LOG_TAG, "[onStop]:  Release WakeLock for No Multitask SenseTV");
            wakeLock.release();// Release WakeLock
            wakeLock = null;
        }

		if (tvDisplayHelper != null) {
			DebugLog.logDebug(LOG_TAG, "[onStop]:  Release TVHelper Listener");
			// Releasing the helper stops the TV listener callbacks while the activity is stopped.
			tvDisplayHelper.release(); /* TVHelper Listener Release */
			tvDisplayHelper = null;
		}
		DebugLog.logDebug(LOG_TAG, "[onStop]: End");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only logs; focus changes do not affect playback here.
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(LOG_TAG, "onWindowFocusChanged(), HasFocus = " + hasFocus);
		}
	}

}
