/*
 * Saves and loads subtitle settings with SharedPreferences, and builds caption settings by
 * combining stored values with the system CaptioningManager style. Encoding, language and caption
 * UI values live in three separate preference files, each read and written under its own keys in
 * private mode. loadCaptionSettings starts from CaptionSettings defaults, overlays the stored
 * keys, then takes size, color, edge and background values from the system style. The private
 * helpers only turn colors, alpha and edge types into readable text for the debug log lines. Save
 * and load methods catch exceptions and only log them, so a failure never reaches the caller.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.accessibility.CaptioningManager;
import android.view.accessibility.CaptioningManager.CaptionStyle;

import com.htc.video.videowidget.config.FeatureFlags;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

/**
 *  A tool class to save and load subtitle setting from {@link SharedPreferences}
 */
public class SubtitlePreference {
    /**
     * Convert font scale to font index
     * @param fontScale the font scale provided by system 
     * @return result the result index of font
     */
    private static int fontScaleToIndex(float fontScale) { 
        // Matches exact float values to a five-step ladder (0.25, 0.5, 1.0, 1.5, 2.0 give 0 to 4);
        // 1.0 and any other value, such as 1.25, fall back to 2.
        int result = 2;
        if (fontScale == 0.25F) {
            result = 0;
        } else if (fontScale == 0.5f) {
            result = 1;
        } else if (fontScale == 1.5f) {
            result = 3;
        } else if (fontScale == 2.0f) {
            result = 4;
        }
        return result;
    }

    private static String colorIndexToName(int ind) {
        String result = null;
        // The name is only used inside describeCaptionSettings for log output.
        int c = 0xff000000 | ind;
        switch (c) {
        case 0:
            result = "white";
            break;
        case 1:
            result = "black";
            break;
        case 2:
            result = "red";
            break;
        case 3:
            result = "green";
            break;
        case 4:
            result = "blue";
            break;
        case 5:
            result = "yellow";
            break;
        case 6:
            result = "magenta";
            break;
        case 7:
            result = "cyan";
            break;
        default:
            // Unmatched values report the raw argument in hex, not the value after the mask.
            result = "unknown(" + Integer.toHexString(ind) + ")";
        }
        return result;
    }

    public static String getSubtitleEncoding(Context ctx) {
        // An empty string is returned both when nothing is stored and when reading fails, so
        // callers cannot tell the two apart.
        String result = "";
        try {
            SharedPreferences sharedPref = ctx.getSharedPreferences("subtitle_encoding", 0);
            result = sharedPref.getString("subtitle_encoding", "");
        } catch (Exception e) {
            DebugLog.logWarningWithStack("SubtitlePreference", e);
            result = "";
        }
        return result;
    }

    /**
     * Builds a multi-line text of all caption fields, one per line, and is used only for log
     * output.
     */
    private static String describeCaptionSettings(CaptionSettings ui) {
        StringBuilder str = new StringBuilder();
        str.append("   ,mbIsUseFilmSetting = ");
        str.append(ui.enabled);
        str.append("\n");
        str.append("   ,miCharacterSize = ");
        str.append(ui.textSize);
        str.append("\n");
        str.append("   ,miCharacterColor = ");
        str.append(colorIndexToName(ui.characterColor));
        str.append("\n");
        str.append("   ,miCharacterOpacity = ");
        str.append(ui.characterOpacity);
        str.append("\n");
        str.append("   ,miCharacterFont = ");
        str.append(ui.fontType);
        str.append("\n");
        str.append("   ,miCharacterEdge = ");
        str.append(ui.edgeType);
        str.append("\n");
        str.append("   ,miCaptionBgColor = ");
        str.append(colorIndexToName(ui.bgColor));
        str.append("\n");
        str.append("   ,miCaptionBgOpacity = ");
        str.append(ui.bgOpacity);
        str.append("\n");
        str.append("   ,miCaptionWinColor = ");
        str.append(colorIndexToName(ui.edgeColor));
        str.append("\n");
        str.append("   ,miCaptionWinOpacity = ");
        str.append(ui.windowOpacity);
        str.append("\n");
        str.append("   ,miEdgeColor = ");
        str.append(ui.lineSpacing);
        str.append("\n");
        str.append("   ,miPresentationStyle = ");
        str.append(ui.shadowOffset);        
        return str.toString();
    }
    
