/*
 * A Switch that calls ThemeInitializer to set up the theme and configuration in both constructors
 * before it styles itself. Once that has run, it may swap its library switchWidget id for the
 * framework's android:id/switchWidget and then hands itself to WidgetStyler.
 */
package com.htc.lib1.cc.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.style.widget.WidgetStyler;
import com.htc.lib1.cc.util.ThemeInitializer;

public class PreferenceSwitch extends Switch {
    public PreferenceSwitch(Context context) {
        super(context);

        ThemeInitializer.initTheme(context);
        ThemeInitializer.initConfiguration(context);

        setupSwitchWidget();
    }

    public PreferenceSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        ThemeInitializer.initTheme(context);
        ThemeInitializer.initConfiguration(context);

        setupSwitchWidget();
    }

    private void setupSwitchWidget() {
        // On a plain View, findViewById returns the view itself only when its id matches, so this
        // checks whether the switch carries the library id. getIdentifier returns 0 when the
        // platform defines no such id, and then the id stays as it is.
        View view = findViewById(CommonControlResources.id.switchWidget);
        int switchId = getResources().getIdentifier("switchWidget", "id", "android");
        if (switchId != 0 && view != null) {
            view.setId(switchId);
        }

        WidgetStyler.getInstance(getContext()).apply(this);
    }

}
