/*
 * Lets an HtcListPreference act as an HtcPreference.ViewProvider: getView delegates to the list
 * preference's createView and returns its view.
 */
package com.htc.lib1.cc.widget.preference;

import android.view.View;
import android.view.ViewGroup;

class ListPreferenceViewProvider implements HtcPreference.ViewProvider {
    final HtcListPreference preference;

    ListPreferenceViewProvider(HtcListPreference preference) {
        this.preference = preference;
    }

    @Override
    public View getView(ViewGroup parent) {
        View iView = this.preference.createView(parent);
        return iView;
    }

}
