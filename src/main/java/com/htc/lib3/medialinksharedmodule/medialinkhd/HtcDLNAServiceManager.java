package com.htc.lib3.medialinksharedmodule.medialinkhd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.a.a.a;
import com.a.a.b;
import com.htc.htcdlnainterface.IDLNAPluginService;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAContentItemDetails;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAControllerStatus;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAPushMediaInfo;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNARemotePlaylistInfo;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNARendererData;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAStatusBarData;
import com.htc.video.wrap.medialinkhd.ReflectionUtil;
import com.htc.video.wrap.medialinkhd.WirelessDisplayHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HtcDLNAServiceManager {
	private static final String LOG_TAG = "HtcDLNAServiceManager ";

	/**
	 * API level 23 is Android 6.0. The service capability check and the disabled-feature query run
	 * only at or above this level, and below it they behave as if no problem exists.
	 */
	private static final int ANDROID_OS_BUILD_M = 23;
	/**
	 * Loaded by reflection in setRendererAsReadyDongle. When the class can't be loaded, the
	 * ready-dongle path returns false without sending any error message to the listener.
	 */
	private static final String CLASS_DONGLEINFO = "com.htc.service.DongleInfo";
	/**
	 * Intent action used by getDTCPServiceIntent to resolve the DTCP service, which is then
	 * started and bound by connectDTCPServer.
	 */
	private static final String SRV_DTCP = "com.awox.dtcpmiddlelayer.AwoxDTCPServerService";
	public static final int DTCP_FILLBUFFER_EOS = -1;
	public static final int DTCP_FILLBUFFER_ERROR = -2;

	public static final String DTCP_MIMETYPE_AUDIO_AAC = "audio/adts";
	public static final String DTCP_MIMETYPE_AUDIO_MP3 = "audio/mpeg";
	public static final String DTCP_MIMETYPE_AUDIO_MP4 = "audio/mp4";
	public static final String DTCP_MIMETYPE_AUDIO_WMA = "audio/x-ms-wma";
	public static final String DTCP_MIMETYPE_VIDEO_AVI = "video/x-msvideo";
	public static final String DTCP_MIMETYPE_VIDEO_MP4 = "video/mp4";
	public static final String DTCP_MIMETYPE_VIDEO_MPEG = "video/mpeg";
	public static final String DTCP_MIMETYPE_VIDEO_WMV = "video/x-ms-wmv";

	public static final int DLNA_COOKIE_ALBUM = 3000;
	public static final int DLNA_COOKIE_MUSIC = 3001;
	public static final int DLNA_COOKIE_WATCH = 3002;
	public static final int DLNA_COOKIE_MEDIAOUTPUT = 3003;
	public static final int DLNA_COOKIE_VIDEO = 3004;

	/**
	 * RESPON_SETAVTRANSPORTURI_SUCCESS and _ERROR use the same numbers, -321 and -322, as
	 * DEVICE_SUBSCRIBE_ERROR and _TIMEOUT, so a receiver has to tell them apart by the context of
	 * the callback.
	 */
	public static final int RESPON_SETAVTRANSPORTURI_SUCCESS = -321;
	public static final int RESPON_SETAVTRANSPORTURI_ERROR = -322;
	public static final int RESPON_SETAVTRANSPORTURI_TIMEOUT = -323;
	public static final int RESPON_SEEK_ERROR = -324;

	/**
	 * A play-state code that the service can report. Both setState and
	 * createMediaControllerAndSetControllerInfo map it to STATE_STOPPED, and setState also closes
	 * the DTCP connection with the play-end flag set.
	 */
	public static final int AUTOPLAYWANTSHOWSTOP = 1000;
	public static final int STATE_AUTOPLAYNEXT = 1001;

	public static final String RESPON_DISCOVER_TIMOUT_MSG = "Discover DMR success";
	public static final int RESPON_DISCOVER_TIMOUT_CODE = 20000;

	public static final String ERROR_DISCOVER_TIMOUT_MSG = "Discover Timeout";
	public static final int ERROR_DISCOVER_TIMOUT_CODE = -16384;

	public static final String ERROR_DISCOVER_IN_WRONG_STATE_MSG = "Discover function is invoked in incorrect state.";
	public static final int ERROR_DISCOVER_IN_WRONG_STATE = -32468;

	public static final String ERROR_DISCOVER_NO_DEFAULT_RENDERER_MSG = "Discover function is invoked with out available default renderer.";
	public static final int ERROR_DISCOVER_NO_DEFAULT_RENDERER = -32469;

	public static final String ERROR_DISCOVER_NO_DLNA_SERVICE_MSG = "Discover function is invoked with out available DLNA service.";
	public static final int ERROR_DISCOVER_NO_DLNA_SERVICE = -32470;

	public static final String ERROR_DEVICE_DTCP_NOTSUPPORT_MSG = "Device does not support DTCP-IP";
	public static final int ERROR_DEVICE_DTCP_NOTSUPPORT = -32471;

	public static final int ERROR_DEVICE_LOW_STORAGE = -350;

	/**
	 * Default discovery timeout of 10 seconds. The overloads that take no timeout use it, and the
	 * default-renderer path always uses it.
	 */
	private static final int DISCOVER_TIMEOUT = 10000; // miliseconds

	public static final String KEY_ERRORMSG = "error_message";
	public static final String KEY_ERRORID = "error_id";
	public static final String ACTION_DESTROY_DLNA_MEDIACONTROLLERS = "com.htc.medialinkhd.destroy_dlna_mediacontrollers";

	public static final String ACTION_DMC_DESTROY_NOTIFY_AP = "com.htc.htcdlnamiddlelayer.action.dmc_destroy_notify";
	public static final String ACTION_DMC_STOP_POSITION = "com.htc.htcdlnamiddlelayer.action.dmc_stop_position";

	public static final int DMR_MIRROR_DONNOT_GEN_LPCM_URI = -999;

	public static final int DMR_MIRROR_OTHERS_USE_DLNA = -998;

	/**
	 * The session cookie is appended to these prefixes. Getters read the answer through getType(),
	 * and setters also append "&id=" plus the renderer id.
	 */
	private static final String URI_PREFIX_GETTER = "content://dlna/dmr_func_get_current?cookie=";
	private static final String URI_PREFIX_SETTER = "content://dlna/dmr_func_set_current?cookie=";

	private static final String URI_PREFIX_DEF_GETTER = "content://dlna/dmr_func_get_default?cookie=";
	private static final String URI_PREFIX_DEF_SETTER = "content://dlna/dmr_func_set_default?cookie=";

	/**
	 * Tolerance, in the units returned by getPlayPosition, that getCurrentPosition uses to decide
	 * whether a requested seek has reached the renderer yet.
	 */
	private final int SEEK_THREADHOLD = 5;

	private Context mContext = null;

	/**
	 * Return codes run from -1000 to -1009. Success is -1000 rather than 0, so callers must
	 * compare against RETURN_CODE_OK and never test for zero.
	 */
	public static final int RETURN_CODE_OK = -1000;
	public static final int RETURN_CODE_WRONG_STATE = -1001;
	public static final int RETURN_CODE_INVALID_ARGUMENT = -1002;
	public static final int RETURN_CODE_RENDERER_NOT_READY = -1003;
	public static final int RETURN_CODE_LISTENER_NOT_READY = -1004;
	public static final int RETURN_CODE_SAME_RENDERER_ALREADY_EXIST = -1005;
	public static final int RETURN_CODE_GENERAL_ERROR = -1006;
	public static final int RETURN_CODE_NO_VALID_SESSION_COOKIE = -1007;
	public static final int RETURN_CODE_INVALID_RENDERERID = -1008;
	public static final int RETURN_CODE_DEVICE_NOT_SUPPORT_DTCPIP = -1009;

	public static final int DEVICE_SUBSCRIBE_ERROR = -321;
	public static final int DEVICE_SUBSCRIBE_TIMEOUT = -322;

	public static final int ERROR_SESSION_DESTROYED_DUE_TO_NO_RESOURCE = -320;

	// Action filter
	public static final int FILTER_UNKNOWN = 0;
	/**
	 * FILTER_IMAGE passed to the constructor turns the whole session into a photo slideshow
	 * through mRunAsSlideShow. The filter value is sent to the service in onServiceConnected and
	 * with each push playlist.
	 */
	public static final int FILTER_AUDIO = 1;
	public static final int FILTER_IMAGE = 2;
	public static final int FILTER_VIDEO = 4;

	/**
	 * isValidState accepts exactly these eight codes. Values 3, 4 and 7 are not states, and
	 * setState ignores them.
	 */
	public static final int STATE_PLAYING = 0;
	public static final int STATE_STOPPED = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_TRANSITIONING = 5;
	public static final int STATE_NO_MEDIA = 6;
	public static final int STATE_IDLE = 8;
	public static final int STATE_DISCONNECTED = 9;
	public static final int STATE_END = 10;

	public static final int NO_REPEAT = 0;
	public static final int REPEAT_ALL = 1;
	public static final int REPEAT_CURRENT = 2;

	/**
	 * Private duplicates of the public repeat codes. playNext and playPrevious compare the cached
	 * repeat state against REPEATONE, which has the same value as REPEAT_CURRENT.
	 */
	private static final int NOREPEAT = 0;
	private static final int REPEATALL = 1;
	private static final int REPEATONE = 2;

	public static final String KEY_APP = "appName";
	public static final String KEY_CONTROLLER = "controllerName";
	public static final String KEY_COOKIE = "cookie";
	public static final String KEY_POSITION = "position";
	public static final String KEY_SUBTITLE_FILE_PATH = "SubtitleFilePath";
	public static final String KEY_MEDIA = "media";

	public static final int ITEM_TYPE_FOLDER = 0;
	public static final int ITEM_TYPE_AUDIO = 1;
	public static final int ITEM_TYPE_IMAGE = 2;
	public static final int ITEM_TYPE_VIDEO = 4;
	public static final int ITEM_TYPE_UNKNOWN = -1;

	/**
	 * Results of the service's createMediaController. Both NEW and EXIST count as success, and
	 * EXIST triggers a resync of list, item and index data.
	 */
	private static final int CREATE_MEDIA_CONTROLLER_FAILED = 0;
	private static final int CREATE_MEDIA_CONTROLLER_NEW = 1;
	private static final int CREATE_MEDIA_CONTROLLER_EXIST = 2;

	/**
	 * Session cookie passed with every service call. checkCookieValue treats this default of -1,
	 * and also 255, as "not running".
	 */
	int mCookie = -1;

	private static final String SRV_DLNA = "com.htc.htcdlnamiddlelayer.DLNAService";

	/**
	 * Message codes removed from mHandler in release, reset and stopAndReset, so that no queued
	 * state or position update fires after playback is torn down.
	 */
	private static final int MSG_CHANGE_STATE = 10001;
	private static final int MSG_UPDTAE_POS = 10002;
	/**
	 * Values passed to and returned by the service's slideshow state calls. isPlaying treats START
	 * (0) as playing.
	 */
	private static final int PHOTO_SLIDESHOW_START = 0;
	private static final int PHOTO_SLIDESHOW_STOP = 1;

	String mRendererId = null;
	/**
	 * Starts at STATE_DISCONNECTED. Most methods read it without a lock to gate their work, and it
	 * is written only through setState.
	 */
	volatile private Integer mState = STATE_DISCONNECTED;
	/**
	 * Last confirmed playback position. getCurrentPosition refreshes it, returns it in the STOPPED
	 * and NO_MEDIA states, and holds it fixed while a client seek is pending. stop, reset and
	 * stopAndReset set it back to 0.
	 */
	private int mCurrentPos = 0;
	private String mServerID = null;
	/**
	 * Becomes true once createMediaController returns a non-failure result. Most playback and
	 * data-source methods check it together with mService before contacting the renderer.
	 */
	private boolean mRendererCreated = false;
	/**
	 * Records whether bindService succeeded, so that disconnect and release unbind only a
	 * connection that was actually bound.
	 */
	private boolean mServiceBindRequested = false;
	private boolean mRunAsSlideShow = false;
	private int mFilter = FILTER_UNKNOWN;
	/**
	 * Target of the last seek, or -1 when none is pending. getCurrentPosition reports it until the
	 * renderer's position moves near it.
	 */
	private int mClientSeekTo = -1;
	/**
	 * Set to true by setDTCPIPDataSource, and cleared by every other data-source setter and by
	 * stopAndReset and release.
	 */
	private boolean isDTCPIPContent = false;

	private final Uri mUriRendererSaver = null;
	private Uri mUriRendererGetter = null;

	private final Uri mUriDefRendererSaver = null;
	private Uri mUriDefRendererGetter = null;

	/**
	 * Null until onServiceConnected receives the binder, and set back to null on disconnect or
	 * release. Every remote call checks it first, or runs only in states that imply it is set.
	 */
	IDLNAPluginService mService = null;
	a mDTCPService = null;

	private ServiceConnection mServiceConnection = new DLNAServiceServiceConnection();

	private DMRMirrorOutputCallback mDMRMirrorOutputCallback;

	public static interface DMRMirrorOutputCallback {
		void onDMRMirrorOn(int errorCode, String rendererID);
		void onStartReadingPCMData(String rendererID);
		void onStopReadingPCMData(int errorCode, String rendererID);
	}

	/**
	 * Guards mMiddleLayerListener, which is created lazily and dropped on disconnect or release.
	 * Listener callbacks are delivered while this lock is held.
	 */
	private final Object mMiddleLayerListenerLockObject = new Object();
	private HtcDLNAMiddleLayerListener mMiddleLayerListener = null;

	HtcDLNARendererDiscoverer mRendererDiscoverer = null;

	/**
	 * Guards mDLNAServiceStatusListener when it is read from the service connection callbacks and
	 * from disconnect.
	 */
	private final Object mDLNAServiceStatusListenerLockObject = new Object();
	private DLNAServiceStatusListener mDLNAServiceStatusListener = null;

	/**
	 * Not null from a DTCP bind request until disconnectDTCPServer runs. Its presence alone stops
	 * connectDTCPServer from binding a second time.
	 */
	private ServiceConnection mDTCPServiceConnection = null;
	HtcDLNADTCPFillBufferCallback mDTCPFillBufferCallback = null;

	/**
	 * Describes the protected content for the DTCP path. It is built by dtcpSetAVTransportURI or
	 * dtcpSetAVTransportPushBufferURI just before connectDTCPServer runs.
	 */
	DLNAPushMediaInfo mMediaInfo = null;
	/**
	 * Cached by connect() from isDTCPSupport. The dtcp* setters check only this cached value and
	 * never query the provider again.
	 */
	private boolean bIsDTCPSupport = false;
	/**
	 * Remembers whether the last DTCP teardown marked the end of play. play() reconnects the DTCP
	 * service only when this is true.
	 */
	private boolean bIsDTCPPlayEnd = false;
	/**
	 * Set by connectDTCPServer and cleared by setState when the renderer reports TRANSITIONING or
	 * PLAYING.
	 */
	private boolean bIsDTCPURINext = false;
	boolean bDTCPGetURI = false;

	final b.a mDTCPServiceCB = new DTCPServiceCallback(this);

	private final Lock mPlayerThreadLock = new ReentrantLock();
	private final Condition mPlayerThreadCondition = mPlayerThreadLock.newCondition();

	// service connection
	private class DLNAServiceServiceConnection implements ServiceConnection {
		/**
		 * Runs when the bind from connect() completes. It registers the session with the service,
		 * sets the state to IDLE, and only after the capability check tells the status listener
		 * that it is connected.
		 */
		public void onServiceConnected(ComponentName className, IBinder ibinder) {
			autoLog("State: " + getStateNameByStateCode(mState));

			mService = IDLNAPluginService.Stub.asInterface(ibinder);
			Log.d(LOG_TAG, "[onServiceConnected] mService = " + mService + ", classname = " + className + ", IBinder=" + ibinder);

			// asInterface yields null for a null binder. The status listener then hears
			// onServiceDisconnected, and the state remains DISCONNECTED.
			if (mService == null) {
				synchronized (mDLNAServiceStatusListenerLockObject) {
					if (mDLNAServiceStatusListener != null) {
						mDLNAServiceStatusListener.onServiceDisconnected();
					}
				}
			} else {

				try {
					// Registers the listener that connect() created, under this session's cookie,
					// and sends the default thumbnail profiles and the media filter before any
					// playback request can arrive.
					mService.registerCallback(mCookie, mMiddleLayerListener);
					mService.setDMCThumbSize(mCookie, "JPEG_SM,JPEG_TN,PNG_TN");
					mService.setFilterType(mCookie, mFilter);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				// The move from DISCONNECTED to IDLE differs from the previous state, so setState
				// reports onPlayStateChanged(STATE_IDLE) to the controller listener.
				setState(STATE_IDLE, false, true);

				try {
					// Below API 23 the capability stays 0 and counts as success. A non-zero answer
					// is reported through onServiceConnectionError, and the method returns before
					// onServiceConnected, leaving the state at IDLE.
					int nServiceCapability = 0;
					if (ANDROID_OS_BUILD_M <= Build.VERSION.SDK_INT) {
						nServiceCapability = mService.examServiceCapability();
					}
					Log.d(LOG_TAG, "[onServiceConnected] nServiceCapability = " + nServiceCapability);
					if (nServiceCapability != 0) {
						synchronized (mDLNAServiceStatusListenerLockObject) {
							if (mDLNAServiceStatusListener != null) {
								mDLNAServiceStatusListener.onServiceConnectionError(nServiceCapability,
										DLNAServiceStatusListener.ERROR_CAPABILITY_PROBLEM_REASON);
							}
						}
						return;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				synchronized (mDLNAServiceStatusListenerLockObject) {
					if (mDLNAServiceStatusListener != null) {
						mDLNAServiceStatusListener.onServiceConnected();
					}
				}
			}
		}

		/**
		 * Runs when the service process goes away. The state drops to DISCONNECTED unless the
		 * session was already disconnected or ended, and the status listener and mirror callback
		 * are cleared, so both must be set again before the next connect().
		 */
		public void onServiceDisconnected(ComponentName classname) {
			autoLog("State: " + getStateNameByStateCode(mState));

			Log.d(LOG_TAG, "[onServiceDisconnected] classname = " + classname);

			if (mState != STATE_DISCONNECTED && mState != STATE_END) {
				setState(STATE_DISCONNECTED, false, true);
				mService = null;
			}

			synchronized (mDLNAServiceStatusListenerLockObject) {
				if (mDLNAServiceStatusListener != null) {
					mDLNAServiceStatusListener.onServiceDisconnected();
				}
				mDLNAServiceStatusListener = null;
				mDMRMirrorOutputCallback = null;
			}
		}
	};

	// -- Tables and Columns --
	public static class ImageGroundId {
		public static final int GROUP_BROWSE = 1000;
		public static final int GROUP_DMC = 1001;
		public static final int GROUP_DMP = 1002;
	}

	/**
	 * Snapshot of the current renderer's state held by the manager. setRenderer, setVolume,
	 * setState and updatePlayingPosition fill it, and getControllerInfo returns this same instance
	 * rather than a copy. Index and total start at -1 and the play state starts at STATE_NO_MEDIA.
	 */
	public static final class ControllerInfo {

		ControllerInfo() {

		}

		private String mRendererId = "";
		private String mRendererName = "";
		private String mTitle = "";
		private String mArtist = "";
		private String mAlbum = "";
		private String mThumbnailPath = "";
		private String mDate;
		private int mVolume;
		private boolean mMute;
		private long mFileSize;
		private long mIndex = -1;
		private long mTotal = -1;
		private int mPosition = 0;
		private int mDuration;

		private int mPlayState = STATE_NO_MEDIA;

		private int mRepeat;
		private boolean mShuffle;

		private String curContentID;

		public String getCurContentID() {
			return curContentID;
		}

		public void setCurContentID(String curContentID) {
			this.curContentID = curContentID;
		}

		public String getRendererId() {
			return mRendererId;
		}

		public String getRendererName() {
			return mRendererName;
		}

		public String getTitle() {
			return mTitle;
		}

		public String setArtist() {
			return mArtist;
		}

		public String getArtist() {
			return mArtist;
		}

		public void setArtist(String artist) {
			mArtist = artist;
		}

		public String getAlbum() {
			return mAlbum;
		}

		public void setAlbum(String album) {
			mAlbum = album;
		}

		public String getThumbnailPath() {
			return mThumbnailPath;
		}

		public int getVolume() {
			return mVolume;
		}

		public long getIndex() {
			return mIndex;
		}

		public int getPosition() {
			return mPosition;
		}

		public int getDuration() {
			return mDuration;
		}

		public int getPlayState() {
			return mPlayState;
		}

		// setter

		public void setRendererName(String rendererName) {
			mRendererName = rendererName;
		}

		public void setTitle(String mTitle) {
			this.mTitle = mTitle;
		}

		public void setThumbnailPath(String thumbnailPath) {
			mThumbnailPath = thumbnailPath;
		}

		public void setVolume(int volume) {
			mVolume = volume;
		}

		public void setMute(boolean mute) {
			mMute = mute;
		}

		public void setDate(String date) {
			mDate = date;
		}

		public void setDuration(int duration) {
			mDuration = duration;
		}

		public void setPosition(int position) {
			this.mPosition = position;
		}

		public void setPlayState(int playState) {
			mPlayState = playState;
		}

		public void setRepeat(int repeat) {
			mRepeat = repeat;
		}

		public void setShuffle(boolean shuffle) {
			mShuffle = shuffle;
		}

		public void setTotal(long total) {
			mTotal = total;
		}

		public void setIndex(long index) {
			mIndex = index;
		}
	}

	private ControllerInfo mControllerInfo = null;

	/**
	 * Handler for the MSG_CHANGE_STATE and MSG_UPDTAE_POS messages. Those messages are removed
	 * from its queue whenever playback is torn down.
	 */
	private final Handler mHandler = new ServiceManagerHandler(this);

	private boolean isPackageExists(String strPackageName) {
		PackageManager pm = mContext.getPackageManager();
		List<ApplicationInfo> appList = pm.getInstalledApplications(0);

		boolean bMessage = false;
		for (ApplicationInfo temp : appList) {
			if (temp.packageName.equals(strPackageName)) {
				bMessage = true;
				break;
			}
		}
		return bMessage;
	}

	/**
	 * Only stores the configuration and does not bind, so the state remains DISCONNECTED until
	 * connect(). The getter URIs are built once from the cookie given here, and filter ==
	 * FILTER_IMAGE makes the session run as a slideshow for its whole life.
	 */
	public HtcDLNAServiceManager(Context context, int cookie, int filter) {
		autoLog("State: " + getStateNameByStateCode(mState));

		mContext = context;
		mCookie = cookie;

		mUriRendererGetter = Uri.parse(URI_PREFIX_GETTER + String.valueOf(mCookie));
		mUriDefRendererGetter = Uri.parse(URI_PREFIX_DEF_GETTER + String.valueOf(mCookie));

		mFilter = filter;

		mControllerInfo = new ControllerInfo();

		mRendererDiscoverer = new HtcDLNARendererDiscoverer(this);
		mRunAsSlideShow = (filter == FILTER_IMAGE);
	}

	/**
	 * Hashes the string form of a random UUID, so the result can be any int value.
	 */
	public static int generateNewSessionCookie(Context context) {
		autoLog();

		int process_id = android.os.Process.myPid();
		int newCookie = UUID.randomUUID().toString().hashCode();
		return newCookie;
	}

	public static int generateNewSessionCookie() {
		autoLog();

		return generateNewSessionCookie(null);
	}

	public static boolean isCookieValid(Context context, int cookie) {
		autoLog();

		return true;
	}

	public static boolean isPreviousStopAndResetDone(int cookie) {
		autoLog();

		return true;
	}

	/**
	 * Example: -1 and 255 return false, and any other value, such as 0 or 42, returns true.
	 * setRenderer rejects the session when this check fails.
	 */
	private boolean checkCookieValue(int cookie) {

		boolean result = false;

		switch (cookie) {
		case -1: // returned value if API returns int, -1 means not running
		case 255: // returned value if API returns int < 256, 0xFF means not
					// running
			break;

		default:
			result = true;
		}

		return result;
	}

	private static boolean addGeneratedCookieInProvider(Context context, int cookie, int processID) {
		final String QUERY_CONTENTPROVIDER_GENERATED_COOKIE = "content://dlna/dmr_func_add_generated_cookie?process_id=";
		boolean bResult = false;

		if (context != null) {
			Uri Urifunc = Uri.parse(QUERY_CONTENTPROVIDER_GENERATED_COOKIE + processID + "&cookie=" + cookie);
			String strResult = context.getContentResolver().getType(Urifunc);
			Log.d(LOG_TAG, QUERY_CONTENTPROVIDER_GENERATED_COOKIE + processID + "&cookie=" + cookie + ", result:" + strResult);

			if (strResult != null)
				bResult = strResult.equals("true") ? true : false;
		}

		return bResult;
	}

	private static String getGeneratedCookieInProvider(Context context, int cookie) {
		final String QUERY_CONTENTPROVIDER_GENERATED_COOKIE = "content://dlna/dmr_func_get_generated_cookie?cookie=";
		String strResult = "";

		if (context == null)
			return strResult;

		Uri Urifunc = Uri.parse(QUERY_CONTENTPROVIDER_GENERATED_COOKIE + cookie);
		strResult = context.getContentResolver().getType(Urifunc);
		Log.d(LOG_TAG, QUERY_CONTENTPROVIDER_GENERATED_COOKIE + cookie + ", result:" + strResult);

		return strResult;
	}

	private static boolean moveGeneratedCookieToRemovedCookieInProvider(Context context, int cookie, int processID) {
		final String QUERY_CONTENTPROVIDER_ADD_RELEASED_COOKIE = "content://dlna/dmr_func_add_released_cookie?process_id=";
		final String QUERY_CONTENTPROVIDER_REMOVE_CONNECTED_COOKIE = "content://dlna/dmr_func_remove_connected_cookie?cookie=";
		final String QUERY_CONTENTPROVIDER_REMOVE_GENERATED_COOKIE = "content://dlna/dmr_func_remove_generated_cookie?cookie=";
		boolean bResult = false;

		if (context != null) {

			String strReturn = getGeneratedCookieInProvider(context, cookie);
			if (strReturn.equals("")) {
				Log.d(LOG_TAG, "[moveGeneratedCookieToRemovedCookieInProvider], cookie not found in GeneratedCookie");
			} else {
				Uri prevUri = Uri.parse(QUERY_CONTENTPROVIDER_REMOVE_GENERATED_COOKIE + cookie);
				String strResult = context.getContentResolver().getType(prevUri);
				Log.d(LOG_TAG, QUERY_CONTENTPROVIDER_REMOVE_GENERATED_COOKIE + cookie + ", result:" + strResult);

				strResult = context.getContentResolver().getType(Uri.parse(QUERY_CONTENTPROVIDER_REMOVE_CONNECTED_COOKIE + cookie));
				Log.d(LOG_TAG, QUERY_CONTENTPROVIDER_REMOVE_CONNECTED_COOKIE + cookie + ", result:" + strResult);

				Uri Urifunc = Uri.parse(QUERY_CONTENTPROVIDER_ADD_RELEASED_COOKIE + processID + "&cookie=" + cookie);
				strResult = context.getContentResolver().getType(Urifunc);
				Log.d(LOG_TAG, QUERY_CONTENTPROVIDER_ADD_RELEASED_COOKIE + processID + "&cookie=" + cookie + ", result:" + strResult);

				bResult = strResult.equals("true") ? true : false;
			}
		}
		return bResult;
	}

	private static boolean addConnectedCookieInProvider(Context context, int cookie, int processID) {
		final String QUERY_CONTENTPROVIDER_ADD_CONNECTED_COOKIE = "content://dlna/dmr_func_add_connected_cookie?process_id=";
		boolean bResult = false;

		if (context != null) {

			String strReturn = getGeneratedCookieInProvider(context, cookie);
			if (strReturn.equals("")) {
				Log.d(LOG_TAG, "[addConnectedCookieInProvider], cookie not found in GeneratedCookie");
			} else {
				Uri Urifunc = Uri.parse(QUERY_CONTENTPROVIDER_ADD_CONNECTED_COOKIE + processID + "&cookie=" + cookie);
				String strResult = context.getContentResolver().getType(Urifunc);
				Log.d(LOG_TAG, QUERY_CONTENTPROVIDER_ADD_CONNECTED_COOKIE + processID + "&cookie=" + cookie + ", result:" + strResult);

				bResult = strResult.equals("true") ? true : false;
			}
		}
		return bResult;
	}

	private static boolean removeConnectedCookieInProvider(Context context, int cookie) {
		final String QUERY_CONTENTPROVIDER_REMOVE_CONNECTED_COOKIE = "content://dlna/dmr_func_remove_connected_cookie?cookie=";
		boolean bResult = false;

		if (context != null) {

			Uri Urifunc = Uri.parse(QUERY_CONTENTPROVIDER_REMOVE_CONNECTED_COOKIE + cookie);
			String strResult = context.getContentResolver().getType(Urifunc);
			Log.d(LOG_TAG, QUERY_CONTENTPROVIDER_REMOVE_CONNECTED_COOKIE + cookie + ", result:" + strResult);

			bResult = strResult.equals("true") ? true : false;

		}
		return bResult;
	}

	private static String getConnectedCookieInProvider(Context context, int cookie) {
		final String QUERY_CONTENTPROVIDER_GET_CONNECTED_COOKIE = "content://dlna/dmr_func_get_connected_cookie?cookie=";
		String strResult = "";

		if (context == null) {

		} else {
			Uri Urifunc = Uri.parse(QUERY_CONTENTPROVIDER_GET_CONNECTED_COOKIE + cookie);
			strResult = context.getContentResolver().getType(Urifunc);
			Log.d(LOG_TAG, QUERY_CONTENTPROVIDER_GET_CONNECTED_COOKIE + cookie + ", result:" + strResult);
		}
		return strResult;
	}

	/**
	 * The provider returns the path as the "type" string. Both null and the empty string become
	 * null, so callers only need to test for null.
	 */
	private static String getCurrentPlayingFilePath(Context context, int cookie) {
		final String QUERY_CONTENTPROVIDER_GET_CURRENT_PLAYING_FILE_PATH = "content://dlna/dmr_func_get_current_playing_file_path?cookie=";
		String strPath = null;

		if (context != null) {
			String strResult = context.getContentResolver().getType(Uri.parse(QUERY_CONTENTPROVIDER_GET_CURRENT_PLAYING_FILE_PATH + cookie));
			Log.d(LOG_TAG, "[getCurrentPlayingFilePath]: " + QUERY_CONTENTPROVIDER_GET_CURRENT_PLAYING_FILE_PATH + cookie + ", result:" + strResult);

			if (strResult != null && strResult.length() > 0) {
				strPath = strResult;
			}
		}
		return strPath;
	}

	/**
	 * Both paths are URL-decoded as UTF-8 before they are compared. For example, "/a%20b.mp3"
	 * matches "/a b.mp3", and a '+' also decodes to a space. A null filePath returns false without
	 * querying the provider.
	 */
	public static boolean isFilePlaying(Context context, int cookie, String filePath) {
		boolean bPlaying = false;
		autoLog("cookie:" + cookie + ", filePath:" + filePath);

		if (filePath != null) {
			try {
				String currentPlayingFilePath = getCurrentPlayingFilePath(context, cookie);
				if (currentPlayingFilePath != null) {
					// compare both paths in decoded form
					bPlaying = URLDecoder.decode(filePath, "utf-8").equals(URLDecoder.decode(currentPlayingFilePath, "utf-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return bPlaying;
	}

	/**
	 * Boolean.valueOf returns true only for "true" in any letter case, so any other answer from
	 * the provider yields false. A null answer also falls through to the log line and returns
	 * false.
	 */
	public static boolean setDMCInTheForeground(Context context, int cookie, boolean inForeground) {
		if (context != null) {
			Uri uri = Uri.parse("content://dlna/dmr_func_set_dmc_in_the_foreground?cookie=" + cookie + "&dmcfg=" + inForeground);
			String strResult = context.getContentResolver().getType(uri);
			if (strResult != null) {
				return Boolean.valueOf(strResult);
			}
		}
		Log.e(LOG_TAG, "setDMCInTheForeground context is null");
		return false;
	}

	public static String getDMRMirrorRendererID(Context context) {
		return DLNAPCMTaskHelper.getDMRMirrorOnRendererID(context);
	}

	public static String getDMRMirrorState(Context context) {
		return DLNAPCMTaskHelper.getDMRMirrorState(context);
	}
	
	/**
	 * Fire-and-forget request to the provider. The answer of getType is ignored.
	 */
	public static void requestPermissions(Context context) {
		if (context != null) {
			final String QUERY_CONTENTPROVIDER_REQUEST_PERMISSIONS = "content://dlna/device_func_request_permissions";
			Log.d(LOG_TAG, "requestPermissions");
			context.getContentResolver().getType(Uri.parse(QUERY_CONTENTPROVIDER_REQUEST_PERMISSIONS));
		}
	}
	
	/**
	 * Only the exact answer "true" counts as support. A null context or a null answer gives false.
	 */
	public static boolean supportRequestPermissions(Context context) {
		final String QUERY_CONTENTPROVIDER_QUERY_REQUEST_PERMISSIONS = "content://dlna/device_func_query_request_permissions";
		boolean bSupport = false;
		if (context != null) {
			String support = context.getContentResolver().getType(Uri.parse(QUERY_CONTENTPROVIDER_QUERY_REQUEST_PERMISSIONS));
			Log.d(LOG_TAG, "supportRequestPermissions " + support);
			if (support != null && support.equals("true")) {
				bSupport = true;
			}			
		}
		
		return bSupport;
	}
	
	/**
	 * Returns 0 without querying on API levels below 23. A null or non-numeric answer from the
	 * provider makes parseInt throw, which is caught, so the result stays 0.
	 */
	public static int checkPermissions(Context context, boolean showNotification) {
		int nDisabledFeature = 0;
		Log.d(LOG_TAG, "checkPermissions showNotification: " + showNotification);
		if (ANDROID_OS_BUILD_M <= Build.VERSION.SDK_INT) {
			final String QUERY_CONTENTPROVIDER_CHECK_PERMISSION = "content://dlna/device_func_get_disabled_feature?showNotification=";
			String strFullQueryPath = QUERY_CONTENTPROVIDER_CHECK_PERMISSION + showNotification;
			String strResult = context.getContentResolver().getType(Uri.parse(strFullQueryPath));

			try {
				nDisabledFeature = Integer.parseInt(strResult);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d(LOG_TAG, "checkPermissions nDisabledFeature = " + nDisabledFeature);
		}
		return nDisabledFeature;
	}
	/**
	 * Preconditions are checked in order: state DISCONNECTED, then a status listener set through
	 * setDLNAServiceStatusListener. When a service binder is still held, no new bind happens: the
	 * state goes straight to IDLE and the listener is told it is connected synchronously.
	 */
	public int connect() {
		autoLog("State: " + getStateNameByStateCode(mState));
		int result = RETURN_CODE_OK;

		if (mState != STATE_DISCONNECTED) {
			Log.e(LOG_TAG, "[connect] called in wrong state: " + getStateNameByStateCode(mState));
			result = RETURN_CODE_WRONG_STATE;
		} else if (mDLNAServiceStatusListener == null) {
			Log.e(LOG_TAG, "[connect] please set DLNAServiceStatusListener before connect().");
			result = RETURN_CODE_LISTENER_NOT_READY;
		} else if (mService != null) {
			if (mDLNAServiceStatusListener != null) {
				// The service is already connected, it means re-connect is
				// requested.
				setState(STATE_IDLE, false, true);
				mDLNAServiceStatusListener.onServiceConnected();
			}
		} else {

			Log.d(LOG_TAG, "Request connect service");

			// Created before binding so that onServiceConnected registers a non-null listener with
			// the service.
			initMiddleLayerListener();
			Intent ip = new Intent(HtcDLNAServiceManager.SRV_DLNA);
			ip.putExtra("binder_name", getClass().getName());
			ip.setPackage("com.htc.htcdlnamiddlelayer");
			// The service is started and then bound through the application context, so the
			// binding is tied to the application's lifetime rather than to the caller's context.
			mContext.startService(ip);
			boolean bMessage = mContext.getApplicationContext().bindService(ip, mServiceConnection, Context.BIND_AUTO_CREATE);
			mServiceBindRequested = bMessage;

			// Queried on every fresh bind and cached for the dtcp* methods.
			bIsDTCPSupport = isDTCPSupport();

			// A failed bind returns RETURN_CODE_GENERAL_ERROR. The state stays DISCONNECTED and
			// the status listener gets no callback.
			if (!bMessage) {
				Log.d(LOG_TAG, "Bound failed, the connection is not made so you will not receive the service object");
				result = RETURN_CODE_GENERAL_ERROR;
			}
		}

		return result;
	}

	public void disconnect() {
		autoLog("State: " + getStateNameByStateCode(mState));
		if (mService == null && mServiceBindRequested) {
			// A bind is still pending, so it is withdrawn before its callback arrives.
			mContext.getApplicationContext().unbindService(mServiceConnection);
			mServiceBindRequested = false;
			return;
		}
		// A fully unbound, already disconnected or ended session returns here without any effect.
		if (mService == null || mState == STATE_DISCONNECTED || mState == STATE_END) {
			// No need to do anything, just simply skip it.
			return;
		}

		Log.d(LOG_TAG, "Request disconnect service");

		// The state is changed before the listener is dropped, so the controller listener still
		// receives onPlayStateChanged(STATE_DISCONNECTED).
		setState(STATE_DISCONNECTED, false, true);
		if (mRendererDiscoverer != null) {
			mRendererDiscoverer.cancelTimer();
		}

		// If unregisterCallback throws, the unbind below is skipped too, because both steps share
		// this try block.
		try {
			synchronized (mMiddleLayerListenerLockObject) {
				if (mMiddleLayerListener != null) {
					if (mService != null) {
						mService.unregisterCallback(mCookie, mMiddleLayerListener);
					}
					mMiddleLayerListener.reset(); // clear listeners
					mMiddleLayerListener = null;
				}
			}

			if (mContext != null && mContext.getApplicationContext() != null) {
				mContext.getApplicationContext().unbindService(mServiceConnection);
				mServiceBindRequested = false;
			} else {
				Log.e(LOG_TAG, "disconnect(), mContext or its ApplicationContext is null");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		mService = null;

		// The status listener hears onServiceDisconnected and is then dropped, so
		// setDLNAServiceStatusListener must be called again before the next connect().
		synchronized (mDLNAServiceStatusListenerLockObject) {

			if (mDLNAServiceStatusListener != null) {
				mDLNAServiceStatusListener.onServiceDisconnected();
				mDLNAServiceStatusListener = null; // prevent leak
			}
		}
		mDMRMirrorOutputCallback = null; // prevent leak
	}

	/**
	 * STATE_END is terminal, and a second release returns RETURN_CODE_WRONG_STATE. Teardown order:
	 * end state and timers, callback unregistration, playback and controller teardown, unbind,
	 * then reference cleanup.
	 */
	public int release() {
		autoLog("State: " + getStateNameByStateCode(mState));

		if (mState == STATE_END) {
			Log.d(LOG_TAG, "[release] called in wrong state: " + getStateNameByStateCode(mState));
			return RETURN_CODE_WRONG_STATE;
		}

		// Captured before setState overwrites it, because the playback teardown below depends on
		// the state the session was in.
		int prevState = mState;
		setState(STATE_END, false, true);

		if (mRendererDiscoverer != null) {
			mRendererDiscoverer.cancelTimer();
		}

		synchronized (mMiddleLayerListenerLockObject) {
			try {
				if (mMiddleLayerListener != null) {
					if (mService != null) {
						mService.unregisterCallback(mCookie, mMiddleLayerListener);
					}
					mMiddleLayerListener.reset(); // clear listeners
					mMiddleLayerListener = null;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		// Any previous state other than IDLE, including DISCONNECTED, runs the playback teardown.
		// The remote calls inside are skipped when mService is null, but the DTCP connection is
		// still closed.
		if (prevState != STATE_IDLE) {
			try {
				mHandler.removeMessages(MSG_CHANGE_STATE);
				mHandler.removeMessages(MSG_UPDTAE_POS);

				if (mService != null) {
					if (mRunAsSlideShow) {
						mService.setDMCPhotoSlideshowState(mCookie, mRendererId, PHOTO_SLIDESHOW_STOP);
					} else {
						mService.stop(mCookie, mRendererId);
					}

					mCurrentPos = 0;
					mService.destroyMediaController(mCookie, mRendererId);
				}

				disconnectDTCPServer(false);
				isDTCPIPContent = false;

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		// Unbinding happens only while a bind request is outstanding. Unbinding a connection that
		// was never bound throws IllegalArgumentException.
		if (mServiceConnection != null && mServiceBindRequested) {
			mContext.getApplicationContext().unbindService(mServiceConnection);
			mServiceBindRequested = false;
			Log.d(LOG_TAG, "[release] unbindService.");
		}

		// After this point the instance keeps only its primitive fields, mControllerInfo and
		// mHandler, with mState at END.
		cleanDataMember();

		return RETURN_CODE_OK;
	}

	/**
	 * Drops the references to the context, service connections, callbacks and discoverer, so the
	 * manager no longer keeps them reachable. mControllerInfo and mHandler are kept.
	 */
	private void cleanDataMember() {

		mContext = null;
		mService = null;
		mDTCPService = null;
		mServiceConnection = null;
		mDTCPServiceConnection = null;
		mDTCPFillBufferCallback = null;
		mMediaInfo = null;
		mMiddleLayerListener = null;
		mRendererDiscoverer = null;
		mDLNAServiceStatusListener = null;
		mDMRMirrorOutputCallback = null;

		return;
	}

	/**
	 * Allowed only in DISCONNECTED, so the listener must be set before connect() and set again
	 * after each disconnect, because disconnect clears it.
	 */
	public int setDLNAServiceStatusListener(DLNAServiceStatusListener listener) {
		autoLog("State: " + getStateNameByStateCode(mState));

		int result = RETURN_CODE_OK;

		if (mState != STATE_DISCONNECTED) {
			Log.d(LOG_TAG, "[setDLNAServiceStatusListener] called in wrong state: " + getStateNameByStateCode(mState));
			result = RETURN_CODE_WRONG_STATE;
		} else {
			mDLNAServiceStatusListener = listener;
		}

		return result;
	}

	/**
	 * No state check is made. The middle-layer listener is created if needed so that the callback
	 * survives until the service binds.
	 */
	public void setDMRMirrorOutputCallback(DMRMirrorOutputCallback cb) {
		mDMRMirrorOutputCallback = cb;
		initMiddleLayerListener();
		synchronized (mMiddleLayerListenerLockObject) {
			if (mMiddleLayerListener != null) {
				mMiddleLayerListener.setDMRMirrorOutputCallback(mDMRMirrorOutputCallback);
			}
		}
	}

	/**
	 * Allowed in IDLE or DISCONNECTED only. Because the middle-layer listener is created lazily,
	 * this can be called before connect().
	 */
	public int setControllerStatusListener(HtcDLNAControllerStatusListener listener) {
		autoLog("State: " + getStateNameByStateCode(mState));

		int result = RETURN_CODE_OK;

		if (mState != STATE_IDLE && mState != STATE_DISCONNECTED) {
			Log.d(LOG_TAG, "[setControllerStatusListener] called in wrong state: " + getStateNameByStateCode(mState));
			result = RETURN_CODE_WRONG_STATE;
		} else {
			initMiddleLayerListener();
			synchronized (mMiddleLayerListenerLockObject) {
				if (mMiddleLayerListener != null) {
					mMiddleLayerListener.setHtcDLNAControllerStatusListener(listener);
				}
			}
		}

		return result;
	}

	/**
	 * Unlike the controller and renderer setters, this one has no state restriction.
	 */
	public void setServerStatusListener(HtcDLNAServerStatusListener listener) {
		initMiddleLayerListener();
		synchronized (mMiddleLayerListenerLockObject) {
			if (mMiddleLayerListener != null) {
				mMiddleLayerListener.setHtcDLNAServerStatusListener(listener);
			}
		}
	}

	public int setRendererStatusListener(HtcDLNARendererStatusListener listener) {
		autoLog("State: " + getStateNameByStateCode(mState));

		int result = RETURN_CODE_OK;

		if (mState != STATE_IDLE && mState != STATE_DISCONNECTED) {
			Log.d(LOG_TAG, "[setRendererStatusListener] called in wrong state: " + getStateNameByStateCode(mState));
			result = RETURN_CODE_WRONG_STATE;
		} else {
			initMiddleLayerListener();
			synchronized (mMiddleLayerListenerLockObject) {
				if (mMiddleLayerListener != null) {
					mMiddleLayerListener.setHtcDLNARendererStatusListener(listener);
				}
			}
		}

		return result;
	}

	/**
	 * Idempotent creation under the lock. disconnect and release null the listener, so the next
	 * call here builds a fresh one, and any listeners set earlier must be set again.
	 */
	private void initMiddleLayerListener() {
		synchronized (mMiddleLayerListenerLockObject) {
			if (mMiddleLayerListener == null) {
				mMiddleLayerListener = new HtcDLNAMiddleLayerListener(this);
			}
		}
	}

	/**
	 * Marks a pending seek target for getCurrentPosition. Passing -1 clears it.
	 */
	public void setClientSeekTo(int time) {

		mClientSeekTo = time;
	}

	/**
	 * Only stores the value. The service received the filter in onServiceConnected, so a change
	 * here reaches it only through later setDataSource(int[], int) calls, which pass mFilter.
	 * mRunAsSlideShow is not recomputed.
	 */
	public int setMediaTypeFiler(int filter) {
		autoLog("State: " + getStateNameByStateCode(mState));

		int result = RETURN_CODE_OK;

		if (mState == STATE_DISCONNECTED || mState == STATE_END) {
			Log.d(LOG_TAG, "[setMediaTypeFiler] called in wrong state: " + getStateNameByStateCode(mState));
			result = RETURN_CODE_WRONG_STATE;
		} else {
			Log.d(LOG_TAG, "[setMediaTypeFiler] filter = " + filter);
			this.mFilter = filter;
		}

		return result;
	}

	/**
	 * Both calls carry this session's cookie. Nothing is returned to the caller.
	 */
	public void refreshRendererList() {
		autoLog("State: " + getStateNameByStateCode(mState));

		if (mService != null) {
			try {
				mService.reSearchDevices(mCookie);
				mService.getRendererList(mCookie);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void refreshServerList() {
		autoLog("State: " + getStateNameByStateCode(mState));

		if (mService != null) {
			try {
				mService.reSearchDevices(mCookie);
				mService.getServerList(mCookie);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void subscribeServer(String serverID) {
		if (mService == null) {
			Log.e(LOG_TAG, "subscribeServer : invalid servce");
		} else {
			try {
				Log.d(LOG_TAG, "[subscribeServer] serverId: " + serverID + ", cookie:" + mCookie);
				mService.subscribeServer(mCookie, serverID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Overloads that take a cookie address that session instead of mCookie, and they skip the
	 * debug log.
	 */
	public void subscribeServer(int cookie, String serverID) {
		if (mService == null) {
			Log.e(LOG_TAG, "subscribeServer : invalid servce");
		} else {
			try {
				mService.subscribeServer(cookie, serverID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void unsubscribeServer(String serverID) {
		if (mService == null) {
			Log.e(LOG_TAG, "unsubscribeServer : invalid servce");
		} else {
			try {
				Log.d(LOG_TAG, "[unsubscribeServer] serverId: " + serverID + ", cookie:" + mCookie);
				mService.unsubscribeServer(mCookie, serverID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void unsubscribeServer(int cookie, String serverID) {
		if (mService == null) {
			Log.e(LOG_TAG, "unsubscribeServer : invalid servce");
		} else {
			try {
				mService.unsubscribeServer(cookie, serverID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pushes a list with a start index. Image sessions pass an 8000 ms slideshow interval and
	 * others pass 0. The result is RETURN_CODE_INVALID_ARGUMENT when the service or renderer isn't
	 * ready, and RETURN_CODE_OK even when the remote call throws.
	 */
	public int setDataSource(int[] list, int index) {
		int result = RETURN_CODE_INVALID_ARGUMENT;
		if (mService != null && mRendererCreated && list != null) {
			autoLog("State: " + getStateNameByStateCode(mState));
			Log.d(LOG_TAG, "[setDataSource] pushList = " + list + ", start index = " + index);
			try {
				// Slideshow interval 8000
				mService.newPushPlaylist(mCookie, mRendererId, index, list, mFilter, mRunAsSlideShow ? 8000L : 0L);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			result = RETURN_CODE_OK;
		}

		return result;
	}

	/**
	 * For push mode
	 * 
	 * @param info
	 *            instance of DLNAPushMediaInfo.
	 */
	public void setDataSource(DLNAPushMediaInfo info) {
		if (mService != null && mRendererCreated && info != null) {
			Log.d(LOG_TAG, "[setDataSource] data = " + info);

			try {
				if (info.getMediaFilePath().startsWith("http://")) {
					Log.d(LOG_TAG, "[setDataSource] MediaFilePath = " + info.getMediaFilePath());
					mService.newSingleURI(mCookie, mRendererId, info.getMediaFilePath(), info.getTitle(), info.getThumbFilePath());
				} else {
					mService.newPushSingle2(mCookie, mRendererId, info.getInternalDLNAPushMediaInfo());
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void setStreamingDataSource(String uri, String title, String thumbnailPath) {
		if (mService != null && mRendererCreated) {
			Log.d(LOG_TAG, "[setStreamingDataSource] newPushPlaylist");
			// Any earlier DTCP connection is closed with play-end false, so a later play() does
			// not reconnect it.
			disconnectDTCPServer(false);
			isDTCPIPContent = false;
			try {
				mService.newSingleURI(mCookie, mRendererId, uri, title, thumbnailPath);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void setDTCPIPDataSource(DLNAPushMediaInfo info) {
		if (mService != null && mRendererCreated && info != null) {
			Log.d(LOG_TAG, "[setDTCPIPDataSource] DLNAPushMediaInfo = " + info);

			// The previous DTCP connection is closed before the new protected item is pushed, and
			// isDTCPIPContent is marked for it.
			disconnectDTCPServer(false);
			isDTCPIPContent = true;
			try {
				mService.newPushEncryptSingle(mCookie, mRendererId, info.getInternalDLNAPushMediaInfo());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For remote playlist mode
	 * 
	 * @param info
	 *            instance of DLNARemotePlaylistInfo.
	 */
	public void setDataSource(DLNARemotePlaylistInfo info) {
		if (mService != null && mRendererCreated && info != null) {
			Log.d(LOG_TAG, "[setDataSource] DLNARemotePlaylistInfo = " + info);

			disconnectDTCPServer(false);
			isDTCPIPContent = false;
			try {
				// The server ID is remembered for the session before the playlist request is made.
				mServerID = info.getServerID();
				mService.newRemotePlaylist(mCookie, mRendererId, info.getInternalDLNARemotePlaylistInfo());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void setDataSource(String serverID, String containerID, String contentID) {
		// All three IDs must be non-null. Otherwise the call is ignored silently and nothing is
		// reported.
		if (mService != null && mRendererCreated && serverID != null && containerID != null && contentID != null) {
			disconnectDTCPServer(false);
			isDTCPIPContent = false;
			try {
				mServerID = serverID;
				mService.newRemoteSingle(mCookie, mRendererId, serverID, containerID, contentID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Alias for ready-dongle discovery with the default 10 second timeout.
	 */
	public boolean setRendererAsMediaLinkHD(DLNAStatusBarData statusBarData) {
		return setRendererAsReadyDongle(statusBarData, DISCOVER_TIMEOUT);
	}

	public boolean setRendererAsMediaLinkHD(DLNAStatusBarData statusBarData, int discoverTimeOut) {

		return setRendererAsReadyDongle(statusBarData, discoverTimeOut);
	}

	/**
	 * Tries the ready dongle first and falls back to the saved default renderer. A failed dongle
	 * attempt may already have sent a discover error to the controller listener before the
	 * fallback starts. True means discovery was started, not that a renderer was found.
	 */
	public boolean findUsableRenderer(DLNAStatusBarData statusBarData) {
		boolean bResult = false;

		if (mState != STATE_IDLE) {
			Log.e(LOG_TAG, "[setRendererAsReadyDongle] called in wrong state: " + getStateNameByStateCode(mState));
		} else if (setRendererAsReadyDongle(statusBarData)) {
			Log.d(LOG_TAG, "[findUsableRenderer][setRendererAsReadyDongle]");
			bResult = true;
		} else if (setRendererAsDefaultRenderer(statusBarData)) {
			Log.d(LOG_TAG, "[findUsableRenderer][setRendererAsDefaultRenderer]");
			bResult = true;
		}

		return bResult;
	}

	/**
	 * Works only in IDLE with a bound service. It targets the renderer saved as the default for
	 * this cookie and always uses DISCOVER_TIMEOUT. The result arrives asynchronously through
	 * DefaultRendererDiscoverCallback.
	 */
	public boolean setRendererAsDefaultRenderer(DLNAStatusBarData statusBarData) {
		boolean bResult = false;

		if (mState != STATE_IDLE) {
			Log.e(LOG_TAG, "[setRendererAsReadyDongle] called in wrong state: " + getStateNameByStateCode(mState)
					+ ", dont start discover, just send discover timeout error to AP.");
		} else if (mService == null) {
			Log.d(LOG_TAG, "[setRendererAsReadyDongle] error: mService is null!!, dont start discover, just send discover no available service error to AP.");

			sendErrorMsg(ERROR_DISCOVER_NO_DLNA_SERVICE, ERROR_DISCOVER_NO_DLNA_SERVICE_MSG);
		} else {
			String defaultRenderer = getDefaultRenderer();
			Log.d(LOG_TAG, "[setRendererAsDefaultRenderer][getDefaultRenderer] " + getDefaultRenderer());

			// An empty default id means none was saved, and the ERROR_DISCOVER_NO_DEFAULT_RENDERER
			// error is sent right away.
			if (defaultRenderer.length() <= 0) {
				Log.d(LOG_TAG, "[setRendererAsDefaultRenderer] no default renderer available, dont start discover, just send discover timeout error to AP.");
				sendErrorMsg(ERROR_DISCOVER_NO_DEFAULT_RENDERER, ERROR_DISCOVER_NO_DEFAULT_RENDERER_MSG);
			} else {
				Log.d(LOG_TAG, "[setRendererAsDefaultRenderer] statusBarData = " + statusBarData);

				mRendererDiscoverer.setRendererID(defaultRenderer);
				mRendererDiscoverer.setStatusBarData(statusBarData);
				mRendererDiscoverer.setTimeout(DISCOVER_TIMEOUT);
				mRendererDiscoverer.startDiscover(new DefaultRendererDiscoverCallback(this));

				bResult = true;
			}
		}

		return bResult;
	}

	public boolean setRendererAsReadyDongle(DLNAStatusBarData statusBarData) {
		return setRendererAsReadyDongle(statusBarData, DISCOVER_TIMEOUT);
	}

	/**
	 * Outside IDLE, a wrong-state error is sent and false is returned. When the dongle class loads
	 * but no ready dongle or no IP address is found, a discover-timeout error is sent at once
	 * without running discovery.
	 */
	public boolean setRendererAsReadyDongle(DLNAStatusBarData statusBarData, int discoverTimeOut) {
		boolean bResult = false;

		if (mState != STATE_IDLE) {
			Log.e(LOG_TAG, "[setRendererAsReadyDongle] called in wrong state: " + getStateNameByStateCode(mState)
					+ ", dont start discover, just send discover error wrong state to AP.");

			sendErrorMsg(ERROR_DISCOVER_IN_WRONG_STATE, ERROR_DISCOVER_IN_WRONG_STATE_MSG);
		} else {
			Log.d(LOG_TAG, "[setRendererAsReadyDongle] statusBarData = " + statusBarData);

			ReflectionUtil dongleInfo = new ReflectionUtil();
			dongleInfo.loadClass(CLASS_DONGLEINFO);
			if (dongleInfo.getClassObject() != null) {
				// check if dongle exist
				if (!WirelessDisplayHelper.getReadyDongle(mContext)) {

					Log.d(LOG_TAG, "[setRendererAsReadyDongle] error: mService is null!!, dont start discover, just send discover timeout error to AP.");
					sendErrorMsg(ERROR_DISCOVER_TIMOUT_CODE, ERROR_DISCOVER_TIMOUT_MSG);
				} else {

					// get IP
					if (WirelessDisplayHelper.getReadyDongleIP(mContext) == null || WirelessDisplayHelper.getReadyDongleIP(mContext).length() <= 0) {
						Log.d(LOG_TAG, "[setRendererAsReadyDongle] Can not get dongle IP!!, dont start discover, just send discover timeout error to AP.");
						sendErrorMsg(ERROR_DISCOVER_TIMOUT_CODE, ERROR_DISCOVER_TIMOUT_MSG);
					} else {

						// Discovery targets the dongle by IP address rather than by renderer id.
						// Matching happens in the discoverer, and the result comes back through
						// ReadyDongleDiscoverCallback.
						mRendererDiscoverer.setRendererIP(WirelessDisplayHelper.getReadyDongleIP(mContext));

						Log.d(LOG_TAG, "[setRendererAsReadyDongle] WirelessDisplayHelper.getReadyDongleIP(mContext) = "
								+ WirelessDisplayHelper.getReadyDongleIP(mContext));

						mRendererDiscoverer.setStatusBarData(statusBarData);
						mRendererDiscoverer.setTimeout(discoverTimeOut);
						mRendererDiscoverer.startDiscover(new ReadyDongleDiscoverCallback(this));

						bResult = true;
					}
				}
			}

		}

		return bResult;
	}

	public HtcDLNARendererDiscoverer getHtcDLNARendererDiscoverer() {
		return mRendererDiscoverer;
	}

	public int getFilter() {
		return mFilter;
	}

	/**
	 * Delivers a service response to the controller listener while the listener lock is held. The
	 * message is dropped when no listener is set, and the method returns 0 in every case.
	 */
	final int sendResponseMsg(String appName, int id, String msg) {
		autoLog("State: " + getStateNameByStateCode(mState));

		synchronized (mMiddleLayerListenerLockObject) {
			if (mMiddleLayerListener != null) {
				HtcDLNAControllerStatusListener listener = mMiddleLayerListener.getHtcDLNAControllerStatusListener();
				if (listener != null) {
					Log.d(LOG_TAG, "[sendResponseMsg][id:" + id + "][msg:" + msg + "]");
					listener.onResponse(appName, id, msg);
				}
			}
		}

		return 0;
	}

	/**
	 * Reports false in DISCONNECTED, IDLE and END without asking the service. If the remote check
	 * throws, the method falls through and reports true.
	 */
	public boolean checkErrorExists() {
		autoLog("State: " + getStateNameByStateCode(mState));

		if (mState == STATE_DISCONNECTED || mState == STATE_IDLE || mState == STATE_END) {
			Log.d(LOG_TAG, "[checkErrorExists] error state for getErrorReason(), current state:" + getStateNameByStateCode(mState));
			return false;
		}

		try {
			if (!mService.checkErrorExists(mCookie, mRendererId)) {
				Log.d(LOG_TAG, "[checkErrorExists] No error exists.");
				return false;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		Log.d(LOG_TAG, "[checkErrorExists] Error exists.");
		return true;
	}

	/**
	 * 0 means no error or a disallowed state. Unlike checkErrorExists, IDLE is allowed here. A
	 * failing existence check still goes on to fetch the last error id.
	 */
	public int getErrorId() {
		autoLog("State: " + getStateNameByStateCode(mState));

		int nErrorId = 0;

		if (mState == STATE_DISCONNECTED || mState == STATE_END) {
			Log.d(LOG_TAG, "[getErrorReason] error state for getErrorReason(), current state:" + getStateNameByStateCode(mState));
			return nErrorId;
		}

		try {
			if (!mService.checkErrorExists(mCookie, mRendererId)) {
				Log.d(LOG_TAG, "[getErrorReason] NoError");
				return nErrorId;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		try {
			nErrorId = mService.getLastErrorId(mCookie, mRendererId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		Log.d(LOG_TAG, "[getErrorId] error ID: " + nErrorId);

		return nErrorId;
	}

	/**
	 * Returns readable text for the wrong-state and no-error cases as well, so callers can't tell
	 * those apart from a real reason by testing for null.
	 */
	public String getErrorReason() {
		autoLog("State: " + getStateNameByStateCode(mState));

		String strReturn;

		if (mState == STATE_DISCONNECTED || mState == STATE_END) {
			Log.d(LOG_TAG, "[getErrorReason] error state for getErrorReason(), current state:" + getStateNameByStateCode(mState));
			strReturn = "Error state for getErrorReason(), current state:" + getStateNameByStateCode(mState);
			return strReturn;
		}

		try {
			if (!mService.checkErrorExists(mCookie, mRendererId)) {
				Log.d(LOG_TAG, "[getErrorReason] NoError ");
				return "No errror.";
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		strReturn = "";
		try {
			strReturn = mService.getLastErrorReason(mCookie, mRendererId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		Log.d(LOG_TAG, "[getErrorReason] error ID: " + strReturn);

		return strReturn;
	}

	/**
	 * The id returned is this session's mRendererId and is not fetched from the service.
	 */
	public String getErrorRendererID() {
		autoLog("State: " + getStateNameByStateCode(mState));

		String strReturn;

		if (mState == STATE_DISCONNECTED || mState == STATE_END) {
			Log.d(LOG_TAG, "[getErrorRendererID] error state for getErrorReason(), current state:" + getStateNameByStateCode(mState));
			strReturn = "Error state for getErrorRendererID(), current state:" + getStateNameByStateCode(mState);
			return strReturn;
		}

		try {
			if (!mService.checkErrorExists(mCookie, mRendererId)) {
				Log.d(LOG_TAG, "[getErrorRendererID] NoError ");
				return "No errror.";
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		Log.d(LOG_TAG, "[getErrorRendererID] error Renderer ID: " + mRendererId);
		strReturn = mRendererId;

		return strReturn;
	}

	/**
	 * RETURN_CODE_OK only when the service answers true. A false answer or a RemoteException gives
	 * RETURN_CODE_GENERAL_ERROR.
	 */
	public int setAutoReleaseAfterPlayCompleted(boolean bAutoRelease) {
		autoLog("State: " + getStateNameByStateCode(mState));

		int nReturnCode = RETURN_CODE_GENERAL_ERROR;

		if (mState == STATE_DISCONNECTED || mState == STATE_END) {
			Log.d(LOG_TAG, "[setAutoReleaseAfterPlayCompleted] called in wrong state: " + getStateNameByStateCode(mState));
			return RETURN_CODE_WRONG_STATE;
		}

		try {
			if (mService.setAutoReleaseAfterPlayCompleted(mCookie, bAutoRelease)) {
				nReturnCode = RETURN_CODE_OK;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return nReturnCode;
	}

	/**
	 * Order of steps: null-id check, state check, cookie check, record the id, create the
	 * controller and seed ControllerInfo, cache the position, persist the id under the cookie,
	 * then request the renderer list. mRendererId is kept even when creation fails.
	 */
	public int setRenderer(String strRendererId, DLNAStatusBarData statusBarData) {
		autoLog("State: " + getStateNameByStateCode(mState));

		int nReturnCode = RETURN_CODE_OK;

		if (strRendererId == null)
			return RETURN_CODE_INVALID_ARGUMENT;

		Log.d(LOG_TAG, "[setRenderer] renderId = " + strRendererId + ", statusBarData = " + statusBarData);

		if (mState == STATE_DISCONNECTED || mState == STATE_END) {
			Log.e(LOG_TAG, "[setRenderer] called in wrong state: " + getStateNameByStateCode(mState));
			return RETURN_CODE_WRONG_STATE;
		} else if (!checkCookieValue(mCookie)) {
			Log.e(LOG_TAG, "[setRenderer] Please set valid session cookie first.");
			return RETURN_CODE_NO_VALID_SESSION_COOKIE;
		} else {

			try {

				mRendererId = strRendererId;

				// createMediaController and set ControllerInfo at one time
				if (createMediaControllerAndSetControllerInfo(mRendererId, statusBarData) == RETURN_CODE_GENERAL_ERROR) {
					return RETURN_CODE_GENERAL_ERROR;
				}

				// Read after the renderer's play state has been applied, so getCurrentPosition
				// runs under the correct state.
				mControllerInfo.setPosition(getCurrentPosition());

				// Persisting under the cookie lets the static getRenderer(context, cookie) find
				// this renderer from another component.
				saveRenderer();

				mService.getRendererList(mCookie);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return nReturnCode;
	}

	/**
	 * setRenderer passes the renderer id as appName, and that value is handed on to
	 * controllerResponseNotify. A null statusBarData is sent to the service as null.
	 */
	private int createMediaControllerAndSetControllerInfo(String appName, DLNAStatusBarData statusBarData) {
		int nResult = 0;
		try {
			if (statusBarData != null)
				nResult = mService.createMediaController(mCookie, mRendererId, statusBarData.getInternalDLNAStatusBarData());
			else
				nResult = mService.createMediaController(mCookie, mRendererId, null);
			Log.d(LOG_TAG, "[setRenderer] createMediaController result:" + nResult + ", mCookie: " + mCookie + ", mRendererId: " + mRendererId);

			mRendererCreated = (nResult != CREATE_MEDIA_CONTROLLER_FAILED) ? true : false;

			if (nResult != CREATE_MEDIA_CONTROLLER_FAILED) {
				// Seeds ControllerInfo from the renderer's current status. When the status can't
				// be fetched, only mRendererCreated changes.
				DLNAControllerStatus status = getServiceControlStatus();

				if (status != null) {
					mControllerInfo.setRepeat(status.getRepeatState());
					mControllerInfo.setShuffle(status.getShuffle());
					mControllerInfo.setVolume(status.getVolumeValue());
					mControllerInfo.mRendererId = mRendererId;
					mControllerInfo.setDuration((int) status.getDuration());

					Log.d(LOG_TAG, "[setRenderer] Get current DMR init state( " + getStateNameByStateCode(status.getCurDMRPlayState())
							+ " ) and set to DLNAManager.");
					// The renderer's reported state is applied with the same
					// AUTOPLAYWANTSHOWSTOP-to-STOPPED mapping that setState uses. Unknown codes
					// leave mState unchanged.
					int state = status.getCurDMRPlayState();
					if (state == AUTOPLAYWANTSHOWSTOP) {
						state = STATE_STOPPED;
					}

					if (isValidState(state)) {
						Log.d(LOG_TAG, "[setRenderer]  setState( " + getStateNameByStateCode(state) + " ).");
						setState(state, false, false);
					}

					if (nResult == CREATE_MEDIA_CONTROLLER_EXIST) {
						// Same DMR is already created, we might lose some
						// DMR callbacks.
						refreshRendererList();

						Log.d(LOG_TAG, "[setRenderer] Same renderer id already exists in DLNA Service: " + mRendererId);
						// For an existing controller, the item info, index and total are fetched
						// again, and a -325 subscribe-success response is passed to the listener
						// so the client can continue as after a fresh subscription.
						mService.getDMCControlItemInfo(mCookie, mRendererId);

						mControllerInfo.setIndex(status.getCurrentIndex());
						mControllerInfo.setTotal(status.getTotalCount());

						if (mMiddleLayerListener != null) {
							mMiddleLayerListener.controllerResponseNotify(appName, -325, "Device subscribe success response");
						}
					}
				}

			} else {
				Log.d(LOG_TAG, "[setRenderer] Set renderer faild with renderer ID: " + mRendererId);

				return RETURN_CODE_GENERAL_ERROR;
			}

		} catch (RemoteException e) {
			e.printStackTrace();
			if (nResult == CREATE_MEDIA_CONTROLLER_FAILED) {
				mRendererCreated = false;
				return RETURN_CODE_GENERAL_ERROR;
			}
		}

		return RETURN_CODE_OK;
	}

	/**
	 * The in-memory id is returned first. Without one, the id saved in the provider for this
	 * cookie is read, and an empty answer becomes null.
	 */
	public String getRenderer() {
		autoLog("State: " + getStateNameByStateCode(mState));

		String strReturn = null;

		if (mState == STATE_DISCONNECTED || mState == STATE_END) {
			Log.d(LOG_TAG, "[getRenderer] called in wrong state: " + getStateNameByStateCode(mState));
		} else {

			strReturn = mRendererId != null ? mRendererId : null;

			if (strReturn == null) {
				Log.d(LOG_TAG, "[getRenderer]: " + mUriRendererGetter);
				strReturn = mContext.getContentResolver().getType(mUriRendererGetter);
				if (strReturn == null || strReturn.length() <= 0) {
					strReturn = null;
				}
			}
		}

		return strReturn;
	}

	public String getRendererId() {
		return mRendererId;
	}

	/**
	 * Null when the service isn't bound or the remote call fails.
	 */
	public DLNARendererData getRendererData(String rendererId) {
		DLNARendererData rendererData = null;

		if (mService != null) {
			try {
				rendererData = DLNARendererData.getDLNARendererData(mService.getRendererIdData(rendererId));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Log.d(LOG_TAG, "[getRendererData] rendererData = " + rendererData);
		}

		return rendererData;
	}

	/**
	 * Asks the service which renderer mirrors for this cookie. Null when in a disallowed state,
	 * when the call fails, or when no renderer data is returned.
	 */
	public String getMirrorRenderer() {
		autoLog("State: " + getStateNameByStateCode(mState));

		String strReturn = null;

		if (mState == STATE_DISCONNECTED || mState == STATE_END) {
			Log.d(LOG_TAG, "[getRenderer] called in wrong state: " + getStateNameByStateCode(mState));
		} else {
			DLNARendererData rendererData;
			try {
				rendererData = DLNARendererData.getDLNARendererData(mService.getMirrorRenderer(mCookie));
			} catch (RemoteException e) {
				e.printStackTrace();
				rendererData = null;
			}

			Log.d(LOG_TAG, "[getMirrorRenderer] rendererData = " + rendererData);
			if (rendererData != null) {
				strReturn = rendererData.getRendererId();
			}
		}

		return strReturn;
	}

	/**
	 * False when the renderer's data can't be fetched. Otherwise the filter is compared with the
	 * renderer's supported filter type.
	 */
	public boolean isFilterTypeSupported(String rendererId, int filter) {
		boolean bSupported = false;
		DLNARendererData rendererData = getRendererData(rendererId);

		if (rendererData != null) {
			bSupported = DLNAPCMTaskHelper.compareFilterTypeSupport(filter, rendererData.getFilterType());
		} else {
			Log.w(LOG_TAG, "[isFilterTypeSupported] rendererData is null");
		}

		return bSupported;
	}

	/**
	 * Returns the provider's raw answer for this cookie's default renderer.
	 * setRendererAsDefaultRenderer treats an empty string as no default.
	 */
	public String getDefaultRenderer() {
		Log.d(LOG_TAG, "[getDefaultRenderer]");
		return mContext.getContentResolver().getType(mUriDefRendererGetter);
	}

	/**
	 * Static form for callers without a manager instance. It reads the renderer that saveRenderer
	 * stored for the given cookie, and an empty answer becomes null.
	 */
	public static String getRenderer(Context context, int cookie) {
		autoLog();

		final String URI_PREFIX_GETTER = "content://dlna/dmr_func_get_current?cookie=";

		String strReturn = null;

		Log.d(LOG_TAG, "[getRenderer]: cookie = " + cookie);
		Uri uriRendererGetter = Uri.parse(URI_PREFIX_GETTER + String.valueOf(cookie));
		strReturn = context.getContentResolver().getType(uriRendererGetter);
		if (strReturn == null || strReturn.length() <= 0) {
			strReturn = null;
		}

		return strReturn;
	}

	/**
	 * Returns the live object that later state and position updates keep changing.
	 */
	public ControllerInfo getControllerInfo() {
		return mControllerInfo;
	}

	public int setVolume(int volume) {
		autoLog("State: " + getStateNameByStateCode(mState));

		int result = RETURN_CODE_OK;

		if (mState == STATE_IDLE || mState == STATE_DISCONNECTED || mState == STATE_END) {
			Log.d(LOG_TAG, "[setVolume] error state for setVolume(), current state:" + getStateNameByStateCode(mState));
			return RETURN_CODE_WRONG_STATE;
		}

		if (mService != null && mRendererCreated) {
			// The range is 0 to 100 inclusive: 100 is accepted and 101 or -1 gives
			// RETURN_CODE_INVALID_ARGUMENT. The cache is written before the remote call, so
			// getVolume reports the requested value even if that call throws.
			if (0 <= volume && volume <= 100) {

				Log.d(LOG_TAG, "[setVolume] Request volume = " + volume);
				try {
					mControllerInfo.setVolume(volume); // save volume for
														// getVolume()
														// called.
					mService.setVolume(mCookie, mRendererId, volume);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.d(LOG_TAG, "[setVolume], Invalid volume scalar(" + volume + "), range is from 0 to 100.");
				result = RETURN_CODE_INVALID_ARGUMENT;
			}
		} else {
			Log.d(LOG_TAG, "[setVolume], null == mService || !mRendererCreated, return RETURN_CODE_RENDERER_NOT_READY");
			result = RETURN_CODE_RENDERER_NOT_READY;
		}

		return result;
	}

	/**
	 * Returns the cached volume. RETURN_CODE_WRONG_STATE (-1001) comes back in the same int, so
	 * callers must check for it before using the result as a volume.
	 */
	public int getVolume() {
		if (mState == STATE_IDLE || mState == STATE_DISCONNECTED || mState == STATE_END) {
			Log.d(LOG_TAG, "[getVolume] error state for setVolume(), current state:" + getStateNameByStateCode(mState));
			return RETURN_CODE_WRONG_STATE;
		}

		autoLog("State: " + getStateNameByStateCode(mState));

		return mControllerInfo.getVolume();
	}

	/**
	 * The state is checked before the mode. The cached ControllerInfo repeat value is not updated
	 * here, so getRepeatState keeps its old value until ControllerInfo.setRepeat is called.
	 */
	public int setRepeat(int repeat) {
		int result = RETURN_CODE_OK;

		if (mState == STATE_IDLE || mState == STATE_DISCONNECTED || mState == STATE_END) {
			Log.d(LOG_TAG, "[setRepeat] called in wrong state: " + getStateNameByStateCode(mState));
			return RETURN_CODE_WRONG_STATE;
		}

		switch (repeat) {
		case NO_REPEAT:
		case REPEAT_ALL:
		case REPEAT_CURRENT:
			break;

		default:
			Log.d(LOG_TAG, "[setRepeat] unknown repeat mode: " + repeat);
			return RETURN_CODE_INVALID_ARGUMENT;
		}

		if (mService != null && mRendererCreated) {

			Log.d(LOG_TAG, "[setRepeat] Request setRepeat = " + repeat);
			try {
				mService.setRepeat(mCookie, mRendererId, repeat);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			result = RETURN_CODE_RENDERER_NOT_READY;
		}

		return result;
	}

	public int getRepeatState() {
		autoLog("ControllerInfo.Repeat: " + mControllerInfo.mRepeat + ", State: " + getStateNameByStateCode(mState));
		return mControllerInfo.mRepeat;
	}

	/**
	 * No state or renderer check is made. The call goes out with whatever mRendererId holds.
	 */
	public void setShuffle(boolean shuffle) {
		if (mService == null) {
			Log.e(LOG_TAG, "setShuffle : invalid mService");
		} else {
			try {
				mService.setShuffle(mCookie, mRendererId, shuffle);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isShuffleEnabled() {
		boolean shuffle = false;
		if (mService == null) {
			Log.e(LOG_TAG, "isShuffleEnabled : invalid mService");
		} else {
			try {
				shuffle = mService.isShuffleEnabled(mCookie, mRendererId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return shuffle;
	}

	public void continueBrowseDown(int cookie, String serverID, String containerID, long startIndex, long total, int step, int browse) {
		if (mService == null) {
			Log.e(LOG_TAG, "continueBrowseDown : invalid mService");
		} else {
			try {
				mService.continueBrowseDown(cookie, serverID, containerID, startIndex, total, step, browse);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void browse(int cookie, String serverID, String containerID, long startIndex, int limit, long total) {
		if (mService == null) {
			Log.e(LOG_TAG, "browse : invalid mService");
		} else {
			try {
				mService.browse(cookie, serverID, containerID, startIndex, limit, total);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses this session's cookie and logs the window. startIndex, limit and total are passed to
	 * the service unchanged.
	 */
	public void browse(String serverID, String containerID, long startIndex, int limit, long total) {
		if (mService == null) {
			Log.e(LOG_TAG, "browse : invalid mService");
		} else {
			try {
				Log.d(LOG_TAG, "[browse] serverID: " + serverID + ", containerID:" + containerID + ", startIndex:" + startIndex + ", count:" + limit + ", boundary:"
						+ total + ", cookie:" + mCookie);
				mService.browse(mCookie, serverID, containerID, startIndex, limit, total);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void browseCancel(int cookie, String serverID, String containerID, long startIndex) {
		if (mService == null) {
			Log.e(LOG_TAG, "browseCancel : invalid mService");
		} else {
			try {
				mService.browseCancel(cookie, serverID, containerID, startIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void browseCancel(String serverID, String containerID, long startIndex) {
		if (mService == null) {
			Log.e(LOG_TAG, "browseCancel : invalid mService");
		} else {
			try {
				Log.d(LOG_TAG, "[browseCancel] : serverId:" + serverID + ", containerId:" + containerID + ", startIndex:" + startIndex + ", cookie:" + mCookie);
				mService.browseCancel(mCookie, serverID, containerID, startIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * False when the service isn't bound or the call fails, which reads the same as "not done".
	 */
	public boolean isBrowsingCmdDone(int cookie, String serverID, String containerID) {
		boolean bDone = false;
		if (mService == null) {
			Log.e(LOG_TAG, "isBrowsingCmdDone: invalid service");
		} else {
			try {
				bDone = mService.isBrowsingCmdDone(cookie, serverID, containerID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bDone;
	}

	public boolean isBrowsingCmdDone(String serverID, String contentID) {
		boolean bDone = false;
		if (mService == null) {
			Log.e(LOG_TAG, "isBrowsingCmdDone: invalid service");
		} else {
			try {
				Log.d(LOG_TAG, "[isBrowsingCmdDone] serverID: " + serverID + ", contentID:" + contentID + ", cookie:" + mCookie);
				bDone = mService.isBrowsingCmdDone(mCookie, serverID, contentID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bDone;
	}

	public void getContentThumbnail(int cookie, String serverID, String contentID, int groupID) {
		if (mService == null) {
			Log.e(LOG_TAG, "getContentThumbnail : invalid mService");
		} else {
			try {
				mService.getContentThumbnail(cookie, serverID, contentID, groupID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void getContentThumbnail(String serverID, String contentID, int groupID) {
		if (mService == null) {
			Log.e(LOG_TAG, "getContentThumbnail : invalid mService");
		} else {
			try {
				Log.d(LOG_TAG, "[getContentThumbnail] serverID: " + serverID + ", contentID:" + contentID + ", groupID:" + groupID + ", cookie:" + mCookie);
				mService.getContentThumbnail(mCookie, serverID, contentID, groupID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void cancelContentThumbnail(int cookie, int groupID) {
		if (mService == null) {
			Log.e(LOG_TAG, "cancelContentThumbnail : invalid mService");
		} else {
			try {
				mService.cancelContentThumbnail(cookie, groupID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void cancelContentThumbnail(int groupID) {
		if (mService == null) {
			Log.e(LOG_TAG, "cancelContentThumbnail : invalid mService");
		} else {
			try {
				Log.d(LOG_TAG, "[cancelContentThumbnail] groupID:" + groupID + ", cookie:" + mCookie);
				mService.cancelContentThumbnail(mCookie, groupID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void imageDownload(int cookie, String serverID, String contentID) {
		if (mService == null) {
			Log.e(LOG_TAG, "imageDownload : invalid mService");
		} else {
			try {
				mService.imageDownload(cookie, serverID, contentID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void albumArtDownload(int cookie, String serverID, String contentID) {
		if (mService == null) {
			Log.e(LOG_TAG, "albumArtDownload : invalid mService");
		} else {
			try {
				mService.albumArtDownload(cookie, serverID, contentID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void albumArtDownload(String serverID, String contentID) {
		if (mService == null) {
			Log.e(LOG_TAG, "albumArtDownload : invalid mService");
		} else {
			try {
				Log.d(LOG_TAG, "[albumArtDownload] : serverId:" + serverID + ", contentId:" + contentID + ", cookie:" + mCookie);
				mService.albumArtDownload(mCookie, serverID, contentID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void getDMPContentItemDetails(int cookie, String serverID, String contentID) {
		if (mService == null) {
			Log.e(LOG_TAG, "getDMPContentItemDetails : invalid mService");
		} else {
			try {
				mService.getDMPContentItemDetails(cookie, serverID, contentID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void getDMPContentItemDetails(String serverID, String contentID) {
		if (mService == null) {
			Log.e(LOG_TAG, "getDMPContentItemDetails : invalid mService");
		} else {
			try {
				Log.d(LOG_TAG, "[getDMPContentItemDetails] : serverId:" + serverID + ", contentId:" + contentID + ", cookie:" + mCookie);
				mService.getDMPContentItemDetails(mCookie, serverID, contentID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void getDMCControlItemInfo(int cookie, String rendererID) {
		if (mService == null) {
			Log.e(LOG_TAG, "getDMCControlItemInfo : invalid mService");
		} else {
			try {
				mService.getDMCControlItemInfo(cookie, rendererID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * -1 when the service isn't bound or the call fails.
	 */
	public int getDMCCurrentLocalPlayIndex(int cookie, String rendererID) {
		int index = -1;
		if (mService == null) {
			Log.e(LOG_TAG, "getDMCCurrentLocalPlayIndex : invalid service");
		} else {
			try {
				index = mService.getDMCCurrentLocalPlayIndex(cookie, rendererID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return index;
	}

	/**
	 * Defaults to true, so an unbound service or a failed call reports volume control as
	 * supported.
	 */
	public boolean getDMCVolumeControlSupport(int cookie, String rendererID) {
		boolean bSupport = true;
		if (mService == null) {
			Log.e(LOG_TAG, "getDMCVolumeControlSupport : invalid service");
		} else {
			try {
				bSupport = mService.getDMCVolumeControlSupport(cookie, rendererID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bSupport;
	}

	public boolean reArrangePushPlaylist(int cookie, String rendererID, int index, int[] list) {
		boolean bResult = false;
		if (mService == null) {
			Log.e(LOG_TAG, "reArrangePushPlaylist : invalid service");
		} else {
			try {
				bResult = mService.reArrangePushPlaylist(cookie, rendererID, index, list);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * Takes the same comma-separated profile list format that onServiceConnected sends, such as
	 * "JPEG_SM,JPEG_TN,PNG_TN".
	 */
	public boolean setBrowseThumbSize(String size) {
		boolean bResult = false;
		if (mService == null) {
			Log.e(LOG_TAG, "setBrowseThumbSize invalid service");
		} else {
			try {
				bResult = mService.setBrowseThumbSize(mCookie, size);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * Replaces the thumbnail profiles that onServiceConnected set for this cookie.
	 */
	public boolean setDMCThumbSize(String size) {
		boolean bResult = false;
		if (mService == null) {
			Log.e(LOG_TAG, "setDMCThumbSize invalid service");
		} else {
			try {
				bResult = mService.setDMCThumbSize(mCookie, size);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	public boolean setDMPAlbumArtSize(String size) {
		boolean bResult = false;
		if (mService == null) {
			Log.e(LOG_TAG, "setDMPAlbumArtSize invalid service");
		} else {
			try {
				bResult = mService.setDMPAlbumArtSize(mCookie, size);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	public void getServerThumbnail(int cookie, String serverID) {
		if (mService == null) {
			Log.e(LOG_TAG, "getServerThumbnail : invalid mService");
		} else {
			try {
				mService.getServerThumbnail(cookie, serverID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void getServerThumbnail(String serverID) {
		if (mService == null) {
			Log.e(LOG_TAG, "getServerThumbnail : invalid mService");
		} else {
			try {
				Log.d(LOG_TAG, "[getServerThumbnail] serverID: " + serverID + ", cookie:" + mCookie);
				mService.getServerThumbnail(mCookie, serverID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Raw forward to the service for any cookie and renderer, with none of the state or repeat
	 * handling that playNext has.
	 */
	public void switchPlaylistNextItem(int cookie, String rendererID) {
		if (mService == null) {
			Log.e(LOG_TAG, "switchPlaylistPrevItem : invalid mService");
		} else {
			try {
				mService.switchPlaylistNextItem(cookie, rendererID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void switchPlaylistPrevItem(int cookie, String rendererID) {
		if (mService == null) {
			Log.e(LOG_TAG, "switchPlaylistPrevItem : invalid mService");
		} else {
			try {
				mService.switchPlaylistPrevItem(cookie, rendererID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null when the service or renderer isn't ready, or when the call fails.
	 */
	public String getContainerID() {
		String strContainerID = null;

		if (mService != null && mRendererCreated) {
			try {
				strContainerID = mService.getDMCCurrentContainerID(mCookie, mRendererId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return strContainerID;
	}

	public String getContentID() {
		String strContentID = null;

		if (mService != null && mRendererCreated) {
			try {
				strContentID = mService.getDMCCurrentContentID(mCookie, mRendererId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return strContentID;
	}

	/**
	 * Both returns the details and pushes them to the controller listener together with the
	 * current playing index. That index is fetched by a second remote call made while the listener
	 * lock is held.
	 */
	public DLNAContentItemDetails getItemDetails() {
		DLNAContentItemDetails details = null;

		Log.d(LOG_TAG, "[getItemDetails]");

		if (mState == STATE_IDLE || mState == STATE_DISCONNECTED || mState == STATE_END) {
			Log.d(LOG_TAG, "[getItemDetails] error state for getItemDetails(), current state:" + getStateNameByStateCode(mState));
		} else if (mService != null && mRendererCreated) {
			try {
				details = DLNAContentItemDetails.getDLNAContentItemDetails(mService.getDMCContentItemDetails(mCookie, mRendererId, null, null));

				synchronized (mMiddleLayerListenerLockObject) {
					if (mMiddleLayerListener != null) {
						HtcDLNAControllerStatusListener listener = mMiddleLayerListener.getHtcDLNAControllerStatusListener();
						if (listener != null) {
							listener.onItemDetailsUpdated(getPlayingIndex(), details);
						}
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return details;
	}

	/**
	 * -1 when the service or renderer isn't ready, or when the remote call fails.
	 */
	public long getPlaylistSize() {
		long lReturn = -1;

		if (mService != null && mRendererCreated) {
			try {
				lReturn = mService.getPlaylistTotalCount(mCookie, mRendererId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Log.d(LOG_TAG, "[getPlaylistSize] total = " + lReturn);
		}

		return lReturn;
	}

	public long getPlayingIndex() {
		long lReturn = -1;

		if (mService != null && mRendererCreated) {
			try {
				lReturn = mService.getPlaylistPlayIndex(mCookie, mRendererId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Log.d(LOG_TAG, "[getPlayingIndex] index = " + lReturn);
		}

		return lReturn;
	}

	/**
	 * Returns the cached duration from ControllerInfo without a remote call, or 0 when the service
	 * or renderer isn't ready.
	 */
	public int getDuration() {
		autoLog("State: " + getStateNameByStateCode(mState));
		int duration = 0;
		if (mService != null && mRendererCreated) {
			if (mState == STATE_PLAYING || mState == STATE_PAUSED) {
				duration = mControllerInfo.getDuration();
			} else {
				Log.d(LOG_TAG, "[getCurrentPosition] error state for getPlayingPosition(), current state:" + getStateNameByStateCode(mState) + ", return pos:"
						+ mCurrentPos);
				duration = mControllerInfo.getDuration();
			}
		}

		return duration;
	}

	/**
	 * Asks the renderer only in PLAYING, PAUSED and TRANSITIONING. STOPPED and NO_MEDIA return the
	 * cached position, the inactive states return RETURN_CODE_WRONG_STATE, and the result is 0
	 * when the service or renderer isn't ready.
	 */
	public int getCurrentPosition() {
		autoLog("State: " + getStateNameByStateCode(mState));

		int position = 0;
		int playingPosition = 0;

		if (mService != null && mRendererCreated) {
			if (mState == STATE_DISCONNECTED || mState == STATE_IDLE || mState == STATE_END) {
				Log.d(LOG_TAG, "[getCurrentPosition] error state for getCurrentPosition(), current state:" + getStateNameByStateCode(mState));
				position = RETURN_CODE_WRONG_STATE;
			} else if (mState == STATE_PLAYING || mState == STATE_PAUSED || mState == STATE_TRANSITIONING) {
				boolean bGetPositionError = false;

				try {
					playingPosition = (int) mService.getPlayPosition(mCookie, mRendererId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				// A negative reading leaves the cache untouched, but 0 is returned unless the seek
				// rule below applies. A RemoteException leaves the reading at 0, and it is then
				// taken as a real position.
				if (playingPosition < 0) {
					bGetPositionError = true;
				} else {
					position = playingPosition;
				}

				// Keep reporting the requested seek position until the renderer catches up
				if (mClientSeekTo >= 0 && getDuration() > SEEK_THREADHOLD && Math.abs(mCurrentPos - mClientSeekTo) > SEEK_THREADHOLD
						&& Math.abs(position - mCurrentPos) <= SEEK_THREADHOLD) {
					Log.d(LOG_TAG,
							"[getCurrentPosition] return mClientSeekTo since distance between updated and current position is in SEEK_THREADHOLD");
					position = mClientSeekTo;
				} else {
					mClientSeekTo = -1;
					mCurrentPos = bGetPositionError ? mCurrentPos : position;

					Log.d(LOG_TAG, "[getCurrentPosition] " + mCurrentPos);
				}
			} else {
				Log.d(LOG_TAG, "[getCurrentPosition] error state for getCurrentPosition(), current state:" + getStateNameByStateCode(mState) + ", return pos:"
						+ mCurrentPos);
				position = mCurrentPos; // return cached position
			}
		}

		return position;
	}

	/**
	 * Refreshes the position through getCurrentPosition, stores it in ControllerInfo, and reports
	 * it to the controller listener.
	 */
	final void updatePlayingPosition() {
		autoLog("State: " + getStateNameByStateCode(mState));

		int position = getCurrentPosition();
		mControllerInfo.setPosition(position);

		synchronized (mMiddleLayerListenerLockObject) {
			if (mMiddleLayerListener != null) {
				HtcDLNAControllerStatusListener listener = mMiddleLayerListener.getHtcDLNAControllerStatusListener();
				if (listener != null) {
					listener.onUpdatePosition(position);
				}
			}
		}
	}

	public int seekTo(int pos) {
		autoLog("State: " + getStateNameByStateCode(mState));

		int result = RETURN_CODE_OK;

		// Allowed in PLAYING, PAUSED and STOPPED. Negative targets are clamped to 0, and no upper
		// bound is applied.
		if (mState != STATE_PLAYING && mState != STATE_PAUSED && mState != STATE_STOPPED) {
			Log.d(LOG_TAG, "[seekTo] error state for seekTo(), current state:" + getStateNameByStateCode(mState));
			result = RETURN_CODE_WRONG_STATE;
		} else if (mService != null && mRendererCreated) {
			if (pos < 0)
				pos = 0;

			Log.d(LOG_TAG, "[seekTo] Request seekTo = " + pos);
			try {
				// Recorded before the remote call, so getCurrentPosition reports the target from
				// the first poll after the seek.
				mClientSeekTo = pos;
				mService.setSeek(mCookie, mRendererId, pos);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.d(LOG_TAG, "[seekTo], null == mService || !mRendererCreated, return RETURN_CODE_RENDERER_NOT_READY");
			result = RETURN_CODE_RENDERER_NOT_READY;
		}

		return result;
	}

	public int getState() {
		autoLog("State: " + getStateNameByStateCode(mState));
		Log.d(LOG_TAG, "[getState] state = " + getStateNameByStateCode(mState));

		return mState;
	}

	/**
	 * Example: 2 gives "STATE_PAUSED (2)". Unknown codes, such as 1000, give "Unknown state code
	 * (1000)".
	 */
	public String getStateNameByStateCode(int state) {
		String strName;

		switch (state) {
		case STATE_PLAYING:
			strName = "STATE_PLAYING (" + state + ")";
			break;
		case STATE_STOPPED:
			strName = "STATE_STOPPED (" + state + ")";
			break;
		case STATE_PAUSED:
			strName = "STATE_PAUSED (" + state + ")";
			break;
		case STATE_TRANSITIONING:
			strName = "STATE_TRANSITIONING (" + state + ")";
			break;
		case STATE_NO_MEDIA:
			strName = "STATE_NO_MEDIA (" + state + ")";
			break;
		case STATE_IDLE:
			strName = "STATE_IDLE (" + state + ")";
			break;
		case STATE_DISCONNECTED:
			strName = "STATE_DISCONNECTED (" + state + ")";
			break;
		case STATE_END:
			strName = "STATE_END (" + state + ")";
			break;
		default:
			Log.d(LOG_TAG, "Unknown state code (" + state + ")");
			strName = "Unknown state code (" + state + ")";
			break;
		}

		return strName;
	}

	private boolean isValidState(int state) {
		boolean bValid;

		switch (state) {
		case STATE_PLAYING:
		case STATE_STOPPED:
		case STATE_PAUSED:
		case STATE_TRANSITIONING:
		case STATE_NO_MEDIA:
		case STATE_IDLE:
		case STATE_DISCONNECTED:
		case STATE_END:
			bValid = true;
			break;
		default:
			Log.d(LOG_TAG, "Unknown state code (" + state + ")");
			bValid = false;
			break;
		}

		return bValid;
	}

	/**
	 * The only writer of mState. AUTOPLAYWANTSHOWSTOP becomes STOPPED after the DTCP connection is
	 * closed with play-end true, so the next play() reconnects. Invalid codes change nothing and
	 * notify no one. fromMiddleLayer is used only for logging.
	 */
	protected synchronized void setState(int newState, boolean fromMiddleLayer, boolean flag) {
		Log.d(LOG_TAG, "setState call stack:");
		Log.d(LOG_TAG, "[Step 1] " + Thread.currentThread().getStackTrace()[4]);
		Log.d(LOG_TAG, "[Step 2] " + Thread.currentThread().getStackTrace()[3]);
		Log.d(LOG_TAG, "[Step 3] " + Thread.currentThread().getStackTrace()[2]);

		int statePrev = getState();
		Log.d(LOG_TAG, "[setState] >>> newState = " + getStateNameByStateCode(newState) + ", statePrev = " + getStateNameByStateCode(statePrev)
				+ ", fromMiddleLayer = " + fromMiddleLayer);

		synchronized (mState) {
			if (newState == AUTOPLAYWANTSHOWSTOP) {
				disconnectDTCPServer(true);
				newState = STATE_STOPPED;
			}

			// Once the renderer moves to TRANSITIONING or PLAYING, the DTCP URI handoff counts as
			// done.
			if (newState == STATE_TRANSITIONING || newState == STATE_PLAYING) {
				bIsDTCPURINext = false;
			}

			if (isValidState(newState)) {
				mState = newState;
				Log.d(LOG_TAG, "[setState] mControllerInfo.setPlayState(" + getStateNameByStateCode(newState) + ")");
				mControllerInfo.setPlayState(newState);
			}
		}

		if (isValidState(newState)) {
			// An unchanged state is only re-notified while playing
			if (statePrev == newState && statePrev != STATE_PLAYING) {
				Log.d(LOG_TAG, "[setState] statePrev == newState == " + getStateNameByStateCode(newState));
			} else {
				synchronized (mMiddleLayerListenerLockObject) {
					if (mMiddleLayerListener != null) {
						HtcDLNAControllerStatusListener listener = mMiddleLayerListener.getHtcDLNAControllerStatusListener();
						if (listener != null) {
							listener.onPlayStateChanged(newState);
						}
					}
				}
			}
		}
	}

	/**
	 * Slideshow sessions ask the service for the slideshow state on each call. Other sessions
	 * compare the cached state with PLAYING.
	 */
	public boolean isPlaying() {
		autoLog("State: " + getStateNameByStateCode(mState));

		if (mRunAsSlideShow) {
			return getSlideShowStatus() == PHOTO_SLIDESHOW_START;
		}

		return getState() == STATE_PLAYING;
	}

	/**
	 * Reports STOP when the service or renderer isn't ready, or when the call fails.
	 */
	private int getSlideShowStatus() {
		autoLog("State: " + getStateNameByStateCode(mState));

		int result = PHOTO_SLIDESHOW_STOP;
		if (mService != null && mRendererCreated) {
			try {
				result = mService.getDMCPhotoSlideshowState(mCookie, mRendererId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			autoLog("[getSlideShowStatus] result = " + result);
		}

		return result;
	}

	/**
	 * No state or renderer check is made before the slideshow state is sent.
	 */
	public void startPhotoSlideShow() {
		if (mService == null) {
			Log.e(LOG_TAG, "startPhotoSlideShow : invalid mService");
		} else {
			Log.d(LOG_TAG, "startPhotoSlideShow");
			try {
				mService.setDMCPhotoSlideshowState(mCookie, mRendererId, PHOTO_SLIDESHOW_START);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopPhotoSlideShow() {
		if (mService == null) {
			Log.e(LOG_TAG, "stopPhotoSlideShow : invalid mService");
		} else {
			Log.d(LOG_TAG, "stopPhotoSlideShow");
			try {
				mService.setDMCPhotoSlideshowState(mCookie, mRendererId, PHOTO_SLIDESHOW_STOP);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Allowed from STOPPED, PAUSED and NO_MEDIA. mState is not changed here and stays put until
	 * setState receives the renderer's new state.
	 */
	public int play() {
		autoLog("State: " + getStateNameByStateCode(mState));

		int result = RETURN_CODE_OK;

		if (mService != null && mRendererCreated) {
			if (mState != STATE_STOPPED && mState != STATE_PAUSED && mState != STATE_NO_MEDIA) {
				Log.d(LOG_TAG, "[play] error state for play(), current state:" + getStateNameByStateCode(mState));
				result = RETURN_CODE_WRONG_STATE;
			} else {
				// A DTCP connection closed at the end of play is opened again, without requesting
				// a new URI.
				if (bIsDTCPPlayEnd) {
					connectDTCPServer(false);
				}
				Log.d(LOG_TAG, "[play] Request play");
				try {
					mService.play(mCookie, mRendererId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.d(LOG_TAG, "[play], null == mService || !mRendererCreated, return RETURN_CODE_RENDERER_NOT_READY");
			result = RETURN_CODE_RENDERER_NOT_READY;
		}

		return result;
	}

	/**
	 * Jumps to an item in the push playlist. Unlike play(), it is also allowed while PLAYING or
	 * TRANSITIONING.
	 */
	public int play(long mPosID) {
		autoLog("State: " + getStateNameByStateCode(mState));

		int result = RETURN_CODE_OK;

		if (mService != null && mRendererCreated) {
			if (mState != STATE_PLAYING && mState != STATE_TRANSITIONING && mState != STATE_STOPPED && mState != STATE_PAUSED && mState != STATE_NO_MEDIA) {
				Log.d(LOG_TAG, "[play] error state for play(), current state:" + getStateNameByStateCode(mState));
				result = RETURN_CODE_WRONG_STATE;
			} else {
				Log.d(LOG_TAG, "[play] Request play @ " + mPosID);
				try {
					mService.changePushPlaylistItem(mCookie, mRendererId, mPosID);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.d(LOG_TAG, "[play], null == mService || !mRendererCreated, return RETURN_CODE_RENDERER_NOT_READY");
			result = RETURN_CODE_RENDERER_NOT_READY;
		}

		return result;
	}

	/**
	 * Jumps to an item of a remote playlist by its string id, with the same states allowed as the
	 * push overload.
	 */
	public int play(String mPosID) {
		autoLog("State: " + getStateNameByStateCode(mState));

		int result = RETURN_CODE_OK;

		if (mService != null && mRendererCreated) {
			if (mState != STATE_PLAYING && mState != STATE_TRANSITIONING && mState != STATE_STOPPED && mState != STATE_PAUSED && mState != STATE_NO_MEDIA) {
				Log.d(LOG_TAG, "[play] error state for play(), current state:" + getStateNameByStateCode(mState));
				result = RETURN_CODE_WRONG_STATE;
			} else {
				Log.d(LOG_TAG, "[play] Request play @ " + mPosID);
				try {
					mService.changeRemotePlaylistItem(mCookie, mRendererId, mPosID);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.d(LOG_TAG, "[play], null == mService || !mRendererCreated, return RETURN_CODE_RENDERER_NOT_READY");
			result = RETURN_CODE_RENDERER_NOT_READY;
		}

		return result;
	}

	/**
	 * Allowed only in PLAYING. A paused, stopped or transitioning session gets
	 * RETURN_CODE_WRONG_STATE.
	 */
	public int pause() {
		int result = RETURN_CODE_OK;

		autoLog("State: " + getStateNameByStateCode(mState));

		if (mService != null && mRendererCreated) {
			if (mState != STATE_PLAYING) {
				Log.d(LOG_TAG, "[pause] error state for pause(), current state:" + getStateNameByStateCode(mState));
				result = RETURN_CODE_WRONG_STATE;
			} else {
				Log.d(LOG_TAG, "[pause] Request pause");
				try {
					mService.pause(mCookie, mRendererId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.d(LOG_TAG, "[pause], null == mService || !mRendererCreated, return RETURN_CODE_RENDERER_NOT_READY");
			result = RETURN_CODE_RENDERER_NOT_READY;
		}

		return result;
	}

	/**
	 * In STOPPED this returns RETURN_CODE_OK without any remote call. Otherwise the renderer is
	 * stopped and the DTCP connection is closed with play-end true, so play() reconnects it. The
	 * position resets only when the remote stop succeeds.
	 */
	public int stop() {
		int result = RETURN_CODE_OK;

		autoLog("State: " + getStateNameByStateCode(mState));

		if (mState != STATE_IDLE && mState != STATE_DISCONNECTED && mState != STATE_END) {

			if (mState == STATE_STOPPED) {
				Log.d(LOG_TAG, "[stop] AP call stop() in STATE_STOPPED, return RETURN_CODE_OK directly.");
			} else {
				if (mService != null && mRendererCreated) {
					Log.d(LOG_TAG, "[stop] Request stop");
					try {
						mService.stop(mCookie, mRendererId);
						mCurrentPos = 0;
					} catch (RemoteException e) {
						e.printStackTrace();
					}

					disconnectDTCPServer(true);
				} else {
					Log.d(LOG_TAG, "[stop], null == mService || !mRendererCreated, return RETURN_CODE_RENDERER_NOT_READY");
					result = RETURN_CODE_RENDERER_NOT_READY;
				}
			}
		} else {
			Log.d(LOG_TAG, "[stop] error state for stop(), current state:" + getStateNameByStateCode(mState));
			result = RETURN_CODE_WRONG_STATE;
		}

		return result;
	}

	/**
	 * Allowed only from STOPPED. It destroys the media controller and returns the session to IDLE,
	 * where setRenderer can pick a renderer again.
	 */
	public int reset() {
		int result = RETURN_CODE_OK;

		if (mState != STATE_STOPPED) {
			Log.d(LOG_TAG, "[reset] called in wrong state: " + getStateNameByStateCode(mState));
			result = RETURN_CODE_WRONG_STATE;
		} else {
			mHandler.removeMessages(MSG_CHANGE_STATE);
			mHandler.removeMessages(MSG_UPDTAE_POS);

			try {
				Log.d(LOG_TAG, "[reset] call mService.destroyMediaController(mCookie: " + mCookie + ", mRendererId: " + mRendererId + ")");
				mService.destroyMediaController(mCookie, mRendererId);
				mCurrentPos = 0;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			setState(STATE_IDLE, false, true);
		}

		return result;
	}

	/**
	 * Stop and reset in one call from any active state. Slideshows are stopped through the
	 * slideshow state, the DTCP connection is closed with play-end false, and IDLE is set even
	 * when a remote call throws.
	 */
	public int stopAndReset() {
		autoLog("State: " + getStateNameByStateCode(mState));

		int result = RETURN_CODE_OK;

		if (mState == STATE_DISCONNECTED || mState == STATE_IDLE || mState == STATE_END) {
			Log.d(LOG_TAG, "[stopAndReset] called in wrong state: " + getStateNameByStateCode(mState));
			result = RETURN_CODE_WRONG_STATE;
		} else {
			try {
				mHandler.removeMessages(MSG_CHANGE_STATE);
				mHandler.removeMessages(MSG_UPDTAE_POS);

				if (mRunAsSlideShow) {
					mService.setDMCPhotoSlideshowState(mCookie, mRendererId, PHOTO_SLIDESHOW_STOP);
				} else {
					mService.stop(mCookie, mRendererId);
				}

				mCurrentPos = 0;
				mService.destroyMediaController(mCookie, mRendererId);
				mCurrentPos = 0;
				disconnectDTCPServer(false);
				isDTCPIPContent = false;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			setState(STATE_IDLE, false, true);
		}

		return result;
	}

	public int playNext() {
		int result = RETURN_CODE_OK;

		if (mService != null && mRendererCreated) {
			if (mState != STATE_NO_MEDIA && mState != STATE_PLAYING && mState != STATE_PAUSED && mState != STATE_STOPPED) {
				Log.d(LOG_TAG, "[playNext] error status for playNext(), current status:" + mState);

				result = RETURN_CODE_WRONG_STATE;
			} else {

				Log.d(LOG_TAG, "[playNext] Request next");
				try {
					// The size comes from the service and the repeat mode from the cached
					// ControllerInfo value.
					if (getPlaylistSize() == 1 && getRepeatState() == REPEATONE) {
						// A single item repeated: next restarts it from the beginning.
						seekTo(0);
					} else {
						mService.switchPlaylistNextItem(mCookie, mRendererId);

						// Re-notify the paused state after switching item.
						synchronized (mMiddleLayerListenerLockObject) {
							if (mState == STATE_PAUSED) {
								if (mMiddleLayerListener != null) {
									HtcDLNAControllerStatusListener listener = mMiddleLayerListener.getHtcDLNAControllerStatusListener();
									if (listener != null) {
										listener.onPlayStateChanged(STATE_PAUSED);
										Log.d(LOG_TAG, "[playNext] force onPlayStateChanged(STATE_PAUSED)");
									}
								}
							}
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.d(LOG_TAG, "[playNext] null == mService || !mRendererCreated");
			result = RETURN_CODE_RENDERER_NOT_READY;
		}

		return result;
	}

	/**
	 * Same flow as playNext, in the other direction.
	 */
	public int playPrevious() {
		int result = RETURN_CODE_OK;
		if (mService != null && mRendererCreated) {
			if (mState != STATE_NO_MEDIA && mState != STATE_PLAYING && mState != STATE_PAUSED && mState != STATE_STOPPED) {
				Log.d(LOG_TAG, "[playPrevious] error status for playPrevious(), current status:" + mState);
				result = RETURN_CODE_WRONG_STATE;
			} else {
				Log.d(LOG_TAG, "[playPrevious] Request previous");
				try {

					if (getPlaylistSize() == 1 && getRepeatState() == REPEATONE) {
						// A single item repeated: previous restarts it from the beginning.
						seekTo(0);
					} else {
						mService.switchPlaylistPrevItem(mCookie, mRendererId);

						// Re-notify the paused state after switching item.
						synchronized (mMiddleLayerListenerLockObject) {
							if (mState == STATE_PAUSED) {
								if (mMiddleLayerListener != null) {
									HtcDLNAControllerStatusListener listener = mMiddleLayerListener.getHtcDLNAControllerStatusListener();
									if (listener != null) {
										listener.onPlayStateChanged(STATE_PAUSED);
										Log.d(LOG_TAG, "[playPrevious] force onPlayStateChanged(STATE_PAUSED)");
									}
								}
							}
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.d(LOG_TAG, "[playPrevious] null == mService || !mRendererCreated");
			result = RETURN_CODE_RENDERER_NOT_READY;
		}

		return result;
	}

	/**
	 * Reports an error to the controller listener with a null application name. It is dropped when
	 * no listener is set, and the method returns 0 in every case.
	 */
	final int sendErrorMsg(int id, String msg) {
		synchronized (mMiddleLayerListenerLockObject) {
			if (mMiddleLayerListener != null) {
				HtcDLNAControllerStatusListener listener = mMiddleLayerListener.getHtcDLNAControllerStatusListener();
				if (listener != null) {
					Log.d(LOG_TAG, "[sendErrorMsg][id:" + id + "][msg:" + msg + "]");
					listener.onError(null, id, msg);
				}
			}
		}

		return 0;
	}

	public int setAVTransportURI(String strPath) {
		autoLog("State: " + getStateNameByStateCode(mState));
		int nReturnCode = RETURN_CODE_INVALID_ARGUMENT;

		if (strPath == null) {
			Log.d(LOG_TAG, "[setAVTransportURI] path == null, RETURN_CODE_INVALID_ARGUMENT");
		} else if (mService != null && mRendererCreated) {
			if (mState == STATE_TRANSITIONING || mState == STATE_IDLE || mState == STATE_DISCONNECTED || mState == STATE_END) {
				Log.d(LOG_TAG, "[setAVTransportURI] called in wrong state: " + getStateNameByStateCode(mState));
				nReturnCode = RETURN_CODE_WRONG_STATE;
			} else {

				// The DTCP connection is closed before the scheme check, so a refused rtsp path or
				// an unresolvable content URI has already dropped it.
				disconnectDTCPServer(false);
				isDTCPIPContent = false;
				Log.d(LOG_TAG, "[setAVTransportURI] path= " + strPath);
				try {
					if (strPath.startsWith("rtsp://")) {
						Log.d(LOG_TAG, "Not support rtsp streaming.");
						return nReturnCode;
					} else if (strPath.startsWith("http://")) {
						mService.newSingleURI(mCookie, mRendererId, strPath, null, null);
					} else if (strPath.startsWith("content://")) {
						strPath = getRealPathFromURI(Uri.parse(strPath));
						if (strPath == null) {
							return nReturnCode;
						}
						mService.newPushSingle(mCookie, mRendererId, strPath);
					} else {
						mService.newPushSingle(mCookie, mRendererId, strPath);
					}

				} catch (RemoteException e) {
					e.printStackTrace();
				}

				nReturnCode = RETURN_CODE_OK;
			}
		} else {
			Log.d(LOG_TAG, "[setAVTransportURI] null == mService || !mRendererCreated, RETURN_CODE_RENDERER_NOT_READY");
			nReturnCode = RETURN_CODE_RENDERER_NOT_READY;
		}

		return nReturnCode;
	}

	/**
	 * Checks run in order: service and renderer ready, both strings non-null, then a state other
	 * than DISCONNECTED or END. IDLE is allowed.
	 */
	public int setSubtitleParameter(String key, String value) {
		autoLog("State: " + getStateNameByStateCode(mState));

		int nReturnCode;

		if (mService != null && mRendererCreated) {
			if (key != null && value != null) {
				if (mState != STATE_DISCONNECTED && mState != STATE_END) {
					Log.d(LOG_TAG, "[setSubtitleParameter] key == " + key + ", value == " + value);
					try {
						mService.setSubtitleParameter(mCookie, mRendererId, key, value);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					nReturnCode = RETURN_CODE_OK;
				} else {
					Log.d(LOG_TAG, "[setSubtitleParameter] called in wrong state: " + getStateNameByStateCode(mState));
					nReturnCode = RETURN_CODE_WRONG_STATE;
				}
			} else {
				Log.d(LOG_TAG, "[setSubtitleParameter] key == " + key + ", value == " + value + " RETURN_CODE_INVALID_ARGUMENT");
				nReturnCode = RETURN_CODE_INVALID_ARGUMENT;
			}
		} else {
			Log.d(LOG_TAG, "[setSubtitleParameter] null == mService || !mRendererCreated, RETURN_CODE_RENDERER_NOT_READY");
			nReturnCode = RETURN_CODE_RENDERER_NOT_READY;
		}

		return nReturnCode;
	}

	public void startDMRMirror() {
		autoLog("startDMRMirror() is not used. Please use startDMRMirror(Bundle extras)");
		startDMRMirror(null);
	}

	/**
	 * Errors go to the mirror output callback rather than to a return value. No callback is made
	 * here on the success path.
	 */
	public void startDMRMirror(Bundle extras) {
		autoLog("State: " + getStateNameByStateCode(mState));

		if (mService != null && mRendererCreated) {
			if (mState == STATE_IDLE || mState == STATE_DISCONNECTED || mState == STATE_END) {
				Log.d(LOG_TAG, "[startPCMOutput] called in wrong state: " + getStateNameByStateCode(mState));
				if (mDMRMirrorOutputCallback != null) {
					mDMRMirrorOutputCallback.onDMRMirrorOn(RETURN_CODE_WRONG_STATE, mRendererId);
				}
			} else {
				try {
					mService.startDMRAudioMirror(mCookie, mRendererId, extras);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.d(LOG_TAG, "[startPCMOutput] null == mService || !mRendererCreated, RETURN_CODE_RENDERER_NOT_READY");
			if (mDMRMirrorOutputCallback != null) {
				mDMRMirrorOutputCallback.onDMRMirrorOn(RETURN_CODE_RENDERER_NOT_READY, mRendererId);
			}
		}
	}

	/**
	 * Doesn't require a created renderer and carries no cookie. It returns RETURN_CODE_OK even
	 * when the remote call throws.
	 */
	public int stopDMRMirror() {
		autoLog("State: " + getStateNameByStateCode(mState));

		int result;

		if (mState == STATE_DISCONNECTED || mState == STATE_END) {
			Log.d(LOG_TAG, "[stopDMRMirror] error state for stop(), current state:" + getStateNameByStateCode(mState));
			result = RETURN_CODE_WRONG_STATE;
		} else if (mService == null) {
			Log.d(LOG_TAG, "[stopDMRMirror], null == mService");
			result = RETURN_CODE_RENDERER_NOT_READY;
		} else {
			Log.d(LOG_TAG, "[stopDMRMirror] Request stopDMRMirror");
			try {
				mService.stopDMRMirror();
				mCurrentPos = 0;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			result = RETURN_CODE_OK;
		}

		return result;
	}

	public boolean isPCMStreaming() {
		boolean bStreaming = false;

		if (mService != null) {
			try {
				bStreaming = mService.isPCMStreaming();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return bStreaming;
	}

	/**
	 * Provider query with cookie 0, where only the exact answer "true" counts. connect() caches
	 * the result in bIsDTCPSupport.
	 */
	public boolean isDTCPSupport() {
		String strResult = mContext.getContentResolver().getType(Uri.parse("content://dlna/device_func_get_dtcp_support?cookie=0"));
		return strResult != null && strResult.equals("true");
	}

	public boolean isDTCPSupport(long totalBytes, int maxBufferSize, byte[] data) {
		return isDTCPSupport();
	}

	/**
	 * Checks run in order: cached DTCP support, a non-null path, service and renderer ready, a
	 * state other than TRANSITIONING or IDLE, then a callback set by dtcpSetPushBufferCB. The same
	 * path is used as both media and metadata path, and the DTCP service is connected asking for a
	 * URI.
	 */
	public int dtcpSetAVTransportPushBufferURI(String filePath, long totalFileSize) {
		Log.d(LOG_TAG, "dtcpSetAVTransportPushBufferURI()");
		int nReturnCode = RETURN_CODE_WRONG_STATE;

		if (!bIsDTCPSupport) // must support DTCP
		{
			Log.e(LOG_TAG, "[dtcpSetAVTransportPushBufferURI] RETURN_CODE_DEVICE_NOT_SUPPORT_DTCPIP");
			return RETURN_CODE_DEVICE_NOT_SUPPORT_DTCPIP;
		} else if (filePath == null) {
			Log.e(LOG_TAG, "[dtcpSetAVTransportPushBufferURI] path == null, RETURN_CODE_INVALID_ARGUMENT");
			return RETURN_CODE_INVALID_ARGUMENT;
		} else if (mService != null && mRendererCreated) {
			if (mState == STATE_TRANSITIONING || mState == STATE_IDLE) {
				Log.e(LOG_TAG, "[dtcpSetAVTransportPushBufferURI] called in wrong state: " + getStateNameByStateCode(mState));
				nReturnCode = RETURN_CODE_WRONG_STATE;
			} else {
				if (mDTCPFillBufferCallback == null) {
					Log.e(LOG_TAG, "[dtcpSetAVTransportPushBufferURI] mDTCPFillBufferCallback == null RETURN_CODE_WRONG_STATE");
					nReturnCode = RETURN_CODE_WRONG_STATE;
				} else {
					disconnectDTCPServer(false);
					Log.d(LOG_TAG, "new DLNAPushMediaInfo");
					mMediaInfo = new DLNAPushMediaInfo();
					mMediaInfo.setMediaFilePath(filePath);
					mMediaInfo.setMetaDataFilePath(filePath);
					mMediaInfo.setTotalFileSize(totalFileSize);

					connectDTCPServer(true);
					nReturnCode = RETURN_CODE_OK;
				}
			}
		} else {
			Log.e(LOG_TAG, "[dtcpSetAVTransportPushBufferURI] null == mService || !mRendererCreated, RETURN_CODE_RENDERER_NOT_READY");
			nReturnCode = RETURN_CODE_RENDERER_NOT_READY;
		}

		return nReturnCode;
	}

	public int dtcpSetAVTransportURI(String path) {
		Log.d(LOG_TAG, "dtcpSetAVTransportURI()");
		// The fill-buffer callback is cleared first, even when a check below fails, so this
		// file-path mode never feeds data through a buffer callback.
		mDTCPFillBufferCallback = null;
		int nReturnCode = RETURN_CODE_INVALID_ARGUMENT;

		if (!bIsDTCPSupport) // must support DTCP
		{
			Log.e(LOG_TAG, "[dtcpSetAVTransportURI] RETURN_CODE_DEVICE_NOT_SUPPORT_DTCPIP");
			return RETURN_CODE_DEVICE_NOT_SUPPORT_DTCPIP;
		} else if (path == null) {
			Log.e(LOG_TAG, "[dtcpSetAVTransportURI] path == null, RETURN_CODE_INVALID_ARGUMENT");
			return RETURN_CODE_INVALID_ARGUMENT;
		} else if (mService != null && mRendererCreated) {
			if (mState == STATE_TRANSITIONING || mState == STATE_IDLE) {
				Log.e(LOG_TAG, "[dtcpSetAVTransportURI] called in wrong state: " + getStateNameByStateCode(mState));
				nReturnCode = RETURN_CODE_WRONG_STATE;
			} else {

				disconnectDTCPServer(false);
				Log.d(LOG_TAG, "new DLNAPushMediaInfo");
				mMediaInfo = new DLNAPushMediaInfo();
				mMediaInfo.setMediaFilePath(path);

				connectDTCPServer(true);
				nReturnCode = RETURN_CODE_OK;
			}
		} else {
			Log.e(LOG_TAG, "[dtcpSetAVTransportURI] null == mService || !mRendererCreated, RETURN_CODE_RENDERER_NOT_READY");
			nReturnCode = RETURN_CODE_RENDERER_NOT_READY;
		}

		return nReturnCode;
	}

	/**
	 * The flags are set before any binding. When a DTCP service or a pending connection already
	 * exists, only the flags change and the existing connection is reused.
	 */
	private void connectDTCPServer(boolean bGetURI) {
		bIsDTCPURINext = true;
		bDTCPGetURI = bGetURI;

		if (mDTCPService != null || mDTCPServiceConnection != null) {
			Log.d(LOG_TAG, "DTCP Service started!!");
		} else {
			Log.d(LOG_TAG, "startService(SRV_DTCP)");
			Intent dtcpIntent = getDTCPServiceIntent();
			mContext.startService(dtcpIntent);

			mDTCPServiceConnection = new DTCPServiceConnection(this);
			Log.d(LOG_TAG, "bindService(SRV_DTCP)");
			Log.d(LOG_TAG, "thread=" + Thread.currentThread());
			// Bind flags are 0, with no auto-create, because the service was started explicitly
			// just above. On failure the connection is dropped so that the next call tries again.
			if (!mContext.getApplicationContext().bindService(dtcpIntent, mDTCPServiceConnection, 0 | 0)) {
				mDTCPServiceConnection = null;
			}

		}
	}

	/**
	 * When a service matches the action, the intent is narrowed to that component's package and
	 * class. Otherwise it is returned with only the action set.
	 */
	private Intent getDTCPServiceIntent() {
		Intent intent = new Intent(SRV_DTCP);
		ResolveInfo info = mContext.getPackageManager().resolveService(intent, 0);
		if (info != null && info.serviceInfo != null) {
			intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
		}
		return intent;
	}

	/**
	 * Acts only once the DTCP service object is bound. A connection that is still pending is left
	 * as it is, and bIsDTCPPlayEnd is not updated.
	 */
	private void disconnectDTCPServer(boolean bPlayEnd) {
		if (mDTCPService != null) {
			bIsDTCPPlayEnd = bPlayEnd;
			try {
				mDTCPService.b(); // Disconnect DTCP Server
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			mContext.getApplicationContext().unbindService(mDTCPServiceConnection);
			mDTCPServiceConnection = null;
			mDTCPService = null;
		}
	}

	/**
	 * Must be called before dtcpSetAVTransportPushBufferURI, which refuses to run without this
	 * callback.
	 */
	public void dtcpSetPushBufferCB(HtcDLNADTCPFillBufferCallback cb) {
		mDTCPFillBufferCallback = cb;
	}

	/**
	 * Forwards the byte count, maximum buffer size and data array to the bound DTCP service
	 * object. Without a bound service it only logs and still returns RETURN_CODE_OK, and a
	 * RemoteException returns RETURN_CODE_WRONG_STATE.
	 */
	public int dtcpFillBuffer(long llTotalBytes, int nMaxBufferSize, byte[] pRtvData) {
		int nReturnCode = RETURN_CODE_OK;

		try {
			Log.d(LOG_TAG, "mDTCPService.FillBuffer");

			if (mDTCPService != null) {
				mDTCPService.a(llTotalBytes, nMaxBufferSize, pRtvData);
			} else {
				Log.w(LOG_TAG, "mDTCPService.FillBuffer, DTCPService == null");
			}

		} catch (RemoteException e) {
			e.printStackTrace();
			nReturnCode = RETURN_CODE_WRONG_STATE;
		}

		return nReturnCode;
	}

	public void setOutputPath(int cookie, String path) {
		try {
			if (mService != null) {
				mService.setOutputPath(cookie, path);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getCurrentSessionCookie() {
		autoLog("State: " + getStateNameByStateCode(mState));

		return mCookie;
	}

	// The saver should only be called after successfully creates
	// mediaController instance.
	private boolean saveRenderer() {
		autoLog("State: " + getStateNameByStateCode(mState));
		return saveRenderer(mRendererId);
	}

	/**
	 * Just to save renderer ID to the current request's ( distinguished by
	 * mCookie ) storage.
	 * 
	 * @param renderer
	 *            <code>String</code> that indicates the instance of a renderer.
	 * @return <code>boolean </code> whether or not saving successfully.
	 */
	private boolean saveRenderer(String renderer) {
		autoLog("State: " + getStateNameByStateCode(mState));

		boolean result = false;

		if (renderer != null && renderer.length() > 0) {
			result = mContext.getContentResolver().getType(Uri.parse(URI_PREFIX_SETTER + mCookie + "&id=" + renderer)).equals("true");
			Log.d(LOG_TAG, "[saveRenderer]: " + URI_PREFIX_SETTER + mCookie + "&id=" + renderer);
		}

		return result;
	}

	/**
	 * Stored under this session's cookie, which is where getDefaultRenderer reads it back through
	 * mUriDefRendererGetter.
	 */
	public boolean saveDefaultRenderer(String renderer) {
		Log.d(LOG_TAG, "[saveDefaultRenderer] string:" + URI_PREFIX_DEF_SETTER + String.valueOf(mCookie) + "&id=" + renderer);
		if (mContext == null || renderer == null) {
			Log.w(LOG_TAG, "[saveDefaultRenderer] mContext:" + mContext + ", rendererId:" + renderer);
			return false;
		}
		return mContext.getContentResolver().getType(Uri.parse(URI_PREFIX_DEF_SETTER + String.valueOf(mCookie) + "&id=" + renderer)).equals("true");
	}

	/**
	 * The three DATA constants all name MediaStore's _data column, so column 0 holds the file
	 * path. Null is returned when the query gives no cursor or no row.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { Images.Media.DATA, Audio.Media.DATA, Video.Media.DATA };
		Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// Only the first row is read, so a URI that matches several rows yields the first
			// row's path.
			String path = cursor.getString(0);
			return path;
		} finally {
			cursor.close();
		}
	}

	// Waits until unlockCommand() is called or the timeout elapses.
	private void lockCommand(int timeout) {
		Log.d(LOG_TAG, "[lockCommand]");
		mPlayerThreadLock.lock();
		try {
			mPlayerThreadCondition.await(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Log.d(LOG_TAG, "[lockCommand][InterruptedException]");
		} finally {
			mPlayerThreadLock.unlock();
		}
		Log.d(LOG_TAG, "[lockCommand][OUT]");
	}

	// Wakes up all threads waiting in lockCommand().
	private void unlockCommand() {
		Log.d(LOG_TAG, "[unlockCommand]");
		mPlayerThreadLock.lock();
		try {
			mPlayerThreadCondition.signalAll();
		} finally {
			mPlayerThreadLock.unlock();
		}
		Log.d(LOG_TAG, "[unlockCommand][OUT]");
	}

	private static void autoLog() {
		autoLog(null);
	}

	/**
	 * Logs the method name and line number of the stack frame four levels up, followed by the
	 * optional state text.
	 */
	private static void autoLog(String stateName) {
		Log.d(LOG_TAG, " " + Thread.currentThread().getStackTrace()[4].getMethodName() + "()" + ", Line: " + Thread.currentThread().getStackTrace()[4].getLineNumber()
				+ ((stateName == null) ? "" : (", " + stateName)));
	}

	/**
	 * Converts the service's raw controller status into a DLNAControllerStatus, or returns null
	 * when the remote call throws.
	 */
	private DLNAControllerStatus getServiceControlStatus() {
		autoLog("State: " + getStateNameByStateCode(mState));

		DLNAControllerStatus status = null;
		try {
			status = DLNAControllerStatus.getDLNAControllerStatus(mService.getDMCControlStatus(mCookie, mRendererId));
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return status;
	}

	public void runAsSlideShow() {
	}

	/**
	 * Column names for browse results, with _id inherited from BaseColumn.
	 */
	public interface HtcDLNAColumn extends BaseColumn {

		static final String ALBUM_URI = "albumart_uri";
		static final String ARTISTNAME = "artist_name";
		static final String CONTAINER = "container";
		static final String CONTENTID = "content_id";
		static final String CONTENT_NAME = "content_name";
		static final String FILETYPE = "file_type";
		static final String INDEX = "index_id";
		static final String SERVER_ID = "serve_id";
		static final String THUMBNAIL_URI = "thumbnail_uri";
		static final String UPDATED = "updated";
		static final String URIPATH = "uri_path";

	}

	public interface BaseColumn {
		public static final String ID = "_id";
	}

	/**
	 * Session status callbacks. When the service reports a non-zero capability at bind time,
	 * onServiceConnectionError is called with ERROR_CAPABILITY_PROBLEM_REASON instead of
	 * onServiceConnected.
	 */
	public interface DLNAServiceStatusListener {

		public static final int ERROR_NO_CAPABILITY_PROBLEM = 0;
		public static final int ERROR_DLNA_CAPABILITY_PROBLEM = 1;
		public static final int ERROR_LPCM_CAPABILITY_PROBLEM = 2;
		public static final String ERROR_CAPABILITY_PROBLEM_REASON = "Capability got problem since user turn off permission.";

		public static final int ERROR_SESSION_COOKIE_ALREADY_IN_USED = -1;
		public static final String ERROR_SESSION_COOKIE_ALREADY_IN_USED_REASON = "Same session cookie is already in use.";

		/**
		 * notify the session cookie is created and service is connected
		 */
		public void onServiceConnected();

		/**
		 * notify the session cookie is already destroyed.
		 */
		public void onServiceDisconnected();

		/**
		 * Invoked during service connected.
		 * 
		 * @param errorCode
		 *            <code>int</code> which indicates the error reason.
		 * @param reason
		 *            <code>String</code> that present the string format of the
		 *            error for reference.
		 */
		public void onServiceConnectionError(int errorCode, String reason);
	}

}
