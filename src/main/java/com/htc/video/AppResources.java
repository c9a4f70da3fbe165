/*
 * Groups the app's resource ids into static holder classes, several per resource kind: strings
 * under ResourceStrings and string, view ids under ResourceIds and id, layouts under three
 * holders, and so on. Every value is read from R, so each name listed here must exist among the
 * app's resources or this class fails to compile, and renaming a resource means renaming its entry
 * here. Some R entries sit in two holders; those constants are equal and either can be used. The
 * class holds no state and runs no code.
 */
package com.htc.video;

/**
 * The app's resources under the nested-class names the code uses; each constant is the R id of
 * the same name.
 */
public final class AppResources {

    /**
     * Every entry reads R.string, so each value is a string resource id to pass to getString or a
     * view's setText, not the text itself.
     */
    public static final class ResourceStrings {
        public static final int capture_button_label = R.string.capture_button_label;
        public static final int capture_failure = R.string.capture_failure;
        public static final int capture_success = R.string.capture_success;
        /**
         * The charset entries are independent constants; their position in this list has no effect
         * on their values.
         */
        public static final int charset_arabic = R.string.charset_arabic;
        public static final int charset_baltic = R.string.charset_baltic;
        public static final int charset_celtic = R.string.charset_celtic;
        public static final int charset_central_european = R.string.charset_central_european;
        public static final int charset_china = R.string.charset_china;
        public static final int charset_cyrillic = R.string.charset_cyrillic;
        public static final int charset_greek = R.string.charset_greek;
        public static final int charset_hebrew = R.string.charset_hebrew;
        public static final int charset_japanese = R.string.charset_japanese;
        public static final int charset_korean = R.string.charset_korean;
        public static final int charset_nordic = R.string.charset_nordic;
        public static final int charset_south_european = R.string.charset_south_european;
        public static final int charset_thai = R.string.charset_thai;
        public static final int charset_turkish = R.string.charset_turkish;
        public static final int charset_tw = R.string.charset_tw;
        public static final int charset_unicode = R.string.charset_unicode;
        public static final int charset_vietnamese = R.string.charset_vietnamese;
        public static final int charset_western = R.string.charset_western;
        public static final int details_bitrate = R.string.details_bitrate;
        public static final int details_date = R.string.details_date;
        public static final int details_duration = R.string.details_duration;
        public static final int details_file_path = R.string.details_file_path;
        public static final int details_status = R.string.details_status;
        public static final int details_type = R.string.details_type;
        public static final int dialog_button_ok = R.string.dialog_button_ok;
        public static final int dialog_error_parental_check = R.string.dialog_error_parental_check;
        public static final int dialog_error_text_connect_failed = R.string.dialog_error_text_connect_failed;
        public static final int dialog_error_text_connect_timeout = R.string.dialog_error_text_connect_timeout;
        public static final int dialog_error_text_not_support = R.string.dialog_error_text_not_support;
        public static final int dialog_htc_permission_notify = R.string.dialog_htc_permission_notify;
        public static final int dismiss = R.string.dismiss;
        public static final int dlna_controller_state_buffering = R.string.dlna_controller_state_buffering;
        public static final int dlna_media_type_not_support = R.string.dlna_media_type_not_support;
        public static final int encoding_list_label = R.string.encoding_list_label;
        public static final int kddi_dmc_alert_message = R.string.kddi_dmc_alert_message;
        public static final int loading_video = R.string.loading_video;
        public static final int lockscreen_carrier_airplanemode_on = R.string.lockscreen_carrier_airplanemode_on;
        public static final int ls_application_requires_network = R.string.ls_application_requires_network;
        public static final int ls_cannot_play_video = R.string.ls_cannot_play_video;
        public static final int ls_video_cannot_be_played = R.string.ls_video_cannot_be_played;
        public static final int menu_button_label = R.string.menu_button_label;
        public static final int menu_subtitle = R.string.menu_subtitle;
        public static final int nn_details = R.string.nn_details;
        public static final int nn_settings = R.string.nn_settings;
        public static final int nn_size = R.string.nn_size;
        public static final int no_subtitle_show = R.string.no_subtitle_show;
        public static final int normalspeed_button_label = R.string.normalspeed_button_label;
        public static final int pause_button_label = R.string.pause_button_label;
        public static final int play_button_label = R.string.play_button_label;
        public static final int slowmotion_button_label = R.string.slowmotion_button_label;
        public static final int snooze = R.string.snooze;
        public static final int st_best_fit = R.string.st_best_fit;
        public static final int st_connection_failed = R.string.st_connection_failed;
        public static final int st_loading = R.string.st_loading;
        public static final int st_warning = R.string.st_warning;
        public static final int str_app_name_videos = R.string.str_app_name_videos;
        public static final int stream_player_label = R.string.stream_player_label;
        public static final int streamplayer_text_buffering = R.string.streamplayer_text_buffering;
        public static final int streamplayer_text_connecting = R.string.streamplayer_text_connecting;
        public static final int streamplayer_text_pause = R.string.streamplayer_text_pause;
        public static final int streamplayer_text_playing = R.string.streamplayer_text_playing;
        public static final int streamplayer_text_stop = R.string.streamplayer_text_stop;
        public static final int va_cancel = R.string.va_cancel;
        public static final int va_delete = R.string.va_delete;
        public static final int va_edit = R.string.va_edit;
        public static final int va_ok = R.string.va_ok;
        public static final int va_share = R.string.va_share;
        public static final int view_video_label = R.string.view_video_label;
        /**
         * These entries follow the alphabetical run above out of order; order within the class has
         * no effect, so new entries can go anywhere.
         */
        public static final int dlna_controller_state_end = R.string.dlna_controller_state_end;
        public static final int dlna_controller_state_idle = R.string.dlna_controller_state_idle;
        public static final int dlna_controller_state_no_media = R.string.dlna_controller_state_no_media;
        public static final int dlna_controller_state_paused = R.string.dlna_controller_state_paused;
        public static final int dlna_controller_state_started = R.string.dlna_controller_state_started;
        public static final int dlna_controller_state_stopped = R.string.dlna_controller_state_stopped;
        public static final int dlna_notification_video_controller = R.string.dlna_notification_video_controller;
        public static final int st_disconnected = R.string.st_disconnected;
    }

