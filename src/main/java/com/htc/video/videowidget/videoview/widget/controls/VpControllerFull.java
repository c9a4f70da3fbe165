/*
 * Builds and animates the full-size playback control bar. It finds the play, previous, next, stop,
 * slow-motion and volume buttons and the seek area inside the parent view, attaches their click
 * listeners, and lays them out in code. updateFooter is the central step: it detaches the
 * controls, recomputes the footer height and button width, then re-adds the controls in one of two
 * layouts. The one-row layout puts the buttons beside the seek bar; the two-row layout puts a
 * full-width seek bar on top and a centred previous/play/next group below. lineMode and the
 * visibility of the previous button pick the layout, so setVisibility and the setButtonEnabled
 * calls for the slow-motion, stop, volume and previous/next buttons all call updateFooter again.
 * show and hide slide the footer by animating translationY and keep the separately placed camera
 * button in step.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcIconButton;
import com.htc.video.AppResources;
import com.htc.video.videowidget.videoview.VideoViewControl;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.UIHelper;
import com.htc.video.videowidget.videoview.widget.CameraButton;
import com.htc.video.videowidget.videoview.widget.SeekBarContainer;
import com.htc.video.videowidget.videoview.widget.SlowMotionButton;
import com.htc.video.videowidget.videoview.widget.VideoSpeedIndicator;
import com.htc.video.videowidget.videoview.widget.ViewContainer;

/**
 * Control bar behind the VideoControls interface; numeric ids passed to its methods select which
 * control a call affects.
 */
class VpControllerFull implements VideoControls {
	private final String logTag = "VpControllerFull";

	private Context context = null;
	private ViewGroup parent = null;

	/**
	 * Looked up with the same id as controllerLayout, so both fields hold the one view; its height
	 * is set from footerHeight and show/hide animate it.
	 */
	ViewGroup footerView = null;
	
	private CameraButton cameraButton = null;
	
	private HtcIconButton playButton = null;
	HtcIconButton previousButton = null;
	private HtcIconButton nextButton = null;
	private HtcIconButton stopButton = null;
	private SlowMotionButton slowMotionButton = null;
	private HtcIconButton volumeButton = null;

	/**
	 * Helper that receives duration, progress and visibility values for the seek area and forwards
	 * the event listener to it.
	 */
	SeekbarArea seekBarController = null;

	private View topDivider = null;
	private VideoSpeedIndicator speedIndicator = null;

	protected VideoEvent callback = null;

	/**
	 * Recomputed on every updateFooter; a value of 0 leaves the footer's layout height untouched.
	 */
	private int footerHeight = 0;
	/**
	 * Set only by setButtonEnabled(2, ...) and read by show to decide whether the camera button
	 * appears.
	 */
	private boolean canCameraBtnShow = false;

	/**
	 * A value of 2 forces the one-row layout; any other value gives the two-row layout while the
	 * previous button is visible.
	 */
	int lineMode = 0;

	SeekBarContainer seekBarContainer = null;
	private RelativeLayout controllerLayout = null;
	/**
	 * Created on the first two-row rebuild and reused afterwards; holds play, next and previous in
	 * that mode.
	 */
	private RelativeLayout buttonRow = null;

	/**
	 * Serialises footer rebuilds in updateFooter, which detach and re-add the same child views.
	 */
	private Object lock = new Object();

	private SeekBarContainer.LayoutListener seekBarListener = new ControllerLayoutListener(this);
	/**
	 * Static, so every instance shares the first measured value; -1 means not measured yet. The
	 * shorter screen side is used, so it does not change when the device rotates.
	 */
	private static int cachedScreenSize = -1;

	/**
	 * findViews must run before setupButtons, which reads every field findViews fills in.
	 */
	public VpControllerFull(Context context, ViewGroup parent) {
		this.context = context;
		this.parent = parent;

		findViews();
		setupButtons();
	}

	/**
	 * indexOfChild only finds direct children, so a view nested deeper, or held by neither layout,
	 * is logged and left where it is.
	 */
	private void removeFromBase(View view) {
		if (view == null) {
			return;
		}

		// Checking membership first keeps removeView from being called on a layout that does not
		// hold the view.
		if (null != controllerLayout && controllerLayout.indexOfChild(view) >= 0) {
			controllerLayout.removeView(view);
		} else if (null != buttonRow && buttonRow.indexOfChild(view) >= 0) {
			buttonRow.removeView(view);
		} else {
			DebugLog.logDebug(logTag, "removeViewInBase failed");
		}
	}

