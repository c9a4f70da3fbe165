/*
 * Adapts an HtcPreference to HtcPreference.ViewProvider: getView calls the preference's createView
 * with the parent and returns that view.
 */
package com.htc.lib1.cc.widget.preference;

import android.view.View;
import android.view.ViewGroup;

class PreferenceViewProvider implements HtcPreference.ViewProvider {
    final HtcPreference preference;

    PreferenceViewProvider(HtcPreference _preference) {
        this.preference = _preference;
    }

    @Override
    public View getView(ViewGroup parent) {
        View iView = this.preference.createView(parent);
        return iView;
    }

}
