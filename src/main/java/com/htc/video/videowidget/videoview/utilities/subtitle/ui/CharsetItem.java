/*
 * Holds one row of the encoding list. The display label and charset name are fixed at
 * construction; the preview text and the selected flag are filled in later through setters.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

class CharsetItem {
    
    private String displayName = null;
    
    private String charsetCode = null;
    
    private String previewText = null;
    
    /**
     * Marks the row whose radio button is drawn checked. It stays false until setSelected(true) is
     * called.
     */
    private boolean selected = false;
    
    CharsetItem(final String displayName_,
            final String charsetCode_) {
        displayName = displayName_;
        charsetCode = charsetCode_;
    }
    
    public void setPreviewText(final String previewText_) {
        previewText = previewText_;
    }
    
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
    
    public boolean isSelected() {
        return this.selected;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public String getCharsetCode() {
        return charsetCode;
    }
    
    public String getPreviewText() {
        return previewText;
    }
}
