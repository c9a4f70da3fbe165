/*
 * Builds and holds the option lists behind a subtitle settings menu: a main list, an advanced list
 * of caption groups, and one choice list per group, each wrapped in a SubtitleChoiceAdapter.
 * Subclasses supply the callbacks. reloadSetting loads saved CaptionSettings, sets the static
 * group positions and pushes the values into the lists. Clicks go through onMainOptionClick,
 * onAdvancedOptionClick and onAdvancedSettingChange, which read the lists back into settings and
 * report them through onSettingChanged. The integer stored for each caption field is a position in
 * the matching choice list, and the two dialog helpers report picks back through the bridge
 * classes.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import com.htc.video.R;
import com.htc.video.videowidget.config.FeatureFlags;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.subtitle.CaptionSettings;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitleInfo;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitlePreference;

import java.util.ArrayList;

public abstract class SubtitleUiHelper {
    /**
     * Position of each caption group inside advancedOptions, shared by every instance. They stay
     * -1 until reloadSetting sets them to match the layout that initAdvancedOptions built from the
     * same feature flag.
     */
    public static int characterOpacityIndex = -1;
    public static int windowColorIndex = -1;
    public static int windowOpacityIndex = -1;
    public static int presentationIndex = -1;

    private Context context = null;
    /**
     * Starts as a default CaptionSettings and is replaced by reloadSetting; syncSettingToUi and
     * readUiToSetting keep this object and the UI lists in step.
     */
    private CaptionSettings settings = new CaptionSettings();
    private ArrayList<SubtitleItem> mainOptions = null;
    private SubtitleChoiceAdapter mainAdapter = null;
    private ArrayList<SubtitleItem> advancedOptions = null;
    private SubtitleChoiceAdapter advancedAdapter = null;
    private SubtitleChoiceAdapter characterOpacityAdapter = null;
    private SubtitleChoiceAdapter windowColorAdapter = null;
    private SubtitleChoiceAdapter windowOpacityAdapter = null;
    private SubtitleChoiceAdapter presentationAdapter = null;
    /**
     * Rebuilt each time the subtitle list opens, while encodingDialog is created once and then
     * reused.
     */
    private SubtitleListDialogHelper subtitleDialog = null;
    private EncodingListDialogHelper encodingDialog = null;

    /**
     * Builds every list and adapter but leaves the group positions untouched, so reloadSetting
     * must run before the advanced-setting methods index advancedOptions.
     */
    public SubtitleUiHelper(Context context) {
        this.context = context;
        initMainOptions();
        initAdvancedOptions();
        initCharacterOpacityOptions();
        initColorOptions();
        initWindowOpacityOptions();
        initPresentationOptions();
    }

    public abstract void onSubtitleSelected(int position);
    public abstract void onSettingChanged(CaptionSettings settings);
    public abstract void onEncodingSelected(String encoding);
    public abstract SubtitleInfo getSubtitleSetting();
    public abstract void onSubtitleDialogDone();

    /**
     * Type 0 is the main list and 1 the advanced groups. Types 2 to 5 are the character opacity,
     * window color, window opacity and presentation choices, and any other type returns null.
     */
    public BaseAdapter getAdapter(int type) {
        BaseAdapter adapter = null;

        switch (type) {
        case 0:
            adapter = mainAdapter;
            break;
        case 1:
            adapter = advancedAdapter;
            break;
        case 2:
            adapter = characterOpacityAdapter;
            break;
        case 3:
            adapter = windowColorAdapter;
            break;
        case 4:
            adapter = windowOpacityAdapter;
            break;
        case 5:
            adapter = presentationAdapter;
            break;
        default:
            break;
        }
        return adapter;
    }

    /**
     * Matches groupId against the static positions, asks that group's adapter to select childIndex
     * and returns the text it gives back. Unmatched groups, such as 0 (the film-default row), only
     * log and return null.
     */
    public String getAdvancedOptionText(int groupId, int childIndex) {
        String advancedOptionText = null;
        if (groupId == characterOpacityIndex) {
            advancedOptionText = characterOpacityAdapter.selectItem(childIndex);
        } else if (groupId == windowColorIndex) {
            advancedOptionText = windowColorAdapter.selectItem(childIndex);
        } else if (groupId == windowOpacityIndex) {
            advancedOptionText = windowOpacityAdapter.selectItem(childIndex);
        } else if (groupId == presentationIndex) {
            advancedOptionText = presentationAdapter.selectItem(childIndex);
        } else {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logWarning("SubtitleUIHelper",  "[setAdvancedSettingChange], failed ( " + groupId + "," + childIndex + ")");
            }
        }
        return advancedOptionText;
    }

    /**
     * Handles a pick inside an advanced group. Any manual choice turns off the film-default row,
     * the new position is selected, settings are rebuilt from the lists, and the group row's
     * subtitle shows the chosen text before listeners are told.
     */
    public void onAdvancedSettingChange(int groupId, int childIndex) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("SubtitleUIHelper",  "[onAdvancedSettingChange], ( " + groupId + "," + childIndex + ")");
        }
        // Returns early, changing nothing, if a list, the adapter or settings is null.
        if (advancedOptions == null || advancedAdapter == null || settings == null) {
            return;
        } else {
            if (advancedOptions.get(0) != null) {
                advancedOptions.get(0).setChecked(false);
            }
            settings.enabled = false;
        }
        String subtitle = getAdvancedOptionText(groupId, childIndex);
        advancedAdapter.notifyDataSetChanged();
        // Runs after the selection so the new position is read back; enabled comes out false
        // because row 0 was just unchecked.
        readUiToSetting();
        if (subtitle != null && advancedOptions.get(groupId) != null) {
            advancedOptions.get(groupId).setSubtitle(subtitle);
        }
        // notify setting change.
        onSettingChanged(settings);
    }

    /**
     * Uses the row's enabled flag as its visibility. Positions at or past the list size are
     * ignored, but the adapter is still refreshed.
     */
    public void setMainOptionVisibility(int position, boolean visible) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("SubtitleUIHelper", "[setMainOptionVisibility], id = " + position + ", visibility = " + visible);
        }
        if (mainOptions != null) {
            if (position < mainOptions.size() ) {
                SubtitleItem subtitleItem = mainOptions.get(position);
                subtitleItem.setEnabled(visible);
            }
        }
        if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    public void dismissAllDialogs() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("SubtitleUIHelper", "[dismissAllDialog]");
        }

        if (subtitleDialog != null) {
            subtitleDialog.dismiss();
        }
        if (encodingDialog != null) {
            encodingDialog.dismiss();
        }
    }

    /**
     * The group positions must be set before syncSettingToUi uses them to index advancedOptions.
     * With the Google opacity flag there is no character-opacity row, so window color moves up to
     * row 1 and the others follow. Without the flag, rows 1 to 4 are character opacity, window
     * color, window opacity and presentation.
     */
    public void reloadSetting() {
        if (FeatureFlags.isUsingGoogleCcOpacity(context)) {
            characterOpacityIndex = -1;
            windowColorIndex = 1;
            windowOpacityIndex = 2;
            presentationIndex = 3;
        } else {
            characterOpacityIndex = 1;
            windowColorIndex = 2;
            windowOpacityIndex = 3;
            presentationIndex = 4;
        }

        settings = new CaptionSettings(SubtitlePreference.loadCaptionSettings(context));
        syncSettingToUi();
        //notify setting change
        onSettingChanged(settings);
    }

    /**
     * @param id 0: select subtitle, 1: character encoding,
     * 2: language, 3: advanced setting
     */
    public void onMainOptionClick(int id) {
        // The click id counts only enabled rows, so it is first turned into a list position. Only
        // positions 0 and 1 open a dialog; the language and advanced rows, or a result past the
        // end, do nothing here.
        int index = -1;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("SubtitleUIHelper", "[onMainOptionClick], id = " + id);
        }
        if (mainOptions == null) {
            return;
        } else {
            index = toMainOptionPosition(id);
        }
        switch (index) {
        case 0:
            DebugLog.logInfo("SubtitleUIHelper", "[onMainOptionClick], MAIN_INDEX_SELECT_SUBTITLE");
            showSelectSubtitleDialog();
            break;
        case 1:
            DebugLog.logInfo("SubtitleUIHelper", "[onMainOptionClick], MAIN_INDEX_CHARACTER_ENCODING");
            showEncodingListDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Translate the menu position to the real list position.
     * Because some items could be disabled, we need the real position.
     * @param menuPosition The menu position which was clicked.
     * @return real list position.
     */
    public int toMainOptionPosition(int menuPosition) {
        // Walks the list, counting enabled rows, until the count reaches menuPosition. With
        // language disabled, menuPosition 2 goes: row 0 gives count 0, row 1 gives count 1, row 2
        // is skipped, row 3 gives count 2, so it returns 3. If the count never reaches
        // menuPosition, the loop ends and the list size is returned.
        int index = -1;
        int listPosition = 0;
        for (listPosition = 0; listPosition < mainOptions.size(); listPosition++) {
            if (mainOptions.get(listPosition).isEnabled() == true)
                index++;
            if (index == menuPosition)
                break;
        }
        return listPosition;
    }

    /**
     * Writes the current settings through SubtitlePreference; commitSubtitleSetting below does the
     * same save.
     */
    public void saveSubtitleSetting() {
        SubtitlePreference.saveCaptionSettings(context, settings);
    }

    public void commitSubtitleSetting() {
        SubtitlePreference.saveCaptionSettings(context, settings);
    }

    /**
     * @param groupId 0: apply film default setting, others: advanced option groups
     */
    public boolean onAdvancedOptionClick(int groupId) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("SubtitleUIHelper", "[onAdvancedOptionClick], groupId = " + groupId);
        }
        // Group 0 toggles the film-default row and settings.enabled together, notifies listeners,
        // refreshes the advanced list and any subtitle list helper, and returns false. Other
        // groups change nothing and return true.
        boolean bCollapse = true;
        if (groupId == 0) {
            if (settings.enabled) {
                advancedOptions.get(0).setChecked(false);
                settings.enabled = false;
            } else {
                advancedOptions.get(0).setChecked(true);
                settings.enabled = true;
            }
            onSettingChanged(settings);
            bCollapse = false;
            if (advancedAdapter != null) {
                advancedAdapter.notifyDataSetChanged();
            }
            if(subtitleDialog != null)
                subtitleDialog.refresh();//refresh the subtitle list
            onSubtitleDialogDone();
        }
        return bCollapse;
    }

    private void showSelectSubtitleDialog() {
        SubtitleInfo sceneSubtitleInfo = getSubtitleSetting();
        if (sceneSubtitleInfo == null) {
            DebugLog.logWarning("SubtitleUIHelper", "[showSelectSubtitleDialog], get subtitle setting is null, ignore this commit");
            return;
        }

        // A new helper is built each time with fresh subtitle info, replacing the reference that
        // dismissAllDialogs uses.
        subtitleDialog = new SubtitleListDialogHelper(context, sceneSubtitleInfo, new SubtitleDialogBridge(this));
        subtitleDialog.show();
    }

    /**
     * show encoding list dialog and init the dialog helper if encodingDialog is null.
     */
    private void showEncodingListDialog() {
        SubtitleInfo sceneSubtitleInfo = getSubtitleSetting();
        if (sceneSubtitleInfo == null) {
            DebugLog.logWarning("SubtitleUIHelper", "[showEncodingListDialog], get subtitle setting is null, ignore this commit");
            return;
        }
        // The helper keeps the subtitle info from its first creation; later calls fetch it only
        // for the null check.
        if (encodingDialog == null) {
            encodingDialog = new EncodingListDialogHelper(context, sceneSubtitleInfo, new EncodingDialogBridge(this));
        }
        encodingDialog.show();
    }
    
    /**
     * Reverse of getAdvancedOptionText: returns the selected position of the group's choice list,
     * which readUiToSetting stores as the setting value. Groups matching no position, such as 0,
     * give -1.
     */
    public int loadAdvancedSetting(int groupId) {
        int childIndex = -1;
        if (groupId == characterOpacityIndex) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("SubtitleUIHelper", "[getAdvancedSettingChange], CHARACTER_OPACITY");
            }
            childIndex = characterOpacityAdapter.getSelectedPosition();
        } else if (groupId == windowColorIndex) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("SubtitleUIHelper", "[getAdvancedSettingChange], WINDOW_COLOR");
            }
            childIndex = windowColorAdapter.getSelectedPosition();
        } else if (groupId == windowOpacityIndex) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("SubtitleUIHelper", "[getAdvancedSettingChange], WINDOW_OPACITY");
            }
            childIndex = windowOpacityAdapter.getSelectedPosition();
        } else if (groupId == presentationIndex) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("SubtitleUIHelper", "[getAdvancedSettingChange], PRESENTATION");
            }
            childIndex = presentationAdapter.getSelectedPosition();
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("SubtitleUIHelper",  "[getAdvancedSettingChange], ( " + groupId + ") = " + childIndex);
        }
        return childIndex;
    }

    /**
     * Row order here is the order that onMainOptionClick switches on after translation. Language
     * starts disabled, so toMainOptionPosition skips it.
     */
    private void initMainOptions() {
        if(mainOptions != null)
            mainOptions.clear();
        mainOptions = new ArrayList<SubtitleItem>();
        SubtitleItem select = new SubtitleItem(context, R.string.subtitle_title_select_subtitle);
        mainOptions.add(select);
        SubtitleItem encoding = new SubtitleItem(context, R.string.subtitle_title_character_encoding);
        mainOptions.add(encoding);
        SubtitleItem language = new SubtitleItem(context, R.string.subtitle_title_language);
        language.setEnabled(false);
        mainOptions.add(language);
        SubtitleItem advanced = new SubtitleItem(context, R.string.subtitle_title_advanced_setting);
        mainOptions.add(advanced);
        mainAdapter = new SubtitleChoiceAdapter(context, mainOptions);
    }

    /**
     * Row 0 is the film-default toggle that readUiToSetting reads. The character-opacity row
     * exists only without the Google opacity flag, which is why reloadSetting shifts the static
     * positions.
     */
    private void initAdvancedOptions() {
        if(advancedOptions != null)
            advancedOptions.clear();
        advancedOptions = new ArrayList<SubtitleItem>();
        SubtitleItem subtitle = new SubtitleItem(context, R.string.subtitle_title_apply_film_default_setting, true);
        advancedOptions.add(subtitle);
        if (!FeatureFlags.isUsingGoogleCcOpacity(context)) {
            SubtitleItem effect = new SubtitleItem(context, R.string.subtitle_title_character_opacity);
            advancedOptions.add(effect);
        }
        SubtitleItem windowColorItem = new SubtitleItem(context, R.string.subtitle_title_caption_window_color);
        advancedOptions.add(windowColorItem);
        SubtitleItem windowOpacityItem = new SubtitleItem(context, R.string.subtitle_title_caption_window_opactiy);
        advancedOptions.add(windowOpacityItem);
        SubtitleItem presentationItem = new SubtitleItem(context, R.string.subtitle_title_presentation_style);
        advancedOptions.add(presentationItem);
        advancedAdapter = new SubtitleChoiceAdapter(context, advancedOptions);
    }

    /**
     * The list positions are the stored values: 0 opaque and 1 semi-transparent.
     */
    private void initCharacterOpacityOptions() {
        ArrayList<SubtitleItem> characterOpacityList = new ArrayList<SubtitleItem>();
        characterOpacityList.add(new SubtitleItem(context, R.string.subtitle_opacity_opaque, true));
        characterOpacityList.add(new SubtitleItem(context, R.string.subtitle_opacity_semi_transparent, true));
        characterOpacityAdapter = new SubtitleChoiceAdapter(context, characterOpacityList);
    }

    /**
     * Window color values are positions 0 white through 7 cyan, and the chosen one is kept in
     * settings.edgeColor.
     */
    private void initColorOptions() {
        ArrayList<SubtitleItem> colorList = new ArrayList<SubtitleItem>();
        colorList.add(new SubtitleItem(context, R.string.subtitle_color_white, true));
        colorList.add(new SubtitleItem(context, R.string.subtitle_color_black, true));
        colorList.add(new SubtitleItem(context, R.string.subtitle_color_red, true));
        colorList.add(new SubtitleItem(context, R.string.subtitle_color_green, true));
        colorList.add(new SubtitleItem(context, R.string.subtitle_color_blue, true));
        colorList.add(new SubtitleItem(context, R.string.subtitle_color_yellow, true));
        colorList.add(new SubtitleItem(context, R.string.subtitle_color_magenta, true));
        colorList.add(new SubtitleItem(context, R.string.subtitle_color_cyan, true));
        windowColorAdapter = new SubtitleChoiceAdapter(context, colorList);
    }

    /**
     * Window opacity values are 0 opaque, 1 semi-transparent and 2 transparent, kept in
     * settings.windowOpacity.
     */
    private void initWindowOpacityOptions() {
        ArrayList<SubtitleItem> windowOpacityList = new ArrayList<SubtitleItem>();
        windowOpacityList.add(new SubtitleItem(context, R.string.subtitle_opacity_opaque, true));
        windowOpacityList.add(new SubtitleItem(context, R.string.subtitle_opacity_semi_transparent, true));
        windowOpacityList.add(new SubtitleItem(context, R.string.subtitle_opacity_transparent, true));
        windowOpacityAdapter = new SubtitleChoiceAdapter(context, windowOpacityList);
    }

    /**
     * Presentation positions are 0 pop-on, 1 roll-up and 2 paint-on, kept in
     * settings.shadowOffset.
     */
    private void initPresentationOptions() {
        ArrayList<SubtitleItem> presentationList = new ArrayList<SubtitleItem>();
        presentationList.add(new SubtitleItem(context, R.string.subtitle_presentation_pop_on, true));
        presentationList.add(new SubtitleItem(context, R.string.subtitle_presentation_roll_up, true));
        presentationList.add(new SubtitleItem(context, R.string.subtitle_presentation_paint_on, true));
        presentationAdapter = new SubtitleChoiceAdapter(context, presentationList);
    }

    /**
     * Pushes settings into the lists: each group's stored value is selected in its adapter (the
     * returned text is not used), and the text at the same position becomes the group row's
     * subtitle. It needs the positions from reloadSetting, and character opacity is skipped under
     * the Google opacity flag because that row is absent.
     */
    private void syncSettingToUi() {
        DebugLog.logInfo("SubtitleUIHelper", "[fromSettingDataToUI]");
        advancedOptions.get(0).setChecked(settings.enabled);

        if(!FeatureFlags.isUsingGoogleCcOpacity(context)){
            getAdvancedOptionText(characterOpacityIndex, settings.characterOpacity);
            String characterOpacity = characterOpacityAdapter.getItemText(settings.characterOpacity);
            advancedOptions.get(characterOpacityIndex).setSubtitle(characterOpacity);
        }
        getAdvancedOptionText(windowColorIndex, settings.edgeColor);
        String edgeColor = windowColorAdapter.getItemText(settings.edgeColor);
        advancedOptions.get(windowColorIndex).setSubtitle(edgeColor);
        getAdvancedOptionText(windowOpacityIndex, settings.windowOpacity);
        String windowOpacity = windowOpacityAdapter.getItemText(settings.windowOpacity);
        advancedOptions.get(windowOpacityIndex).setSubtitle(windowOpacity);
        getAdvancedOptionText(presentationIndex, settings.shadowOffset);
        String shadowOffset = presentationAdapter.getItemText(settings.shadowOffset);
        advancedOptions.get(presentationIndex).setSubtitle(shadowOffset);
    }

    /**
     * Inverse of syncSettingToUi: enabled comes from row 0 and each field from its group's
     * selected position. Character opacity is left unchanged under the Google opacity flag.
     */
    private void readUiToSetting() {
        settings.enabled = advancedOptions.get(0).isChecked();
        if(!FeatureFlags.isUsingGoogleCcOpacity(context)){
            settings.characterOpacity = loadAdvancedSetting(characterOpacityIndex);
        }
        settings.edgeColor = loadAdvancedSetting(windowColorIndex);
        settings.windowOpacity = loadAdvancedSetting(windowOpacityIndex);
        settings.shadowOffset = loadAdvancedSetting(presentationIndex);
    }
}