	/**
	 * Always adds to controllerLayout. Children of buttonRow are added directly in updateFooter.
	 */
	private void addToBase(View view) {
		if (view == null) {
			return;
		}

		// addView throws if the view still has a parent, which is why updateFooter detaches
		// everything before re-adding.
		if (null != controllerLayout) {
			controllerLayout.addView(view);
		} else {
			DebugLog.logDebug(logTag, "addViewInBase failed");
		}
	}

	// side: 0 = left, 1 = top, 2 = right, 3 = bottom
	private void setLayoutMargin(int side, int marginPx) {
		RelativeLayout.LayoutParams layoutParams = null;

		// Only RelativeLayout params can hold these margins; with any other params, or no
		// controllerLayout, the call does nothing.
		if (null != controllerLayout //
				&& null != controllerLayout.getLayoutParams() //
				&& controllerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			layoutParams = (RelativeLayout.LayoutParams) controllerLayout.getLayoutParams();
		} else {
			layoutParams = null;
		}

		if (null != layoutParams) {
			// Side values outside 0 to 3 match no case and are ignored.
			switch (side) {
			case 0:
				layoutParams.leftMargin = marginPx;
				break;
			case 1:
				layoutParams.topMargin = marginPx;
				break;
			case 2:
				layoutParams.rightMargin = marginPx;
				break;
			case 3:
				layoutParams.bottomMargin = marginPx;
				break;
			}
		}
	}

	private void findViews() {
		controllerLayout = (RelativeLayout) parent.findViewById(AppResources.id.vp_controller_full);
		seekBarContainer = (SeekBarContainer) parent.findViewById(AppResources.id.seek_area);
		// The seek area is optional in the layout; the size listener is attached only when it is
		// found.
		if (seekBarContainer != null) {
			seekBarContainer.setListener(seekBarListener);
		}
		footerView = (ViewGroup) parent.findViewById(AppResources.id.vp_controller_full);

		// The parent must contain vp_controller_full, because footerView is dereferenced here
		// without a null check.
		playButton = (HtcIconButton) footerView.findViewById(AppResources.id.play_btn);
		previousButton = (HtcIconButton) footerView.findViewById(AppResources.id.pre_btn);
		nextButton = (HtcIconButton) footerView.findViewById(AppResources.id.next_btn);
		stopButton = (HtcIconButton) footerView.findViewById(AppResources.id.stop_btn);
		slowMotionButton = (SlowMotionButton) footerView.findViewById(AppResources.id.slow_motion_btn);
		volumeButton = (HtcIconButton) footerView.findViewById(AppResources.id.volume_btn);

		seekBarController = new SeekbarArea(context, footerView);

		// The camera button is not part of the layout file; layoutCameraButton adds it to the
		// parent directly.
		cameraButton = new CameraButton(context);

		topDivider = (View) footerView.findViewById(AppResources.id.top_divider);
	}