    /*****************************************************************************
     * language setting
     */
    public static void saveSubtitleLanguage(int index, Context ctx) {
        try {
            SharedPreferences settings = ctx.getSharedPreferences("subtitle_lang", 0);
            SharedPreferences.Editor editor = settings.edit();
            // commit() writes synchronously; any exception is logged and the write is dropped.
            editor.putInt("subtitle_lang", index);
            editor.commit();
        } catch (Exception e) {
            DebugLog.logWarningWithStack("SubtitlePreference", e);
        }
    }

    /*****************************************************************************
     * UI setting
     */
    public static void saveCaptionSettings(Context context, CaptionSettings subtitleUiSettings) {
        // A null context or settings object returns without writing or logging.
        if (context == null || subtitleUiSettings == null) {
            return;
        }
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("cc_ui", 0);
            SharedPreferences.Editor editor = sharedPref.edit();            
            // Only five fields are stored; size, color, edge and background come from the system
            // style each time loadCaptionSettings runs.
            editor.putBoolean("UI_B_DEFAULT", subtitleUiSettings.enabled);
            editor.putInt("UI_I_CHAR_OPACITY", subtitleUiSettings.characterOpacity);
            editor.putInt("UI_I_WIN_COLOR", subtitleUiSettings.edgeColor);
            editor.putInt("UI_I_WIN_OPACITY", subtitleUiSettings.windowOpacity);
            editor.putInt("UI_I_PRESENTATION", subtitleUiSettings.shadowOffset);
            editor.commit();        
        } catch (Exception e) {
            DebugLog.logWarningWithStack("SubtitlePreference", e);
        }
        
