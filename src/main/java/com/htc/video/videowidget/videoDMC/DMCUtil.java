/*
 * Static helpers for DLNA output of a file that may still be downloading, plus state kept in
 * multi-process SharedPreferences. getMaxPosCanSeekTo limits a seek to the part of the file
 * already on disk, judged by the file's current length. The output file's path is saved, read,
 * compared and cleared through the "path" key of "pref_outputing". The session cookie is read from
 * a separate preference file.
 */
package com.htc.video.videowidget.videoDMC;

import android.content.Context;
import android.content.SharedPreferences;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.io.File;
import java.util.HashMap;

public class DMCUtil {
    private static HashMap<String, Long> sizeCache = new HashMap();

    /**
     * Returns seekPos unchanged once the file has reached lMaxFileSize. Otherwise it returns at
     * most the point 5 percent behind the downloaded fraction of the duration. Example: seekPos
     * 60, duration 100, 500 of 1000 bytes gives 50 percent, and 45 percent of 100000 is 45000.
     * That is below 60000, so 45 is returned. With seekPos 30, 30 is kept.
     */
    public static int getMaxPosCanSeekTo(long seekPos, int nTotalDuration, long lMaxFileSize, String sFilePath2Play) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("DMCUtil", "getMaxPosCanSeekTo() seekPos = " + seekPos + " nTotalDuration = " + nTotalDuration + " lMaxFileSize " + lMaxFileSize);
        }
        // Both positions are scaled by 1000 and the result is divided back on return, so the
        // answer is in the same unit as seekPos.
        long lNewpos = seekPos * 1000;
        long lDurationInMS = nTotalDuration * 1000;
        long lcurrentbytes = getFileSize(sFilePath2Play);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("DMCUtil", "getMaxPosCanSeekTo()  durationInMS : " + lDurationInMS + " currentBytes " + lcurrentbytes);
        }
        // A lMaxFileSize of zero or less always lands here because a file length is never
        // negative, so the division below never divides by zero.
        if (lcurrentbytes >= lMaxFileSize) {
            DebugLog.logDebug("DMCUtil", "getMaxPosCanSeekTo() : file is download completed");
        } else {
            double benchmapercent = ((double) lcurrentbytes / lMaxFileSize) * 100.0d;
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("DMCUtil", "getMaxPosCanSeekTo()  maxProgressPercent : " + benchmapercent);
            }
            // Keep a 5 percent margin behind the downloaded part
            long lMaxCanSeekpos = (long) (((double) lDurationInMS) * ((benchmapercent - 5.0d) / 100.0d));
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("DMCUtil", "getMaxPosCanSeekTo()  lMaxCanSeekpos : " + lMaxCanSeekpos);
            }
            // Below 5 percent downloaded, the margin makes the limit negative, so the seek is held
            // at the start.
            if (lMaxCanSeekpos < 0) {
                lMaxCanSeekpos = 0;
            }
            if (lMaxCanSeekpos > lNewpos) {
                DebugLog.logDebug("DMCUtil", "getMaxPosCanSeekTo() : MaxCanSeekPos > SeekPos ");
            } else {
                DebugLog.logDebug("DMCUtil", "getMaxPosCanSeekTo() : MaxCanSeekPos < SeekPos ");
                lNewpos = lMaxCanSeekpos;
            }
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("DMCUtil", "getMaxPosCanSeekTo() : lNewpos = " + lNewpos);
        }
        return (int) (lNewpos / 1000);
    }

    /**
     * Gives 0 for a null path or a missing file, so a positive lMaxFileSize then limits any seek
     * to 0.
     */
    private static long getFileSize(String localPath) {
        long fileSize = 0;
        if (localPath != null) {
            File file = new File(localPath);
            if (file != null && file.exists()) {
                fileSize = file.length();
            }
        }
        return fileSize;
    }

    public static String getOutputFilePath(Context context) {
        String sFilePathPref = null;
        if (context == null) {
            return null;
        }
        // MODE_MULTI_PROCESS is used so values written by other processes are picked up when the
        // preferences are fetched.
        SharedPreferences pref = context.getSharedPreferences("pref_outputing", Context.MODE_MULTI_PROCESS);
        // The result is null only for a null context; a missing entry yields an empty string.
        sFilePathPref = "";
        if (pref != null) {
            sFilePathPref = pref.getString("path", "");
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("DMCUtil", "DMCUtil getDLNAPref outputFilePath: [" + sFilePathPref + "]");
        }
        return sFilePathPref;
    }

    public static void saveOutputFilePath(Context context, String sFilePath) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("pref_outputing", Context.MODE_MULTI_PROCESS);
            if (!(pref == null || sFilePath == null)) {
                SharedPreferences.Editor edit = pref.edit();
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug("DMCUtil", "DMCUtil saveDLNAPref outputFilePath: [" + sFilePath + "]");
                }
                edit.putString("path", sFilePath);
                edit.apply();
            }
        }
    }

    public static void removeDLNAPref(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("pref_outputing", Context.MODE_MULTI_PROCESS);
            if (pref != null) {
                // clear() empties the whole preference file, not just the "path" key.
                pref.edit().clear().apply();
            }
            DebugLog.logDebug("DMCUtil", "DMCUtil removeDLNAPref");
        }
    }

    public static boolean isFileOutputing(Context context, String sFilePath2) {
        boolean isOutput = false;
        String sOutputFilePath = getOutputFilePath(context);
        // A null or empty path is never reported as outputting, even when the stored path is also
        // empty.
        if (sFilePath2 != null && !sFilePath2.equals("") && sFilePath2.equals(sOutputFilePath)) {
            isOutput = true;
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("DMCUtil", "DMCUtil isFileOutputing: [" + isOutput + "]");
        }
        return isOutput;
    }

    public static int getSessionCookie(Context context) {
        // Returns -1 when no cookie was stored, the same value DLNAStopReceiver rejects as an
        // invalid cookie.
        int nSessionCookie = context.getSharedPreferences("PrefDLNASessionCookie", Context.MODE_MULTI_PROCESS).getInt("previousDlnaSessionCookie", -1);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("DMCUtil", "getSessionCookie(), cookie = " + nSessionCookie);
        }
        return nSessionCookie;
    }
}
