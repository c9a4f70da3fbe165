/*
 * Holds the library's resource ids in nested classes that mirror the sections of R, so controls
 * can refer to them through one class. Each field is assigned from the matching field of R when
 * its nested class is first loaded. The int[] fields take the same array object as R rather than a
 * copy. Styleable repeats two entries of styleable under a second class name.
 */
package com.htc.lib1.cc;

/**
 * The library's resources under the names its controls read them by; each constant is the one aapt
 * gives in {@link R}.
 */
public final class CommonControlResources {
    /**
     * Private so the class is never instantiated; it only holds the nested classes.
     */
    private CommonControlResources() {
    }

    /**
     * Theme attribute ids: a theme maps each one to a value or a style, which a view can take as
     * its default style.
     */
    public static final class attr {
        /**
         * The value is whatever R holds when this class is loaded. If that field of R is not a
         * constant expression, neither is this one, so it cannot serve as a case label in a
         * switch.
         */
        public static final int footerButtonStyle = R.attr.footerButtonStyle;
        public static final int htcEditTextStyle = R.attr.htcEditTextStyle;
        public static final int htcGridItemStyle = R.attr.htcGridItemStyle;
        public static final int actionBarSearchStyle = R.attr.actionBarSearchStyle;
        public static final int htcActionBarProgressBarStyle = R.attr.htcActionBarProgressBarStyle;
    }

    /**
     * Each int[] lists the attribute ids of one declared styleable. Each int named after it plus
     * an underscore is an index into that array, as used with the TypedArray that
     * obtainStyledAttributes returns.
     */
    public static final class styleable {
        /**
         * The array is shared with R, so writing into it would change R's array as well.
         */
        public static final int[] ThemeColor = R.styleable.ThemeColor;
        /**
         * An index, not a resource id: it picks the category_color value out of attributes read
         * with ThemeColor.
         */
        public static final int ThemeColor_category_color = R.styleable.ThemeColor_category_color;
        public static final int ThemeColor_light_category_color = R.styleable.ThemeColor_light_category_color;
        public static final int ThemeColor_multiply_color = R.styleable.ThemeColor_multiply_color;
        public static final int[] HtcFooterButton = R.styleable.HtcFooterButton;
        /**
         * Entries with android_ in their name index platform attributes, here android:src, within
         * the library's own HtcFooterButton array.
         */
        public static final int HtcFooterButton_android_src = R.styleable.HtcFooterButton_android_src;
        public static final int HtcFooterButton_android_singleLine = R.styleable.HtcFooterButton_android_singleLine;
        public static final int HtcFooterButton_android_textAppearanceSmall = R.styleable.HtcFooterButton_android_textAppearanceSmall;
        public static final int HtcFooterButton_android_textAppearanceSmallInverse = R.styleable.HtcFooterButton_android_textAppearanceSmallInverse;
        public static final int HtcFooterButton_android_textAppearanceLarge = R.styleable.HtcFooterButton_android_textAppearanceLarge;
        public static final int HtcFooterButton_android_textAppearanceLargeInverse = R.styleable.HtcFooterButton_android_textAppearanceLargeInverse;
        public static final int HtcFooterButton_android_listSelector = R.styleable.HtcFooterButton_android_listSelector;
        public static final int HtcFooterButton_footer_display_mode = R.styleable.HtcFooterButton_footer_display_mode;
        /**
         * backgroundMode appears in several arrays with its own index in each, so an index is
         * valid only with the array the attributes were read with.
         */
        public static final int HtcFooterButton_backgroundMode = R.styleable.HtcFooterButton_backgroundMode;
        public static final int[] View = R.styleable.View;
        public static final int View_android_paddingLeft = R.styleable.View_android_paddingLeft;
        public static final int View_android_paddingRight = R.styleable.View_android_paddingRight;
        public static final int[] HtcAnimationButtonMode = R.styleable.HtcAnimationButtonMode;
        public static final int HtcAnimationButtonMode_backgroundMode = R.styleable.HtcAnimationButtonMode_backgroundMode;
        public static final int[] HtcListItem = R.styleable.HtcListItem;
        public static final int HtcListItem_android_divider = R.styleable.HtcListItem_android_divider;
        public static final int[] ActionBarTextView = R.styleable.ActionBarTextView;
        public static final int ActionBarTextView_android_textAppearance = R.styleable.ActionBarTextView_android_textAppearance;
        public static final int ActionBarTextView_android_maxLines = R.styleable.ActionBarTextView_android_maxLines;
        /**
         * The seven indexes that follow are positions in this array, not resource ids, so passing
         * one of them to Resources would look up an unrelated resource.
         */
        public static final int[] HtcEditText = R.styleable.HtcEditText;
        public static final int HtcEditText_android_background = R.styleable.HtcEditText_android_background;
        public static final int HtcEditText_android_disabledAlpha = R.styleable.HtcEditText_android_disabledAlpha;
        public static final int HtcEditText_android_panelBackground = R.styleable.HtcEditText_android_panelBackground;
        public static final int HtcEditText_android_panelFullBackground = R.styleable.HtcEditText_android_panelFullBackground;
        public static final int HtcEditText_android_textAppearanceLarge = R.styleable.HtcEditText_android_textAppearanceLarge;
        public static final int HtcEditText_android_textColorPrimary = R.styleable.HtcEditText_android_textColorPrimary;
        public static final int HtcEditText_backgroundMode = R.styleable.HtcEditText_backgroundMode;
        public static final int[] HtcGridItem = R.styleable.HtcGridItem;
        public static final int HtcGridItem_android_bottomDark = R.styleable.HtcGridItem_android_bottomDark;
        public static final int HtcGridItem_android_centerDark = R.styleable.HtcGridItem_android_centerDark;
        public static final int HtcGridItem_android_drawableBottom = R.styleable.HtcGridItem_android_drawableBottom;
        public static final int HtcGridItem_android_indicatorRight = R.styleable.HtcGridItem_android_indicatorRight;
        public static final int HtcGridItem_itemMode = R.styleable.HtcGridItem_itemMode;
        public static final int[] HtcActionBarSearch = R.styleable.HtcActionBarSearch;
        public static final int HtcActionBarSearch_android_drawablePadding = R.styleable.HtcActionBarSearch_android_drawablePadding;
        public static final int HtcActionBarSearch_android_insetLeft = R.styleable.HtcActionBarSearch_android_insetLeft;
        public static final int HtcActionBarSearch_android_insetTop = R.styleable.HtcActionBarSearch_android_insetTop;
        public static final int HtcActionBarSearch_android_src = R.styleable.HtcActionBarSearch_android_src;
        public static final int HtcActionBarSearch_android_textAppearance = R.styleable.HtcActionBarSearch_android_textAppearance;
    }

