/*
 * Holds one more-menu entry: its label, icon resource id and item id, plus enabled, visible,
 * checked and selectable flags, of which MoreMenuAdapter reads the visible and enabled ones when
 * counting and drawing rows.
 */
package com.htc.video.videowidget.videoview.widget;

class MoreMenuItem {
    private String label;
    private int iconResId;
    private int itemId;
    private boolean enabled;
    private boolean visible;
    private boolean checked;
    private boolean selectable;

    /**
     * A new item starts enabled and visible, unchecked and not selectable; an iconResId of 0 makes
     * the adapter hide the icon.
     */
    public MoreMenuItem(String label, int iconResId, int itemId) {
        this.label = label;
        this.iconResId = iconResId;
        this.itemId = itemId;
        enabled = true;
        visible = true;
        checked = false;
        selectable = false;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getItemId() {
        return itemId;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelectable() {
        return selectable;
    }

}
