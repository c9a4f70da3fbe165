package com.htc.lib1.cc.widget;

import android.app.ActionBar;
import android.app.Activity;

/**
 * {@link k} under the editor's name, made from the activity.
 */
public class aa extends k {

    public aa(Activity activity, ActionBar actionBar) {
        super(activity.getWindow(), actionBar);
    }
}