        // Logged after the try block, so the log appears even when the write failed.
        DebugLog.logInfo("SubtitlePreference", "savaUISetting = \n" + describeCaptionSettings(subtitleUiSettings));
        DebugLog.logInfo("SubtitlePreference", "readUISetting google = " + describeSystemCaptionStyle(context));
    }

    public static void saveSubtitleEncoding(String enc, Context ctx) {
        try {
            SharedPreferences settings = ctx.getSharedPreferences("subtitle_encoding", 0);
            SharedPreferences.Editor editor = settings.edit();
            // Read back by getSubtitleEncoding under the same file and key names.
            editor.putString("subtitle_encoding", enc);
            editor.commit();
        } catch (Exception e) {
            DebugLog.logWarningWithStack("SubtitlePreference", e);
        }
    }
    
    public static CaptionSettings loadCaptionSettings(Context context) {
        // Starts from the CaptionSettings defaults, which also serve as the getInt and getBoolean
        // fallbacks when a key is absent.
        CaptionSettings subtitleUiSettings = new CaptionSettings();
        if (context != null) {
            // Read before the try block, so a failure getting the style is not caught by the
            // handler below.
            CaptioningManager cm = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
            CaptionStyle cs = cm.getUserStyle();
            try {
                SharedPreferences sharedPref = context.getSharedPreferences("cc_ui", 0);
                subtitleUiSettings.enabled = sharedPref.getBoolean("UI_B_DEFAULT", subtitleUiSettings.enabled);
                subtitleUiSettings.edgeColor = sharedPref.getInt("UI_I_WIN_COLOR", subtitleUiSettings.edgeColor);
                subtitleUiSettings.windowOpacity = sharedPref.getInt("UI_I_WIN_OPACITY", subtitleUiSettings.windowOpacity);
                subtitleUiSettings.shadowOffset = sharedPref.getInt("UI_I_PRESENTATION", subtitleUiSettings.shadowOffset);

                float fontScale = cm.getFontScale();
                // Each system color is split into an opaque color and a separate opacity:
                // 0x80FFFF00 gives characterColor 0xFFFFFF00 and characterOpacity 0x80, which is
                // 128.
                int characterColor = 0xff000000 | cs.foregroundColor;
                int characterOpacity = Color.alpha(cs.foregroundColor);
                int bgColor = 0xff000000 | cs.backgroundColor;
                int bgOpacity = Color.alpha(cs.backgroundColor);
                subtitleUiSettings.textSize = fontScaleToIndex(fontScale);
                subtitleUiSettings.characterColor = characterColor;
                // A feature flag decides whether text opacity comes from the system style or from
                // the stored UI_I_CHAR_OPACITY value.
                if (FeatureFlags.isUsingGoogleCcOpacity(context)) {
                    subtitleUiSettings.characterOpacity = characterOpacity;
                } else {
                    subtitleUiSettings.characterOpacity = sharedPref.getInt("UI_I_CHAR_OPACITY", subtitleUiSettings.characterOpacity);
                }
                subtitleUiSettings.fontType = 0;
                subtitleUiSettings.edgeType = cs.edgeType;
                subtitleUiSettings.bgColor = bgColor;
                subtitleUiSettings.bgOpacity = bgOpacity;
                subtitleUiSettings.lineSpacing = cs.edgeColor;
            } catch (Exception e) {
                DebugLog.logWarningWithStack("SubtitlePreference", e);
            }
        }
        DebugLog.logInfo("SubtitlePreference", "readUISetting acme = \n" + describeCaptionSettings(subtitleUiSettings));
        // The system style is logged only when a context exists, since describeSystemCaptionStyle
        // needs one to reach the service.
        if (context != null) {
            DebugLog.logInfo("SubtitlePreference", "readUISetting google = \n" + describeSystemCaptionStyle(context));
        }
        return subtitleUiSettings;
    }

    private static String colorToName(int c) {
        int alpha = Color.alpha(c);
        String result = null;
        // Alpha is forced opaque before matching, so half-transparent white still reads "white";
        // an unmatched value prints the original hex, alpha included.
        switch (0xff000000 | c) {
            case Color.WHITE:
                result = "white";
                break;
            case Color.BLACK:
                result = "black";
                break;
            case Color.RED:
                result = "red";
                break;
            case Color.GREEN:
                result = "green";
                break;
            case Color.BLUE:
                result = "blue";
                break;
            case Color.YELLOW:
                result = "yellow";
                break;
            case Color.MAGENTA:
                result = "magenta";
                break;
            case Color.CYAN:
                result = "cyan";
                break;
            default:
                result = "unknown(" + Integer.toHexString(c) + ")";
        }
        return result;
    }

    private static String describeAlpha(int c) {
        // Example: 0x80FFFFFF gives "alpha (80)".
        int alpha = Color.alpha(c);
        return "alpha (" + Integer.toHexString(alpha) + ")";
    }

    /**
     * Produces the log text for the system caption style, using the same color and edge-type
     * helpers as the other descriptions.
     */
    private static String describeSystemCaptionStyle(Context context) {
        CaptioningManager captioningManager = (CaptioningManager) context
                .getSystemService(Context.CAPTIONING_SERVICE);
        CaptionStyle userStyle = captioningManager.getUserStyle();
        Resources res = context.getResources();
        float fontScale = captioningManager.getFontScale();
        StringBuilder str = new StringBuilder();
        str.append("   ,foregroundColor = ");
        str.append(colorToName(userStyle.foregroundColor));
        str.append("\n");
        str.append("   ,foregroundAlpha = ");
        str.append(describeAlpha(userStyle.foregroundColor));
        str.append("\n");
        str.append("   ,backgroundColor = ");
        str.append(colorToName(userStyle.backgroundColor));
        str.append("\n");
        str.append("   ,backgroundAlpha = ");
        str.append(describeAlpha(userStyle.backgroundColor));
        str.append("\n");
        str.append("   ,fontScale = ");
        str.append(fontScale);
        str.append("\n");
        str.append("   ,edgeType = ");
        str.append(edgeTypeToName(userStyle.edgeType));
        str.append("\n");
        str.append("   ,edgeColor = ");
        str.append(colorToName(userStyle.edgeColor));
        str.append("\n");
        return str.toString();
    }

    private static String edgeTypeToName(int edgeType) {
        String result;
        // Values 3 and 1003 share one label and 4 and 1004 share another; any other number is
        // reported as unknown along with its value.
        switch (edgeType) {
        case CaptionStyle.EDGE_TYPE_NONE:
            result = "none";
            break;
        case CaptionStyle.EDGE_TYPE_OUTLINE:
            result = "outline";
            break;
        case CaptionStyle.EDGE_TYPE_DROP_SHADOW:
            result = "drop shadow";
            break;
        case 3:
        case 1003:
            result = "Uniform edges";
            break;
        case 4:
        case 1004:
            result = "Drop shadowed";
            break;
        default:
            result = "unknown(" + edgeType + ")";
            break;
        }
        return result;
    }
}
