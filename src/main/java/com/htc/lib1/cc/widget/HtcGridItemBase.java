/*
 * Abstract grid cell that holds an image child and a text child. It sizes the image to the cell
 * width, or to a fixed height, centers it at the top, and paints extra layers over it after the
 * children are drawn. Styled attributes read in the constructor supply the indicator inset, the
 * bottom spacing, the delete icon and the deleted-state tint. setIndicator and setItemDeleted then
 * decide which of those layers dispatchDraw paints. Subclasses can hook text handling through
 * applyText and the bottom inset through getBottomSpacing.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.theme.ThemeInitializer;

abstract class HtcGridItemBase
    extends ViewGroup 
{
    HtcGridItemOverlayImage overlayImage;
    TextView primaryText;
    @ViewDebug.ExportedProperty(category = "CommonControl")
    int measuredImageWidth = 0;
    @ViewDebug.ExportedProperty(category = "CommonControl")
    int indicatorRight = 0;
    @ViewDebug.ExportedProperty(category = "CommonControl")
    int bottomSpacing = 0;    
    @ViewDebug.ExportedProperty(category = "CommonControl")
    int fixedHeight = -1;
    @ViewDebug.ExportedProperty(category = "CommonControl")
    protected boolean automotive = false;
    @ViewDebug.ExportedProperty(category = "CommonControl")
    boolean itemDeleted = false;
    
    @ViewDebug.ExportedProperty(resolveId = true, category = "CommonControl")
    private int indicatorResId = 0;
    /**
     * Drawn at the image's bottom-right corner; null means no indicator is painted.
     */
    private Drawable indicatorDrawable;

    @ViewDebug.ExportedProperty(category = "CommonControl")
    private int deleteWidth = 0;
    @ViewDebug.ExportedProperty(category = "CommonControl")
    private int deleteHeight = 0;
    /**
     * Reused rectangle for the delete icon, created each time the item turns deleted.
     */
    private Rect deleteBounds;
    private Drawable deleteDrawable;
    @ViewDebug.ExportedProperty(category = "CommonControl")
    private ColorDrawable deletedBackground;
    @ViewDebug.ExportedProperty(category = "CommonControl")
    private int deletedColor = 0;

    public HtcGridItemBase(Context context) {
        this(context, null);
    }
    
    public HtcGridItemBase(Context context, AttributeSet attrs) {
        this(context, attrs, CommonControlResources.attr.htcGridItemStyle);
    }

    public HtcGridItemBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ThemeInitializer.initTheme(context);
        ThemeInitializer.initContext(context);
        TypedArray a = context.obtainStyledAttributes(attrs, CommonControlResources.styleable.HtcGridItem, defStyle, 
                CommonControlResources.style.HtcGridItemStyle);
        // automotive is true only when the itemMode attribute equals 3.
        automotive = a.getInt(CommonControlResources.styleable.HtcGridItem_itemMode, 0) == 3;
        // Both insets come from one attribute, falling back to the shared spacing dimension, so
        // the indicator sits the same distance from the right and bottom edges.
        indicatorRight = bottomSpacing = a.getDimensionPixelOffset(CommonControlResources.styleable.HtcGridItem_android_indicatorRight, getResources().getDimensionPixelOffset(CommonControlResources.dimen.spacing));
        deleteDrawable = a.getDrawable(CommonControlResources.styleable.HtcGridItem_android_drawableBottom);
        deletedColor = a.getColor(CommonControlResources.styleable.HtcGridItem_android_centerDark, getResources().getColor(CommonControlResources.color.HtcGridItemBase_OverlayColor));
        a.recycle();
        // The children must exist before the first measure pass, because onMeasure uses
        // overlayImage without a null check.
        initViews();
    }


    private void initViews() {
        overlayImage = new HtcGridItemOverlayImage(getContext());
        overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image is added first, so it is child 0 and draws beneath the text.
        addView(overlayImage);
        
        primaryText = new TextView(getContext());
        primaryText.setEllipsize(TextUtils.TruncateAt.END);
        addView(primaryText);
    }
    
    // The width is used as height unless a fixed height is set; other non-positive values give 0.
    int resolveHeight(int widthSize) {
        int result = widthSize;
        if (fixedHeight > 0) {
            result = fixedHeight;
        } else if (fixedHeight != -1) {
            result = 0;
        }
        return result;
    }

    /**
     * Every setPrimaryText overload passes through here, so a subclass can override this to change
     * how text is applied.
     */
    void applyText(TextView tv, CharSequence text) {
        tv.setText(text);
    }

    void onReset() {
        
    }
    
    /**
     * Bottom inset for the indicator, which a subclass can override; by default it holds the value
     * read together with indicatorRight.
     */
    int getBottomSpacing() {
        return bottomSpacing;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the indicator and the deleted layers appear on top of them.
        super.dispatchDraw(canvas);
        if (indicatorDrawable != null) {
            // Bounds use the image's size but are applied on this view's canvas; e.g. a 300x300
            // image, indicatorRight and spacing of 10 and a 24x24 drawable give (266, 266, 290,
            // 290).
            int technicalWidth = overlayImage.getWidth();
            int technicalHeight = overlayImage.getHeight();
            int right = technicalWidth - indicatorRight;
            int bottom = technicalHeight - getBottomSpacing();
            int left = right - indicatorDrawable.getIntrinsicWidth();
            int top = bottom - indicatorDrawable.getIntrinsicHeight();
            indicatorDrawable.setBounds(left, top, right, bottom);
            indicatorDrawable.draw(canvas);
        }
        if (itemDeleted) {
            if (deletedBackground != null) {
                // The tint covers the whole item, not just the image.
                deletedBackground.setBounds(0, 0, getWidth(), getHeight());
                deletedBackground.draw(canvas);
            }
            if (deleteDrawable != null) {                
                int imageWidth = overlayImage.getWidth();
                int imageHeight = overlayImage.getHeight();
                // Centers the icon over the image's size; e.g. a 300x300 image and a 48x48 icon
                // give an offset of 126 on each axis.
                int offsetX = (imageWidth - deleteWidth) / 2;
                int offsetY = (imageHeight - deleteHeight) / 2;
                deleteBounds.set(offsetX, offsetY, offsetX + deleteWidth, offsetY + deleteHeight);
                deleteDrawable.setBounds(deleteBounds);
                deleteDrawable.draw(canvas);
            }
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int halfSpacing = 0;
        if (overlayImage != null) {
            // Centers the image horizontally and pins it to the top; e.g. a 400 px wide item with
            // a 300 px image gives imageLeft 50.
            int imageLeft = (r - l - overlayImage.getMeasuredWidth()) / 2;
            int imageTop = halfSpacing;
            overlayImage.layout(imageLeft, 
                    imageTop, 
                    imageLeft + overlayImage.getMeasuredWidth(), 
                    imageTop + overlayImage.getMeasuredHeight());
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        final int itemWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        final int itemHeightSpec;
        int h = resolveHeight(w);
        // This is the same case in which resolveHeight returns 0, so the image gets no height
        // limit and picks its own height; otherwise its height is exact.
        if (fixedHeight <= 0 && fixedHeight != -1) {
            itemHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED);
        } else {
            itemHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        overlayImage.measure(itemWidthSpec, itemHeightSpec);
        // Records the measured image width, which is exported for view debugging.
        measuredImageWidth = overlayImage.getMeasuredWidth();
    }
    

    public void setAutomotiveMode(boolean mode) {
        
    }

    public void setIndicator(int resId) {
        // The drawable is reloaded only when the id changes, and id 0 clears the indicator; no
        // redraw is requested here.
        if (indicatorResId != resId) {
            indicatorResId = resId;
            if (indicatorResId != 0) {
                indicatorDrawable = getResources().getDrawable(indicatorResId);
            } else {
                indicatorDrawable = null;
            }
        }
    }
    
    public void setIndicator(Drawable drawable) {
        // Clearing the id lets a later setIndicator(int) load its drawable again, even with the id
        // used before.
        indicatorDrawable = drawable;
        indicatorResId = 0;
    }
    
    public void setItemDeleted(boolean del) {
        if (itemDeleted != del) {
            itemDeleted = del;
            // The icon size and a fresh bounds rectangle are taken every time the item turns
            // deleted, while the drawable and the tint are loaded once and then kept.
            if (itemDeleted) {
                if (deleteDrawable == null) {
                    // The library default is used only when the style gave no drawableBottom.
                    deleteDrawable = getContext().getResources().getDrawable(CommonControlResources.drawable.common_gridview_delete);
                }
                deleteBounds = new Rect();
                deleteWidth = deleteDrawable.getIntrinsicWidth();
                deleteHeight = deleteDrawable.getIntrinsicHeight();
                
                if (deletedBackground == null) {
                    deletedBackground = new ColorDrawable(deletedColor);
                }
            }
            // A redraw is requested only when the state actually changed.
            invalidate();
        }
    }

    public void setPrimaryText(int resId) {
        String text = getContext().getResources().getString(resId);
        applyText(primaryText, text);
    }
    
    public void setPrimaryText(CharSequence text) {
         applyText(primaryText, text);
    }
    
    public void setPrimaryText(String text) {
        applyText(primaryText, text);
   }
}
