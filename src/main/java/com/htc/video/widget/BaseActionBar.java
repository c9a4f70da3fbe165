/*
 * Wraps the activity's action bar and holds back every header change until prepare() has built the
 * header pieces. Each public setter checks ready under lock. Once ready, it changes the views
 * directly; before that, it queues a Runnable that calls the same method again later. prepare()
 * builds the delegate from the activity window, fetches the container and attaches the title text,
 * then sets ready. It then posts the queued jobs in FIFO order to a main-looper Handler, where the
 * replayed calls take the ready branch. Calling show() before that point queues the show and calls
 * prepare(), so showing the bar is what first builds it.
 */
package com.htc.video.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ProgressBar;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.video.R;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.util.LinkedList;

public class BaseActionBar {
	protected Context context = null;
	private ActionBarItemView iconView = null;
	private ActionBarItemView tvButton = null;
	private ActionBarItemView closeButton = null;
	private ActionBar actionBar = null;
	/**
	 * Built once in setupActionBar from the activity window and the initial action bar; null until
	 * prepare() runs.
	 */
	private com.htc.lib1.cc.widget.k actionBarDelegate = null;
	private ActionBarContainer actionBarContainer = null;
	private ActionBarText titleText = null;
	/**
	 * Reflects only show() and hide() calls made through this class that found a non-null
	 * actionBar.
	 */
	private Boolean showing = false;	
	protected BaseActionBarCallback callback = null;
	/**
	 * Calls made before prepare(), in call order. prepare() empties it once; after that every
	 * setter takes the ready branch and nothing is queued again.
	 */
	private LinkedList<Runnable> pendingJobs = new LinkedList<Runnable>();
	/**
	 * Main-looper handler, so replayed jobs run on the UI thread whichever thread calls prepare().
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private ActionBar initialActionBar = null;
	/**
	 * Flips to true once and never back, and is read together with pendingJobs under lock.
	 */
	private boolean ready = false;
	private Object lock = new Object();
	/**
	 * Set by setTitle(String) and never cleared. From then on setTitle(int) is ignored, including
	 * resource titles already queued, because the queued job checks this flag again when it runs.
	 */
	private boolean customTitle = false;
	private ProgressBar progressView = null;

	/**
	 * Only records the action bar and hides it; no header views exist until prepare().
	 */
	public BaseActionBar(Context context, ActionBar actionBar) {
		this.context = context;
		this.initialActionBar = actionBar;
		initActionBar(this.context, this.initialActionBar);
	}
	
	/**
	 * Only the first call does any work. Queued jobs are posted rather than run here, so they
	 * execute after this method returns and releases the lock.
	 */
	public void prepare() {
		synchronized (lock) {
			if (!ready) {
				setupActionBar(context, initialActionBar);
				ready = true;
				if (ready) {
					while (!pendingJobs.isEmpty()) {
						DebugLog.logDebug("BaseActionBar", "prepared add job");
						Runnable job = pendingJobs.remove();
						handler.post(job);
					}
				}
			}
		}
	}

	/**
	 * Set title for header
	 * 
	 * @param titleIds
	 *            A resource ID for the title to set.
	 */
	public void setTitle(int titleIds) {
		synchronized (lock) {
			DebugLog.logInfo("BaseActionBar", "setTitle 1 title " + titleIds);
			// Example: setTitle(R.string.x) then setTitle("abc") before prepare() queues two jobs.
			// The first replays, finds customTitle set and is dropped; the second shows abc.
			if (!customTitle) {
				if (ready) {
					if (titleText != null) {
						titleText.setPrimaryText(titleIds);
					}
				} else {
					pendingJobs.add(new SetTitleResRunnable(this, titleIds));
				}
			}
		}
	}

	/**
	 * From the constructor no delegate exists yet, so the given action bar is always adopted, then
	 * hidden at once.
	 */
	protected void initActionBar(Context context, ActionBar actionBar) {
		if (!(actionBarDelegate != null)) {
			this.actionBar = actionBar;
			hide();
		}
	}

