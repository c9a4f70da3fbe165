/*
 * ImageView that can paint a flat color rectangle over its image after the image itself is drawn.
 * The color comes from the bottomDark style attribute and falls back to a library color.
 * setOverlayVisible creates the drawable and setOverlayBounds sets where it goes, and both must be
 * set before onDraw paints anything.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.ImageView;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.theme.ThemeInitializer;

class HtcGridItemOverlayImage
    extends ImageView {
    @ViewDebug.ExportedProperty(category = "CommonControl")
    private boolean overlayVisible = false;
    private Drawable overlayDrawable;
    private Rect overlayBounds;
    @ViewDebug.ExportedProperty(category = "CommonControl")
    private int overlayColor = 0;

    public HtcGridItemOverlayImage(Context context) {
        this(context, null);
    }
    
    public HtcGridItemOverlayImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, CommonControlResources.styleable.HtcGridItem, CommonControlResources.attr.htcGridItemStyle, 
                CommonControlResources.style.HtcGridItemStyle);
        overlayColor = a.getColor(CommonControlResources.styleable.HtcGridItem_android_bottomDark, getResources().getColor(CommonControlResources.color.HtcGridItemOverlayImage_OverlayColor));
        a.recycle();
        ThemeInitializer.initTheme(context);
        ThemeInitializer.initContext(context);
    }
    
    void setOverlayBounds(Rect r) {
        // Keeps the caller's Rect itself, so later changes to it move the overlay; no redraw is
        // requested.
        overlayBounds = r;
    }
    
    void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
        // The drawable is created once from the color read at construction, and hiding the overlay
        // keeps it for reuse.
        if (overlayVisible && overlayDrawable == null) {
            overlayDrawable = new ColorDrawable(overlayColor); 
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlayVisible && overlayDrawable != null && overlayBounds != null) {
            overlayDrawable.setBounds(overlayBounds);
            overlayDrawable.draw(canvas);
        }
    }
    
}
