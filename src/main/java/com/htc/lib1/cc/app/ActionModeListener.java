package com.htc.lib1.cc.app;

import android.view.ActionMode;

/** Told of each action mode a child of an ActionModeFilterLayout starts. */
public interface ActionModeListener {
    void onActionModeChanged(ActionMode actionMode);
}
