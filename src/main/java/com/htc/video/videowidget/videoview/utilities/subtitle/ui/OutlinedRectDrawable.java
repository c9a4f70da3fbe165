/*
 * Draws a rectangle filled with one color and optionally outlined by a stroke, with all values
 * kept in a RectState that doubles as the ConstantState for copies. Each color is stored twice:
 * the base color set by the caller, and an effective color whose alpha is the base alpha scaled by
 * the last alpha applied. draw uses the effective colors and insets the fill so that it never lies
 * under the stroke.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

/**
 * Outlined rectangle drawable
 */
public class OutlinedRectDrawable extends Drawable {
	private final Paint fillPaint = new Paint();
	private Paint strokePaint = null;
	
	private RectState state;
	
	public OutlinedRectDrawable() {
		this((RectState)null);
	}
	
	/**
	 * @param fillColor
	 *            The color of the rectangle's fill (no stroke initially visible)
	 */
	public OutlinedRectDrawable(int fillColor) {
		this((RectState)null);
		setFillColor(fillColor);
	}
	
	/**
	 * Copies the given state, or starts from zeros when it is null. The stroke width is zeroed and
	 * then set again so that setStrokeWidth sees a change and rebuilds strokePaint; for example, a
	 * copied width of 3 yields a new 3-pixel paint.
	 */
	private OutlinedRectDrawable(RectState rectState) {
		state = new RectState(rectState);
		int width = state.strokeWidth;
		state.strokeWidth = 0;
		setStrokeWidth(width);
	}
	
	/**
	 * Only a changed width does anything; the paint takes the current strokeColor, and draw sets
	 * that color again before each use.
	 */
	private void setStrokeWidth(int width) {
		if (state.strokeWidth != width) {
			state.strokeWidth = width;
			if (width != 0) {
				strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				strokePaint.setStyle(Paint.Style.STROKE);
				strokePaint.setStrokeWidth(state.strokeWidth);
				strokePaint.setColor(state.strokeColor);
			} else {
				strokePaint = null;
			}
			invalidateSelf();
		}
	}

	private void setStrokeColor(int color) {
		if (state.baseStrokeColor != color || state.strokeColor != color) {
			state.strokeColor = state.baseStrokeColor = color;
			invalidateSelf();
		}
	}

	/**
	 * Scales the base stroke color's alpha by the given alpha (0..255).
	 */
	private void applyStrokeAlpha(int alpha) {
		// Adding alpha >> 7 maps 0..255 to 0..256, so full alpha keeps the base exactly. With a
		// base alpha of 200, alpha 255 gives (256 * 200) >> 8 = 200 and alpha 128 gives (129 *
		// 200) >> 8 = 100.
		int a = (alpha + (alpha >> 7)) * (state.baseStrokeColor >>> 24) >> 8;
		int oldcolor = state.strokeColor;
		// Shifting left and then unsigned right by 8 clears the alpha byte and keeps the RGB
		// bytes, which are joined with the scaled alpha.
		state.strokeColor = ((a << 24) | ((state.baseStrokeColor << 8) >>> 8));
		if (oldcolor != state.strokeColor)
			invalidateSelf();
	}

	public void setFillColor(int color) {
		if (state.baseFillColor != color || state.fillColor != color) {
			invalidateSelf();
			state.fillColor = state.baseFillColor = color;
		}
	}
	
	/**
	 * Order matters: setStrokeColor resets the effective color to the full base color, and only
	 * then does applyStrokeAlpha scale it.
	 */
	public void setStroke(int width, int color, int strokeAlpha) {
		setStrokeWidth(width);
		setStrokeColor(color);
		applyStrokeAlpha(strokeAlpha);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// A stroke needs both a paint, which exists only for a nonzero width, and a nonzero
		// effective stroke alpha.
		final boolean hasStroke = (strokePaint != null && state.strokeColor >>> 24 != 0x0);
		
		Rect rect = getBounds();
		int strokeWidth = state.strokeWidth;
		
		// fill area after inset for stroke
		rect = new Rect(rect);
		// The fill is inset by the full stroke width on every side; a transparent stroke leaves
		// the fill at the full bounds.
		if (hasStroke) {
			rect.left += strokeWidth;
			rect.top += strokeWidth;
			rect.right -= strokeWidth;
			rect.bottom -= strokeWidth;
		}
		
		if (state.fillColor >>> 24 != 0x0) {
			fillPaint.setColor(state.fillColor);
			canvas.drawRect(rect, fillPaint);
		}
		
		// draw stroke (if any) centered in bounds
		if (hasStroke) {
			// inset by half the stroke width so the stroke stays inside the bounds
			rect = new Rect(getBounds());
			// With bounds 0..100 and width 4, the path runs at 2..98 and the stroke covers 0..4
			// and 96..100, meeting the fill inset at 4. For odd widths the half is rounded down.
			rect.left += strokeWidth / 2;
			rect.top += strokeWidth / 2;
			rect.right -= strokeWidth / 2;
			rect.bottom -= strokeWidth / 2;
			strokePaint.setColor(state.strokeColor); // may have changed
			canvas.drawRect(rect, strokePaint);
		}
	}
	
	@Override
	public int getAlpha() {
		// technically 0..255
		return (int)(state.fillColor >>> 24);
	}
	
	@Override
	public int getChangingConfigurations() {
		return super.getChangingConfigurations() | state.changingFlags;
	}
	
	@Override
	public ConstantState getConstantState() {
		state.changingFlags = getChangingConfigurations();
		return state;
	}
	
	@Override
	public int getOpacity() {
		int opacity;
		switch ((int)(state.fillColor >>> 24)) {
			case 255:
				opacity = PixelFormat.OPAQUE;
				break;
			case 0:
				opacity = PixelFormat.TRANSPARENT;
				break;
			default:
				opacity = PixelFormat.TRANSLUCENT;
				break;
		}
		return opacity;
	}
	
	@Override
	public void inflate(final Resources r, final XmlPullParser parser, final AttributeSet attrs) {
	}
	
	@Override
	public void setAlpha(final int alpha) {
		// Scales the base fill alpha the same way applyStrokeAlpha scales the stroke; getAlpha and
		// getOpacity then read this scaled fill alpha.
		int a = (alpha + (alpha >> 7)) * (state.baseFillColor >>> 24) >> 8;
		int oldcolor = state.fillColor;
		state.fillColor = ((a << 24) | ((state.baseFillColor << 8) >>> 8));
		if (oldcolor != state.fillColor) invalidateSelf();
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
	}
	
	
	static final class RectState extends ConstantState {
		int baseFillColor;
		int fillColor;
		
		int baseStrokeColor;
		int strokeColor;
		int strokeWidth;
		int changingFlags;
		
		RectState(RectState c) {
			if (c != null) {
				baseFillColor = c.baseFillColor;
				fillColor = c.fillColor;
				baseStrokeColor = c.baseStrokeColor;
				strokeColor = c.strokeColor;
				strokeWidth = c.strokeWidth;
				changingFlags = c.changingFlags;
			}
		}

		@Override
		public int getChangingConfigurations() {
			return changingFlags;
		}
		
		@Override
		public Drawable newDrawable() {
			return new OutlinedRectDrawable(this);
		}
		
		@Override
		public Drawable newDrawable(Resources res) {
			return new OutlinedRectDrawable(this);
		}
	}
}