    /**
     * Reads R.string like ResourceStrings; capture_failure and st_best_fit appear in both holders
     * with the same value.
     */
    public static final class string {
        public static final int capture_failure = R.string.capture_failure;
        public static final int common_string_loading = R.string.common_string_loading;
        public static final int menu_closed_caption = R.string.menu_closed_caption;
        public static final int nn_alarm = R.string.nn_alarm;
        public static final int st_best_fit = R.string.st_best_fit;
        public static final int video_toast_full_screen = R.string.video_toast_full_screen;
        public static final int video_toast_original_size = R.string.video_toast_original_size;
    }

    /**
     * View ids from R.id, as passed to findViewById; txt_container is also in the id holder with
     * the same value.
     */
    public static final class ResourceIds {
        public static final int DetailsListView = R.id.DetailsListView;
        public static final int details_list_item_caption = R.id.details_list_item_caption;
        public static final int details_list_item_icon = R.id.details_list_item_icon;
        public static final int icon = R.id.icon;
        public static final int mediacontroller_progress_mini = R.id.mediacontroller_progress_mini;
        public static final int radio_btn = R.id.radio_btn;
        public static final int seekbar = R.id.seekbar;
        public static final int seekbar_popup_text = R.id.seekbar_popup_text;
        public static final int subtitle_name = R.id.subtitle_name;
        public static final int time_current = R.id.time_current;
        public static final int time_current_mini = R.id.time_current_mini;
        public static final int time_duration = R.id.time_duration;
        public static final int time_mini = R.id.time_mini;
        public static final int time_row = R.id.time_row;
        public static final int txt_container = R.id.txt_container;
        public static final int txt_menu = R.id.txt_menu;
        public static final int videofgm = R.id.videofgm;
        public static final int viewstub_vp_controller_full = R.id.viewstub_vp_controller_full;
        public static final int vp_controller_mini = R.id.vp_controller_mini;
        public static final int btnCenter = R.id.btnCenter;
        public static final int dmc_video_thumbnail = R.id.dmc_video_thumbnail;
        public static final int dmcfgm = R.id.dmcfgm;
        public static final int thumbnail_container = R.id.thumbnail_container;
    }

    /**
     * A second holder of R.id values; apart from txt_container, its entries appear only here.
     */
    public static final class id {
        public static final int next_btn = R.id.next_btn;
        public static final int play_btn = R.id.play_btn;
        public static final int pre_btn = R.id.pre_btn;
        public static final int progress_indicator = R.id.progress_indicator;
        public static final int progress_text = R.id.progress_text;
        public static final int seek_area = R.id.seek_area;
        public static final int slow_motion_btn = R.id.slow_motion_btn;
        public static final int stop_btn = R.id.stop_btn;
        public static final int surfaceview = R.id.surfaceview;
        public static final int top_divider = R.id.top_divider;
        public static final int txt_container = R.id.txt_container;
        public static final int txt_subtitle = R.id.txt_subtitle;
        public static final int viewcontainer = R.id.viewcontainer;
        public static final int viewstub_progress_indicator = R.id.viewstub_progress_indicator;
        public static final int viewstub_txt_container = R.id.viewstub_txt_container;
        public static final int volume_btn = R.id.volume_btn;
        public static final int vp_controller_full = R.id.vp_controller_full;
    }

