/*
 * Hosts the proxy settings screen by placing a new ProxySettingsFgm into the main_proxysettings
 * layout on each onCreate.
 */
package com.htc.video;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.htc.video.fgm.ProxySettingsFgm;
import com.htc.video.utilities.BaseActivity;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class ProxySettings extends BaseActivity {
    private static final String TAG = "ProxySettings";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_proxysettings);

        ProxySettingsFgm proxySettingsFgm = new ProxySettingsFgm();
        FragmentManager fragmentMgr = getFragmentManager();
        if(fragmentMgr != null){
            FragmentTransaction transaction = fragmentMgr.beginTransaction();
            transaction.add(R.id.proxy_settings_fgm, proxySettingsFgm);
            transaction.commit();
            // Runs the add at once, so the fragment is attached before onCreate returns.
            fragmentMgr.executePendingTransactions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logDebug(TAG, "onResume");
    }
}
