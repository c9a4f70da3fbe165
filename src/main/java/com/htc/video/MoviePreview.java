/*
 * Runs as a near-empty activity whose only visible part is a dialog that previews videos from a
 * list of paths passed in an intent extra, letting the user save or discard each one in turn.
 * onCreate parses the paths into items, builds the dialog and creates an AsyncPlayer that renders
 * onto the texture view's Surface; openVideo checks the storage permission before doOpenVideo
 * hands currentUri to the player. Player callbacks and the dialog buttons post numeric codes to
 * the handler, while saveResult records each choice, broadcasts the decided paths and advances
 * currentIndex and currentUri. The flags stopped, paused and inErrorMode decide whether
 * playNextOrClose moves on, and a null currentUri there finishes the activity.
 */
package com.htc.video;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.video.utilities.AsyncPlayer;
import com.htc.video.utilities.BaseActivity;
import com.htc.video.utilities.MessageHelper;
import com.htc.video.utilities.PermissionHelper;
import com.htc.video.videowidget.videoview.VideoViewControl;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.widget.HtcTextureView;
import com.htc.video.widget.NfcAlertDialog;
import com.htc.video.widget.NfcMovieView;

import java.util.ArrayList;

/***
 * MoviePreview shows a dialog that previews incoming videos and lets the user save or discard them.
 */