    /**
     * Layout ids for inflating; layouts are split over this holder, Layouts and layout, with no
     * name in more than one of them.
     */
    public static final class ResourceLayouts {
        public static final int details_layout = R.layout.details_layout;
        public static final int details_list_item_layout = R.layout.details_list_item_layout;
        public static final int main_viewvideo = R.layout.main_viewvideo;
        public static final int subtitle_item_list = R.layout.subtitle_item_list;
        public static final int dmc_fgm_ex = R.layout.dmc_fgm_ex;
        public static final int main_viewdmc = R.layout.main_viewdmc;
    }

    public static final class Layouts {
        public static final int more_menu = R.layout.more_menu;
        public static final int player_seekbar_popup_content = R.layout.player_seekbar_popup_content;
    }

    public static final class layout {
        public static final int videoview_ex = R.layout.videoview_ex;
    }

    /**
     * Drawable ids; common_list_divider is shared with Drawables and common_media_play with
     * drawable.
     */
    public static final class ResourceDrawables {
        public static final int common_list_divider = R.drawable.common_list_divider;
        public static final int common_media_play = R.drawable.common_media_play;
        public static final int icon_btn_menu_dark = R.drawable.icon_btn_menu_dark;
        public static final int icon_btn_tv_rest_dark = R.drawable.icon_btn_tv_rest_dark;
    }

    public static final class Drawables {
        public static final int common_dialogbox_full_dark = R.drawable.common_dialogbox_full_dark;
        public static final int common_list_divider = R.drawable.common_list_divider;
    }

    public static final class drawable {
        public static final int common_media_play = R.drawable.common_media_play;
    }

    /**
     * Dimension ids, not sizes: the size is read through Resources at run time, for example with
     * getDimensionPixelSize, so it follows the current configuration.
     */
    public static final class ResourceDimens {
        public static final int dark_shadow_xoffset = R.dimen.dark_shadow_xoffset;
        public static final int dark_shadow_yoffset = R.dimen.dark_shadow_yoffset;
    }

    public static final class Dimens {
        public static final int margin_s_2 = R.dimen.margin_s_2;
    }

    /**
     * Also ids rather than sizes; no dimension appears in more than one of the three dimension
     * holders.
     */
    public static final class dimen {
        public static final int margin_l_3 = R.dimen.margin_l_3;
        public static final int margin_l = R.dimen.margin_l;
        public static final int margin_m = R.dimen.margin_m;
        public static final int margin_s = R.dimen.margin_s;
    }

    /**
     * Color ids rather than color values; the ARGB value has to be resolved through the Context or
     * Resources before it is drawn with.
     */
    public static final class ResourceColors {
        public static final int black = R.color.black;
        public static final int txt_dark_shadow = R.color.txt_dark_shadow;
    }

    /**
     * Style ids from R.style; styles are spread over this holder, style and ResourceStyles, with
     * no name repeated among them.
     */
    public static final class Style {
        public static final int darklist_primary_s = R.style.darklist_primary_s;
    }

    public static final class style {
        public static final int darklist_primary_m = R.style.darklist_primary_m;
    }

    /**
     * Integer resource ids; the numbers themselves come from Resources.getInteger, never from
     * these constants directly.
     */
    public static final class integer {
        public static final int subtitle_edge = R.integer.subtitle_edge;
        public static final int two_finger_move_threshold = R.integer.two_finger_move_threshold;
    }

    /**
     * A styleable constant is an index into a TypedArray obtained with the ThemeColor attribute
     * array, not a resource id, so it is passed to methods such as getColor on that TypedArray.
     */
    public static final class styleable {
        public static final int ThemeColor_category_color = R.styleable.ThemeColor_category_color;
    }

    /**
     * Both entries read R.interpolator rather than R.anim, so they equal the interpolator holder
     * below and are loaded as interpolators, for example with AnimationUtils.loadInterpolator.
     */
    public static final class AnimResources {
        public static final int accelerate_cubic = R.interpolator.accelerate_cubic;
        public static final int decelerate_cubic = R.interpolator.decelerate_cubic;
    }

    /**
     * Identical to AnimResources, entry for entry.
     */
    public static final class interpolator {
        public static final int accelerate_cubic = R.interpolator.accelerate_cubic;
        public static final int decelerate_cubic = R.interpolator.decelerate_cubic;
    }

    public static final class ResourceStyles {
        public static final int Theme_blackBackground = R.style.Theme_blackBackground;
        public static final int list_primary_m_bold = R.style.list_primary_m_bold;
        public static final int list_secondary_m = R.style.list_secondary_m;
    }

    public static final class xml {
        /**
         * An XML resource id; the file's contents are read at run time, for example through
         * Resources.getXml.
         */
        public static final int proxy_settings = R.xml.proxy_settings;
    }
}
