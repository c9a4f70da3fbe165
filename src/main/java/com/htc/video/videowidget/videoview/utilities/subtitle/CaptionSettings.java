/*
 * Holds one set of closed-caption style choices as small integer codes and turns them into values
 * a renderer can use: ARGB colors, an alpha, a scaled text size and a font file path. Color codes
 * index colorPalette and opacity codes index opacityLevels. Each method handles a code outside its
 * table in its own way: as a raw value, a fixed fallback or a write-back default. Instances are
 * copied field by field through copyFrom, which the copy constructor also uses.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle;

import android.graphics.Color;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class CaptionSettings {

	/**
	 * Opaque ARGB entries addressed by characterColor, bgColor and edgeColor when those codes are
	 * in the range 0..7.
	 */
	private static final int[] colorPalette = { 0xffffffff, 0xff000000, 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00, 0xffff00ff, 0xff00ffff };

	/**
	 * Alpha values by code: 0 gives 255 (opaque), 1 gives 128 and 2 gives 0 (fully transparent).
	 */
	private static final int[] opacityLevels = { 255, 128, 0 };
	public boolean enabled = true;
	public int textSize = 1;
	public int characterColor = 0;
	public int fontType = 0;
	public int characterOpacity = 0;
	public int edgeType = 0;
	public int bgColor = 0;
	/**
	 * Unlike characterOpacity, this value reaches Color.argb unmapped in getBackgroundArgb, so the
	 * default 2 is used as alpha 2.
	 */
	public int bgOpacity = 2;
	public int edgeColor = 0;
	/**
	 * Default code 2 maps through opacityLevels to alpha 0.
	 */
	public int windowOpacity = 2;
	public int shadowOffset = 0;
	public int lineSpacing = 0;

	public CaptionSettings() {
		// copyFrom ignores null, so a default instance keeps the field initializers above.
		this(null);
	}

	public CaptionSettings(CaptionSettings setting) {
		copyFrom(setting);
	}

	public int getCharacterArgb() {
		// An in-range code selects a palette entry; any other value is taken as a literal ARGB
		// color.
		int character_color = characterColor >= 0
				&& characterColor < colorPalette.length ? colorPalette[characterColor]
				: characterColor;

		// Example: characterOpacity 1 gives alpha 128; a value outside 0..2 is used directly as
		// the alpha.
		int character_opacity = characterOpacity >= 0
				&& characterOpacity < opacityLevels.length ? opacityLevels[characterOpacity]
				: characterOpacity;

		DebugLog.logInfo("CloseCaptionUISettingData",
				"COLOR getCharacterColorWithOpacity miCharacterColor = "
						+ characterColor);
		DebugLog.logInfo("CloseCaptionUISettingData",
				"COLOR getCharacterColorWithOpacity miCharacterOpacity = "
						+ characterOpacity);

		// Only the red, green and blue channels of the chosen color are kept, so the palette's own
		// alpha is replaced by the opacity value.
		return Color.argb(
				character_opacity,
				Color.red(character_color),
				Color.green(character_color),
				Color.blue(character_color));
	}

	/**
	 * Scales a base pixel size by the textSize code and rounds the result up to an even number.
	 * Codes 0, 1, 3 and 4 scale by 0.25, 0.5, 1.5 and 2.0; any other code, 2 included, keeps the
	 * scale at 1.
	 */
	public int getScaledTextSize(int text_size) {
		double scale = 1f;

		if (textSize == 0) {
			scale = 0.25;
		} else if (textSize == 1) {
			scale = 0.5;
		} else if (textSize == 3) {
			scale = 1.5;
		} else if (textSize == 4) {
			scale = 2.0;
		}

		// The compound assignment multiplies as a double and truncates back to int. Example: base
		// 15 with code 1 gives 7.5, which truncates to 7 and is then bumped to 8.
		text_size *= scale;

		if (text_size > 0) {
			if (text_size % 2 != 0) {
				text_size++;
			}
		} else {
			// Zero or negative results are clamped to 0.
			text_size = 0;
		}
		return text_size;
	}

	public void copyFrom(CaptionSettings data) {
		if (data != null) {
			this.enabled = data.enabled;
			this.textSize = data.textSize;
			this.characterColor = data.characterColor;
			this.fontType = data.fontType;
			this.characterOpacity = data.characterOpacity;
			this.edgeType = data.edgeType;
			this.bgColor = data.bgColor;
			this.bgOpacity = data.bgOpacity;
			this.edgeColor = data.edgeColor;
			this.windowOpacity = data.windowOpacity;
			this.shadowOffset = data.shadowOffset;
			this.lineSpacing = data.lineSpacing;
		}
	}

	public int getBackgroundArgb() {
		// Out-of-range bgColor values pass through as a literal ARGB color, the same rule as
		// getCharacterArgb.
		int captionBgColor = bgColor >= 0
				&& bgColor < colorPalette.length ? colorPalette[bgColor]
				: bgColor;
		int captionBgOpacity = bgOpacity;

		DebugLog.logInfo("CloseCaptionUISettingData",
				"COLOR getBGColorWithOpacity miCaptionBgColor = "
						+ bgColor);
		DebugLog.logInfo("CloseCaptionUISettingData",
				"COLOR getBGColorWithOpacity miCaptionBgOpacity = "
						+ bgOpacity);

		return Color.argb(
				captionBgOpacity,
				Color.red(captionBgColor),
				Color.green(captionBgColor),
				Color.blue(captionBgColor));
	}

	public int getWindowAlpha() {
		// An out-of-range windowOpacity falls back to alpha 0x80 (128) instead of a table entry.
		int alpha = windowOpacity >= 0 && windowOpacity < opacityLevels.length ? opacityLevels[windowOpacity]
				: 0x80;

		return alpha;
	}

	public int getEdgeColor() {
		// An out-of-range code is written back into edgeColor as 3. Later reads of the field
		// therefore see 3, not the caller's value.
		if (edgeColor < 0 || edgeColor >= colorPalette.length) {
			edgeColor = 3;
		}

		return colorPalette[edgeColor];
	}

	public String getFontPath() {
		String fontPath;
		// Codes 1 through 7 select distinct caption font files; 0 and every unlisted code give the
		// same default font path.
		switch (fontType) {
		case 0:
			fontPath = "/system/fonts/Roboto-Regular.ttf";
			break;
		case 1:
			fontPath = "/system/fonts/CC-mono_serif.ttf";
			break;
		case 2:
			fontPath = "/system/fonts/CC-prop_serif.ttf";
			break;
		case 3:
			fontPath = "/system/fonts/CC-mono_noserif.ttf";
			break;
		case 4:
			fontPath = "/system/fonts/CC-prop_noserif.ttf";
			break;
		case 5:
			fontPath = "/system/fonts/CC-casual.ttf";
			break;
		case 6:
			fontPath = "/system/fonts/CC-cursive.ttf";
			break;
		case 7:
			fontPath = "/system/fonts/CC-smallcaps.ttf";
			break;
		default:
			fontPath = "/system/fonts/Roboto-Regular.ttf";
			break;
		}

		return fontPath;
	}
}
