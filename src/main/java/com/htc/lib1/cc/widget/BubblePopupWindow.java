package com.htc.lib1.cc.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.htc.lib1.cc.CommonControlResources;

/**
 * BubblePopupWindow displays content at the location relative to the anchor view.
 * It pop up with adjusted width/height in order to fit with screen.
 * After pop up, if the anchor view move, e.g. when the keyboard pop up or dismiss,
 * it will adjust content size/location correspondingly.       
 */
public class BubblePopupWindow extends ListPopupWindow implements View.OnAttachStateChangeListener, 
    View.OnKeyListener, ViewTreeObserver.OnGlobalLayoutListener, PopupWindow.OnDismissListener {
    private Context context;

    private ViewTreeObserver layoutObserver;

    private PopupWindow.OnDismissListener dismissListener = null;

    /**
     * Filled from the background drawable in updateSizes; every width and height limit subtracts
     * it.
     */
    private Rect padding = new Rect();

    /** screen size of the current device  */
    private DisplayMetrics displayMetrics;

    /** to mark if need to change size in the update routine *  */
    private boolean autoWidth = true;
    private boolean autoHeight = true;
    private boolean autoOffset = true;
    /** The adapter for the list view *  */
    private ListAdapter adapter;
    private int measuredWidth;
    private int measuredHeight;

    private ViewGroup container;

    /** the layout size for list view */
    private int popupWidth;
    private int popupHeight;
    private int popupMaxWidth;

    /** the height of list item */
    private int itemHeight;

    private int marginPixels;

    /**
     * The outer limits cap the list size; the Inner limits act as the lower bound in the clamps.
     */
    private int listWidthLimit;
    private int listHeightLimit;
    private int listWidthLimitInner;
    private int listHeightLimitInner;

    private int dividerHeight;

    /**
     * Construct an instance of BubblePopupWindow
     * @param contextThemeWrapper the Context to itialize list item and popup window
     */
    public BubblePopupWindow(ContextThemeWrapper contextThemeWrapper) {
        this(contextThemeWrapper, android.R.attr.listPopupWindowStyle);
    }

    public BubblePopupWindow(ContextThemeWrapper contextThemeWrapper, int defStyleAttr) {
        // Only popupMenuStyle is passed through; any other style attribute falls back to
        // listPopupWindowStyle.
        super(themedContext(contextThemeWrapper), null,
                defStyleAttr == android.R.attr.popupMenuStyle ? 
                        android.R.attr.popupMenuStyle : android.R.attr.listPopupWindowStyle);
        // The caller's wrapper is kept for resources, while the superclass gets the context
        // returned by themedContext.
        context = contextThemeWrapper;
        if (null != context) {
            // save the displayMetrics.
            displayMetrics = context.getResources().getDisplayMetrics();

            // get the item divider heights
            TypedArray divider = contextThemeWrapper.obtainStyledAttributes(
                    null, CommonControlResources.styleable.HtcListItem,
                    android.R.attr.dropDownListViewStyle, 0);
            Drawable dividerDrawable = divider.getDrawable(CommonControlResources.styleable.HtcListItem_android_divider);
            divider.recycle();
            
            if (null != dividerDrawable) {
                // getIntrinsicHeight returns -1 when the drawable has no intrinsic size, which
                // counts as no divider.
                dividerHeight = dividerDrawable.getIntrinsicHeight() > 0 ?
                        dividerDrawable.getIntrinsicHeight() : 0;
            }

            // apply the background
            this.setBackgroundDrawable(context.getResources()
                    .getDrawable(CommonControlResources.drawable.common_popupmenu_top));
        }

        // set the dismiss listener
        super.setOnDismissListener(this);

        // set modal
        setModal(true);

        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);

        // save the margin width
        marginPixels = contextThemeWrapper.getResources().getDimensionPixelOffset(CommonControlResources.dimen.margin_m);

        // ok, update the parameters
        updateSizes();
    }
    
    // the real menu context to ensure the margin object looks good
    private static Context themedContext(Context context) {
        // An Activity with an action bar uses the action bar's themed context. Otherwise
        // actionBarWidgetTheme is applied if the theme defines it. A null context is returned
        // unchanged.
        if (context != null) {
            if (!(context instanceof Activity)) {
                context = resolveThemedContext(context);
            } else {
                final ActionBar actionBar = ((Activity) context).getActionBar();
                if (actionBar == null) {
                    context = resolveThemedContext(context);
                } else {
                    context =  actionBar.getThemedContext();
                }
            }
        }
        return context;
    }

    private static Context resolveThemedContext(Context c) {
        TypedValue resolvedAttr = new TypedValue();
        Resources.Theme theme = c.getTheme();
        theme.resolveAttribute(android.R.attr.actionBarWidgetTheme, resolvedAttr, true);
        int theme_id = resolvedAttr.resourceId;
        // A resource id of 0 means the attribute is unset, so the context is used as is.
        if (theme_id != 0) {
            c = new ContextThemeWrapper(c, theme_id);
        }
        return c;
    }

    private void updateHeight() {
        // query the height of list item
        itemHeight = (Integer)ListItemConfig.getValue(context, "HtcListItemHeight");
        
        // get how many percentage need to take, for max limit height.
        TypedValue maxHeightPercentage = new TypedValue();
        context.getResources().getValue(CommonControlResources.dimen.popup_window_max_height, maxHeightPercentage, true);
        float heightPercent = maxHeightPercentage.getFloat();
        
        // subtract the bottom of the anchor view on screen.
        final View anchorview = getAnchorView();
        // yOffset is the anchor's bottom edge on screen; without an anchor it stays 0.
        int yOffset = 0;
        if (null != anchorview) {
            int[] location = new int[] { 0, 0 };
            anchorview.getLocationOnScreen(location);
            yOffset = location[1] + anchorview.getHeight();
        }
        
        // measure and get the area left which can be used for popupwindow to box listview
        popupHeight = (int) (heightPercent * displayMetrics.heightPixels - yOffset - marginPixels);
        
        // check for "paddings" around the list
        this.listHeightLimitInner = itemHeight - padding.bottom - padding.top;
        // Example: 0.9 x 1920 - 300 - 24 gives popupHeight 1404. The result can go below zero when
        // the anchor sits low; clampHeight then lets this upper limit win.
        listHeightLimit = popupHeight - padding.bottom - padding.top;
    }

    /**
     * Reads the background padding, so it must run after the constructor has set the background.
     * minWidth is the shorter screen side, so the width is the same in both orientations.
     */
    private void updateSizes() {
        
        // check the mode decision as now a one fit all like implementation.
        // check the orientation
        int minWidth = Math.min(displayMetrics.widthPixels,
                displayMetrics.heightPixels);

        // get how many percentage need to take, for max limit width.
        TypedValue maxWidthPercentage = new TypedValue();
        context.getResources().getValue(CommonControlResources.dimen.popup_window_max_width, maxWidthPercentage, true);

        // ok, now, to calc it
        popupWidth = popupMaxWidth = Math.max((int) (maxWidthPercentage.getFloat() * minWidth - marginPixels), 0);

        // if the device width minus both margins is wider than
        // the computed width, use that instead
        if (minWidth - (marginPixels * 2) > popupMaxWidth) {
            // Example with minWidth 1080, percentage 0.8 and margin 24: popupMaxWidth is 840, but
            // 1080 - 48 = 1032 is wider, so popupWidth becomes 1032.
            popupWidth = minWidth - (marginPixels * 2);
        }

        // check how large is the padding of the popup window background
        this.getBackground().getPadding(padding);

        // check for "paddings" around the list
        listWidthLimitInner = popupMaxWidth - padding.right - padding.left;
        // The Inner limit, from popupMaxWidth, is the minimum in clampWidth; listWidthLimit, from
        // popupWidth, is the maximum.
        listWidthLimit = popupWidth - padding.right - padding.left; 
    }

    /**
     * When the upper limit is below the lower one, the upper limit wins because min is applied
     * last.
     */
    private int clampWidth(int width) {
        width = Math.max(listWidthLimitInner, width);
        width = Math.min(listWidthLimit, width);
        return width;
    }

    private int clampHeight(int height) {
        height = Math.max(listHeightLimitInner, height);
        height = Math.min(listHeightLimit, height);
        return height;
    }

    /**
     * Measures the width and the total height of the adapter's item views,
     * stopping once both exceed the list limits.
     */
    private void measureContent(ListAdapter adapter) {
        measuredWidth = measuredHeight = 0;

        // UNSPECIFIED specs let each item report its natural size.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int hightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 

        View itemView = null;
        int count = adapter != null ? adapter.getCount() : 0;
        int type = 0;
        boolean widthOverflowFlag = false;
        boolean heightOverflowFlag = false;
        for (int i = 0; i < count; i++) {
            // A view is reused only while consecutive items share a view type, so getView never
            // receives a convertView of another type.
            final int positionType = adapter.getItemViewType(i);
            if (positionType != type) {
                type = positionType;
                itemView = null;
            }

            // Let's get a view and measure it.
            if (container == null) {
                // Throwaway parent for getView; it is never attached to a window.
                container = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, container);
            itemView.measure(widthSpec, hightSpec);

            // Update width.
            measuredWidth = Math.max(measuredWidth, itemView.getMeasuredWidth());
            // Update height
            measuredHeight += itemView.getMeasuredHeight();
            // Dividers sit between items, so n items add n - 1 divider heights.
            if (0 != i) {
                measuredHeight += dividerHeight;
            }
            
            if (measuredWidth >= listWidthLimit) {
                // one entry has reached the listwidthlimit
                widthOverflowFlag = true;
            }
            
            if (measuredHeight >= listHeightLimit) {
                // the total has reached the listheightlimit
                heightOverflowFlag = true;
            }
            
            // Once both sums reach the upper limits, the clamps return those limits whatever
            // follows, so measuring stops early.
            if (widthOverflowFlag && heightOverflowFlag) {
                // both flag has been set, quit.
                break;
            }
        }
    }

    /**
     * Height limits depend on where the anchor is now, so they are recomputed before measuring.
     * The offset uses getWidth, so it is computed after the width is set.
     */
    private void updatePopup() {
        // update the height
        updateHeight();

        // measure the content
        measureContent(adapter);

        // ok, update the width, only when the auto flag is set.
        if (autoWidth) {
            // check if width is over, set the width to the maximum.
            super.setContentWidth(clampWidth(measuredWidth));
        }

        // ok, update the height, only when the auto flag is set.
        if (autoHeight) {
            // check if height is over, set the height to the maximum.
            super.setHeight(clampHeight(measuredHeight));
        }

        // ok, update the offset
        updateOffset();

        // check anchor and then show
        if (getAnchorView() != null) {
            // super.show() is used so the listener registration in show() is not repeated on every
            // layout pass.
            super.show();
        }

        // hooks for key listening
        if (getListView() != null) {
            // The list view exists only once the popup is shown, so the key hook is attached
            // afterwards.
            getListView().setOnKeyListener(this);
        }
    }

    private void updateOffset() {
        final View anchorView = getAnchorView();
        if (anchorView != null) {
            int[] xyLocation = new int[2];
            getAnchorView().getLocationOnScreen(xyLocation);
            
            // if x of the location on screen smaller than the margin, then shift the window to the right;
            // if the right most of popup window is out of the screen, shift it to the left
            if (autoOffset) {
                // Example: an anchor at x = 10 with margin 24 shifts the popup right by 14.
                if (marginPixels - xyLocation[0] > 0) {
                    // super is called so autoOffset stays on.
                    super.setHorizontalOffset(marginPixels - xyLocation[0]);
                }
                
                // Example: screen 1080, x 600, width 500, margin 24 gives 1080 - 1124 = -44, a
                // shift of 44 to the left. When both shifts apply, this one overrides the first.
                final int popupRightBoundery = xyLocation[0] + getWidth() + marginPixels;
                int rightAlignOffset = context.getResources().getDisplayMetrics().widthPixels - popupRightBoundery;
                if (rightAlignOffset < 0) {
                    super.setHorizontalOffset(rightAlignOffset);
                }
            }
        }
    }

    @Override
    public void onDismiss() {
        // remove the on layout listener
        final View anchorView = getAnchorView();
        
        // The client listener runs first; this class is the dismiss listener registered with the
        // superclass.
        if (null != dismissListener) {
            dismissListener.onDismiss();
        }

        if (null != layoutObserver) {
            // Removing a listener from a dead ViewTreeObserver throws, so the anchor's current
            // observer is fetched first.
            if (!layoutObserver.isAlive() && null != anchorView) {
                layoutObserver = anchorView.getViewTreeObserver();
            }
            layoutObserver.removeGlobalOnLayoutListener(this);
            layoutObserver = null;
        }

        if (null != anchorView) {
            anchorView.removeOnAttachStateChangeListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        // check if window is visible
        if (isShowing()) {
            // if the view is not visible then quit
            final View anchorView = getAnchorView();
            // Global layout fires when the anchor moves, for example when the keyboard opens or
            // closes. The popup is dismissed if the anchor is gone or hidden, and resized
            // otherwise.
            if (anchorView == null || !anchorView.isShown()) {
                dismiss();
            } else if (isShowing()){
                updatePopup();                
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the menu key release is consumed; other keys return false and reach the list.
        boolean handled = false;

        // check if the menu key has been released
        if (event.getAction() == KeyEvent.ACTION_UP &&
                keyCode == KeyEvent.KEYCODE_MENU) {
            // dismiss
            dismiss();
            handled = true;
        }
        // go
        return handled;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // remove the global listener to avoid memory leak
        if (layoutObserver != null) {
            // A dead observer would throw on removal, so the view's current one is used.
            if (!layoutObserver.isAlive()) {
                layoutObserver = v.getViewTreeObserver();
            }
            layoutObserver.removeGlobalOnLayoutListener(this);
        }
        
        // remove itself 
        v.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Kept for measureContent.
        this.adapter = adapter;
    }

    /**
     * An explicit width turns off auto sizing; internal code calls super so the auto flags stay
     * on.
     */
    @Override
    public void setContentWidth(int contentWidth) {
        super.setContentWidth(contentWidth);
        autoWidth = false;
    }

    @Override
    public void setHeight(int height) {
        // An explicit height turns off auto height.
        super.setHeight(height);
        autoHeight = false;
    }

    @Override
    public void setHorizontalOffset(int offset) {
        // An explicit offset turns off automatic edge shifting.
        super.setHorizontalOffset(offset);
        autoOffset = false;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // The listener is kept here and not passed on, because the superclass slot holds this
        // class, whose onDismiss forwards to it.
        this.dismissListener = onDismissListener;
    }

    @Override
    public void show() {
        // ok, add the global layout listener
        final View anchor = getAnchorView();
        if (null != anchor) {
            // Listeners are added only when not yet showing, so calling show again while open does
            // not register them twice.
            if (!isShowing()) {
                layoutObserver = anchor.getViewTreeObserver();
                layoutObserver.addOnGlobalLayoutListener(this);
                anchor.addOnAttachStateChangeListener(this);
            }
        }

        // now, daisy chain
        updatePopup();
    }
}