	public void addCustomView(View view) {
		synchronized (lock) {
			if (ready) {
				if (view != null) {
                    // Detaching the view from its current parent first means the container always
                    // receives a parentless view. A null view is queued like any other before
                    // ready, then skipped when replayed.
                    final ViewGroup parent = (ViewGroup)view.getParent();
                    if (parent != null) {
                    	parent.removeView(view);
                    }
					if (actionBarContainer != null) {
						actionBarContainer.b(view);
					}
				}
			} else {
				pendingJobs.add(new DeferredAddCustomView(this, view));
			}
		}
	}
	
	public void setCallback(BaseActionBarCallback callback) {
		this.callback = callback;
	}

	/**
	 * Set title for header
	 * 
	 * @param title
	 *            A string for the title to set.
	 */
	public void setTitle(String title) {
		synchronized (lock) {
			DebugLog.logInfo("BaseActionBar", "setTitle 2 title " + title);
			customTitle = true;
			if (ready) {
				if (titleText != null) {
					titleText.setPrimaryText(title);
				}
			} else {
				pendingJobs.add(new SetTitleTextRunnable(this, title));
			}
		}
	}
	
	public void setNavigationMode(boolean bvisible) {
		// Like the other setters, this one reads ready and the queue under the lock.
		synchronized (lock) {
		if (ready) {
			if (actionBarDelegate != null) {
				// The delegate's a and b are always called with opposite values, in mirrored order
				// for the two cases.
				if (bvisible) {
					actionBarDelegate.a(false);
					actionBarDelegate.b(true);
				} else {
					actionBarDelegate.b(false);
					actionBarDelegate.a(true);
				}
			}
		} else {
			pendingJobs.add(new DeferredSetNavigationMode(this, bvisible));
		}
		}
	}

	/**
	 * Show header TV button
	 * 
	 */
	public void showTvButton() {
		synchronized (lock) {
			if (ready) {
				// hideTvButton detaches the existing button first, so the container gets a button
				// with no parent; createTvButton builds the button only on the first call and
				// reuses it after that.
				hideTvButton();
				createTvButton();
				if (actionBarContainer != null && tvButton != null) {
					actionBarContainer.b(tvButton);
				}
			} else {
				pendingJobs.add(new ShowTvButtonRunnable(this));
			}
		}
	}

	public void setSecondaryText(int titleId) {
		synchronized (lock) {
			DebugLog.logInfo("BaseActionBar", "setSecondaryText 1 title " + titleId);
			if (ready) {
				if (titleText != null) {
					DebugLog.logInfo("BaseActionBar", "setSecondaryText = " + titleId);
					titleText.setSecondaryText(titleId);
				}
			} else {
				pendingJobs.add(new SetSecondaryTextRunnable(this, titleId));
			}
		}
	}
	
	/**
	 * context must be an Activity, because it is cast directly. With a null context no delegate is
	 * built, so no container exists and the title text is created but never attached.
	 */
	protected void setupActionBar(Context context, ActionBar actionBar) {
		if (actionBarDelegate == null) {
			Activity activity = (Activity)context;
			if (activity != null) {
				Window window =  activity.getWindow();
				actionBarDelegate = new com.htc.lib1.cc.widget.k(window, actionBar);
			}
		}
		
		// The container is fetched only once. Back-up clicks on it go to IconClickListener.
		if (actionBarDelegate != null && actionBarContainer == null) {
			actionBarContainer = actionBarDelegate.a();
			if (actionBarContainer != null) {
				actionBarContainer.setBackUpEnabled(true);
				actionBarContainer.setBackUpOnClickListener(new IconClickListener(this));
			}
		}
		createTitleText();
	}

	/**
	 * Created only once, and attached only in this same call. The container must already exist
	 * here for the title to appear; later calls never attach it.
	 */
	private void createTitleText() {
		if (titleText == null) {
			titleText = new ActionBarText(context);
			if (titleText != null
				&& actionBarContainer != null) {
				titleText.setPrimaryVisibility(View.VISIBLE);
				actionBarContainer.d(titleText);
			}
		}
	}

	public void setSecondaryText(String title) {
		synchronized (lock) {
			DebugLog.logInfo("BaseActionBar", "setSecondaryText 2 title " + title);
			if (ready) {
				if (titleText != null) {
					DebugLog.logInfo("BaseActionBar", "setSecondaryText = " + title);
					titleText.setSecondaryText(title);
				}
			} else {
				pendingJobs.add(new DeferredSetSecondaryText(this, title));
			}
		}
	}
	