    /** The same styleables under the spelling some controls use. */
    public static final class Styleable {
        /**
         * Reading styleable here loads that class first, so both classes hold the same array
         * object and the same index.
         */
        public static final int[] HtcAnimationButtonMode = styleable.HtcAnimationButtonMode;
        public static final int HtcAnimationButtonMode_backgroundMode = styleable.HtcAnimationButtonMode_backgroundMode;
    }

    /**
     * Style ids, which can be applied as a view's default style or as a theme.
     */
    public static final class style {
        public static final int HtcDeviceDefault = R.style.HtcDeviceDefault;
        public static final int ThemeColorDefault = R.style.ThemeColorDefault;
        public static final int FooterBarButtonStyle = R.style.FooterBarButtonStyle;
        public static final int fixed_label_off_m = R.style.fixed_label_off_m;
        public static final int fixed_label_on_m = R.style.fixed_label_on_m;
        public static final int fixed_separator_secondary_xs = R.style.fixed_separator_secondary_xs;
        public static final int fixed_separator_secondary_m = R.style.fixed_separator_secondary_m;
        public static final int fixed_list_body_xs = R.style.fixed_list_body_xs;
        public static final int fixed_b_button_primary_m = R.style.fixed_b_button_primary_m;
        public static final int ActionBarPrimaryTextView = R.style.ActionBarPrimaryTextView;
        public static final int ActionBarPrimaryTextView_TwoLine = R.style.ActionBarPrimaryTextView_TwoLine;
        public static final int ActionBarPrimaryTextView_Update = R.style.ActionBarPrimaryTextView_Update;
        public static final int ActionBarPrimaryTextView_PullDown = R.style.ActionBarPrimaryTextView_PullDown;
        public static final int ActionBarPrimaryTextView_PullDown_TwoLine = R.style.ActionBarPrimaryTextView_PullDown_TwoLine;
        public static final int ActionBarPrimaryTextView_Multiline = R.style.ActionBarPrimaryTextView_Multiline;
        public static final int ActionBarSecondaryTextView = R.style.ActionBarSecondaryTextView;
        public static final int ActionBarSecondaryTextView_Update = R.style.ActionBarSecondaryTextView_Update;
        public static final int ActionBarSecondaryTextView_PullDown = R.style.ActionBarSecondaryTextView_PullDown;
        public static final int ActionBarCounter_FollowPrimary = R.style.ActionBarCounter_FollowPrimary;
        public static final int ActionBarCounter_FollowSecondary = R.style.ActionBarCounter_FollowSecondary;
        public static final int ActionBarCounter_VerticalCenter = R.style.ActionBarCounter_VerticalCenter;
        public static final int htcEditTextStyleDefault = R.style.htcEditTextStyleDefault;
        public static final int input_default_m = R.style.input_default_m;
        public static final int input_dark_m = R.style.input_dark_m;
        public static final int HtcGridItemStyle = R.style.HtcGridItemStyle;
        public static final int ActionBarSearch = R.style.ActionBarSearch;
        public static final int b_button_primary_l = R.style.b_button_primary_l;
    }

