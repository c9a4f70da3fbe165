/*
 * Adapts an HtcDialogPreference to the HtcPreference.ViewProvider interface: getView passes the
 * parent straight to the preference's createView and returns that view unchanged.
 */
package com.htc.lib1.cc.widget.preference;

import android.view.View;
import android.view.ViewGroup;

class DialogPreferenceViewProvider implements HtcPreference.ViewProvider {
    final HtcDialogPreference preference;

    DialogPreferenceViewProvider(HtcDialogPreference _dialogPreference) {
        this.preference = _dialogPreference;
    }

    @Override
    public View getView(ViewGroup parent) {
        View iView = this.preference.createView(parent);
        return iView;
    }

}
