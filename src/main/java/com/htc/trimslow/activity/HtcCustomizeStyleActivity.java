/*
 * Abstract base activity that stores the font scale when it is created and passes an observer for
 * theme type 1 to d.a. On resume it recreates itself when a.a, given the stored scale, returns
 * true or when the observer has flagged a change. Both setup steps run before super.onCreate.
 */
package com.htc.trimslow.activity;

import android.app.Activity;
import android.os.Bundle;

import com.htc.a.a.a;
import com.htc.lib1.cc.c.d;
import com.htc.lib1.cc.c.g;
import com.htc.trimslow.utils.Log;

public abstract class HtcCustomizeStyleActivity extends Activity {
    public static final int HTC_CATEGORY_ID = 3;
    private static final String TAG = HtcCustomizeStyleActivity.class.getSimpleName();

    /**
     * Font scale read in onCreate. It stays 0 until then, and it is handed to a.a on every resume.
     */
    private float mHtcFontScale = 0;
    /**
     * Set only by the observer for theme type 1. It is cleared once a recreate has been posted.
     */
    boolean mIsThemeChanged = false;

    private g mThemeChangeObserver = new g() {
        public void onThemeChange(int themeType) {
            if (themeType == 1) {
                mIsThemeChanged = true;
            }
        }
    };

    private void onCreateApplyFontscale() {
        a.b(this);
        mHtcFontScale = getResources().getConfiguration().fontScale;
        Log.d(TAG, "mHtcFontScale: " + mHtcFontScale);
    }

    private void onCreateApplyTheme() {
        d.a(this, HTC_CATEGORY_ID);
        d.a(this, 1, mThemeChangeObserver);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        onCreateApplyFontscale();
        onCreateApplyTheme();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same observer instance and type 1 that onCreateApplyTheme gave to d.a.
        d.a(1, mThemeChangeObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isfontChanged = a.a(this, mHtcFontScale);
        // Copied into a final local because the posted Runnable runs later, after the field below
        // has already been reset to false.
        final boolean isThemeChanged = mIsThemeChanged;
        if(isfontChanged || isThemeChanged){
            Log.d(TAG, "recreate activity");
            // Posting puts the recreate on the decor view's message queue, so it runs after
            // onResume has returned rather than inside it.
            getWindow().getDecorView().post(new Runnable(){

                @Override
                public void run() {
                    if(isThemeChanged){
                        d.b(getApplicationContext(), HTC_CATEGORY_ID);
                    }
                    recreate();
                }

            });

            mIsThemeChanged = false;
        }
    }
}
