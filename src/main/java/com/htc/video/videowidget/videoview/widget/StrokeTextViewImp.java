/*
 * Renders one subtitle region as a TextView. It can outline its glyphs, show a decoded caption
 * image as its background, and present text as pop-on, roll-up or paint-on. Setting calls such as
 * setEdgeType, setStroke, setScale, setFontFamity and setPresentationStyle adjust its state. Text
 * arrives through setTextCC or setTextCCAndLayout and goes through showText, which either sets it
 * at once or hands it to the typewriter handler. onDraw paints an outline pass before the normal
 * fill pass, and the invalidate override stops that pass from scheduling itself again.
 */
package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.subtitle.CaptionSettings;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte.SMPTEImage;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte.TextCC;

import java.io.File;

/**
 * The text view inside StrokeTextView: draws a subtitle with an outline (stroke pass, then fill
 * pass), the caption edge type, a font file, a scale, and the pop-on (fade), roll-up and paint-on
 * (typewriter) presentations.
 */
public class StrokeTextViewImp extends TextView {
    private static final String TAG = "StrokeTextViewImp";
    /**
     * Values compared with CaptionSettings.edgeType in setEdgeType; any other value is handled
     * like EDGE_NONE.
     */
    private static final int EDGE_NONE = 0;
    private static final int EDGE_OUTLINE = 1;
    private static final int EDGE_DROP_SHADOW = 2;
    private static final int EDGE_RAISED = 3;
    private static final int EDGE_DEPRESSED = 4;

    /**
     * Paint-on state: the text being typed, its length and the position reached. showText resets
     * all three and starts the handler built on this view with message 0; clear drops the text.
     */
    int typingIndex = 0;
    int typingLength = 0;
    CharSequence typingText = null;
    /**
     * The running pop-on fade, kept so that clear can cancel it.
     */
    Animation animation = null;

    /**
     * Percent value given to setStroke; onDraw draws the outline pass only when it is above zero.
     */
    private int strokeWidth = 0;
    private int strokeColor = Color.BLACK;
    private int presentationStyle = 0;
    private float scale = 1f;
    /**
     * Text size captured on the first setScale call, so each later scale applies to that size
     * instead of compounding.
     */
    private float baseTextSize = 0f;
    /**
     * True only while onDraw runs the outline pass; the invalidate override reads it.
     */
    private boolean drawing = false;
    private final StrokeTextTypewriterHandler typewriter = new StrokeTextTypewriterHandler(this);

    public StrokeTextViewImp(Context context) {
        super(context);
    }

    public StrokeTextViewImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextViewImp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StrokeTextViewImp(Context context, View parent, String viewId) {
        super(context);
        DebugLog.logInfo(TAG, "region view " + viewId);
    }

    public void clear() {
        // Drops any pending typewriter step, so a paint-on in progress stops adding characters
        // after the clear.
        typewriter.removeMessages(0);
        typingText = null;
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        setText("");
        setBackground(null);
    }

    /**
     * Edge type of the caption settings, drawn in the edge colour.
     */
    public void setEdgeType(CaptionSettings settings) {
        int color = settings.getEdgeColor();
        // The shadow radius follows the text size at this moment, with a floor of 1px: 36px text
        // gives 3px and 8px text gives 1px. A later setScale does not recompute it.
        float radius = Math.max(1f, getTextSize() / 12f);
        switch (settings.edgeType) {
            case EDGE_OUTLINE:
                setShadowLayer(0f, 0f, 0f, 0);
                // Outline uses 100 percent, which onDraw turns into a stroke a tenth of the text
                // size, e.g. 4px for 40px text. The shadow is cleared so the two edge styles never
                // mix.
                setStroke(100, color);
                break;
            case EDGE_DROP_SHADOW:
                setStroke(0, 0);
                setShadowLayer(radius, radius, radius, color);
                break;
            case EDGE_RAISED:
                setStroke(0, 0);
                // Raised moves the shadow one pixel up and left, and depressed moves it one pixel
                // down and right; drop shadow offsets it by the radius itself.
                setShadowLayer(radius, -1f, -1f, color);
                break;
            case EDGE_DEPRESSED:
                setStroke(0, 0);
                setShadowLayer(radius, 1f, 1f, color);
                break;
            case EDGE_NONE:
            default:
                setStroke(0, 0);
                setShadowLayer(0f, 0f, 0f, 0);
                break;
        }
        invalidate();
    }