	/**
	 * Shows or hides the busy indicator beside the title; before prepare() the call is queued.
	 */
	public void setProgressVisible(final boolean bvisible) {
		synchronized (lock) {
			if (ready) {
				// The progress bar is created lazily, only when asked to show while a container
				// exists; hiding it before that does nothing. Later calls just switch the same
				// view between VISIBLE and GONE.
				if (progressView == null && bvisible && actionBarContainer != null) {
					progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
					progressView.setIndeterminate(true);
					actionBarContainer.b(progressView);
				}
				if (progressView != null) {
					progressView.setVisibility(bvisible ? View.VISIBLE : View.GONE);
				}
			} else {
				// Before ready, an anonymous job is queued that replays this method with the same
				// flag.
				pendingJobs.add(new Runnable() {
					@Override
					public void run() {
						setProgressVisible(bvisible);
					}
				});
			}
		}
	}

	public void setSecondaryVisible(boolean bvisible) {
		synchronized (lock) {
			if (ready) {
				if (titleText != null) {
					if (bvisible) {
						titleText.setSecondaryVisibility(View.VISIBLE);
					} else {
						// GONE also removes the secondary line from layout, unlike INVISIBLE.
						titleText.setSecondaryVisibility(View.GONE);
					}
				}
			} else {
				pendingJobs.add(new DeferredSetSecondaryVisible(this, bvisible));
			}
		}
	}
	
	/**
	 * Hide header TV button
	 * 
	 */
	public void hideTvButton() {
		synchronized (lock) {
			if (ready) {
				// Removes the button from whatever parent holds it. The instanceof test also
				// rejects a null parent, so hiding a button that was never shown does nothing.
				ViewParent vp = (tvButton != null) ? tvButton.getParent() : null;
				if (vp != null && vp instanceof ViewGroup) {
					((ViewGroup)vp).removeView(tvButton);
				}
			} else {
				pendingJobs.add(new HideTvButtonRunnable(this));
			}
		}
	}
	
