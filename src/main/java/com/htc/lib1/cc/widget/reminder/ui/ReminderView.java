/*
 * Hosts two reminder tiles side by side in the workspace container and forwards their clicks,
 * drops and gestures to overridable hooks on this view. Each constructor resets the flags and runs
 * init, which builds both tiles, adds them with equal weight, hides them and registers the view
 * through setReminderView. Tile visibility is tracked in two flags so that the masthead and the
 * tile header bar show only while both tiles are visible. The inner tile class checks once, when
 * built, whether accessibility is enabled, and picks its drag type, click handling and pressed
 * state from that.
 */
package com.htc.lib1.cc.widget.reminder.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.util.text.CapsUtils;
import com.htc.lib1.cc.widget.reminder.drag.BaseTile;
import com.htc.lib1.cc.widget.reminder.drag.DragAnimator;
import com.htc.lib1.cc.widget.reminder.drag.GestureEvent;
import com.htc.lib1.cc.widget.reminder.drag.WorkspaceView;
import com.htc.lib1.cc.widget.reminder.log.Logger;
import com.htc.lib1.cc.widget.reminder.util.SystemUtils;

public class ReminderView extends WorkspaceView {
    private ReminderTile firstTile;
    /**
     * These flags mirror the last value passed through setTileVisibility; updateMastHeadVisibility
     * reads them instead of asking the tiles.
     */
    private boolean firstTileVisible;
    private ReminderTile secondTile;
    private boolean secondTileVisible;
    /**
     * The false set by each constructor is overwritten in init by the CapsUtils setting.
     */
    private boolean uppercaseTitles;

