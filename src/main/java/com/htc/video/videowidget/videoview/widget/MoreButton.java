/*
 * Action-bar button that opens a popup list of video functions and reports what is picked through
 * MoreButton.Listener. The constructor builds a fixed item list and its adapter, but the popup is
 * created only on a click, where onClick runs ensurePopup, bindPopup and showBubble in that order
 * and then calls onShown. Items are addressed by function ID rather than list position:
 * invokeFunction shows or hides them, and the setListItem methods change an item's label, enabled
 * or toggle state and then refresh the adapter. The popup-facing methods do nothing until the
 * popup exists.
 */
package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.video.AppResources;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.util.ArrayList;

public class MoreButton extends ActionBarItemView implements View.OnClickListener {

	/**
	 * Built in initListItems and shared with the adapter, so changes to an item's flags or label
	 * appear after notifyListChanged.
	 */
	private ArrayList<MoreMenuItem> items = null;
	private MoreMenuAdapter adapter = null;
	MoreButton.Listener listener = null;

	private MoreListPopupWindow popup = null;
	/**
	 * Created along with this button but handed to the popup only when ensurePopup builds it.
	 */
	private MoreListPopupWindow.MoreKeyListener popupListener = new MoreButtonKeyListener(this);
	/**
	 * Only stored by setOnItemClickListener; bindPopup resets it to null on every click, and the
	 * popup is given internalItemClickListener instead.
	 */
	AdapterView.OnItemClickListener itemClickListener = null;
	private final AdapterView.OnItemClickListener internalItemClickListener = new MoreButtonItemClickListener(this);

    public MoreButton(Context context) {
    	super(context);
    	// Clicking this view is what creates and shows the popup (see onClick).
    	setOnClickListener(this);
    	setHorizontalFadingEdgeEnabled(true);

    	// The item list must exist before the adapter is built over it.
    	initListItems();
    	adapter = new MoreMenuAdapter(getContext(), items);
		setIcon(AppResources.ResourceDrawables.icon_btn_menu_dark);
        setContentDescription(context.getString(AppResources.ResourceStrings.menu_button_label));
    }

    /**
     * Has no effect before ensurePopup has created the popup.
     */
    private void setPopupItemClickListener(AdapterView.OnItemClickListener l) {
    	if (popup != null) {
    		popup.setOnItemClickListener(l);
    	}
    }

	/**
	 * Maps a function ID to a readable name for log lines; any ID outside the six constants
	 * returns the default "Known".
	 */
	public static String functionName(int functionID) {
    	String retID = "Known";
    	switch(functionID) {
		case DisplayMode:
			retID = "Display Mode";
			break;
		case Subtitle:
			retID = "Subtitle";
			break;
		case EditTrim:
			retID = "Trim";
			break;
		case Delete:
			retID = "Delete";
			break;
		case Share:
			retID = "Share";
			break;
		case Detail:
			retID = "detail";
			break;
		}
    	return retID;
    }

    /**
     * nSelected is used as an adapter position. An item that is checked, enabled and visible has
     * its selectable flag flipped; any other item keeps its flag. The listener then gets the
     * item's ID and the flag as it now stands, e.g. a checked, enabled, visible Subtitle item
     * whose selectable flag is true ends up false and onFunctionSelected(1, false) is sent.
     */
    final void selectListItem(int nSelected) {
    	if (DebugLog.isDebugEnabled()) {
    		DebugLog.logInfo(TAG, "onSelecetListItem(), positon = " + functionName(nSelected));
    	}

    	MoreMenuItem correntItem = (MoreMenuItem) adapter.getItem(nSelected);

    	if (DebugLog.isDebugEnabled()) {
    		DebugLog.logDebug(TAG, "onSelecetListItem(), correctItem = " + correntItem.getLabel());
    	}

    	int id = correntItem.getItemId();
    	boolean b;
    	if (correntItem.isChecked() && correntItem.isEnabled() && correntItem.isVisible()) {
    		b = !correntItem.isSelectable();
    		correntItem.setSelectable(b);
    	}
    	b = correntItem.isSelectable();
    	if (listener != null) {
    		listener.onFunctionSelected(id, b);
    	}
    }