	/**
	 * True when the calling process or this app holds the permission string below.
	 */
	private boolean hasAppPermission() {
		return (context.checkCallingOrSelfPermission("com.htc.permission.APP_DEFAULT") 
				== PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Called from showTvButton, already under lock and ready. The enabled state is read from the
	 * permission once, at creation, and the same button is reused afterwards, so later permission
	 * changes don't reach it.
	 */
	private void createTvButton() {
		if (context != null) {
			if (tvButton == null) {
				tvButton = new ActionBarItemView(context);
				tvButton.setOnClickListener(new TvButtonClickListener(this));
				tvButton.setContentDescription(context.getString(R.string.tv_button_label));
				tvButton.setEnabled(hasAppPermission());
				setTvIconResource(R.drawable.icon_btn_tv_rest_dark);
			}
		}
	}
		
	/**
	 * A positive resource ID shows that icon; zero or negative hides the button. When ready but
	 * the button doesn't exist yet, the call is dropped, not queued. Example: setTvIconResource(r)
	 * then showTvButton() before prepare() replay in that order, the icon call finds no button,
	 * and the default icon set by createTvButton stays.
	 */
	public void setTvIconResource(int tvResource) {
		synchronized (lock) {
			if (ready) {
				if (tvButton != null) {
					if (tvResource > 0) {
						tvButton.setIcon(tvResource);
						tvButton.setVisibility(View.VISIBLE);
					} else {
						tvButton.setVisibility(View.GONE);
					}
				}
			} else {
				pendingJobs.add(new SetTvIconRunnable(this, tvResource));
			}
		}
	}

	
	/**
	 * Show header left side icon
	 * 
	 */
	public void showIcon() {
		synchronized (lock) {
			if (ready) {
				hideIcon();
				// A newly created icon view has no icon; setIconResource must follow for one to
				// show.
				createIconView();
				if (actionBarContainer != null && iconView != null) {
					actionBarContainer.b(iconView);
				}
			} else {
				pendingJobs.add(new ShowIconRunnable(this));
			}
		}
	}
	
	/**
	 * Same rule as the TV icon: positive IDs show, others hide, and the call is dropped if the
	 * icon view has not been created yet.
	 */
	public void setIconResource(int iconResource) {
		synchronized (lock) {
			if (ready) {
				if (iconView != null) {
					if (iconResource > 0) {
						iconView.setIcon(iconResource);
						iconView.setVisibility(View.VISIBLE);
					} else {
						iconView.setVisibility(View.GONE);
					}
				}
			} else {
				pendingJobs.add(new SetIconRunnable(this, iconResource));
			}
		}
	}
	
	/**
	 * Hide header left side icon
	 * 
	 */
	public void hideIcon() {
		synchronized (lock) {
			if (ready) {
				// The instanceof test also rejects a null parent, so this is a no-op for an icon
				// never shown.
				ViewParent vp = (iconView != null) ? iconView.getParent() : null;
				if (vp != null && vp instanceof ViewGroup) {
					((ViewGroup)vp).removeView(iconView);
				}
			} else {
				pendingJobs.add(new HideIconRunnable(this));
			}
		}
	}
	
	/**
	 * Show header right side icon for closing
	 * 
	 */
	public void showCloseButton() {
		synchronized (lock) {
			if (ready) {
				hideCloseButton();
				createCloseButton();
				if (actionBarContainer != null && closeButton != null) {
					actionBarContainer.b(closeButton);
				}
			} else {
				pendingJobs.add(new ShowCloseButtonRunnable(this));
			}
		}
	}
	
	/**
	 * Hide header right side icon for closing
	 * 
	 */
	public void hideCloseButton() {
		synchronized (lock) {
			if (ready) {
				// Removes the close button from any parent; a missing button or parent makes this
				// a no-op.
				ViewParent vp = (closeButton != null) ? closeButton.getParent() : null;
				if (vp != null && vp instanceof ViewGroup) {
					((ViewGroup)vp).removeView(closeButton);
				}
			} else {
				pendingJobs.add(new HideCloseButtonRunnable(this));
			}
		}
	}

	/**
	 * Builds a display-only view that takes no clicks and no focus. Before ready, the creation is
	 * queued like the setters.
	 */
	final void createIconView() {
		synchronized (lock) {
			if (ready) {
				if (iconView == null) {
					iconView = new ActionBarItemView(context);				
					if (iconView != null) {
						iconView.setClickable(false);
						iconView.setFocusable(false);
						iconView.setFocusableInTouchMode(false);
					}
				}
			} else {
				pendingJobs.add(new CreateIconViewRunnable(this));
			}
		}
	}
	
	final void createCloseButton() {
		// With a null context the call does nothing at all, not even queuing. The click listener
		// and default cancel icon are set once, when the button is first created.
		if (context != null) {
			synchronized (lock) {
				if (ready) {
					if (closeButton == null) {
						closeButton = new ActionBarItemView(context);
						closeButton.setOnClickListener(new CloseClickListener(this));
						closeButton.setContentDescription(context.getString(R.string.close_button_label));
						setCloseIconResource(R.drawable.icon_btn_cancel_dark_s);
					}
				} else {
					pendingJobs.add(new CreateCloseButtonRunnable(this));
				}
			}
		}
	}

	final void setCloseIconResource(int closeResource) {
		synchronized (lock) {
			if (ready) {
				if (closeButton != null) {
					if (closeResource > 0) {
						closeButton.setIcon(closeResource);
						closeButton.setVisibility(View.VISIBLE);
					} else {
						closeButton.setVisibility(View.GONE);
					}
				}
			} else {
				pendingJobs.add(new SetCloseIconRunnable(this, closeResource));
			}
		}
	}
	
	/**
	 * Show independent action bar
	 * 
	 */
	public void show() {
		synchronized (lock) {
			if (ready) {
				DebugLog.logInfo("BaseActionBar", "show");
				// Before ready, the else branch queues this show last and calls prepare() at once.
				// The lock is reentrant, so the nested call proceeds, and the show replays after
				// every earlier queued job.
				if (actionBar != null) {
					actionBar.show();
					showing = true;
				}
			} else {
				pendingJobs.add(new ShowRunnable(this));
				prepare();
			}
		}
	}
	
	/**
	 * Hide independent action bar
	 * 
	 */
	public void hide() {
		// Neither deferred nor locked: it acts on the action bar directly, which is why the
		// constructor can call it before prepare().
		DebugLog.logInfo("BaseActionBar", "hide");
		if (actionBar != null) {
			actionBar.hide();
			showing = false;
		}
	}
	
	public boolean isShowing() {
		return showing;
	}	
}
