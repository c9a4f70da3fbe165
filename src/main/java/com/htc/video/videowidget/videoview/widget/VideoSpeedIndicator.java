/*
 * Shows a fast-forward or fast-rewind badge: a hidden, non-interactive RelativeLayout with a dark
 * dialog background and padding, holding one ImageView. init loads four icon drawables by name,
 * and setImageResource passes a mode that createLayerDrawable turns into a two-layer image,
 * tinting the layers white or with the category color. show and hide only switch visibility
 * between VISIBLE and GONE.
 */
package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.htc.video.AppResources;
import com.htc.video.videowidget.videoview.utilities.UIHelper;

public class VideoSpeedIndicator extends RelativeLayout {

    private ImageView imageView = null;
    private Context context = null;
    /**
     * The two layers of each icon are loaded once in init and reused for every mode;
     * createLayerDrawable sets their color filters in place, so a later mode retints these same
     * objects.
     */
    private Drawable fastForwardDrawable1 = null;
    private Drawable fastForwardDrawable2 = null;
    private Drawable fastRewindDrawable1 = null;
    private Drawable fastRewindDrawable2 = null;

    public VideoSpeedIndicator(Context context) {
        super(context);
        this.context = context;
        this.init();
    }
    public VideoSpeedIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }
    public VideoSpeedIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.init();
    }

    /**
     * Builds the icon for a mode number: 1 and 2 stack the two fast-forward layers, 3 and 4 the
     * two fast-rewind layers. Odd modes tint the first layer white and the second with the
     * category color, even modes tint both with the category color. Any other mode, or any icon
     * that failed to load, yields null, which clears the ImageView.
     */
    private Drawable createLayerDrawable(int resId) {
        Drawable drawable = null;
        Drawable[] layers = null;
        LayerDrawable layerDrawable = null;
        int color = UIHelper.getCategoryColor(this.context);

        if (fastForwardDrawable1 == null  || fastForwardDrawable2 == null
                || fastRewindDrawable1 == null  || fastRewindDrawable2 == null) {
            return drawable;
        }

        if (resId == 1) {
            fastForwardDrawable1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            fastForwardDrawable2.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            layers = new Drawable[] {fastForwardDrawable1, fastForwardDrawable2};
            layerDrawable = new LayerDrawable(layers);
            // The first layer fills the bounds and the second is inset by 1 pixel on every side,
            // so the second is drawn slightly smaller on top of the first.
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, 1, 1, 1, 1);

            drawable = layerDrawable;
        } else if (resId == 2) {
            fastForwardDrawable1.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fastForwardDrawable2.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            layers = new Drawable[] {fastForwardDrawable1, fastForwardDrawable2};
            layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, 1, 1, 1, 1);

            drawable = layerDrawable;
        } else if (resId == 3) {
            fastRewindDrawable1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            fastRewindDrawable2.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            layers = new Drawable[] {fastRewindDrawable1, fastRewindDrawable2};
            layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, 1, 1, 1, 1);

            drawable = layerDrawable;
        } else if (resId == 4) {
            fastRewindDrawable1.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fastRewindDrawable2.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            layers = new Drawable[] {fastRewindDrawable1, fastRewindDrawable2};
            layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, 1, 1, 1, 1);

            drawable = layerDrawable;
        }

        return drawable;
    }

    private void init() {
        this.setVisibility(View.GONE);
        this.setFocusable(false);
        this.setClickable(false);

        this.setBackgroundResource(AppResources.Drawables.common_dialogbox_full_dark);
        int padding = this.getResources().getDimensionPixelSize(AppResources.Dimens.margin_s_2);
        this.setPadding(padding, padding, padding, padding);
        // The icons are looked up by name in the com.htc.video package; if the context or its
        // resources are missing they stay null and every mode later yields null.
        if (this.context != null && this.context.getResources() != null) {
            fastForwardDrawable1 = UIHelper.getResourceDrawable(this.context, "com.htc.video", "drawable", "icon_btn_video_play_fastforward_1_dark_xxl");
            fastForwardDrawable2 = UIHelper.getResourceDrawable(this.context, "com.htc.video", "drawable", "icon_btn_video_play_fastforward_2_dark_xxl");

            fastRewindDrawable1 = UIHelper.getResourceDrawable(this.context, "com.htc.video", "drawable", "icon_btn_video_play_fastrewind_1_dark_xxl");
            fastRewindDrawable2 = UIHelper.getResourceDrawable(this.context, "com.htc.video", "drawable", "icon_btn_video_play_fastrewind_2_dark_xxl");
        }

        imageView = new ImageView(getContext());
        // Mode 0 matches no case, so the indicator starts with no image until setImageResource is
        // called.
        imageView.setImageDrawable(this.createLayerDrawable(0));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        this.addView(imageView);
    }

    /**
     * Shows the VideoSpeedIndicator.
     */
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the VideoSpeedIndicator.
     */
    public void hide() {
        this.setVisibility(View.GONE);
    }

    /**
     * set Speed Image
     * @param resId - speed indicator mode
     * 1 : FastForward, first layer white
     * 2 : FastForward, both layers tinted
     * 3 : FastRewind, first layer white
     * 4 : FastRewind, both layers tinted
     * any other value clears the image
     */
    public void setImageResource(int resId) {
        // resId is a mode number handed to createLayerDrawable, not a drawable resource id.
        if (imageView != null) {
            imageView.setImageDrawable(this.createLayerDrawable(resId));
        }
        this.invalidate();
    }
}