    /**
     * Linear scan by ID that never returns null: it throws NullPointerException before the list is
     * built and IllegalArgumentException for an ID not in the list, which every caller except
     * invokeFunction lets propagate.
     */
    private MoreMenuItem findItemById(int functionID) {
    	if (items == null) {
    		throw new NullPointerException("mListItems is null.");
    	}

    	for (MoreMenuItem item : items) {
    		if (item.getItemId() == functionID) {
    	    	if (DebugLog.isDebugEnabled()) {
    	    		DebugLog.logInfo(TAG, "findItemByFuncId(), functionID = " + functionID + ", find item: " + item.getLabel());
    	    	}
    			return item;
    		}
    	}
    	throw new IllegalArgumentException("can't find this function id: " + functionName(functionID));
    }

    /**
     * List order is popup order. Only DisplayMode starts visible; the rest stay hidden until
     * invokeFunction shows them.
     */
    private void initListItems() {
    	DebugLog.logInfo(TAG, "initListItem()");
    	// Clears a list from an earlier call before the field is pointed at a new one; the
    	// constructor builds the adapter only after this runs, so the adapter gets the new list.
    	if (items != null) {
    		items.clear();
    	}
    	items = new ArrayList<MoreMenuItem>();

    	// IDs are not contiguous (0, 1, 4, 5, 10, 11), so from Trim onward a list position differs
    	// from the ID; code holding an ID goes through findItemById.
    	MoreMenuItem item = new MoreMenuItem(getContext().getString(AppResources.ResourceStrings.st_best_fit), 0, DisplayMode);
		items.add(item);

		item = new MoreMenuItem(getContext().getString(AppResources.ResourceStrings.menu_subtitle), 0, Subtitle);
		item.setVisible(false);
		items.add(item);

		item = new MoreMenuItem(getContext().getString(AppResources.ResourceStrings.va_edit), 0, EditTrim);
		item.setVisible(false);
		items.add(item);

		item = new MoreMenuItem(getContext().getString(AppResources.ResourceStrings.va_delete), 0, Delete);
		item.setVisible(false);
		items.add(item);

		item = new MoreMenuItem(getContext().getString(AppResources.ResourceStrings.va_share), 0, Share);
		item.setVisible(false);
		items.add(item);

		item = new MoreMenuItem(getContext().getString(AppResources.ResourceStrings.nn_details), 0, Detail);
		item.setVisible(false);
		items.add(item);

	}

    private void bindPopup() {
    	// These calls reach the popup only because ensurePopup has already run; clearing the
    	// external listener leaves internalItemClickListener as the only route for selections.
    	setAdapter(adapter);
    	setOnItemClickListener(null);
    	setPopupItemClickListener(internalItemClickListener);
    }

    private void ensurePopup() {
    	if (popup == null) {
    		// The cast throws ClassCastException if the button was created with a context that is
    		// not a ContextThemeWrapper.
    		popup = new MoreListPopupWindow((ContextThemeWrapper) getContext());
    		popup.setMoreKeyListener(popupListener);
    		popup.setAnchorView(this);
    	}
    }

    /**
     * Dismisses only when a popup exists and is showing; otherwise it just logs the skip.
     */
    public void dismissBubble() {
    	if(null != popup && isBubbleShowing()) {
			if(DebugLog.isDebugEnabled()) {
				DebugLog.logInfo(TAG, "dismiss in");
			}
			popup.dismiss();
			if(DebugLog.isDebugEnabled()) {
				DebugLog.logInfo(TAG, "dismiss out");
			}
		} else {
			if(DebugLog.isDebugEnabled()) {
				DebugLog.logInfo(TAG, "dismiss skip");
			}
		}
    }

    /**
     * Function IDs used as item IDs and in listener callbacks; they are not list positions.
     */
    public final static int DisplayMode = 0;
    public final static int Subtitle = 1;
    public final static int EditTrim = 4;
    public final static int Delete = 5;
    public final static int Share = 10;
    public final static int Detail = 11;
    private static final String TAG = "MoreButton";

