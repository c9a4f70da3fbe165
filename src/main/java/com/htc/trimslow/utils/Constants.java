/*
 * Holds the constants shared across the application: request codes, keys for saved configuration
 * values, intent extras and task state, file names, size and time limits, and notification extras.
 * The class defines only compile-time values, so it has no state or behavior of its own.
 */
package com.htc.trimslow.utils;

/**
 *  Constants of Trim&Slow application.
 *
 */
public class Constants {
    /**
     * Request codes are 0, 1 and 2, kept distinct so a returned result can be matched to the
     * request that started it.
     */
    public static final int REQ_CODE_SLOW2TRIM = 0;
    public static final int REQ_SLOW_ACTION = 1;
    public static final int REQ_TRIM_ACTION = 2;

    public static final int VALUE_CUSTOMIZE_RESOLUTION = -1;

    /** Keys of saving configuration value. */
    public static final String KEY_MDAT_SIZE = "KEY_MDAT_SIZE";
    public static final String KEY_MDAT_OFFSET = "KEY_MDAT_OFFSET";
    public static final String KEY_SLOW_AUDIO_SECTOR = "KEY_SLOW_AUDIO_SECTOR";

    /** Keys while activities send intent to each other. */
    public static final String KEY_INTENT_FILE_PATH = "file";
    public static final String KEY_INTENT_SPEED_RECOVER_FACTOR = "speed_factor";
    public static final String KEY_INTENT_URI_PATH = "data";
    public static final String KEY_COMES_FROM_RECEIVER = "KEY_FROM_RECEIVER";
    public static final String KEY_SERVICE_RECONNECT = "KEY_SERVICE_RECONNECT";
    public static final String KEY_TARGET_ACTIVITY_CLASS = "KEY_TARGET_ACTIVITY_CLASS";

    /** Keys and variables while encoding processes. */
    public static final long END_OF_FILE = 9223372036854775807L;// (2^63)-1
    public static final String TMP_FILE_PREFIX = "_slm_";
    /**
     * FileUtils.addTempFilePostfix appends this and removeTempFilePostfix strips it, so 'clip.mp4'
     * becomes 'clip.mp4@trim&slow' and back. FileUtils also strips it from listed names before
     * reading their indexes.
     */
    public static final String TEMP_FILE_POSTFIX = "@trim&slow";
    public static final String KEY_FILE_PATH = "KEY_FILE_PATH";
    public static final String KEY_FILE_URI_PATH = "KEY_FILE_URI_PATH";
    public static final String KEY_OUTPUT_FILE_PATH = "KEY_OUTPUT_FILE_PATH";
    public static final String KEY_OUTPUT_URI_PATH = "KEY_OUTPUT_URI_PATH";
    public static final String KEY_OUTPUT_TEMP_FILE_PATH = "KEY_OUTPUT_TEMP_FILE_PATH";
    public static final String KEY_TASK_ID = "KEY_TASK_ID";
    public static final String KEY_TASK_STATE = "KEY_TASK_STATE";
    public static final String KEY_AUTO_GEN_OUTPUT = "KEY_AUTO_GEN_OUTPUT";
    public static final String KEY_TASK_PROGRESS = "KEY_TASK_PROGRESS";
    public static final String KEY_NEED_MERGE_HTCBOX = "KEY_NEED_MERGE_HTCBOX";
    public static final String KEY_NEED_TRANSCODE = "KEY_NEED_TRANSCODE";
    public static final String KEY_FORCE_NEW_TASK = "KEY_FORCE_NEW_TASK";
    public static final String KEY_SECTORS = "KEY_SECTORS";
    public static final String KEY_DELAY_DURATION = "PAUSE_DELAY";
    public static final String KEY_ENDCODE_DELAY = "KEY_DELAY";
    /**
     * TIME_DELAY_DEFAUTL pairs a non-zero default delay of 20 with TIME_NOT_DELAY as 0. The unit
     * is not stated here.
     */
    public static final long TIME_DELAY_DEFAUTL = 20;
    public static final long TIME_NOT_DELAY = 0;

    /** Configuration names. */
    public static final String CONFIG_ASSET = "config.ini";

    /** Should support video time range */
    public static final long MINIMUM_SUPPORT_VIDEO_TIME = 2000L;  // miliseconds
    public static final long MINIMUM_TRIM_TIME = 1000L;  // miliseconds
    /**
     * 1024*1024*1024 still fits in an int (1073741824). Multiplying by 4L then widens to long and
     * gives 4294967296 bytes, which an int-only product would overflow.
     */
    public static final long MAX_SUPPORT_SIZE = 1024 * 1024 * 1024 * 4L;  // Bytes
    /**
     * Equals 26214400 bytes (25 MiB).
     */
    public static final long MIN_FREESPACE = 1024 * 1024 * 25L; // Bytes
    public static final int MEDIA_PLAYER_RETRY_LIMIT = 5;
    public static final int MEDIA_PLAYER_RETRY_TIME_WAIT = 400;

    public static final String FILE_NAME_SLM = "slm_tasks.xml";
    public static final String FILE_NAME_TRIM = "trim_tasks.xml";

    public static final int MENU_SLOW_FUNC = 0;
    public static final int MENU_TRIM_FUNC = 1;

    //For Notification
    public static final String KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID";
    public static final String KEY_CONTENT_TITLE = "contentTitle";
    public static final String KEY_CONTENT_TEXT = "contentText";
    public static final String KEY_ICON_DRAWABLE_ID = "iconDrawableId";
}