	/**
	 * A button width of 0 leaves the widths from the layout file in place. The full placement
	 * happens in updateFooter at the end.
	 */
	private void setupButtons() {
		if (footerView != null) {
			// getFooterHeight reads previousButton's visibility, so at this point it relies on
			// that button having been found.
			footerHeight = getFooterHeight();
			if (footerHeight != 0) {
				ViewGroup.LayoutParams params = footerView.getLayoutParams();
				params.height = footerHeight;
				footerView.setLayoutParams(params);
			}
		}

		int buttonWidth = getButtonWidth();

		if (previousButton != null) {
			previousButton.setOnClickListener(prevClickListener);
			previousButton.setIconDrawable(UIHelper.getResourceDrawable(context, "com.htc.video", "drawable",
					"icon_btn_previous_song_dark"));
			if (buttonWidth != 0) {
				ViewGroup.LayoutParams params = previousButton.getLayoutParams();
				params.width = buttonWidth;
				previousButton.setLayoutParams(params);
			}
		}
		if (playButton != null) {
			playButton.setOnClickListener(playClickListener);
			playButton.setIconDrawable(UIHelper.getResourceDrawable(context, "com.htc.video", "drawable",
					"icon_btn_play_dark_s"));
			if (buttonWidth != 0) {
				ViewGroup.LayoutParams params = playButton.getLayoutParams();
				params.width = buttonWidth;
				playButton.setLayoutParams(params);
			}
		}
		if (nextButton != null) {
			nextButton.setOnClickListener(nextClickListener);
			nextButton.setIconDrawable(UIHelper.getResourceDrawable(context, "com.htc.video", "drawable",
					"icon_btn_next_song_dark"));
			if (buttonWidth != 0) {
				ViewGroup.LayoutParams params = nextButton.getLayoutParams();
				params.width = buttonWidth;
				nextButton.setLayoutParams(params);
			}
		}
		if (stopButton != null) {
			stopButton.setOnClickListener(stopClickListener);
			stopButton.setIconDrawable(UIHelper.getResourceDrawable(context, "com.htc.video", "drawable",
					"icon_btn_stop_dark_s"));
			if (buttonWidth != 0) {
				ViewGroup.LayoutParams params = stopButton.getLayoutParams();
				params.width = buttonWidth;
				stopButton.setLayoutParams(params);
			}
		}
		if (slowMotionButton != null) {
			slowMotionButton.setIconResource(2);
			slowMotionButton.setOnClickListener(slowMotionClickListener);
			if (buttonWidth != 0) {
				ViewGroup.LayoutParams params = slowMotionButton.getLayoutParams();
				params.width = buttonWidth;
				slowMotionButton.setLayoutParams(params);
			}
		}
		if (volumeButton != null) {
			volumeButton.setIconDrawable(UIHelper.getResourceDrawable(context, "com.htc", "drawable",
					"icon_btn_speaker_on_dark"));
			volumeButton.setOnClickListener(volumeClickListener);
			if (buttonWidth != 0) {
				ViewGroup.LayoutParams params = volumeButton.getLayoutParams();
				params.width = buttonWidth;
				volumeButton.setLayoutParams(params);
			}
		}
		if (seekBarController != null) {
			// At construction callback is still null, so the seek area gets its real listener only
			// through setEventListener.
			seekBarController.setListener(callback);
		}

		// Starts hidden. It is shown only after setButtonEnabled(2, true) or show with
		// canCameraBtnShow set.
		cameraButton.dismiss();
		cameraButton.setOnClickListener(new CaptureClickListener(this));

		// updateFooter replaces the layout params set above with the ones for the current one-row
		// or two-row layout.
		updateFooter();
	}

	/**
	 * Runs on every footer rebuild and moves the camera button to the parent's right edge,
	 * vertically centred. For example, a margin_m of 16 px plus a right inset of 48 px gives a 64
	 * px right margin.
	 */
	private void layoutCameraButton() {
		if (null == parent || null == context) {
			return;
		}

		// Removing first lets the button be added again with fresh params without addView
		// throwing.
		if (parent.indexOfChild(cameraButton) >= 0) {
			parent.removeView(cameraButton);
		}

		int rightMargin = context.getResources().getDimensionPixelSize(AppResources.dimen.margin_m) + getRightMargin();
		RelativeLayout.LayoutParams cameraParamers = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		cameraParamers.rightMargin = rightMargin;
		cameraParamers.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		cameraParamers.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		cameraButton.setLayoutParams(cameraParamers);
		parent.addView(cameraButton);
	}

	/**
	 * Creates a new footer widget on each call only to read a height from it; nothing is cached,
	 * and updateFooter calls it twice per rebuild.
	 */
	private int getBaseFooterHeight() {
		int height = 0;

		HtcFooter htcFooter = new HtcFooter(context);
		height = htcFooter.b(0);

		return height;
	}

