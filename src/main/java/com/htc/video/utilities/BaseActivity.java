/*
 * Runs helper-library setup calls, styles the navigation bar and registers one listener under two
 * ids before the framework's own onCreate, then unregisters it in onDestroy. The application
 * context, the orientation captured at creation and the current font scale are kept in fields
 * shared by these hooks. Each resume checks shouldRefresh; when it is true, the method posts a
 * RecreateTask to the window's decor view and clears needsRefresh. Every helper-library call is
 * wrapped, so an exception is logged with its stack instead of ending the activity.
 */
package com.htc.video.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.htc.a.a.a;
import com.htc.lib1.cc.d.d;
import com.htc.lib1.cc.util.ThemeUtils;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class BaseActivity extends Activity {
    /**
     * Read by shouldRefresh. onResume resets it to false only when posting the task succeeds, so a
     * failed post leaves the request pending for the next resume.
     */
    boolean needsRefresh;
    private float fontScale;
    /**
     * Captured once in onCreate. onConfigurationChanged compares each new orientation against this
     * value.
     */
    int orientation;
    protected PermissionHelper utilityHelper;
    Context appContext;
    private ThemeUtils.OnThemeChangeListener displayListener;

    private void initCompat(Context context) {

        try {
            d.a(this, 3);

            d.b(context, 4);

        } catch (Exception e) {
            DebugLog.logWarningWithStack("BaseActivity", e);
        }
    }

    private void applyWindowFlags(Window window) {
        int color = Color.parseColor("#66000000");
        window.clearFlags(134217728);
        window.addFlags(Integer.MIN_VALUE);
        window.setNavigationBarColor(color);
    }

    /**
     * Returns false when the helper call throws, so shouldRefresh then depends on needsRefresh
     * alone.
     */
    private boolean isFontScaleLarge() {
        boolean result = false;
        try {
            result = a.a(appContext, fontScale);
        } catch (Exception e) {
            DebugLog.logWarningWithStack("BaseActivity", e);
        }
        return result;
    }

    /**
     * Removes the listener under the same two ids used in registerListeners, so the register and
     * unregister calls must stay paired by id.
     */
    private void unregisterListeners() {
        try {
            d.a(0, displayListener);
            d.a(1, displayListener);
        } catch (Exception e) {
            DebugLog.logWarningWithStack("BaseActivity", e);
        }
    }

    private void registerListeners(Context context) {
        try {
            d.a(context, 1, displayListener);
            d.a(context, 0, displayListener);
        } catch (Exception e) {
            DebugLog.logWarningWithStack("BaseActivity", e);
        }
    }

    /**
     * Returns 0.0 if the preceding helper call or the resource lookup throws. The configuration's
     * scale is read only after that call succeeds.
     */
    private float readFontScale(Context context) {
        float result = 0.0F;
        try {
            a.b(context);
            result = context.getResources().getConfiguration().fontScale;
        } catch (Exception e) {
            DebugLog.logWarningWithStack("BaseActivity", e);
        }
        return result;
    }

    public BaseActivity() {
        this.needsRefresh = false;
        this.fontScale = 0.0F;
        this.orientation = 0;
        this.appContext = null;
        this.utilityHelper = null;
        // One listener object is created for each activity, so the same reference reaches both the
        // register and the unregister calls.
        this.displayListener = new ThemeChangeListener(this);
    }

    public boolean shouldRefresh() {
        return isFontScaleLarge() || needsRefresh;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLog.logInfo("BaseActivity", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        // The font scale is re-read only when the orientation differs from the one captured in
        // onCreate. It is read before and again after the helper call, and the second value is the
        // one kept.
        if (newConfig.orientation != orientation) {
            fontScale = readFontScale(appContext);

            try {
                d.a(appContext);
            } catch (Exception e) {
                DebugLog.logWarningWithStack("BaseActivity", e);
            }

            fontScale = readFontScale(appContext);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. appContext must be set before the font-scale read, the helper setup
        // and the listener registration that use it, and all of these run before super.onCreate.
        appContext = getApplicationContext();
        orientation = getResources().getConfiguration().orientation;
        fontScale = readFontScale(appContext);
        initCompat(appContext);
        applyWindowFlags(getWindow());
        registerListeners(appContext);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Paired with registerListeners in onCreate, and done before super.onDestroy.
        unregisterListeners();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (shouldRefresh()) {
            try {
                // Posting to the decor view defers the task until after onResume has returned,
                // instead of running it inside the lifecycle callback.
                getWindow().getDecorView().post(new RecreateTask(this));
                needsRefresh = false;
            } catch (Exception e) {
                DebugLog.logWarningWithStack("BaseActivity", e);
            }
        }
    }
}