    public void setFontFamity(String fontPath) {
        Typeface face = null;
        // A null path, a missing file or a font that fails to load all fall back to
        // Typeface.DEFAULT.
        if (fontPath != null && new File(fontPath).exists()) {
            try {
                face = Typeface.createFromFile(fontPath);
            } catch (RuntimeException e) {
                DebugLog.logWarning(TAG, "font " + fontPath + ": " + e);
            }
        }
        setTypeface(face != null ? face : Typeface.DEFAULT);
    }

    public void setImage(SMPTEImage image) {
        byte[] data = image == null ? null : image.getImageData();
        // With no image, no data or bytes that do not decode, the background is removed. The text
        // is cleared in every case, so only the image shows.
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        setText("");
        setBackground(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * 0 pop-on, 1 roll-up, 2 paint-on.
     */
    public void setPresentationStyle(int style) {
        presentationStyle = style;
    }

    public void setScale(float newScale) {
        // Example: with 30px text, setScale(1.5f) gives 45px, and a later setScale(2f) gives 60px,
        // not 90px.
        if (baseTextSize == 0f) {
            baseTextSize = getTextSize();
        }
        scale = newScale;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);
    }

    /**
     * Outline width in percent of a tenth of the text size; 0 draws no outline.
     */
    public void setStroke(int percent, int color) {
        strokeWidth = percent;
        strokeColor = color;
        invalidate();
    }

    public void setTextCC(TextCC text) {
        // The spannable is built with the current scale, so setScale must be called first for the
        // scale to apply to it.
        showText(text.toSpannable(scale));
    }

    public void setTextCC(CharSequence text) {
        // The fade runs only for pop-on and only when text is already showing; an empty view,
        // roll-up and paint-on go straight to showText. The new text is handed to the fade
        // listener rather than shown here.
        if (presentationStyle == 0 && getText() != null && getText().length() > 0) {
            // pop-on: the old text fades out before the new one shows
            animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(150);
            animation.setAnimationListener(new StrokeTextFadeListener(this, text));
            startAnimation(animation);
        } else {
            showText(text);
        }
    }

    public void setTextCCAndLayout(TextCC text) {
        // Unlike setTextCC, this also asks for a new layout after the text is shown.
        showText(text.toSpannable(scale));
        requestLayout();
    }

    private void showText(CharSequence text) {
        // Paint-on keeps the whole text aside instead of setting it, and restarts from index 0.
        // Any earlier typing message is removed first so that two runs never interleave. Null
        // text, or any other style, is set at once.
        if (presentationStyle == 2 && text != null) {
            typewriter.removeMessages(0);
            typingText = text;
            typingLength = text.length();
            typingIndex = 0;
            typewriter.sendEmptyMessage(0);
        } else {
            setText(text);
        }
    }

    @Override
    public void invalidate() {
        // The colour swap of the stroke pass must not schedule another draw.
        if (!drawing) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // Setting the stroke colour below would call invalidate; this flag turns that call
            // into a no-op while the pass runs.
            drawing = true;
            Paint paint = getPaint();
            int textColor = getCurrentTextColor();
            paint.setStyle(Paint.Style.STROKE);
            // Width = text size / 10 * percent / 100: 40px text at 100 percent gives a 4px stroke,
            // and at 50 percent a 2px stroke.
            paint.setStrokeWidth(getTextSize() / 10f * strokeWidth / 100f);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            // Style and colour are restored before the fill pass because the paint is shared with
            // the TextView. The fill must then draw over the inner half of the outline.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            drawing = false;
        }
        // Always runs, drawing the fill on top of the outline when one was drawn.
        super.onDraw(canvas);
    }
}