	/**
	 * Returns the base height, doubled when the two-row layout applies. For example, a base of 120
	 * px gives 240 px with two rows and stays 120 px with one row.
	 */
	private int getFooterHeight() {
		int height = getBaseFooterHeight();

		// Uses the same test as updateFooter (previous visible and lineMode not 2), so the height
		// matches the layout chosen there.
		if (previousButton.getVisibility() == View.VISIBLE) {
			if (lineMode == 2) {
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(logTag, "getFooterHeight() = " + height);
				}
			} else {
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(logTag, "getFooterHeight() = " + height * 2);
				}
				height = height * 2;
			}
		} else {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(logTag, "getFooterHeight() = " + height);
			}
		}

		return height;
	}

	/**
	 * Called only on the first non-zero image id; the indicator is centred in the parent, above
	 * the footer.
	 */
	private void createSpeedIndicator() {
		speedIndicator = new VideoSpeedIndicator(context);

		if (null != speedIndicator) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			speedIndicator.setLayoutParams(params);
			parent.addView(speedIndicator);
		}
	}

	private void updateFooter() {
		// Holds the lock for the whole detach, measure and re-add sequence so the shared child
		// views are never half moved.
		synchronized (lock) {
			// Every control is detached first because either layout may re-add it to a different
			// container with new params.
			removeFromBase(seekBarContainer);
			removeFromBase(volumeButton);
			removeFromBase(slowMotionButton);
			removeFromBase(stopButton);
			removeFromBase(previousButton);
			removeFromBase(nextButton);
			removeFromBase(playButton);
			// buttonRow is detached as a whole; its children stay inside it until the two-row
			// branch re-adds them.
			removeFromBase(buttonRow);

			// Must be recomputed here because the visibility of previous/next may have changed
			// since the last rebuild.
			footerHeight = getFooterHeight();

			if (footerView != null && footerHeight != 0) {
				ViewGroup.LayoutParams params = footerView.getLayoutParams();
				params.height = footerHeight;
				footerView.setLayoutParams(params);
			}

			int buttonWidth = getButtonWidth();
			int baseFooterHeight = getBaseFooterHeight();
			int m2 = context.getResources().getDimensionPixelSize(AppResources.dimen.margin_m);
			int m3 = context.getResources().getDimensionPixelSize(AppResources.dimen.margin_s);

			// These flags are read before any view is re-added, so they reflect the visibility the
			// caller just set.
			boolean show3dBtn = slowMotionButton != null && slowMotionButton.getVisibility() == View.VISIBLE ? true : false;
			boolean showPreBtn = previousButton != null && previousButton.getVisibility() == View.VISIBLE ? true : false;
			boolean showVolumeBtn = volumeButton != null && volumeButton.getVisibility() == View.VISIBLE ? true : false;

			// One row when lineMode is 2 or when previous is missing or hidden; the else branch is
			// the exact complement, so one of the two branches always runs.
			if (lineMode == 2
					|| (previousButton == null || previousButton.getVisibility() != View.VISIBLE)) {
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(logTag, "updateFooter() One line mode ");
				}

				if (null != topDivider) {
					topDivider.setVisibility(View.GONE);
				}

				if (previousButton != null) // Previous button
				{
					HtcIconButton preBtn = previousButton;
					if (null != preBtn) {
						RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						btnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						btnParams.width = buttonWidth;
						// The left inset plus margin_m keeps the first button clear of the screen
						// edge.
						btnParams.setMargins(getLeftMargin() + m2, 0, 0, 0);

						preBtn.setLayoutParams(btnParams);
						preBtn.setPadding(0, 0, 0, 0);
						addToBase(preBtn);
					}
				}

				if (playButton != null) // Play button
				{
					HtcIconButton playBtn = playButton;
					if (null != playBtn) {
						RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

						// Play is chained to the right of previous; when previous is hidden, play
						// takes the left margin itself.
						btnParams.addRule(RelativeLayout.RIGHT_OF, AppResources.id.pre_btn);
						if (showPreBtn == false) {
							int leftMargin = getLeftMargin() + m2;
							if (DebugLog.isDebugEnabled()) {
								DebugLog.logDebug(logTag, "updateFooter() leftMargin = " + leftMargin);
							}
							btnParams.setMargins(leftMargin, 0, 0, 0);
						}

						btnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						btnParams.width = buttonWidth;

						playBtn.setLayoutParams(btnParams);
						playBtn.setPadding(0, 0, 0, 0);
						addToBase(playBtn);
					}
				}

				if (nextButton != null) // Next button
				{
					HtcIconButton nextBtn = nextButton;
					if (null != nextBtn) {
						RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						// Next, stop and slow motion each sit RIGHT_OF the button before them,
						// forming one row that the seek bar continues.
						btnParams.addRule(RelativeLayout.RIGHT_OF, AppResources.id.play_btn);
						btnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						btnParams.width = buttonWidth;

						nextBtn.setLayoutParams(btnParams);
						nextBtn.setPadding(0, 0, 0, 0);
						addToBase(nextBtn);
					}
				}

				if (stopButton != null) // Stop button
				{
					HtcIconButton stopBtn = stopButton;
					if (null != stopBtn) {
						RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						btnParams.addRule(RelativeLayout.RIGHT_OF, AppResources.id.next_btn);
						btnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						btnParams.width = buttonWidth;
						stopBtn.setLayoutParams(btnParams);
						stopBtn.setPadding(0, 0, 0, 0);
						addToBase(stopBtn);
					}
				}

				if (slowMotionButton != null) // Slow motion button
				{
					SlowMotionButton threeDBtn = slowMotionButton;
					if (null != threeDBtn) {
						RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						btnParams.addRule(RelativeLayout.RIGHT_OF, AppResources.id.stop_btn);
						btnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						btnParams.width = buttonWidth;
						threeDBtn.setLayoutParams(btnParams);
						threeDBtn.setPadding(0, 0, 0, 0);
						addToBase(threeDBtn);
					}
				}

				if (volumeButton != null) // Volume Button
				{
					HtcIconButton volumeBtn = volumeButton;
					if (null != volumeBtn) {
						RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						btnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						// Volume is pinned to the right edge, inset by the right margin plus
						// margin_m, and the seek bar stretches up to it.
						btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						btnParams.width = buttonWidth;

						int rightMargin = getRightMargin() + m2;
						if (DebugLog.isDebugEnabled()) {
							DebugLog.logDebug(logTag, "updateFooter() rightMargin = " + rightMargin);
						}
						btnParams.setMargins(0, 0, rightMargin, 0);

						volumeBtn.setLayoutParams(btnParams);
						volumeBtn.setPadding(0, 0, 0, 0);
						addToBase(volumeBtn);
					}
				}

				if (seekBarContainer != null) // Seeking bar
				{
					SeekBarContainer seekBtn = seekBarContainer;
					// In one-row mode the seek area is one base footer height tall and its
					// contents are aligned to the top.
					seekBarController.setSeekAreaHeight(baseFooterHeight);
					seekBarController.applyLayoutMode(Gravity.TOP);
					seekBarController.setHorizontalMargin(m2);

					RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					if (null != seekBtn) {
						btnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						// Without a visible volume button the seek bar runs to the right edge and
						// takes over the edge margin.
						if (showVolumeBtn) {
							btnParams.addRule(RelativeLayout.LEFT_OF, AppResources.id.volume_btn);
						} else {
							btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

							int rightMargin = getRightMargin() + m2;
							if (DebugLog.isDebugEnabled()) {
								DebugLog.logDebug(logTag, "updateFooter() rightMargin = " + rightMargin);
							}
							btnParams.setMargins(0, 0, rightMargin, 0);
						}
						// The seek bar's left edge follows the slow-motion button, the last button
						// in the chain.
						btnParams.addRule(RelativeLayout.RIGHT_OF, AppResources.id.slow_motion_btn);

						seekBtn.setLayoutParams(btnParams);
						seekBtn.setPadding(0, 0, 0, 0);
						// Transparent in one-row mode; the two-row branch gives it a dark
						// background instead.
						seekBtn.setBackgroundColor(Color.TRANSPARENT);
						addToBase(seekBtn);
					}
				}

				// The bottom inset comes from the parent container, or 0 when the parent is not a
				// ViewContainer.
				setLayoutMargin(3, getBottomMargin());
			} else if (lineMode != 2 && (previousButton != null)
					&& (previousButton.getVisibility() == View.VISIBLE)) {
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(logTag, "updateFooter() Two line mode ");
					DebugLog.logDebug(logTag, "updateFooter() Two line mode m2 = " + m2);
					DebugLog.logDebug(logTag, "updateFooter() Two line mode m3 = " + m3);
				}
				int screenW = getScreenMinSize();
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(logTag, "updateFooter() Two line mode screenW = " + screenW);
				}

				if (null != topDivider) {
					topDivider.setVisibility(View.VISIBLE);
				}

				if (null != seekBarContainer) {
					// The top row is one base footer height tall, with its contents vertically
					// centred and twice the side margin.
					seekBarController.setSeekAreaHeight(baseFooterHeight);
					seekBarController.applyLayoutMode(Gravity.CENTER_VERTICAL);
					seekBarController.setHorizontalMargin(m2 * 2);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

					// Filling the width and aligning to the top keeps the seek bar in the upper
					// half of the doubled footer.
					params.height = baseFooterHeight;
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params.setMargins(0, 0, 0, 0);

					seekBarContainer.setLayoutParams(params);
					seekBarContainer.setPadding(0, 0, 0, 0);
					// A partly transparent black background separates the seek row from the video.
					seekBarContainer.setBackgroundColor(Color.parseColor("#99000000"));
					addToBase(seekBarContainer);
				}

				if (null != volumeButton) {
					HtcIconButton volumeBtn = volumeButton;

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					// Volume sits in the bottom row at the right edge.
					params.height = baseFooterHeight;
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					params.width = buttonWidth;
					params.setMargins(0, 0, m2, 0);

					volumeBtn.setLayoutParams(params);
					addToBase(volumeBtn);
				}

				// Unlike in one-row mode, a hidden slow-motion button is not re-added here, so
				// RIGHT_OF slow_motion_btn below is used only when it is visible.
				if (null != slowMotionButton && show3dBtn == true) {
					SlowMotionButton threeDBtn = slowMotionButton;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

					params.height = baseFooterHeight;
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					params.width = buttonWidth;
					params.setMargins(m2, 0, 0, 0);

					threeDBtn.setLayoutParams(params);
					addToBase(threeDBtn);
				}

				if (null == buttonRow) {
					buttonRow = new RelativeLayout(context);
				}

				if (null != buttonRow) {
					// Splits the width into left and right padding around the icon. For example, a
					// 720 px short side gives a width of 106, so 53 px on each side; because the
					// width is always even, the two halves are equal.
					int buttonPadding = (buttonWidth) / 2;
					int paddingRight = buttonWidth - buttonPadding;

					if (null != playButton) {
						HtcIconButton playBtn = playButton;
						RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

						// Play is centred in the row, with next placed to its right and previous
						// to its left.
						btnParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						btnParams.setMargins(0, 0, 0, 0);

						playBtn.setPadding(buttonPadding, 0, paddingRight, 0);
						playBtn.setLayoutParams(btnParams);

						buttonRow.addView(playBtn);
					}

					if (null != nextButton) {
						HtcIconButton nextBtn = nextButton;
						RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

						btnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						btnParams.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
						btnParams.addRule(RelativeLayout.RIGHT_OF, AppResources.id.play_btn);

						nextBtn.setPadding(buttonPadding, 0, paddingRight, 0);
						nextBtn.setLayoutParams(btnParams);

						buttonRow.addView(nextBtn);
					}

					if (null != previousButton) {
						HtcIconButton preBtn = previousButton;
						RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

						btnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						btnParams.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
						btnParams.addRule(RelativeLayout.LEFT_OF, AppResources.id.play_btn);

						preBtn.setPadding(buttonPadding, 0, paddingRight, 0);
						preBtn.setLayoutParams(btnParams);

						buttonRow.addView(preBtn);
					}

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.height = baseFooterHeight;

					// With slow motion shown, the row spans the gap between slow motion and
					// volume; otherwise it starts at the left edge with twice margin_s.
					if (show3dBtn == true) {
						params.addRule(RelativeLayout.LEFT_OF, AppResources.id.volume_btn);
						params.addRule(RelativeLayout.RIGHT_OF, AppResources.id.slow_motion_btn);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params.setMargins(0, 0, 0, 0);
					} else {
						params.addRule(RelativeLayout.LEFT_OF, AppResources.id.volume_btn);
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params.setMargins(m3 * 2, 0, 0, 0);
					}

					buttonRow.setLayoutParams(params);
					addToBase(buttonRow);
				}

				setLayoutMargin(3, getBottomMargin());
			}

			// Runs after either branch, so the camera button follows the current right inset.
			layoutCameraButton();
		}
	}

	// Button width is 14.7% of the shorter screen side, rounded up to an even number
	private int getButtonWidth() 
    {
        // For example, a 720 px short side gives 105.84, which rounds to 106 and stays even. A
        // 1080 px side gives 158.76, which rounds to 159 and becomes 160.
        int buttonWidth = (int)Math.round((double)getScreenMinSize() * 0.147);
		if (buttonWidth % 2 != 0) {
			buttonWidth += 1;
		}

		return buttonWidth;
    }

	private int getScreenMinSize() 
	{
		int minSize = cachedScreenSize;
		// When no display is available the cached -1 is returned unchanged; getButtonWidth then
		// rounds -0.147 to 0, and the widths from the layout stay in place.
		if (minSize <= 0) {
			WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = w.getDefaultDisplay();
			if (null != display) {
				Point outSize = new Point();
				display.getSize(outSize);
				minSize = Math.min(outSize.x, outSize.y);
				cachedScreenSize = minSize;
			}
		}

		return minSize;
	}

	/**
	 * Instance initializers run before the constructor body, so these listeners already exist when
	 * setupButtons attaches them.
	 */
	final private Animator.AnimatorListener showListener = new ControllerAnimationListener(this);
	final private Animator.AnimatorListener hideListener = new AnimatorEndListener(this);
	/**
	 * The show or hide animation started last; each call ends it before starting a new one.
	 */
	Animator animator = null;

	private View.OnClickListener prevClickListener = new PreButtonClickListener(this);
	private View.OnClickListener nextClickListener = new NextButtonClickListener(this);
	private View.OnClickListener stopClickListener = new StopButtonClickListener(this);
	private View.OnClickListener playClickListener = new PlayPauseClickListener(this);
	private View.OnClickListener slowMotionClickListener = new SlowMotionClickListener(this);
	private View.OnClickListener volumeClickListener = new VolumeClickListener(this);

	@Override
	public void show() {
		// end() jumps a running animation to its final value, so a show during a hide begins from
		// a settled state.
		if (null != animator) {
			animator.end();
		}

		if (null != footerView && footerView.getVisibility() != View.VISIBLE) {
			footerView.setVisibility(View.VISIBLE);
			// The footer starts one footer height below its resting place and slides up to 0 over
			// 250 ms; if it has not been laid out yet, its height is 0 and there is no slide.
			footerView.setTranslationY(0.0F);

			float deltaY = footerView.getHeight();
			footerView.setTranslationY(deltaY);

			AnimatorSet set = new AnimatorSet();
			ObjectAnimator transAnim = ObjectAnimator.ofFloat(footerView, "translationY", new float[] { 0.0f });
			set.play(transAnim);
			set.setInterpolator(AnimationUtils.loadInterpolator(context, AppResources.interpolator.decelerate_cubic));
			set.setDuration(250);
			set.addListener(showListener);
			animator = set;
			set.start();
		}

		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(logTag, "show(), mCanCameraBtnShow = " + canCameraBtnShow);
		}

		// The camera button follows only the flag; it is shown even if the footer was already
		// visible.
		if (null != cameraButton) {
			if (true == canCameraBtnShow) {
				cameraButton.show();
			} else {
				cameraButton.dismiss();
			}
		}
	}

	@Override
	public void setVisibility(int lineMode) {
		if (this.lineMode != lineMode) {
			this.lineMode = lineMode;
		}

		updateFooter();
		release();
	}

	@Override
	public void setSize(int id, int size) {
		switch (id) {

		case 901:
			if (seekBarController != null) {
				seekBarController.setDuration(size);
			}
			break;

		case 902:
			if (seekBarController != null) {
				seekBarController.setProgress(size);
			}
			break;

		case 903:
			if (seekBarController != null) {
				seekBarController.setSecondaryProgress(size);
			}
			break;
		}
	}

	@Override
	public void release() {
	}

	@Override
	public void setButtonImage(int id, int resId, Drawable drawable) {
		switch (id) {
		case 800: // play button
			if (playButton != null) {
				playButton.setIconDrawable(drawable);
				playButton.invalidate();
			}
			break;

		case 801: // speed indicator
		case 802: {
			// The indicator is created only when there is something to show, so a hide call before
			// any image creates nothing.
			if (null == speedIndicator && resId != 0) {
				createSpeedIndicator();
			}

			if (null != speedIndicator) {
				if (resId == 0) {
					speedIndicator.hide();
				} else {
					speedIndicator.setImageResource(resId);
					speedIndicator.show();
				}
			}
		}
			break;

		case 803: // slow motion button
			if (slowMotionButton != null) {
				slowMotionButton.setIconResource(resId);
			}
			break;
		}
	}

	@Override
	public void setButton(int id, int resId, Drawable drawable, String desc) {
		switch (id) {
		case 800:
			if (playButton != null) {
				playButton.setContentDescription(desc);
			}
			break;
		}

		setButtonImage(id, resId, drawable);
	}

	@Override
	public void setEnabledState(int id, boolean isEnable) {

		switch (id) {

		case 601: // play button
			if (playButton != null) {
				playButton.setEnabled(isEnable);
			}
			break;

		case 606: // volume button
			if (volumeButton != null) {
				volumeButton.setEnabled(isEnable);
			}
			break;

		case 603: // seek bar
			if (seekBarController != null) {
				seekBarController.setSeekEnabled(isEnable);
			}
			break;

		case 604: // all
			setEnabledState(601, isEnable);
			setEnabledState(602, isEnable);
			setEnabledState(603, isEnable);
			break;

		case 607: // next button
			if (nextButton != null) {
				nextButton.setEnabled(isEnable);
			}
			break;

		case 608: // previous button
			if (previousButton != null) {
				previousButton.setEnabled(isEnable);
			}
			break;
		}
	}

	@Override
	public void setEventListener(VideoEvent listener) {
		this.callback = listener;
		if (seekBarController != null) {
			seekBarController.setListener(listener);
		}
	}

	@Override
	public boolean isShowing() {
		boolean isShow = false;

		if (null != footerView && footerView.getVisibility() == View.VISIBLE) {
			isShow = true;
		}

		return isShow;
	}

	@Override
	public void hide() {
		if (null != animator) {
			animator.end();
		}

		if (null != footerView && footerView.getVisibility() == View.VISIBLE) {
			// Alpha is reset so the footer stays opaque while it slides out.
			footerView.setAlpha(1.0F);
			AnimatorSet set = new AnimatorSet();
			float deltaY = footerView.getHeight();
			ObjectAnimator transAnim = ObjectAnimator.ofFloat(footerView, "translationY", new float[] { deltaY });
			set.play(transAnim);
			set.setInterpolator(AnimationUtils.loadInterpolator(context, AppResources.interpolator.accelerate_cubic));
			set.setDuration(250);
			set.addListener(hideListener);
			animator = set;
			set.start();
		}

		if (null != cameraButton) {
			cameraButton.hide();
		}
	}

	@Override
	public void reset() {
		if (null != footerView && footerView.getVisibility() != View.GONE) {
			footerView.setVisibility(View.GONE);
		}

		if (null != cameraButton) {
			cameraButton.dismiss();
		}
	}

	@Override
	public void setPosition(int id, int pos) {
		switch (id) {
		case 901:
			if (seekBarController != null) {
				seekBarController.setDurationVisibility(pos);
			}
			break;

		case 902:
			if (seekBarController != null) {
				seekBarController.setCurrentTimeVisibility(pos);
			}
			break;

		}
	}

	/**
	 * Forwards the capture request to the camera button when it exists.
	 */
	public void setCameraSource(VideoViewControl videoView, String appTitle, String tmpFilePath,
			ControllerHelper.BitmapCallback bitmapCallback, boolean m3DDualCamera) {
		if (null != cameraButton) {
			cameraButton.startCapture(videoView, appTitle, tmpFilePath, bitmapCallback, m3DDualCamera);
		}
	}

	@Override
	public void setButtonEnabled(int id, boolean show) {
		if (id == 1001) { // slow motion button
			if (slowMotionButton != null) {
				slowMotionButton.setVisibility(show ? View.VISIBLE : View.GONE);
			}

			updateFooter();
		} else if (id == 1004) { // stop button
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(logTag, "[invokeFunction], stop");
			}

			if (stopButton != null) {
				stopButton.setVisibility(show ? View.VISIBLE : View.GONE);
			}

			updateFooter();
		} else if (id == 1002) { // volume button
			if (volumeButton != null) {
				volumeButton.setVisibility(show ? View.VISIBLE : View.GONE);
			}

			updateFooter();
		} else if (id == 2) { // camera button
			// The flag is kept even when the button cannot be shown yet, so a later show can use
			// it.
			canCameraBtnShow = show ? true : false;

			if (show) {
				if (null != cameraButton) {
					// The camera button appears only while the footer is not GONE; footerView is
					// used here without a null check.
					if (footerView.getVisibility() != View.GONE) {
						cameraButton.show();
					} else {
						cameraButton.dismiss();
					}
				}
			} else {
				if (null != cameraButton) {
					cameraButton.dismiss();
				}
			}
		} else if (id == 1003) { // previous and next buttons
			if (previousButton != null) {
				previousButton.setVisibility(show ? View.VISIBLE : View.GONE);
			}

			if (nextButton != null) {
				nextButton.setVisibility(show ? View.VISIBLE : View.GONE);
			}

			updateFooter();
		}
	}

	/**
	 * The insets come from a ViewContainer parent; any other parent gives 0, as do the left and
	 * bottom margins below.
	 */
	public int getRightMargin() {
		if (null != parent && parent instanceof ViewContainer) {
			return (((ViewContainer) parent)).getRightInset();
		} else {
			return 0;
		}
	}

	public int getLeftMargin() {
		if (null != parent && parent instanceof ViewContainer) {
			return (((ViewContainer) parent)).getLeftInset();
		} else {
			return 0;
		}
	}

	public int getBottomMargin() {
		if (null != parent && parent instanceof ViewContainer) {
			return (((ViewContainer) parent)).getBottomInset();
		} else {
			return 0;
		}
	}

	/**
	 * Only closes the seek area's popup; the seek bar itself keeps its visibility.
	 */
	public void hideSeekBar() {
		if (null != seekBarController) {
			seekBarController.hidePopup();
		}
	}
}
