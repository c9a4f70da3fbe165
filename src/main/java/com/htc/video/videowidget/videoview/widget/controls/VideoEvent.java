/*
 * Base class for receivers of controller events. Subclasses implement onEvent, which takes an
 * event id and an optional Bundle, and onEventWithData, which takes an arbitrary object instead.
 * Event ids are the constants from 3001 to 3014, with no constant for 3009 or 3010. eventName
 * turns an id back into its constant's name.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.os.Bundle;

public abstract class VideoEvent {


    /* Input Events */
    public static final int EVENT_ID_CLICK_PLAY = 3001;
    public static final int EVENT_ID_CLICK_FF = 3002;
    public static final int EVENT_ID_CLICK_RR = 3003;
    public static final int EVENT_ID_SEEK_START = 3004;
    public static final int EVENT_ID_SEEK_DRAG = 3005;
    public static final int EVENT_ID_SEEK_STOP = 3006;
    public static final int EVENT_ID_MENU_ITEM_SELECT = 3007;
    public static final int EVENT_ID_CLICK_SLOW_MOTION = 3008;
    public static final int EVENT_ID_HIDE_CONTROLLER = 3011;
    public static final int EVENT_ID_CLICK_VOLUME_BTN = 3012;
    public static final int EVENT_ID_CLICK_CAPTURE_BTN = 3013;
    public static final int EVENT_ID_MENU_KEY_EVENT = 3014;

    /* Data Keys in event*/
    public static final String KEY_INT = "key_int";

    /**
     * Extras may be null; the seek start, seek stop and hide-controller senders pass none.
     */
    public abstract boolean onEvent(int eventId, Bundle exts);
    public abstract boolean onEventWithData(int eventId, Object args);

    public static String eventName(int id) {
        // Any id without a matching case, including 3009 and 3010, returns "UN_DEFINE".
        String name = "UN_DEFINE";
        switch(id) {
        case EVENT_ID_CLICK_PLAY:
            name = "EVENT_ID_CLICK_PLAY";
            break;
        case EVENT_ID_CLICK_FF:
            name = "EVENT_ID_CLICK_FF";
            break;
        case EVENT_ID_CLICK_RR:
            name = "EVENT_ID_CLICK_RR";
            break;
        case EVENT_ID_SEEK_START:
            name = "EVENT_ID_SEEK_START";
            break;
        case EVENT_ID_SEEK_DRAG:
            name = "EVENT_ID_SEEK_DRAG";
            break;
        case EVENT_ID_SEEK_STOP:
            name = "EVENT_ID_SEEK_STOP";
            break;
        case EVENT_ID_MENU_ITEM_SELECT:
            name = "EVENT_ID_MENU_ITEM_SELECT";
            break;
        case EVENT_ID_CLICK_SLOW_MOTION:
            name = "EVENT_ID_CLICK_SLOW_MOTION";
            break;
        case EVENT_ID_HIDE_CONTROLLER:
            name = "EVENT_ID_HIDE_CONTROLLER";
            break;
        case EVENT_ID_CLICK_VOLUME_BTN:
            name = "EVENT_ID_CLICK_VOLUME_BTN";
            break;
        case EVENT_ID_CLICK_CAPTURE_BTN:
            name = "EVENT_ID_CLICK_CAPTURE_BTN";
            break;
        case EVENT_ID_MENU_KEY_EVENT:
            name = "EVENT_ID_MENU_KEY_EVENT";
            break;
        }

        return name;
    }
}
