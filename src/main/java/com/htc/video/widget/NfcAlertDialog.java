/*
 * Tracks whether this alert is attached to its window and reports attach and detach to an optional
 * WindowAttachListener. Its Builder overrides the base builder's a() so the build path returns an
 * NfcAlertDialog. The dialog gets the builder's cancel flag, cancel listener and key listener,
 * plus one extra window flag. createBuilder returns a Builder with the nfc_title string and
 * b(true) already applied.
 */
package com.htc.video.widget;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.htc.video.R;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class NfcAlertDialog extends com.htc.lib1.cc.widget.v {
	/**
	 * True between onAttachedToWindow and onDetachedFromWindow.
	 */
	private boolean attached = false;
	private Context context = null;
	/**
	 * Optional; attach and detach are only logged when it is null.
	 */
	private WindowAttachListener attachListener = null;
	
	protected NfcAlertDialog(Context context) {
		super(context);
		this.context = context;
		DebugLog.logDebug("NfcAlertDialog", "NfcAlertDialog constructor 1");
	}

	
    public interface WindowAttachListener {         
        void onAttached();     
        void onDetached();
        }
	
    public void setAttachListener(WindowAttachListener listener) {
    	attachListener = listener;
    }
	/**
	 * Calls a with the nfc_title string resource and b with true before returning the builder.
	 */
	public static Builder createBuilder(Context context) {
		DebugLog.logDebug("NfcAlertDialog", "getBuilder");
		Builder builder = new Builder(context);
		if (builder != null) {
			builder.a(R.string.nfc_title);
			builder.b(true);
		}
		return builder;
	}
	
	@Override
	public void dismiss() {
		DebugLog.logDebug("NfcAlertDialog", "dismiss");
		super.dismiss();
	}

	@Override
	public void onAttachedToWindow() {
		DebugLog.logDebug("NfcAlertDialog", "onAttachedToWindow");
		attached = true;
		if (attachListener != null) {
			attachListener.onAttached();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		DebugLog.logDebug("NfcAlertDialog", "onDetachedFromWindow");
		attached = false;
		if (attachListener != null) {
			attachListener.onDetached();
		}
	}
	
	public static class Builder extends com.htc.lib1.cc.widget.v.a {
			public Builder(Context c) {
				super(c);
				DebugLog.logDebug("NfcAlertDialog", "Builder");
			}

			/**
			 * Routes the base builder's a() to buildDialog, so that path yields an NfcAlertDialog.
			 */
			@Override
			public com.htc.lib1.cc.widget.v a() {
				return buildDialog();
			}
			
			public NfcAlertDialog buildDialog() {
				DebugLog.logDebug("NfcAlertDialog", "create");
				NfcAlertDialog dialog = new NfcAlertDialog(a.a);
				a.a(dialog.a_4);
				// The builder's n field decides cancelability, and the cancel listener from o is
				// attached even when null.
				dialog.setCancelable(a.n);
				if (a.n) {
					dialog.setCanceledOnTouchOutside(true);
				}
				dialog.setOnCancelListener(a.o);		
				// A key listener is attached only when the builder holds one.
				if (a.q != null) {
					dialog.setOnKeyListener(a.q);
				}
				// Runs after the earlier branch, so outside touches never cancel the dialog
				// whatever a.n is.
				dialog.setCanceledOnTouchOutside(false);
				try {
					Window window = dialog.getWindow();
					WindowManager.LayoutParams layoutParams = window.getAttributes();
					long value = 0x0000000000000400;
					// The flag is ORed in, so flags already set on the window are kept.
					layoutParams.flags |= value;
					window.setAttributes(layoutParams);
				} catch (Exception ee) {
					ee.printStackTrace();
					DebugLog.logWarning("NfcAlertDialog", "Change dialog window attributes fail.");
				}
				return dialog;
			}
	}

}
