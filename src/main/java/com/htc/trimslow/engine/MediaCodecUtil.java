/*
 * Chooses one color format that both an encoder and a decoder accept for a MIME type, and keeps
 * the first answer in a static field so every later call returns it without looking at its
 * arguments. getColorFormat handles that cache and getColorFormatImp intersects the two capability
 * lists. It prefers a concrete shared format over the flexible YUV420 value, falls back to that
 * value, and otherwise returns -2. A null info yields -1, which leaves the cache unset so the next
 * call tries again.
 */
package com.htc.trimslow.engine;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;

import com.htc.trimslow.utils.DLog;

public class MediaCodecUtil {

    private static final String TAG = "[MediaCodecUtil]";

    private static final int FORMAT_UNKNOW = -1;

    private static final int FORMAT_INVALID = -2;

    /**
     * Shared by all callers; once it holds a shared format or -2, it is never recomputed.
     */
    private static int mColorFormat = FORMAT_UNKNOW;

    private static final int OMX_COLOR_FormatYUV420Flexible = 0x7F420888;

    /**
     * @param encoderInfo
     * @param decoderInfo
     * @param mime
     * @return The Colorformat that both encoder and decoder support. Returns -1 if an info is null,
     *         -2 if no usable format is found
     */
    public static int getColorFormat(MediaCodecInfo encoderInfo, MediaCodecInfo decoderInfo, String mime) {

        int format = FORMAT_UNKNOW;
        DLog.d(TAG, "encoderInfo.getName() = " + (encoderInfo != null ? encoderInfo.getName() : null));
        DLog.d(TAG, "decoderInfo.getName() = " + (decoderInfo != null ? decoderInfo.getName() : null));

        if (FORMAT_UNKNOW != mColorFormat) {
            DLog.i(TAG, "return common colorFormat = " + mColorFormat);
            format = mColorFormat;
        } else {
            format = mColorFormat = getColorFormatImp(encoderInfo, decoderInfo, mime);
        }
        return format;
    }

    private static int getColorFormatImp(MediaCodecInfo encoderInfo, MediaCodecInfo decoderInfo,
            String mime) {
        int format = FORMAT_UNKNOW;
        if (encoderInfo != null && decoderInfo != null) {
            CodecCapabilities encoderCap = encoderInfo.getCapabilitiesForType(mime);
            CodecCapabilities decoderCap = decoderInfo.getCapabilitiesForType(mime);
            boolean isVirtualFound = false;
            // The encoder list drives the outer loop, so its order sets the preference: with
            // encoder formats [flexible, 21] and decoder formats [21, flexible], the first match
            // is flexible, which only sets the flag, and the next match, 21, is returned.
            for (int cFormat : encoderCap.colorFormats) {
                for (int vFormat : decoderCap.colorFormats) {
                    if (cFormat == vFormat) {
                        if (cFormat != OMX_COLOR_FormatYUV420Flexible) {
                            format = cFormat;
                            DLog.i(TAG, "return common colorFormat: " + format);
                            return format;
                        } else {
                            isVirtualFound = true;
                            DLog.i(TAG, "find virtual colorFormat: " + OMX_COLOR_FormatYUV420Flexible);
                        }
                    }
                }
            }
            if (true == isVirtualFound) {
                format = OMX_COLOR_FormatYUV420Flexible;
                DLog.i(TAG, "no common colorFormat, return virtual colorFormat: " + OMX_COLOR_FormatYUV420Flexible);
            } else {
                format = FORMAT_INVALID;
                DLog.i(TAG, "can't find any available colorFormat!");
            }
        }
        return format;
    }
}
