/*
 * Stores and reads playback progress and stream facts in private SharedPreferences stores. Local
 * positions are kept per path key in one store. A stream position is kept in a single slot tagged
 * with its path, and a stream's size and video type are kept in another single slot tagged with
 * its link. Reads return a default (0, or -1 for the video type) when the context or path is null
 * or the stored tag does not match. PlaybackSession reads the stored video type to decide whether
 * a stream is audio-only.
 */
package com.htc.video.videowidget.videoview.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class PreferenceHelper {
    /**
     * Mode 0 is Context.MODE_PRIVATE; a null context or store name yields null, and callers check
     * for that.
     */
    private static SharedPreferences getPreferences(Context context, String pereference) {
        if (context == null || pereference == null) {
            return null;
        }
        return context.getSharedPreferences(pereference, 0);
    }

    private static Editor getEditor(Context context, String pereference) {
        SharedPreferences preferences = getPreferences(context, pereference);
        if (preferences != null) {
            return preferences.edit();
        }
        return null;
    }

    /**
     * Returns 0 when either argument is null or the path has no saved position, so callers cannot
     * tell "never saved" from a saved 0.
     */
    public static int readLastPosition(Context context, String path) {
        int result = 0;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("PreferenceHelper", "****[readLastPositionFromSharePref]");
            DebugLog.logDebug("PreferenceHelper", "**  context = " + context);
            DebugLog.logDebug("PreferenceHelper", "**  path = " + path);
        }
        if (!(path == null || context == null)) {
            SharedPreferences preferences = getPreferences(context, "pref_player_position");
            if (preferences != null) {
                result = preferences.getInt(path, 0);
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug("PreferenceHelper", "**  result = " + result);
                    DebugLog.logInfo("PreferenceHelper", "***********************************");
                }
            }
        }
        return result;
    }

    public static void writeLastPosition(Context context, int pos, String path) {
        Editor editor;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("PreferenceHelper", "****[writeLastPositionToSharePref]");
            DebugLog.logDebug("PreferenceHelper", "**  context = " + context);
            DebugLog.logDebug("PreferenceHelper", "**  path = " + path);
            DebugLog.logDebug("PreferenceHelper", "**  position = " + pos);
            DebugLog.logInfo("PreferenceHelper", "***********************************");
        }
        // A negative position, a null path or a null context is ignored without writing anything.
        if (!(path == null || pos < 0 || context == null)) {
            editor = getEditor(context, "pref_player_position");
            if (editor != null) {
                editor.putInt(path, pos);
                // apply commits asynchronously, so a read right after this may still see the old
                // value.
                editor.apply();
                new LruPreference(context, "pref_player_sequence.txt").execute(new String[]{path});
            }
        }
    }

    /**
     * There is only one stream slot: after writing position 5000 for URL A and then any position
     * for URL B, reading A returns 0.
     */
    public static int readLastStreamPos(Context context, String path) {
        int position = 0;
        if (!(context == null || path == null)) {
            SharedPreferences preferences = getPreferences(context, "pref_stream_position");
            if (preferences != null) {
                if (path.equals(preferences.getString("pref_stream_savepath", ""))) {
                    position = preferences.getInt("perf_key_streampath", 0);
                }
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logInfo("PreferenceHelper", "readLastStreamPosFromSharePref path=" + path + ", pos = " + position);
                }
            }
        }
        return position;
    }

    /**
     * Position and path are written together in the same edit, so the slot's tag and value stay
     * paired.
     */
    public static void writeLastStreamPos(Context context, int pos, String path) {
        if (!(context == null || path == null || pos < 0)) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo("PreferenceHelper", "writeLastStreamPosFromSharePref path=" + path + ", pos = " + pos);
            }
            Editor editor = getEditor(context, "pref_stream_position");
            if (editor != null) {
                editor.putInt("perf_key_streampath", pos);
                editor.putString("pref_stream_savepath", path);
                editor.apply();
            }
        }
    }

    /**
     * Returns the stored height, or the width when isReadWidth is true, by reusing the height
     * variable. For example, with 1280x720 stored for this link, true gives 1280 and false gives
     * 720; a different link gives 0.
     */
    public static int readLastStreamSize(Context context, String path, boolean isReadWidth) {
        int width = 0;
        int height = 0;
        if (!(context == null || path == null)) {
            SharedPreferences preferences = getPreferences(context, "pref_stream_size");
            if (!(preferences == null || !path.equals(preferences.getString("pref_stream_savelink", "")))) {
                width = preferences.getInt("pref_stream_sizewidth", 0);
                height = preferences.getInt("pref_stream_sizeheight", 0);
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logInfo("PreferenceHelper", "readLastStreamSizeFromSharePref path=" + path + ", width = " + width + ", height = " + height);
                }
                if (isReadWidth) {
                    height = width;
                }
            }
        }
        return height;
    }

    /**
     * The video type is stored in the same slot as the size, so it is valid only for the link
     * written here.
     */
    public static void writeLastStreamSize(Context context, int width, int height, int videoType, String path) {
        if (!(context == null || path == null || width < 0 || height < 0)) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo("PreferenceHelper", "writeLastStreamSizeFromSharePref path=" + path + ", width = " + width + ", height = " + height);
            }
            Editor editor = getEditor(context, "pref_stream_size");
            if (editor != null) {
                editor.putString("pref_stream_savelink", path);
                editor.putInt("pref_stream_sizewidth", width);
                editor.putInt("pref_stream_sizeheight", height);
                editor.putInt("perf_key_videtype", videoType);
                editor.apply();
            }
        }
    }

    /**
     * Returns -1 when the stored link differs from url or the context or url is null.
     */
    public static int readStreamVideoType(Context context, String url) {
        int position = -1;
        if (!(context == null || url == null)) {
            SharedPreferences preferences = getPreferences(context, "pref_stream_size");
            if (!(preferences == null || !url.equals(preferences.getString("pref_stream_savelink", "")))) {
                int type = preferences.getInt("perf_key_videtype", -1);
                // Any stored type other than 0, 1 or 2, including the missing-key default, comes
                // back as -1.
                if (!(type == 0 || type == 1 || type == 2)) {
                    type = -1;
                }
                position = type;
            }
        }
        return position;
    }
}