    /**
     * Dimension ids; Resources converts their values to pixels for the current display at run
     * time.
     */
    public static final class dimen {
        public static final int margin_s = R.dimen.margin_s;
        public static final int margin_m = R.dimen.margin_m;
        public static final int spacing = R.dimen.spacing;
        public static final int list_item_height = R.dimen.list_item_height;
        public static final int popup_window_max_width = R.dimen.popup_window_max_width;
        public static final int popup_window_max_height = R.dimen.popup_window_max_height;
        public static final int margin_l = R.dimen.margin_l;
        public static final int tabbar_height = R.dimen.tabbar_height;
        public static final int action_bar_height = R.dimen.action_bar_height;
    }

    /**
     * Drawable ids, loaded through Resources or a Context at run time.
     */
    public static final class drawable {
        public static final int list_selector_light = R.drawable.list_selector_light;
        public static final int list_selector_dark = R.drawable.list_selector_dark;
        public static final int common_popupmenu_top = R.drawable.common_popupmenu_top;
        public static final int common_inputfield_rest = R.drawable.common_inputfield_rest;
        public static final int common_inputfield_pressed = R.drawable.common_inputfield_pressed;
        public static final int common_b_inputfield_rest = R.drawable.common_b_inputfield_rest;
        public static final int common_b_inputfield_pressed = R.drawable.common_b_inputfield_pressed;
        public static final int common_gridview_delete = R.drawable.common_gridview_delete;
        public static final int icon_btn_cancel_dark_s = R.drawable.icon_btn_cancel_dark_s;
    }

    /**
     * View ids, as given to views in layouts and looked up with findViewById.
     */
    public static final class id {
        public static final int switchWidget = R.id.switchWidget;
        public static final int main = R.id.main;
        public static final int left = R.id.left;
        public static final int photo = R.id.photo;
        public static final int from = R.id.from;
    }

    /**
     * Color ids; a color resource may also be a state list, read as a ColorStateList.
     */
    public static final class color {
        public static final int HtcEditText_color_empty = R.color.HtcEditText_color_empty;
        public static final int HtcGridItemBase_OverlayColor = R.color.HtcGridItemBase_OverlayColor;
        public static final int HtcGridItemOverlayImage_OverlayColor = R.color.HtcGridItemOverlayImage_OverlayColor;
        public static final int dark_primaryfont_color = R.color.dark_primaryfont_color;
        public static final int tabfont_color = R.color.tabfont_color;
    }

    public static final class layout {
        /**
         * A layout id, used to inflate that layout with a LayoutInflater.
         */
        public static final int photo_button = R.layout.photo_button;
    }

    public static final class bool {
        /**
         * A boolean resource id, read with Resources.getBoolean, so its value can differ by
         * configuration.
         */
        public static final int all_caps = R.bool.all_caps;
    }

    public static final class string {
        /**
         * A string id; Context.getString and Resources.getString return its text for the current
         * locale.
         */
        public static final int va_clear = R.string.va_clear;
    }
}
