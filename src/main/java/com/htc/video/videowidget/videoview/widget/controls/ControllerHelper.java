/*
 * Gives one front end to a full controller, an optional mini controller and a more-menu button,
 * and routes playback-state calls to whichever of them exist. The views come from a view stub in
 * the root view and are created lazily by runPendingJobs. Until that succeeds, most state-changing
 * calls are not applied; each is wrapped in a small Runnable and queued in pendingJobs. Once
 * prepared, runPendingJobs posts the queued jobs in order to a main-looper handler. Each job calls
 * the same public method again, which now takes the prepared branch. Most methods run under lock,
 * and Java monitors are reentrant, so a locked method can call another one.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.htc.video.AppResources.ResourceIds;
import com.htc.video.AppResources.ResourceStrings;
import com.htc.video.videowidget.videoview.VideoViewControl;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.UIHelper;
import com.htc.video.videowidget.videoview.widget.MoreButton;

import java.util.LinkedList;

public class ControllerHelper {
    private final static String TAG = "ControllerHelper";

    /**
     * Typed as the interface, but inflateControllers only ever stores a VpControllerFull here.
     * requestThumbnail and updateFullController reach its extra methods through instanceof checks.
     */
    private VideoControls fullController = null;
    /**
     * Stays null when the inflated layout has no mini controller container, so every use is
     * null-checked.
     */
    private VideoControls miniController = null;

    /**
     * Package-visible so MoreButtonEventListener can read it at each callback.
     */
    VideoEvent listener = null;
    private MoreButton moreButton = null;
    private Context context = null;
    // 602: full controller, 601: mini controller
    private int controllerType = 602;
    /**
     * Set true only by inflateControllers after the stub inflates. It decides, in every locked
     * setter, between applying a change now and queuing it.
     */
    private boolean prepared = false;
    /**
     * Bound to the main looper, so posted jobs, which touch views, run on the UI thread even when
     * runPendingJobs is called from another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Passed as the image index together with the play or pause icon for button 800.
     */
    private int playStateCode = 0;
    private int pauseStateCode = 0;

    private Drawable playIcon = null;
    private Drawable pauseIcon = null;

    private String playLabel = null;
    private String pauseLabel = null;

    /**
     * Records the last value given to setOrientation, even when the change itself is queued.
     */
    private int orientation;

    private View rootView = null;
    /**
     * FIFO queue of deferred calls. Only runPendingJobs drains it, and only once prepared becomes
     * true.
     */
    private LinkedList<Runnable> pendingJobs = new LinkedList<Runnable>();
    private Object lock = new Object();

    public ControllerHelper(Context context, View rootView, int controllerType) {
        initialize(context, rootView, controllerType, false);
    }

    /**
     * Only resets prepared and loads the play/pause icons and labels. No view lookup happens here;
     * that is left to inflateControllers.
     */
    private void initialize(Context context, View view, int type, boolean udiEnabled) {
        this.context = context;
        rootView = view;
        controllerType = type;
        prepared = false;

        playIcon =  UIHelper.getResourceDrawable(this.context, "com.htc.video", "drawable",
                "icon_btn_play_dark_s");
        pauseIcon =  UIHelper.getResourceDrawable(this.context, "com.htc.video", "drawable",
                "icon_btn_pause_dark_s");

        playLabel = context.getString(ResourceStrings.play_button_label);
        pauseLabel = context.getString(ResourceStrings.pause_button_label);
    }

    /**
     * Creates the more button if needed, then inflates the full-controller stub. The mini
     * container is looked up only after the stub has inflated. prepared turns true only when the
     * stub was found, so a root view without the stub leaves every later call queuing.
     */
    private void inflateControllers(View view) {
        // moreButton
        if (moreButton == null) moreButton = new MoreButton(context);

        // Call FullController class, createView
        if (view != null) {
            ViewStub stub = (ViewStub)view.findViewById(ResourceIds.viewstub_vp_controller_full);
            if (stub != null) {
                // A ViewStub inflates only once, which is why runPendingJobs calls this only while
                // fullController is null.
                stub.inflate();
                fullController = new VpControllerFull(context, (ViewGroup)view);
                ViewGroup mMiniControllerLayout = (ViewGroup)view
                        .findViewById(ResourceIds.vp_controller_mini);
                if (mMiniControllerLayout != null) {
                    miniController = new MiniController(context,
                            mMiniControllerLayout);
                }
                prepared = true;
            }
        }
    }

    /**
     * Applies one enable flag to the full controller; event 605 also enables or disables the more
     * button. It is reached from SetButtonStateRunnable, which postEvent posts or queues.
     */
    final void dispatchEvent(int EvevntID, boolean isEnable) {
        if (fullController != null) {
            fullController.setEnabledState(EvevntID, isEnable);
        }
        if (605 == EvevntID && moreButton != null) {
            moreButton.setEnabled(isEnable);
        }
    }

    /**
     * Does nothing once prepared. Otherwise it tries to inflate, and on success it posts every
     * queued job in the order it was queued. If inflation fails, the queue is kept for a later
     * call.
     */
    public void runPendingJobs() {
        synchronized (lock) {
            if (!prepared) {
                if (fullController == null) {
                    inflateControllers(rootView);
                }
                if (prepared) {
                    while (!pendingJobs.isEmpty()) {
                        DebugLog.logDebug(TAG, "prepared add job");
                        Runnable job = pendingJobs.remove();
                        // post only schedules the job, so jobs run after this method has returned
                        // and released lock. Each job then takes lock again on its own.
                        handler.post(job);
                    }
                }
            }
        }
    }

    /**
     * When prepared, both controllers receive the orientation and the more bubble closes. When not
     * prepared, the call is queued with the same value.
     */
    public void setOrientation(int ori) {
        synchronized (lock) {
            orientation = ori;
            if (prepared) {
              if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo(TAG, "[setOrientation mOrientation=" + orientation + "]");
              }
                if (fullController != null)
                    fullController.setVisibility(orientation);
                if (miniController != null)
                    miniController.setVisibility(orientation);

                if (moreButton != null)
                    moreButton.dismissBubble();

                // With the full type active the mini controller is reset, otherwise the full one,
                // so only the active controller keeps its state after the change.
                if (controllerType == 602) {
                    if (miniController != null)
                        miniController.reset();
                } else {
                    if (fullController != null)
                        fullController.reset();
                }
            } else {
                pendingJobs.add(new SetOrientationRunnable(this, ori));
            }
        }
    }

    /**
     * Forwards an id/value pair to both controllers' setSize. MiniController reads 901 as the
     * duration, 902 as the position and 903 as the secondary progress.
     */
    public void updateSeekBar(int nEventID, int nValue) {
        synchronized (lock) {
            if (prepared) {
                if (fullController != null) {
                    fullController.setSize(nEventID, nValue);
                }
                if ( miniController!= null) {
                    miniController.setSize(nEventID, nValue);
                }
            } else {
                pendingJobs.add(new UpdateSeekBarRunnable(this, nEventID, nValue));
            }
        }
    }

    /**
     * Updates button 800 and button 801 together from backState. While playing, states -2, -1, 1
     * and 2 put the play icon on 800 and image index 4, 3, 1 or 2 on 801. State 0, or not playing,
     * hands 800 to setPlayButtonIcon and puts index 0 on 801. Any other backState while playing
     * changes nothing.
     */
    public void setSeekState(int backState, boolean isPlaying) {
        synchronized (lock) {
            if (prepared) {
                if (fullController != null) {
                    if (isPlaying) {
                        // Update play button
                        switch (backState) {
                            case -2:
                                fullController.setButtonImage(800,
                                        playStateCode, playIcon);
                                fullController.setButtonImage(801, 4, null);
                                break;
                            case -1:
                                fullController.setButtonImage(800,
                                        playStateCode, playIcon);
                                fullController.setButtonImage(801, 3, null);
                                break;
                            case 0:
                                // setPlayButtonIcon takes lock again, which does not block because
                                // the monitor is reentrant. Being prepared, it applies at once.
                                setPlayButtonIcon(isPlaying);
                                fullController.setButtonImage(801, 0, null);
                                break;
                            case 1:
                                fullController.setButtonImage(800,
                                        playStateCode, playIcon);
                                fullController.setButtonImage(801, 1, null);
                                break;
                            case 2:
                                fullController.setButtonImage(800,
                                        playStateCode, playIcon);
                                fullController.setButtonImage(801, 2, null);
                                break;
                        }
                    } else {
                        setPlayButtonIcon(isPlaying);
                        fullController.setButtonImage(801, 0, null);
                    }
                }
            } else {
                pendingJobs.add(new SetSeekStateRunnable(this, backState, isPlaying));
            }
        }
    }

    /**
     * Checks neither lock nor prepared, so it takes effect only if the more button already exists,
     * as created by getMoreButton or inflateControllers. A null adapter is ignored and leaves any
     * earlier adapter in place.
     */
    public void setMoreMenuAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
        if (moreButton != null && adapter != null) {
            moreButton.setAdapter(adapter);
            moreButton.setOnItemClickListener(listener);
        }
    }

    /**
     * Stores the listener at once, even before prepared, because MoreButtonEventListener reads the
     * field directly. Passing it on to the controllers waits until prepared.
     */
    public void setListener(VideoEvent videoEvent) {
        synchronized (lock) {
            listener = videoEvent;
            if (prepared) {
              if (fullController != null) {
                fullController.setEventListener(listener);
              }
              if(miniController != null) {
                miniController.setEventListener(listener);
              }
              if (moreButton != null) {
                // The adapter reads listener at each callback, so a later setListener also reaches
                // the more menu.
                moreButton.setListener(new MoreButtonEventListener(this));
              }
            } else {
              pendingJobs.add(new SetListenerRunnable(this, videoEvent));
            }
        }
    }

    /**
     * Receives a loaded bitmap together with its key. The callback is passed unchanged to
     * VpControllerFull.setCameraSource.
     */
    public interface BitmapCallback {
        void onImageLoaded (String key, Bitmap result);
    }

    /**
     * Acts only after inflation, because fullController is null before that. The request is
     * neither queued nor retried, so a request made earlier is dropped.
     */
    public void requestThumbnail(VideoViewControl videoView, String path, String packageName, final BitmapCallback callback, boolean directPlay) {
        VideoControls ctrl = fullController;
        if (ctrl instanceof VpControllerFull) {
            VpControllerFull vpFull = (VpControllerFull)ctrl;
            vpFull.setCameraSource(videoView, path, packageName, callback, directPlay);
        }
    }

    /**
     * While playing, the button shows the pause icon and label; otherwise it shows the play icon
     * and label.
     */
    public void setPlayButtonIcon(boolean isPlaying) {
        synchronized (lock) {
            if (prepared) {
              if (fullController != null) {
                if (isPlaying) fullController.setButton(800, pauseStateCode, pauseIcon, pauseLabel);
                else fullController.setButton(800, playStateCode, playIcon, playLabel);
              }
         } else {
                pendingJobs.add(new SetPlayButtonIconRunnable(this, isPlaying));
            }
        }
    }

    public int getControllerType() {
        return controllerType;
    }

    @Deprecated
    public void noOpDeprecated(boolean isPlaying) {
    }

    /**
     * Puts image index 2 on button 803 when state is true and index 1 when it is false.
     */
    public void updateSlowMotionState(boolean state) {
        synchronized (lock) {
            if (prepared) {
                int visible = state ? 2 : 1;
                if (fullController != null)
                    fullController.setButtonImage(803,
                            visible, null);
            } else {
                pendingJobs.add(new UpdateSlowMotionRunnable(this, state));
            }
        }
    }

    /**
     * Before prepared, the request is queued unchecked, so an invalid type is rejected only when
     * the job runs. Once prepared, only 602 and 601 are accepted, and an unchanged type returns
     * early. Views are switched only when both controllers exist; without a mini controller the
     * field changes but nothing is shown or hidden.
     */
    public void setControllerType(int type) {

        synchronized (lock) {
            if (prepared) {
              if (type != 602 &&
                      type != 601) {
                      return;
                  }
              // Nothing to do when the type is unchanged
              if (controllerType == type) return;

              controllerType = type;
              if (miniController != null && fullController != null) {
                if (controllerType == 602) {
                  miniController.reset();
                  fullController.show();
                } else {
                  // Switching to mini resets and releases the full controller and closes the more
                  // bubble before the mini view is shown.
                  fullController.reset();
                  fullController.release();
                  if (moreButton != null) {
                    moreButton.dismissBubble();
                  }
                  miniController.show();
                }
              }
         } else {
                pendingJobs.add(new SetControllerTypeRunnable(this, type));
            }
        }
    }

    /**
     * Passes an item id and a string resource id to the more button.
     */
    public void setMoreMenuItemString(int itemID, int resID) {
        synchronized (lock) {
            if (prepared) {
                if (moreButton != null) {
                    moreButton.setListItemText(itemID, resID);
                }
            } else {
                pendingJobs.add(new SetMoreMenuItemRunnable(this, itemID, resID));
            }
        }
    }

    /**
     * Ids 1001, 2, 1002, 1003 and 1004 enable or disable a full-controller button. Any other id
     * goes to the more button's invokeFunction, so no id is rejected.
     */
    public void invokeFunctionEx(int nFunctionID, boolean isEnable) {
        synchronized (lock) {
            if (prepared) {
                if (DebugLog.isDebugEnabled()) {
                  DebugLog.logDebug(TAG, "[invokeFunctionEx]"
                  		+ ", nFunctionID = " + nFunctionID
                  		+ ", isEnable = " + isEnable);
                }

                switch (nFunctionID) {
                    case 1001:
                    case 2:
                    case 1002:
                    case 1003:
                    case 1004:
                        if (fullController != null) {
                          fullController.setButtonEnabled(nFunctionID, isEnable);
                        }
                        break;
                    default:
                        if (moreButton != null) {
                            moreButton.invokeFunction(nFunctionID, isEnable);
                        }
                }
            } else {
              pendingJobs.add(new InvokeFunctionRunnable(this, nFunctionID, isEnable));
            }
        }
    }

    public void setCurrentTimeTextVisibility(boolean visible) {
        synchronized (lock) {
            if (prepared) {
                // GONE rather than INVISIBLE, so the hidden text takes no layout space.
                int newVisible = (visible ? View.VISIBLE : View.GONE);
                if (fullController != null)
                    fullController.setPosition(902,
                                               newVisible);
            } else {
                pendingJobs.add(new SetCurrentTimeTextRunnable(this, visible));
            }
        }
    }

    /**
     * Always wraps the request in a SetButtonStateRunnable. Even when prepared it posts the job
     * rather than applying it inline, so dispatchEvent runs on the UI thread for callers on any
     * thread.
     */
    public void postEvent(int eventID, boolean isEnable) {
        synchronized (lock) {
            SetButtonStateRunnable job = new SetButtonStateRunnable(this, eventID, isEnable);

            if (prepared) {
              handler.post(job);
            } else {
              pendingJobs.addLast(job);
            }
        }
    }

    /**
     * Shows the controller for the current type, resets the other and returns true. Before
     * prepared it queues a ShowRunnable and at once tries runPendingJobs. The result is still
     * false, because even a successful inflation only posts the show for later.
     */
    public boolean show() {
        synchronized (lock) {
            if (prepared) {
                DebugLog.logInfo(TAG, "show");
                if (controllerType == 602) {
                    if (miniController != null)
                        miniController.reset();
                    if (fullController != null)
                        fullController.show();
                } else {
                    if (fullController != null)
                        fullController.reset();
                    if (miniController != null) {
                        miniController.show();
                    }
                }
                return true;// view is created
            } else {
                pendingJobs.add(new ShowRunnable(this));
                runPendingJobs();
            }
     return false;// view is not created
        }
    }

    /**
     * Closes the more bubble and hides the active controller; the full controller is released
     * before it is hidden or reset. Before prepared it queues a HideRunnable but, unlike show,
     * does not try to inflate.
     */
    public boolean hide() {
        synchronized (lock) {
            if (prepared) {
                DebugLog.logInfo(TAG, "[hide]");
                if (moreButton != null)
                    moreButton.dismissBubble();
                if (controllerType == 602) {
                    if (miniController != null)
                        miniController.reset();
                    if (fullController != null) {
                        fullController.release();
                        fullController.hide();
                    }
                } else {
                    if (fullController != null) {
                        fullController.release();
                        fullController.reset();
                    }
                    if (miniController != null)
                        miniController.hide();
                }
                return true;
            } else {
                pendingJobs.add(new HideRunnable(this));
            }
        }
        return false;
    }

    /**
     * Resets both controllers whatever controllerType is, releasing the full controller first.
     */
    public boolean simpleHide() {
        synchronized (lock) {
            if (prepared) {
                DebugLog.logInfo(TAG, "[simpleHide]");
                if (moreButton != null)
                    moreButton.dismissBubble();
                if (miniController != null)
                    miniController.reset();
                if (fullController != null) {
                    fullController.release();
                    fullController.reset();
                }
                return true;
            } else {
                pendingJobs.add(new SimpleHideRunnable(this));
            }
        }
        return false;
    }

    /**
     * Reports only on the controller matching controllerType, and gives false when that controller
     * is null. It reads the fields without lock.
     */
    public boolean isShowing() {
        boolean showing = false;
        if (controllerType == 602) {
            if (fullController != null)
                showing = fullController.isShowing();
        } else {
            if (miniController != null)
                showing = miniController.isShowing();
        }
        return showing;
    }

    /**
     * Creates the more button on demand, so callers can get it before inflation;
     * inflateControllers then reuses this instance.
     */
    public MoreButton getMoreButton() {
        if (moreButton == null) {
            moreButton = new MoreButton(context);
        }
        return moreButton;
    }

    /**
     * Only hides the full controller's seek bar, and does nothing before inflation.
     */
    public void updateFullController() {
        if (fullController instanceof VpControllerFull) {
            VpControllerFull vpFull = (VpControllerFull)fullController;
            vpFull.hideSeekBar();
        }
    }

    public void showMoreMenu() {
        if (moreButton != null) {
            moreButton.showBubble();
        }
    }

    public void hideMoreMenu() {
        if (moreButton != null) {
            moreButton.dismissBubble();
        }
    }
}
