/*
 * Adapts an HtcEditTextPreference to HtcPreference.ViewProvider, so getView builds the row by
 * calling the preference's own createView with the given parent.
 */
package com.htc.lib1.cc.widget.preference;

import android.view.View;
import android.view.ViewGroup;

class EditTextPreferenceViewProvider implements HtcPreference.ViewProvider {
    final HtcEditTextPreference preference;

    EditTextPreferenceViewProvider(HtcEditTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public View getView(ViewGroup parent) {
        View iView = this.preference.createView(parent);
        return iView;
    }

}
