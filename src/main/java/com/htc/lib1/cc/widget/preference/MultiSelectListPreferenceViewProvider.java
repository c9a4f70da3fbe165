/*
 * Adapts an HtcMultiSelectListPreference to HtcPreference.ViewProvider; each getView call asks the
 * preference to create its view under the given parent and returns it unchanged.
 */
package com.htc.lib1.cc.widget.preference;

import android.view.View;
import android.view.ViewGroup;

class MultiSelectListPreferenceViewProvider implements HtcPreference.ViewProvider {
    final HtcMultiSelectListPreference preference;

    MultiSelectListPreferenceViewProvider(HtcMultiSelectListPreference _multiSelectListPreference) {
        this.preference = _multiSelectListPreference;
    }

    @Override
    public View getView(ViewGroup parent) {
        View iView = this.preference.createView(parent);
        return iView;
    }

}
