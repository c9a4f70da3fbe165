/*
 * Contract for a media controller view. It takes a content source, either as a path or as server,
 * content and container IDs, along with a renderer ID, a controller mode, status-bar data and
 * tagged properties, and it reports actions to an ActionListener.
 */
package com.htc.video.videowidget.videoDMC;

import android.os.Bundle;

import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAStatusBarData;

public interface DMCView {

    public interface ActionListener {
        void onEvent(int action, Bundle extras);
    }

    ActionBarItemView getActionBarItem();

    String getCurrentRendererID();

    boolean setProperty(String tagID, Bundle data);

    void setActionListener(ActionListener listener);

    void setDataSource(String path);

    void setDLNAStatusBarData(DLNAStatusBarData data);

    void closeDMC();

    void setRendererID(String rendererID);

    void setControllerMode(int mode);

    void setDataSource(String serverID, String contentID, String containerID);
}