public class MoviePreview
	extends BaseActivity
	implements HtcTextureView.TextureListener{

	/*******************************************************************************
	 * 	Constants
	 */

	private static final String TAG = "NFCMoviePreview";

	/**
	 * Passed to requestLostPermissions; onRequestPermissionsResult acts only on results carrying
	 * this code.
	 */
	private static final int REQUEST_PERMISSION_FOR_MOVIE_PREVIEW = 1000;

	private static final String ACTION_CLEAR_NOTIFICATION = "com.htc.HtcNfcPSE.ClearNotification";

	/**
	 * Extra key of the accepted paths in the result broadcast, with REJECT_LIST holding the
	 * discarded ones.
	 */
	static final String ACCEPT_LIST = "AcceptList";
	static final String BROADCAST_CLICKED = "com.htc.tag.action.BeamPreview.Result";
	/**
	 * Required of receivers of the result broadcast and of senders of the clear-notification
	 * broadcast.
	 */
	static final String BROADCAST_PERMISSION = "com.htc.permission.BEAM_PREVIEW";
	/**
	 * Extra key of the incoming path list read by parseIntent.
	 */
	static final String FILE_LIST = "FileList";
	static final String REJECT_LIST = "RejectList";
	/**
	 * Set as the type of the result intent and used as the data type in the receiver's filter.
	 */
	static final String MIME_TYPE = "video/*";

	/*******************************************************************************
	 * 	Global Variables
	 */

	AsyncPlayer player = null;
	/**
	 * Uri of the item at currentIndex; null once saveResult moves past the last item or after the
	 * clear-notification broadcast, which playNextOrClose treats as the end of the list.
	 */
	Uri currentUri = null;

	private NfcAlertDialog dialog = null;
	private NfcMovieView movieView = null;
	private HtcRimButton centerButton = null;
	private NfcAlertDialog.Builder dialogBuilder = null;

	/**
	 * Null until the first intent carrying FILE_LIST arrives; later intents append to it, skipping
	 * duplicate paths.
	 */
	private ArrayList<VideoItem> items = null;
	ViewGroup container = null;
	private TextView errorText = null;

	/**
	 * Held while addPath appends an item and while saveResult advances currentIndex and
	 * currentUri.
	 */
	private Object lock = new Object();
	private ClearNotificationReceiver receiver = null;
	/**
	 * Counts the items added; saveResult compares currentIndex against it to detect the end of the
	 * list.
	 */
	private int itemCount = 0;
	private int currentIndex = 0;
	/**
	 * Zero until set; adjustLayout replaces a zero width or height with the screen size.
	 */
	int videoWidth = 0;
	int videoHeight = 0;

	boolean visible = true;
	boolean inErrorMode = false;
	/**
	 * Set in onStop and cleared in onRestart; together with paused and inErrorMode it keeps
	 * playNextOrClose from moving to the next video.
	 */
	private boolean stopped = false;
	/**
	 * Set in onPause and cleared in onResume only when not in error mode.
	 */
	private boolean paused = false;
	/**
	 * Wraps the current SurfaceTexture; created in onSurfaceAvailable and released in
	 * onSurfaceDestroyed.
	 */
	private Surface surface = null;
	/**
	 * Portrait height of the texture view, read once by adjustLayout while it is still 0.
	 */
	private int textureHeight = 0;

	/*******************************************************************************
	 * 	Listeners
	 */

	private final View.OnClickListener centerClickListener = new MoviePreviewPlayClickListener(this);
	private final NfcAlertDialog.WindowAttachListener dialogListener = new MoviePreviewWindowListener(this);
	private NfcMovieView.MovieListener nfcListener = new NfcMovieViewListener(this);
	/**
	 * Looked up inside container by initPlayer, so it stays null until initDialog has set
	 * container.
	 */
	private HtcTextureView textureView = null;

	/**************
	 * 	Callback *
	 **************/

	VideoViewControl.ActionCallback playerListener = new MoviePreviewEventListener(this);

	/*******************************************************************************
	 * 	Handlers
	 */

	// Numeric message codes sent through MessageHelper are dispatched by this handler.
	final Handler handler = new MoviePreviewHandler(this);

	/*******************************************************************************
	 * 	HtcTextureView : TextureListener
	 */

	@Override
	public void onSurfaceDestroyed() {
		// The player is detached first so that it holds no reference to a surface that is about to
		// be released.
		DebugLog.logDebug(TAG, "onSurfaceDestroyed");
		if (player != null) {
			player.setSurface(null);
		}
		if (surface != null) {
			surface.release();
		}
		surface = null;
	}

	@Override
	public void onSurfaceAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		DebugLog.logDebug(TAG, "onSurfaceCreated (" + width + "," + height + ")");
		// A new Surface is made for each texture that becomes available; it reaches the player
		// only if the player already exists.
		surface = new Surface(surfaceTexture);
		if (player != null) {
			player.setSurface(surface);
		}
	}

	/*******************************************************************************
	 * 	Utilities
	 */

	/*** Helper function to convert the orientation into printable form */
	private String orientationName(int ori) {
	    // Maps the Configuration orientation values 1 (portrait) and 2 (landscape); any other
	    // value is reported as undefined.
	    String oriString = "ORIENTATION_UNDEFINED ";
	    if (ori == 1)
	        oriString = "ORIENTATION_PORTRAIT";
	    else if (ori == 2)
	        oriString = "ORIENTATION_LANDSCAPE";
	    return oriString;
	}

	/***
	 * Parse the input intent.
	 * @param intent the input intent
	 */
	private void parseIntent(Intent intent) {
		DebugLog.logDebug(TAG, "parseReceive");
		// The first list creates items, resets the position to item 0 and sets currentUri from it,
		// so that list must yield at least one non-null path. Later lists only append, leaving the
		// current video unchanged.
		ArrayList<String> fileList = intent.getStringArrayListExtra(FILE_LIST);
		if (fileList != null) {
			if (items == null) {
				items = new ArrayList<VideoItem>();
				for (int i = 0; i < fileList.size(); i++) {
					addPath(fileList.get(i));
				}
				currentIndex = 0;
				currentUri = Uri.parse(items.get(currentIndex).getPath());
			} else {
				for (int i = 0; i < fileList.size(); i++) {
					addPath(fileList.get(i));
				}
			}
		}

	}

	/***
	 * Checks the storage permission and opens the current video once it is granted.
	 */
	void openVideo(final Uri uri) {
		// Nothing happens when the player has not been created or uri is null.
		DebugLog.logInfo(TAG, "openvideo() mUri = " + uri + DebugLog.getCallStack());
		if(player != null && uri != null) {
			// utilityHelper is created lazily here. doOpenVideo depends on it, so it must be
			// reached through openVideo first.
			if(utilityHelper == null){
				utilityHelper = new PermissionHelper(this);
			}

			utilityHelper.registerPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			// The video opens here only when requestLostPermissions returns 2001. Otherwise
			// opening is left to the doOpenVideo call in onRequestPermissionsResult.
			if (utilityHelper.requestLostPermissions(REQUEST_PERMISSION_FOR_MOVIE_PREVIEW) == 2001) {
				doOpenVideo();
			}
		}
	}

	/***
	 * Handles player completion.
	 * @param args
	 */
	void onPlayerComplete(Bundle args) {
		// Posts code 3 to the handler, then clears the keep-screen-on flag.
		DebugLog.logInfo(TAG, "onPlayerComplete");
		MessageHelper.sendMessage(3, handler);
		setKeepScreenOn(false);
	}

	/***
	 * Adds a new path into the preview item array list.
	 * @param path the path String to add to the preview item array list
	 */
	private void addPath(String path) {
		// Null paths are ignored, and a path already present (exact string match, found by a scan
		// over all items) is skipped. For example, the paths a, b, a give two items and itemCount
		// 2.
		if (path != null) {
			boolean isExist = false;
			for (int i=0; i < items.size(); i ++) {
				if (path.equals(items.get(i).getPath())) {
					isExist = true;
				}
			}

			if (!isExist) {
				synchronized (lock) {
					DebugLog.logDebug(TAG, "receive path " + path);
					items.add(new VideoItem(path));
				}
				itemCount++;
			}
		}

	}

	/***
	 * Adjust the scale of player view when the orientation has changed.
	 * @param isPortrait whether the orientation is portrait mode or not
	 */
	private void adjustLayout(boolean isPortrait) {
		// If the texture height (in landscape, the landscape height) is still 0 or there is no
		// container, the layout is left unchanged.
		if (textureHeight == 0 && textureView != null)
			textureHeight = textureView.getPortraitHeight();
		if (container == null || textureHeight <= 0 || (!isPortrait && textureView.getLandscapeHeight() <= 0))
			return;

		// Computed from the current video size before the zero check below substitutes the screen
		// size.
		double videoRatio = ((double) videoWidth) / ((double) videoHeight);
		ViewGroup.LayoutParams param = container.getLayoutParams();
		int screenHeight = 0;
		int screenWidth = 0;
		int newHeight = 0;
		int newWidth = 0;
		if (param != null) {
			if (isPortrait) {
				param.height = textureHeight;

				int portraitWidth = textureView.getPortraitHeight();
				int portraitHeight = textureView.getPortraitHeight();
				screenWidth = portraitWidth;
				screenHeight = portraitHeight;

			} else {
				param.height = textureView.getLandscapeHeight();

				int landscapeWidth = textureView.getLandscapeWidth();
				int landscapeHeight = textureView.getLandscapeHeight();
				screenWidth = landscapeWidth;
				screenHeight = landscapeHeight;
			}
		}

		if (videoWidth == 0 || videoHeight == 0) {
			videoWidth = screenWidth;
			videoHeight = screenHeight;
		}

		// In the branches below, newHeight is the horizontal extent and newWidth the vertical one.
		// Landscape uses <= and fits the whole frame inside the screen: a 1600x900 screen with a
		// 4:3 video gives 900*1.333=1200<=1600, so newWidth=900 and newHeight=1200, which leaves
		// 400 pixels of horizontal margin. Portrait uses >= and fills the screen instead: an
		// 800x800 screen with a 16:9 video gives newHeight=1422, so the horizontal margin becomes
		// -622 and the texture extends past both sides.
		if (isPortrait) {
			if (screenHeight * videoRatio >= screenWidth) {
				newWidth = screenHeight;
				newHeight = (int)(newWidth * videoRatio);
			} else {
				newHeight = screenWidth;
				newWidth = (int)(newHeight / videoRatio);
			}
		} else {
			if (screenHeight * videoRatio <= screenWidth) {
				newWidth = screenHeight;
				newHeight = (int)(newWidth * videoRatio);
			} else {
				newHeight = screenWidth;
				newWidth = (int)(newHeight / videoRatio);
			}

		}
		ViewGroup.LayoutParams parms = textureView.getLayoutParams();
		if (parms instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams textureParms = (RelativeLayout.LayoutParams) parms;
			// Each margin is split in half, with any odd pixel going to the right or bottom: a
			// marginWidth of 401 gives left 200 and right 201.
			int marginWidth = screenWidth - newHeight;
			int marginHeight = screenHeight - newWidth;
			textureParms.leftMargin = marginWidth / 2;
			textureParms.rightMargin = marginWidth - (marginWidth / 2);
			textureParms.topMargin = marginHeight / 2;
			textureParms.bottomMargin = marginHeight - (marginHeight / 2);
		}
		textureView.invalidate();
		container.requestLayout();
	}

	/***
	 * Handles player error.
	 * @param args
	 */
	void onPlayerError(Bundle args) {
		// Setting inErrorMode stops playNextOrClose and onResume from reopening the video until
		// saveResult clears it. Posts codes 2 and 5, then clears the keep-screen-on flag.
		DebugLog.logInfo(TAG, "onPlayerError");
		inErrorMode = true;
		MessageHelper.sendMessage(2, handler);
		MessageHelper.sendMessage(5, handler);
		setKeepScreenOn(false);
	}

	/***
	 * Records the user's choice for the current video, broadcasts it and moves to the next video.
	 * @param isAccept
	 */
	void saveResult(boolean isAccept) {
		// The item is marked decided before the broadcast, so it is included exactly once.
		// Requires currentIndex to be a valid index into items. The index then advances under the
		// lock; with itemCount 3 and currentIndex 2, the index becomes 3 and currentUri becomes
		// null, which ends the preview at the next playNextOrClose.
		DebugLog.logDebug(TAG, "saveUritoResult accept = " + isAccept);

		if (items != null) {
			VideoItem item = items.get(currentIndex);
			item.setAccepted(isAccept);
			sendResultBroadcast();
			synchronized (lock) {
				currentIndex++;
				// In error mode, codes 8 and 6 are posted and the flag is reset. Otherwise the
				// player is stopped and code 2 is posted.
				if (inErrorMode) {
					MessageHelper.sendMessage(8, handler);
					MessageHelper.sendMessage(6, handler);
					inErrorMode = false;
				} else {
					if (player != null) {
						player.stop();
						MessageHelper.sendMessage(2, handler);
					}
				}

				if (currentIndex < itemCount) {
					currentUri = Uri.parse(items.get(currentIndex).getPath());
				} else {
					currentUri = null;
				}
			}
		}
	}



	/***
	 * Updates the scale of player's view according the current orientation.
	 */
	final void updateOrientation() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		if (display != null) {
			// Rotations 0 and 180 use the portrait layout; 90, 270 and any other value use the
			// landscape layout.
			switch(display.getRotation()) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				adjustLayout(true);
				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				adjustLayout(false);
				break;
			default:
				adjustLayout(false);
				break;
			}
		}
	}

	/***
	 * Handles player close without error.
	 * @param args
	 */
	void onPlayerClose(Bundle args) {
		DebugLog.logInfo(TAG, "onPlayerClose");
		// Whether to move on or finish is decided in playNextOrClose from currentUri and the state
		// flags.
		playNextOrClose();
		setKeepScreenOn(false);
	}

	/***
	 * Sets activity keep screen on or not.
	 * @param isOn
	 */
	private void setKeepScreenOn(final boolean isOn) {
		DebugLog.logInfo(TAG, "[setActivityKeepScreenOn] " + isOn);
		// The window flag change is posted through runOnUiThread, so this method can be called
		// from any thread.
		runOnUiThread(new MoviePreviewWindowFlagTask(this, isOn));
	}

	/***
	 * Sends a broadcast to notify receiver user's choice.
	 */
	private void sendResultBroadcast() {
		// Only items that are decided but not yet handled are collected, and each one is marked
		// handled, so calling this from both saveResult and finishActivity sends each path once.
		// For example, A accepted, B rejected and C undecided give accept [A] and reject [B], and
		// C waits for a later call. When nothing qualifies, no broadcast is sent.
		ArrayList<String> acceptList = new ArrayList<String>();
		ArrayList<String> rejectList = new ArrayList<String>();

		boolean needSend = false;

		if (items != null) {
			for (VideoItem item : items) {
				if (!item.isHandled()) {
					if (item.isDecided()) {
						needSend = true;
						if (item.isAccepted()) {
							acceptList.add(item.getPath());
							DebugLog.logInfo(TAG, "sendBroadcast accept = " + item.getPath());
						} else {
							rejectList.add(item.getPath());
							DebugLog.logInfo(TAG, "sendBroadcast reject = " + item.getPath());
						}
						item.setHandled(true);
					}
				}
			}
		}

		if (needSend) {
			Intent intent = new Intent(BROADCAST_CLICKED);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType(MIME_TYPE);
			intent.putStringArrayListExtra(ACCEPT_LIST, acceptList);
			intent.putStringArrayListExtra(REJECT_LIST, rejectList);

			// Items are already marked handled at this point, so a send that fails is only logged
			// and is not repeated.
			try {
				DebugLog.logInfo(TAG, "sendBroadcast");
				sendBroadcast(intent, BROADCAST_PERMISSION);
			} catch (Exception e) {
				DebugLog.logWarning(TAG, "sendBroadcast failed");
			}
		}
	}

	/*******************************************************************************
	 * 	Initializations
	 */

	/***
	 * Initializes the preview dialog and its attributes.
	 */
	private void initDialog() {
		// The movie view, the container and errorText inside it, the builder and the dialog are
		// each created only while still null, so repeated calls build nothing twice. The save,
		// discard and cancel listeners are attached through the builder.
		DebugLog.logInfo(TAG, "initialDialog");
		String saveText = getString(R.string.save);
		if (dialog == null) {
			if (movieView == null) {
				movieView = (NfcMovieView) LayoutInflater.from(this).inflate(R.layout.specific_moviepreview, null);
				movieView.setListener(nfcListener);
				if (container == null && movieView != null) {
					container = (ViewGroup) movieView.findViewById(R.id.dialogview);
					errorText = (TextView)movieView.findViewById(R.id.unknow_type_message);
				}
			}

			if (dialogBuilder == null) {
				dialogBuilder = NfcAlertDialog.createBuilder(this);
				dialogBuilder.setView(movieView);
				dialogBuilder.setPositiveButton(saveText, new NfcSaveClickListener(this));
				dialogBuilder.setNegativeButton(R.string.discard, new NfcDiscardClickListener(this));
				dialogBuilder.setOnCancelListener(new NfcCancelListener(this));
			}

			if (dialogBuilder != null) {
				dialog = dialogBuilder.buildDialog();
				dialog.setAttachListener(dialogListener);
			}
		}
	}

	/***
	 * Initializes the external player.
	 */
	private void initPlayer() {
		// Needs container, which initDialog sets. This activity receives the texture view's
		// surface callbacks, and the player is created once with playerListener as its callback.
		if (textureView == null) {
			textureView = (HtcTextureView) container.findViewById(R.id.videoPreview);
			textureView.setListener(this);
		}

		if (player == null) {
			player = new AsyncPlayer("AsyncPlayer");
			player.setCallback(playerListener);
		}
	}

	/*******************************************************************************
	 * 	MoviePreview Dialog
	 */

	/***
	 * Shows the preview dialog.
	 */
	final void showDialog() {
		DebugLog.logDebug(TAG, "showDialog");
		// Does nothing if the dialog has not been built or is already showing.
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	/***
	 * Dismiss the preview dialog.
	 */
	final void dismissDialog() {
		DebugLog.logDebug(TAG, "dismissDialog");
		// The player is stopped and code 2 is posted before the dialog goes away; an exception
		// from dismiss is logged and not rethrown.
		if (player != null) {
			player.stop();
			MessageHelper.sendMessage(2, handler);
		}
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				DebugLog.logWarning(TAG, "[dismissDialog] Dismiss dialog fail");
				e.printStackTrace();
			}
		}
	}

	/*******************************************************************************
	 * 	Operation
	 */

	/***
	 * Sends the pending results and closes the activity.
	 */
	final void finishActivity() {
		// Pending decisions are broadcast before finishing so that none of them are lost.
		sendResultBroadcast();
		finish();
	}

	/***
	 * Do-nothing operation.
	 */
	final void doNothing() {
	}

	/*******************************************************************************
	 * 	Error Handling
	 */

	/***
	 * Hides the error view and shows the texture view.
	 */
	final void hideErrorText() {
		DebugLog.logInfo(TAG, "hideErrorText");
		if (errorText != null && container != null) {
			textureView.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.GONE);
		}
	}

	/***
	 * Show the error view instead of show the texture view.
	 */
	final void showErrorText() {
		// Requires currentIndex to be a valid index into items. The texture is hidden, the file
		// name and the formatted message are shown in its place, and the layout is redone as
		// landscape.
		if (items != null) {
			String name2 = items.get(currentIndex).getName();
			String msg = getString(R.string.nfc_error_msg, name2);
			DebugLog.logInfo(TAG, "showErrorText title = " + name2);
			if (errorText != null && container != null) {
				textureView.setVisibility(View.GONE);
				errorText.setText(name2 + "\n\n" + msg);
				errorText.setVisibility(View.VISIBLE);
				adjustLayout(false);
			}
		}
	}

	/*******************************************************************************
	 * 	Center Button
	 */

	/***
	 * Remove the center button from the container.
	 */
	final void hideCenterBtn() {
		// The reference is dropped after removal, so the next showCenterBtn builds a new button.
		DebugLog.logInfo(TAG, "hideCenterBtn");
		if (centerButton != null) {
			centerButton.setVisibility(View.GONE);
			if (container != null && container instanceof ViewGroup) {
				((ViewGroup) container).removeView(centerButton);
			}
			centerButton = null;
		}
	}

	/***
	 * Add a center button on the container.
	 */
	final void showCenterBtn() {
		DebugLog.logInfo(TAG, "showCenterBtn");

		// The button is created only when none exists; -1 is RelativeLayout.TRUE, which centres it
		// in the container.
		if (centerButton == null && container != null) {
			centerButton = new HtcRimButton(this);
			centerButton.setOnClickListener(centerClickListener);
			centerButton.setBackgroundColor(0x00000000);
			centerButton.setBackgroundResource(R.drawable.common_media_play);
			RelativeLayout.LayoutParams llParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			llParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			centerButton.setLayoutParams(llParam);
			if (container != null && container instanceof ViewGroup) {
				((ViewGroup) container).addView(centerButton);
			}
		}
		// An existing button is made visible again without being recreated.
		if (centerButton != null)
			centerButton.setVisibility(View.VISIBLE);
	}

	/***
	 * Sends an open video message to player to start playing the specific video again.
	 */
	final void clickPlayButton() {
		// Code 4 is posted after openVideo whatever the permission outcome; doOpenVideo also posts
		// code 4 when it opens the video.
		openVideo(currentUri);
		MessageHelper.sendMessage(4, handler);
		DebugLog.logInfo(TAG, "clickPlayButton");
	}

	/***
	 * Do next preview video playback if no error has occurred.
	 */
	private void playNextOrClose() {
		DebugLog.logInfo(TAG, "playNextOrClose");
		// A null currentUri means no video is left, so the activity finishes and sends any pending
		// results. Otherwise the next video is prepared only when not in error mode, not stopped
		// and not paused, by posting codes 4 and 7.
		if (currentUri != null) {
			if (inErrorMode || stopped || paused) {
				DebugLog.logDebug(TAG, "[playNextOrClose] In error mode or activit onStop");
			} else {
				DebugLog.logInfo(TAG, "[playNextOrClose] Prepare dialog for next video");
				MessageHelper.sendMessage(4, handler);
				MessageHelper.sendMessage(7, handler);
			}
		} else {
			DebugLog.logInfo(TAG, "[playNextOrClose] No more video");
			finishActivity();
		}
	}

	/***
	 * Opens the video in the currentUri field.
	 */
	private void doOpenVideo() {
		// Requires utilityHelper, which is created in openVideo. Without the permission, the
		// denied dialog is shown if shouldShowHtcRationale returns true; otherwise the activity
		// finishes. With the permission, code 4 is posted, the data source is set, the screen is
		// kept on and code 1 is posted.
		DebugLog.logInfo(TAG, "doOpenvideo() mUri = " + currentUri + DebugLog.getCallStack());
		if(player != null && currentUri != null){

			if(!utilityHelper.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)){
				if(utilityHelper.shouldShowHtcRationale(Manifest.permission.READ_EXTERNAL_STORAGE)){
					DebugLog.logDebug(TAG, "doOpenVideo() permission denied and don't ask again.");
					utilityHelper.showPermissionDeniedDialog(
							getResources().getString(R.string.view_video_label),
							String.format(getResources().getString(R.string.dialog_htc_permission_notify), getResources().getString(R.string.view_video_label)),
							ViewVideo.class.getPackage().getName(),
							new MoviePreviewDialogListener(this));
				}else{
					DebugLog.logDebug(TAG, "doOpenVideo() permission denied");
					finishActivity();
				}

			}else{
				MessageHelper.sendMessage(4, handler);
				player.setDataSource(this, currentUri, null);
				setKeepScreenOn(true);
				MessageHelper.sendMessage(1, handler);
			}

		}
	}

	/*******************************************************************************
	 * 	Life Cycle
	 */

	public void unregisterListeners(){}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The texture view is given the new orientation before the superclass handles the change.
		DebugLog.logInfo(TAG, "onConfigurationChanged");

		if (newConfig != null) {
			if (textureView != null)
				textureView.updateOrientation(newConfig.orientation);
			DebugLog.logInfo(TAG, "onConfigurationChanged : " + orientationName(newConfig.orientation));
		}
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getTheme().applyStyle(R.style.movieDialog, true);
		DebugLog.logDebug(TAG, "onCreate");

		Window window = getWindow();
		if (window != null) {

			WindowManager.LayoutParams params = window.getAttributes();
			// Dims what lies behind the window to 0.6 once FLAG_DIM_BEHIND is added.
			params.dimAmount = 0.6f;

			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			View view = new View(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
			// A bare wrap-content view serves as the content, so only the dimmed background and
			// the dialog are seen.
			setContentView(view);
		}

		// The receiver is registered only once per instance; only senders holding
		// BROADCAST_PERMISSION can reach it.
		if (receiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_CLEAR_NOTIFICATION);
			try {
				// A malformed type would throw MalformedMimeTypeException; it is caught and the
				// filter is registered without the type.
				filter.addDataType(MIME_TYPE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			receiver = new ClearNotificationReceiver();
			registerReceiver(receiver, filter, BROADCAST_PERMISSION, null);
		} else {
			DebugLog.logWarning(TAG, "[onCreate] Someone called register twice?");
		}

		// Volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Order matters here: the items must exist before the dialog is built, and initDialog must
		// set container before initPlayer looks up the texture view inside it.
		parseIntent(getIntent());
		initDialog();
		MessageHelper.sendMessage(7, handler);
		initPlayer();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logDebug(TAG, "onDestroy");
		// A failed unregister is only logged; the field is cleared either way.
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
				DebugLog.logWarning(TAG, "Unregister receiver fail: " + e.toString());
			}
		}
		receiver = null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.logDebug(TAG, "onNewIntent");
		// New paths are appended without changing the video that is playing.
		parseIntent(intent);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		// dismissDialog also stops the player; paused makes onResume reopen the current video.
		DebugLog.logDebug(TAG, "onPause");
		super.onPause();
		visible = false;
		paused = true;
		dismissDialog();
		setKeepScreenOn(false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Each permission is paired with the grant result at the same index and recorded in
		// utilityHelper.
		int idx = 0;
		switch(requestCode){
			case REQUEST_PERMISSION_FOR_MOVIE_PREVIEW:
				for(String itemToCheck: permissions){
					DebugLog.logDebug(TAG, itemToCheck + " : " + grantResults[idx]);
					utilityHelper.updatePermission(itemToCheck, grantResults[idx]);
					idx++;
				}
				// Called whatever the result. doOpenVideo checks the permission again itself.
				doOpenVideo();
				break;
			default:
				break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.logDebug(TAG, "onRestart");
		stopped = false;
		// With a video still pending, code 7 is posted again, and in error mode the error view's
		// landscape layout is restored.
		if (currentUri != null) {
			MessageHelper.sendMessage(7, handler);
			if (inErrorMode) {
				adjustLayout(false);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.logDebug(TAG, "onResume");
		// Rebuilds currentUri from currentIndex; when the index has moved past the last item, the
		// lookup throws and the exception is caught and logged, leaving currentUri null.
		if (currentUri == null && items != null) {
			try {
				VideoItem item = items.get(currentIndex);
				if (item != null) {
					currentUri = Uri.parse(item.getPath());
				}
			} catch (Exception e) {
				DebugLog.logInfoException(TAG, e);
			}
		}

		// Playback restarts only when returning from onPause outside error mode; in error mode
		// paused stays true.
		if (paused && currentUri != null) {
			if (!inErrorMode) {
				paused = false;
				if (player != null) {
					MessageHelper.sendMessage(7, handler);
					DebugLog.logDebug(TAG, "[onResume] Back from onPause restart video playback");
					openVideo(currentUri);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		DebugLog.logDebug(TAG, "onStart");
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		DebugLog.logDebug(TAG, "onStop");
		// paused is cleared here, so after onStop only stopped holds back playNextOrClose until
		// onRestart.
		stopped = true;
		paused = false;
		visible = true;
	}

	/*******************************************************************************
	 * 	Receivers
	 */

	/***
	 * The receiver used to receive ACTION_CLEAR_NOTIFICATION to know that user has handled with NFC request on notification.
	 */
	class ClearNotificationReceiver
		extends BroadcastReceiver{

		/*
		 * (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			DebugLog.logInfo(TAG, "[ClearNotifiactionReceiver] onReceive");
			// Clearing items and currentUri before finishing means no result broadcast is sent for
			// this path.
			currentUri = null;
			items = null;
			finish();
		}

	}

	/*******************************************************************************
	 * 	Videos
	 */

	/***
	 * Wrapper for VideoItem that consists of the result of receiving data and file name.
	 */
	class VideoItem {

		/**
		 * decided tells a discarded video apart from one not yet chosen; handled marks that its
		 * result has been broadcast.
		 */
		String path = null;
		String name = null;
		boolean accepted = false;
		boolean decided = false;
		boolean handled = false;

		/*************
		 * 	Accessors *
		 *************/

		public String getPath() {
			return path;
		}

		/**
		 * Any call, accept or discard, also marks the item decided.
		 */
		public void setAccepted(boolean isAccept) {
			accepted = isAccept;
			decided = true;
		}

		public String getName() {
			return name;
		}

		public void setHandled(boolean isHandle) {
			handled = isHandle;
		}

		public boolean isAccepted() {
			return accepted;
		}

		public boolean isDecided() {
			return decided;
		}

		public boolean isHandled() {
			return handled;
		}

		/************
		 * 	Init   *
		 ************/

		public VideoItem(String p) {
			// The name is the text after the last slash: "/sdcard/a/clip.mp4" gives "clip.mp4",
			// and a path without a slash leaves the name null.
			path = p;

			if (path != null) {
				int idx = path.lastIndexOf("/");
				if (idx >= 0 && idx < path.length()) {
					name = path.substring(idx + 1);
				}
			}
			accepted = false;
			decided = false;
			handled = false;
		}

	}

}