    public ReminderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.uppercaseTitles = false;
        this.firstTileVisible = false;
        this.secondTileVisible = false;
        init(context);
    }

    public ReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.uppercaseTitles = false;
        this.firstTileVisible = false;
        this.secondTileVisible = false;
        init(context);
    }

    public ReminderView(Context context) {
        super(context);
        this.uppercaseTitles = false;
        this.firstTileVisible = false;
        this.secondTileVisible = false;
        init(context);
    }

    /**
     * Ids start at 1: 1 and 2 map to the tiles, and any other id, for example 0, gives null, which
     * setTileDragAnimation and setTileDraggable treat as a no-op.
     */
    public ReminderTile getTile(int id) {
        if (id == 1) {
            return this.firstTile;
        }
        if (id == 2) {
            return this.secondTile;
        }
        return null;
    }

    /**
     * Only 0 counts as visible, so passing 8 for firstTile clears its flag. A tile that is neither
     * of the two still has its visibility set, and the masthead is re-evaluated either way.
     */
    private void setTileVisibility(ReminderTile tile, int visibility) {
        if (tile != null) {
            if (tile == this.firstTile) {
                this.firstTileVisible = visibility == 0;
            } else if (tile == this.secondTile) {
                this.secondTileVisible = visibility == 0;
            }
            tile.setVisibility(visibility);
            updateMastHeadVisibility();
        }
    }

    private void init(Context ctx) {
        Logger.debug("RemiView", "onC:" + this);
        this.uppercaseTitles = CapsUtils.isAllCaps(ctx);
        this.firstTile = new ReminderTile(ctx);
        this.secondTile = new ReminderTile(ctx);
        // Tiles are added only when the superclass supplies a container; without one they are
        // created but never attached.
        if (this.container != null) {
            // Both tiles share one params object with width 0 and weight 1.0, so they split the
            // row equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0f);
            if (this.firstTile != null) {
                this.container.addView(this.firstTile, params);
                setTileVisibility(this.firstTile, 8);
            }
            if (this.secondTile != null) {
                this.container.addView(this.secondTile, params);
                setTileVisibility(this.secondTile, 8);
            }
        }
        // As shown, hasMastHead returns true and setMastHeadVisibility is empty, so this call does
        // nothing unless a subclass overrides them.
        setMastHeadVisibility(hasMastHead());
        setReminderView(this);
    }

    private void updateMastHeadVisibility() {
        // Both flags must be true; one visible tile alone hides the masthead and header bar.
        // Nothing changes if either view is null.
        if (this.mastHead != null && this.tileHeaderBar != null) {
            if (this.firstTileVisible && this.secondTileVisible) {
                this.mastHead.setVisibility(View.VISIBLE);
                this.tileHeaderBar.updateVisibility(0);
            } else {
                this.mastHead.setVisibility(View.GONE);
                this.tileHeaderBar.updateVisibility(8);
            }
        }
    }

    @Deprecated
    public int getDefaultPosition() {
        return -1000;
    }

    /**
     * A non-null return replaces a tile's own drag view in ReminderTile.getDragView.
     */
    public View getTileHeader() {
        return null;
    }

    /**
     * Each tile's isDragEnabled defers to this, so a subclass can block dragging for both tiles at
     * once.
     */
    public boolean isDragEnabled() {
        return true;
    }

    /**
     * When a subclass returns true, tiles ignore long presses (see ReminderTile.onLongPress).
     */
    public boolean isTileAccessibilityEnabled() {
        return false;
    }

    @Deprecated
    public boolean hasMastHead() {
        return true;
    }

    @Deprecated
    public void setMastHeadVisibility(boolean b) {
    }

    public void setTileDragAnimation(DragAnimator anim, int tileIndex) {
        ReminderTile tile = getTile(tileIndex);
        if (tile != null) {
            tile.setDragAnimation(anim);
        }
    }

    public void setTileDraggable(boolean isDrag, int tileIndex) {
        ReminderTile tile = getTile(tileIndex);
        if (tile != null) {
            // true selects drag type 1; false selects 4, the same type a tile gets when it is
            // built with accessibility on.
            tile.setDragType(isDrag ? 1 : 4);
        }
    }

    public void setTitle(TextView text, String title) {
        String strTitle = "";
        // A null or empty title becomes an empty string. The raw title, not the uppercased one, is
        // what gets logged.
        if (!TextUtils.isEmpty(title)) {
            strTitle = this.uppercaseTitles ? title.toUpperCase() : title;
        }
        Logger.info("RemiView", "setTitle: " + title);
        if (text != null) {
            text.setText(strTitle);
        }
    }

    /**
     * Empty hooks for subclasses; the tiles call them on click, drop, drop end, gesture and
     * action.
     */
    public void onTileClick(ReminderTile sender) {
    }

    public void onTileDrop(BaseTile.TileButton action) {
    }

    public void onTileDropEnd(BaseTile.TileButton action) {
    }

    public void onGesture(GestureEvent evt, Bundle extras) {
    }

    public void onTileAction(ReminderTile sender) {
    }

    // Runs both drop callbacks in order.
    public void onTileDropped(BaseTile.TileButton action) {
        onTileDrop(action);
        onTileDropEnd(action);
    }

    // Runs both tile callbacks in order.
    public void onTileSelected(ReminderTile sender) {
        onTileClick(sender);
        onTileAction(sender);
    }

    public class ReminderTile extends BaseTile implements View.OnClickListener {
        private boolean buttonAccessibilityEnabled = true;
        private StringBuffer contentDescription;
        private boolean hovered = false;
        /**
         * Set once in the constructor, so later accessibility changes don't alter the drag type,
         * click listener or pressed behaviour. onClick and onTileDropped, by contrast, re-check
         * the setting on every call.
         */
        private boolean interactive = false;

        @Override
        public void onClick(View sender) {
            // The listener is registered only in accessibility mode, and the setting is checked
            // again here in case it has since been turned off.
            if (isAccessibilityEnabled()) {
                Logger.verbose("RemiView", "onClick");
                ReminderView.this.onTileSelected(this);
            }
        }

        @Override
        public void setHint(String hint) {
            super.setHint(hint);
        }

        private boolean isAccessibilityEnabled() {
            return SystemUtils.isAccessibilityEnabled();
        }

        public ReminderTile(Context context) {
            super(context);
            this.interactive = isAccessibilityEnabled();
            setClickable(true);
            // In accessibility mode the tile uses drag type 4 and handles its own clicks;
            // otherwise it takes getDefaultDragType and registers no click listener.
            if (this.interactive) {
                setDragType(4);
                setOnClickListener(this);
                return;
            }
            setDragType(getDefaultDragType());
        }

        @Override
        public void setDragAnimation(DragAnimator anim) {
            super.setDragAnimation(anim);
        }

        @Override
        public boolean onInterceptHoverEvent(MotionEvent event) {
            // Returning true claims every hover event, so none reach child views.
            return true;
        }

        public void onTileDropped(BaseTile.TileButton action) {
            if (isAccessibilityEnabled()) {
                ReminderView.this.onTileDropped(action);
            }
        }

        @Override
        public void onReminderGesture(GestureEvent event, Bundle extras) {
            super.onReminderGesture(event, extras);
            ReminderView.this.onGesture(event, extras);
        }

        @Override
        public void onButtonDrop(BaseTile.TileButton action) {
            Logger.verbose("RemiView", "RemiTile onButtnDrop:" + action);
            // The superclass handles the drop first, then the view's onTileDrop hook runs;
            // onButtonDropEnd follows the same order.
            super.onButtonDrop(action);
            ReminderView.this.onTileDrop(action);
        }

        @Override
        public void onButtonDropEnd(BaseTile.TileButton action) {
            Logger.verbose("RemiView", "RemiTile onButtonDropEnd:" + action);
            super.onButtonDropEnd(action);
            ReminderView.this.onTileDropEnd(action);
        }

        @Override
        protected boolean isDragEnabled() {
            return ReminderView.this.isDragEnabled();
        }

        public void setButtonAccessibilityEnabled(boolean enabled) {
            this.buttonAccessibilityEnabled = enabled;
        }

        public boolean isButtonAccessibilityEnabled() {
            return this.buttonAccessibilityEnabled;
        }

        public void announceAccessibility() {
            Logger.trace("RemiView", "onAccessibilityEnter");
            // While contentDescription is null, nothing is announced.
            if (this.contentDescription != null) {
                announceForAccessibility(this.contentDescription.toString());
            }
        }

        @Override // android.view.View
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            int eventType = event.getEventType();
            // For these two event types the tile both announces its description and adds it to the
            // event text. Returning true for every event type means child views add nothing of
            // their own.
            if (eventType == 128 || eventType == 32768) {
                announceAccessibility();
                String desc = null;
                if (this.contentDescription != null) {
                    desc = this.contentDescription.toString();
                }
                if (!TextUtils.isEmpty(desc)) {
                    event.getText().add(desc);
                }
            }
            return true;
        }

        public int getDefaultPosition() {
            return ReminderView.this.getDefaultPosition();
        }

        @Override
        public View getDragView() {
            View tmp = ReminderView.this.getTileHeader();
            // Falls back to the BaseTile drag view when the view supplies no header.
            return tmp == null ? super.getDragView() : tmp;
        }

        @Override
        public void onLongPress() {
            // Long press reaches BaseTile only while isTileAccessibilityEnabled returns false,
            // which it does unless a subclass overrides it.
            if (!ReminderView.this.isTileAccessibilityEnabled()) {
                super.onLongPress();
            }
        }

        @Override
        public void setPressed(boolean pressed) {
            // Outside accessibility mode the pressed state is always forced to false, so the tile
            // never shows pressed feedback.
            if (this.interactive) {
                super.setPressed(pressed);
            } else {
                super.setPressed(false);
            }
        }
    }
}
