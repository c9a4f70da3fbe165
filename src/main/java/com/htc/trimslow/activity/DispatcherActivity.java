/*
 * Routes an incoming video to either the trimming screen or the slow-motion screen. On a fresh
 * start only, onCreate resolves the "data" extra to a path with GetFilePathTask while a loading
 * dialog is up. VideoCheckTask then checks the file and shows an error, opens the trimmer
 * directly, or asks the user which editor to use. Dialogs go through the activity's managed
 * showDialog/onCreateDialog mechanism and are closed by id through the stored references. Whatever
 * the launched editor returns, this activity then finishes, and it forwards the result only when
 * it is RESULT_OK.
 */
package com.htc.trimslow.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.htc.lib1.cc.app.LoadingDialog;
import com.htc.lib1.cc.widget.CommonAlertDialog;
import com.htc.lib1.cc.widget.CommonAlertDialogBuilder;
import com.htc.trimslow.R;
import com.htc.trimslow.utils.GetFilePathTask;
import com.htc.trimslow.utils.Log;
import com.htc.trimslow.utils.VideoFormatCheckResult;
import com.htc.trimslow.utils.VideoFormatCheckTask;

public class DispatcherActivity extends HtcCustomizeStyleActivity {

	final static String TAG = DispatcherActivity.class.getSimpleName();

	/**
	 * Dialog ids are shared by innerShowDialog, onCreateDialog and dismissDialogSafely, and must
	 * stay distinct.
	 */
	private static final int DIALOG_PREPARE = 0;
	private static final int DIALOG_SELECT_FUNCTION = 1;
	private static final int DIALOG_UNSUPPORT_ERROR = 2;
	private static final int DIALOG_FILE_SIZE_OVER_LIMIT = 3;
	private static final int DIALOG_NOT_ENOUGH_SYNC_SAMPLE = 4;
	private static final int DIALOG_FILE_TOO_SHORT = 5;

	/**
	 * The launching intent. Its extras are copied into each editor intent.
	 */
	Intent mIntent;
	/**
	 * Sent to the slow-motion screen as the "speed_factor" extra.
	 */
	long mSpeedRecoverFactor;
	private LoadingDialog mPrepareVideoDialog;
	private CommonAlertDialog mSelectFunctionDialog = null;
	private CommonAlertDialog mErrorDialog = null;
	
	/**
	 * Both values stay -1 until VideoCheckTask stores the check result. The trim choice in the
	 * select-function dialog reads them.
	 */
	volatile long syncSampleCount = -1;
	volatile long movieDuration = -1;

	/**
	 * Maps an id to its stored dialog. The four error ids share mErrorDialog. Nothing happens when
	 * that dialog was never created or is no longer showing.
	 */
	final void dismissDialogSafely(int id) {

		Log.d(TAG, "+++ dismissDialogSafely() - id: " + id);
		
		Dialog dialog = null;
		
		switch (id) {
		case DIALOG_PREPARE:
			dialog = mPrepareVideoDialog;
			break;
		case DIALOG_SELECT_FUNCTION:
			dialog = mSelectFunctionDialog;
			break;
		case DIALOG_UNSUPPORT_ERROR:
		case DIALOG_FILE_SIZE_OVER_LIMIT:
		case DIALOG_NOT_ENOUGH_SYNC_SAMPLE:
		case DIALOG_FILE_TOO_SHORT:
			 dialog = mErrorDialog;
			 break;
		default:
			break;
		}
		
		if (dialog != null && dialog.isShowing()) {			
			Log.d(TAG, "dialog: " + dialog + " dismiss()");
			dialog.dismiss();
		}

		Log.d(TAG, "--- dismissDialogSafely()");
	}

