/*
 * Shows an album-art style image, starting with a default drawable looked up by name in the video
 * package's resources. The view is either placed by a layout or built by createInGroup and centred
 * inside a RelativeLayout. A later setIconBitmap call swaps in a bitmap and sizes the view to
 * twice that bitmap's pixel dimensions.
 */
package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.htc.video.videowidget.videoview.utilities.UIHelper;

public class AudioIcon extends ImageView {
    private Context context;

    public AudioIcon(Context context) {
        super(context);
        applyDefaultArt(context);
    }

    public AudioIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyDefaultArt(context);
    }

    public AudioIcon(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        applyDefaultArt(context);
    }

    public static AudioIcon createInGroup(Context context, ViewGroup container) {
        AudioIcon icon = new AudioIcon(context);
        icon.setAdjustViewBounds(true);
        icon.setScaleType(ScaleType.FIT_XY);
        // Wrap-content params with CENTER_IN_PARENT (-1 is RelativeLayout.TRUE) centre the icon at
        // its natural size. setIconBitmap later casts these params back to
        // RelativeLayout.LayoutParams, and an icon built here satisfies that cast.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        icon.setLayoutParams(params);
        container.addView(icon);
        return icon;
    }

    private void applyDefaultArt(Context context) {
        this.context = context;
        Drawable defaultDrawable = UIHelper.getResourceDrawable(this.context, "com.htc.video", "drawable", "music_default_albumart_detail");
        setImageDrawable(defaultDrawable);
    }

    public void setIconBitmap(Bitmap bmp) {
        setImageDrawable(new BitmapDrawable(bmp));
        // Needs RelativeLayout.LayoutParams to be set already, as createInGroup does. The params
        // are changed in place with doubled sizes, so a 100x80 bitmap gives a 200x160 layout size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = bmp.getWidth() * 2;
        params.height = bmp.getHeight() * 2;
    }
}