    /**
     * Changes only the visibility of the item with this ID and does not call notifyListChanged. An
     * unknown ID is logged and ignored, whereas the setListItem methods throw for it.
     */
    public void invokeFunction(int nFunctionID, boolean isEnable) {
		if(DebugLog.isDebugEnabled()) {
			DebugLog.logInfo(TAG, "invokeFunction(), nFunctionID = " + functionName(nFunctionID) + ", isEnable = " + isEnable);
		}
		try {
			MoreMenuItem item = findItemById(nFunctionID);
			if (item != null) {
				item.setVisible(isEnable);
			}
		} catch (IllegalArgumentException e) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logWarning(TAG, "invokeFunction(), can't find this function ID, nFunctionID = " + nFunctionID);
			}
		}
    }

    /**
     * Before the first click there is no popup and nothing is shown.
     */
    public void showBubble() {
    	if (DebugLog.isDebugEnabled()) {
    		DebugLog.logInfo(TAG, "show");
    	}
		if (popup != null) {
			popup.show();
		}
    }

    public boolean isBubbleShowing() {
    	boolean ret = false;
    	if (popup != null && popup.isShowing()) {
    		ret = true;
    		if (DebugLog.isDebugEnabled()) {
    			DebugLog.logInfo(TAG, "isBubbleWindowShow true");
    		}
    	} else {
    		if(DebugLog.isDebugEnabled()) {
    			DebugLog.logInfo(TAG, "isBubbleWindowShow false");
    		}
    	}
    	return ret;
    }

    public void notifyListChanged() {
    	if (adapter != null) {
    		adapter.notifyDataSetChanged();
    	}
    }

    /**
     * Order matters: the popup must exist before bindPopup gives it the adapter and item listener,
     * and both are set before show. onShown is sent after show is requested.
     */
    @Override
	public void onClick(View v) {
    	DebugLog.logInfo(TAG, "onClick()");
		ensurePopup();
		bindPopup();
		showBubble();

		if (listener != null) {
			listener.onShown();
		}
	}

    /**
     * Forwards the adapter without storing it, so the next click's bindPopup replaces it with the
     * internal adapter.
     */
    public void setAdapter(ListAdapter adapter) {
    	DebugLog.logInfo(TAG, "setAdapter");
		if (popup != null) {
			popup.setAdapter(adapter);
		}
	}

    public void setListItemEnable(int nFunctionID, boolean isEnable) {
		if(DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "[setListItemToggleState], itemId = " + functionName(nFunctionID) + ", state = " + isEnable);
		}

		// Throws IllegalArgumentException for an unknown ID before anything is changed or
		// refreshed.
		MoreMenuItem item = findItemById(nFunctionID);
		item.setEnabled(isEnable);
		notifyListChanged();
    }

    public void setListItemText(int nFunctionID, int resID) {
    	setListItemText(nFunctionID, getContext().getString(resID));
    }

    public void setListItemText(int nFunctionID, String menuString) {
		if(DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "[setListItemString], itemId = " + functionName(nFunctionID) + ", String = " + menuString);
		}
		MoreMenuItem item = findItemById(nFunctionID);
		item.setLabel(menuString);
		notifyListChanged();
    }

    public void setListItemToggleState(int nFunctionID, boolean toggleState) {
		if(DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "[setListItemToggleState], itemId = " + functionName(nFunctionID) + ", state = " + toggleState);
		}
		MoreMenuItem item = findItemById(nFunctionID);
		// This is the flag selectListItem flips and reports, so it sets the state the next
		// selection starts from.
		item.setSelectable(toggleState);
		notifyListChanged();
    }

	public void setListener(MoreButton.Listener listener) {
		this.listener = listener;
	}

    /**
     * Does not reach the popup, and the next click clears it again in bindPopup.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
    	itemClickListener = l;
		DebugLog.logInfo(TAG, "setOnItemClickListener");
	}

	/**
	 * onFunctionSelected receives the item's ID and its selectable flag as left by selectListItem.
	 */
	public interface Listener {
		void onShown();
		void onFunctionSelected(int nFunctionId, boolean isToggleState);
		boolean onKey(KeyEvent keyEvent);

	}
}