	/**
	 * Builds the single-button error dialog. Pressing OK finishes the whole activity, not just the
	 * dialog.
	 */
	private CommonAlertDialog initHtcAlertDialog(String titleStr, String messageStr) {

		CommonAlertDialogBuilder builder = new CommonAlertDialogBuilder(this)
				.setTitle(titleStr)
				.setMessage(messageStr)
				.setPositiveButton(getString(R.string.tns_dialog_button_ok),
				new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								finish();
							}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// Search, menu and keycode 128 are consumed on the matching
								// action, so the dialog stays up. Back finishes the activity.
								// Every other key falls through to the default handling.
								if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == 128) {
									switch (keyCode) { 
									case 128:
									case KeyEvent.KEYCODE_SEARCH:
									case KeyEvent.KEYCODE_MENU:
										return true;// intercept because alert dialog will dismiss it
									case KeyEvent.KEYCODE_BACK:
										finish();
										return true;// do not dismiss
									}
								}
								return false;
							}
				});

		CommonAlertDialog alertDialog = builder.create();
		return alertDialog;
	}

	/**
	 * showDialog calls onCreateDialog only the first time an id is shown and reuses that dialog
	 * afterwards.
	 */
	final void innerShowDialog(int dialogID) {
		
		Log.d(TAG, "+++ innerShowDialog() - id: " + dialogID);
		showDialog(dialogID, null);
		Log.d(TAG, "--- innerShowDialog()");	
	}

	class VideoCheckTask extends VideoFormatCheckTask {

		public VideoCheckTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(VideoFormatCheckResult result) {

			Log.d(TAG, "+++ VideoCheckTask.onPostExecute() - checkResult: " + result.getResult().name());

			// The loading dialog is closed before any result dialog or editor appears.
			dismissDialogSafely(DIALOG_PREPARE);
			
			// Stored so the select-function dialog can check later whether trimming is possible.
			movieDuration = result.getMovieDuration();
			syncSampleCount = result.getSyncSampleCount();

			// UNKNOWN is treated as too short. FILE_NOT_SUPPORT and NOT_ENOUGH_SYNC_SAMPLE both
			// show the generic unsupported dialog. TRIM_ONLY skips the choice and opens the
			// trimmer with request code 2.
			switch (result.getResult()) {
			case UNKNOWN:	
				innerShowDialog(DIALOG_FILE_TOO_SHORT);
				break;
			case FILE_TOO_SHORT:
				innerShowDialog(DIALOG_FILE_TOO_SHORT);
				break;
			case FILE_NOT_SUPPORT:
			case NOT_ENOUGH_SYNC_SAMPLE:
				innerShowDialog(DIALOG_UNSUPPORT_ERROR);
				break;
			case FILE_SIZE_OVER_LIMIT:
				innerShowDialog(DIALOG_FILE_SIZE_OVER_LIMIT);
				break;
			case TRIM_ONLY:
				Intent trimmerIntent = new Intent().putExtras(mIntent.getExtras());
				trimmerIntent.setClass(DispatcherActivity.this, VideoTrimmerActivity.class);
				startActivityForResult(trimmerIntent, 2);
				break;
			case TRIM_N_SLOW:
				innerShowDialog(DIALOG_SELECT_FUNCTION);
				break;
			default:
				Log.d(TAG, "onPostExecute, we should not enter here");
			}

			Log.d(TAG, "--- VideoCheckTask.onPostExecute()");
		}
	}

	/**
	 * Runs for either request code. Any return ends this activity. Only RESULT_OK copies the
	 * editor's data to the caller, so any other outcome leaves the caller with the default
	 * canceled result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "+++ onActivityResult() - requestCode: " + requestCode + "  resultCode: " + resultCode + "  data: " + data);

		if (resultCode == Activity.RESULT_OK) {

			// The "data" and "file" extras are only logged; the whole intent is forwarded
			// unchanged.
			String uriPath = data.getStringExtra("data");
			String filePath = data.getStringExtra("file");

			Log.d(TAG, "uriPath: " + uriPath + "filePath: " + filePath);

			setResult(resultCode, data);
		}

		Log.d(TAG, "--- onActivityResult()");
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	  	Log.d(TAG, "+++ onCreate");
	  	Log.d(TAG, "calling package: " + getCallingPackage() + "  activity: " + getCallingActivity());
	    
	    mIntent = getIntent();
	    
	    // On recreation from saved state the tasks are not restarted. Dialogs already shown are
	    // restored by the managed dialog mechanism.
	    if(savedInstanceState == null) {// fresh start, not restored from a saved state

	    	String dataPath = null;
	    	// With no intent, dataPath stays null and is still passed to GetFilePathTask.
	    	if (mIntent == null) {
	    		Log.w(TAG, "input intent is null");
	    	} else {
	    		dataPath = mIntent.getStringExtra("data");
	    	}

	   	    // Two chained tasks. The loading dialog appears in onPreExecute, and the resolved path
	   	    // is handed straight to a new VideoCheckTask.
	   	    new GetFilePathTask(this) {

				@Override
				protected void onPreExecute() {
					innerShowDialog(DIALOG_PREPARE);
				}
	    	
				@Override
				protected void onPostExecute(String path) {
					new VideoCheckTask(DispatcherActivity.this).execute(path);
				}
				
			}.execute(dataPath);
	    }
	    
  		Log.d(TAG, "--- onCreate");
	}

	/**
	 * Called once per id. The dialog is stored in a field so that dismissDialogSafely can reach
	 * it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Log.d(TAG, "+++ onCreateDialog() - id: " + id);
		
		Dialog d = null;

		switch (id) {
		case DIALOG_PREPARE:
			// Any previous loading dialog is closed before its reference is replaced.
			if (mPrepareVideoDialog != null) {
				mPrepareVideoDialog.dismiss();
			}
			mPrepareVideoDialog = new LoadingDialog(this);
			// Not cancelable, so only the key listener reacts to back, and back finishes the
			// activity.
			mPrepareVideoDialog.setCancelable(false);
			mPrepareVideoDialog.setMessage(getString(R.string.tns_st_loading));
			mPrepareVideoDialog.setIndeterminate(true);
			mPrepareVideoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == 128) {
								switch (keyCode) { 
								case 128:
								case KeyEvent.KEYCODE_SEARCH:
								case KeyEvent.KEYCODE_MENU:
									return true;// intercept because alert dialog will dismiss it
								case KeyEvent.KEYCODE_BACK:
									finish();
									return true;// do not dismiss
								}
							}
							return false;
						}
			});
			d = mPrepareVideoDialog;
			break;

		case DIALOG_SELECT_FUNCTION:
			// Item 0 opens slow motion with request code 1, and item 1 opens the trimmer with
			// request code 2.
			CommonAlertDialogBuilder builder = new CommonAlertDialogBuilder(this)
					.setTitle(getString(R.string.dialog_title_edit))
					.setItems(new String[] { getString(R.string.dialog_select_function_body_slow), getString(R.string.dialog_select_function_body_trim) },
					new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									dismissDialogSafely(DIALOG_SELECT_FUNCTION);

									Intent intent = new Intent().putExtras(mIntent.getExtras());

									switch (which) {
									case 0: // Slow motion
										intent.putExtra("speed_factor", mSpeedRecoverFactor);
										intent.setClass(DispatcherActivity.this, VideoSlowMotionActivity.class);
										startActivityForResult(intent, 1);
										break;
									case 1: // Video trimmer
										// Trimming needs a duration of at least 2000 and at least
										// one sync sample. For example, a duration of 1500, or a
										// sync count of 0 or still -1, shows the unsupported
										// dialog instead.
										if (movieDuration >= 2000 && syncSampleCount > 0) {
											intent.setClass(DispatcherActivity.this, VideoTrimmerActivity.class);  
											startActivityForResult(intent, 2);
										} else {
											innerShowDialog(DIALOG_UNSUPPORT_ERROR);
										}
										break;
									}
								}
					})
					.setNegativeButton(getString(R.string.tns_dialog_button_cancel),
					new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dismissDialogSafely(DIALOG_SELECT_FUNCTION);
									finish();
								}

					})
				    .setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == 128) {
									switch (keyCode) { 
									case 128:
									case KeyEvent.KEYCODE_SEARCH:
									case KeyEvent.KEYCODE_MENU:
										return true;// intercept because alert dialog will dismiss it
									case KeyEvent.KEYCODE_BACK:
										finish();
										return true;// do not dismiss
									}
								}
								return false;
							}
					});

			// Not cancelable. Leaving the dialog goes through Cancel or the back key, and both
			// finish the activity.
			mSelectFunctionDialog = builder.setCancelable(false).create();
			d = mSelectFunctionDialog;
			break;

		// All error cases write to mErrorDialog, so it holds whichever error dialog was created
		// last.
		case DIALOG_UNSUPPORT_ERROR:
			mErrorDialog = initHtcAlertDialog(
					getString(R.string.error_unsupport_video),
					getString(R.string.error_unsupport_video_body_initial));
			d = mErrorDialog;
			break;
		case DIALOG_FILE_SIZE_OVER_LIMIT:
			mErrorDialog = initHtcAlertDialog(
					getString(R.string.error_unsupport_video),
					getString(R.string.error_file_size_over_limit_body_initial));
			d = mErrorDialog;
			break;
		case DIALOG_NOT_ENOUGH_SYNC_SAMPLE:
			mErrorDialog = initHtcAlertDialog(
					getString(R.string.dialog_confirm_cancel_trim),
					getString(R.string.error_video_not_enough_sync_sample));
			d = mErrorDialog;
			break;
		case DIALOG_FILE_TOO_SHORT:
			mErrorDialog = initHtcAlertDialog(
					getString(R.string.error_unsupport_video),
					getString(R.string.error_video_too_short));
			d = mErrorDialog;
			break;
		// An unknown id returns null from onCreateDialog.
		default:
			d = null;
			Log.d(TAG, "--- onCreateDialog() - id: " + id);
			break;
		}

		return d;
	}

}
