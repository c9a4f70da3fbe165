package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

import org.mozilla.universalchardet.Constants;
import org.mozilla.universalchardet.UniversalDetector;

import java.io.File;

/**
 * Guesses the encoding of a subtitle file with juniversalchardet and reports it as the bit flags
 * the parsers switch on: 1 Shift_JIS, 2 GB2312/GBK/GB18030, 4 Big5, 8 EUC-KR, 16 any other
 * encoding (the default charset), 0 when nothing could be detected.
 */
class CharsetDetector {
    private static final String TAG = "CharsetDetector";

    CharsetDetector() {
    }

    int detect(String path) {
        String name = null;
        try {
            name = UniversalDetector.detectCharset(new File(path));
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "[detect] " + e);
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "[detect] " + path + " -> " + name);
        }
        if (name == null) {
            return 0;
        } else if (name.equals(Constants.CHARSET_SHIFT_JIS)) {
            return 1;
        } else if (name.equals(Constants.CHARSET_GB18030) || name.equals(Constants.CHARSET_GBK)
                || name.equals(Constants.CHARSET_HZ_GB_2312) || name.equals(Constants.CHARSET_ISO_2022_CN)) {
            return 2;
        } else if (name.equals(Constants.CHARSET_BIG5) || name.equals(Constants.CHARSET_EUC_TW)) {
            return 4;
        } else if (name.equals(Constants.CHARSET_EUC_KR) || name.equals(Constants.CHARSET_ISO_2022_KR)) {
            return 8;
        }
        return 16;
    }
}
