/*
 * Activity that plays a DIDL playlist one item at a time by launching ViewVideo for each item and
 * advancing when it returns. onCreate reads the intent, builds a DidlParser from the intent's data
 * URI or else from the PlayList name, sets the index and size, and starts item 0. onActivityResult
 * then moves to the next index or finishes. In test mode each item is recorded through
 * TestRecorder, and the collected results are returned to the caller when the list finishes.
 */
package com.htc.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.htc.video.utilities.didl.DidlItem;
import com.htc.video.utilities.didl.DidlParser;
import com.htc.video.utilities.test.ResultData;
import com.htc.video.utilities.test.TestRecorder;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class VideoList extends Activity{
    private final static String TAG = "VideoList";
    private String playListName;
    private Uri playUri;
    /**
     * Both stay -1 when there is nothing to play. In that case a returning result tests -1 < -2,
     * which is false, so the list finishes.
     */
    private int playListSize = -1;
    private int playListIndex = -1;
    /**
     * Comes from the needtoPrintTestLog extra. When true, each launch begins a TestRecorder
     * result, and doFinish returns the results instead of calling finishAffinity.
     */
    private boolean testMode = false;
    private DidlParser didlParser;
    /**
     * Opens the item only when 0 <= index < getItemCount(). An out-of-range index, an empty list,
     * a null item or a missing parser is only logged, and no activity is launched.
     */
    private void playItem(int index) {
        DidlItem didlItem = null;
        if(didlParser != null) {
            int didlCount = didlParser.getItemCount();
            if (index >= 0 && didlCount > 0 && index < didlCount) {
                didlItem = didlParser.getItem(index);
                if (didlItem != null) {
                    openVideo(didlItem.getUri(), didlItem.getTitle());
                } else {
                    DebugLog.logWarning(TAG,"no DidlLiteItem");
                }
            }else{
                DebugLog.logWarning(TAG,"can not create mDidlParser.getCount() <= 0");
            }
        }else{
            DebugLog.logWarning(TAG,"can not create mDidlParser");
        }
    }

    /**
     * Reads the playlist URI, the playlist name and the test flag from the launching intent. A
     * null intent or missing extras leave them at their defaults.
     */
    private void readIntentExtras(Intent source) {
        if (null != source) {
            playUri = source.getData();
            Bundle extras = source.getExtras();
            if (null != extras) {
                playListName = extras.getString("PlayList");
                testMode = extras.getBoolean("needtoPrintTestLog",false);
            }
        } else {
            DebugLog.logWarning(TAG,"no intent");
        }
    }

    /**
     * Starts ViewVideo by explicit class name with request code 1001, so its result comes back to
     * the 1001 case in onActivityResult. The title gets a 1-based position suffix; for example,
     * index 2 of 5 gives "Title 3/5".
     */
    private void launchViewVideo(Uri uri, String title) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.htc.video",
            "com.htc.video.ViewVideo");
        intent.setData(uri);
        intent.putExtra("TEST_MODE", testMode);
        if (title != null) {
            intent.putExtra("video_title", title + " " + (playListIndex+1) + "/" + playListSize);
        }
        try {
            // finishActivity(1001) closes any ViewVideo still open from an earlier 1001 request
            // before the next one starts.
            finishActivity(1001);
            startActivityForResult(intent, 1001);
        } catch(ActivityNotFoundException anfe) {
            DebugLog.logInfoException(TAG, anfe);
        }
    }

    private void openVideo(String url, String title) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo(TAG, "openVideo uri "+ url+",title = "+title+","+(playListIndex+1) + "/" + playListSize);
        }
        launchViewVideo(Uri.parse(url), title);
        // The test result is begun after the launch. Its index, time, title and URI are filled in
        // only if TestRecorder returns a current result.
        if(testMode) {
            TestRecorder.beginResult();
            ResultData result = TestRecorder.getCurrentResult();
            if (result != null) {
                result.setIndex(playListIndex);
                result.setTime(TestRecorder.getCurrentTime());
                result.setTitle(title);
                result.setUri(url);
            }
        }
    }

    /**
     * In test mode, puts TestRecorder.getResults() under TestRecorder.testKey in the result intent
     * and finishes with RESULT_OK. Otherwise finishAffinity closes this activity together with the
     * activities below it in the task that share its affinity.
     */
    public void doFinish( ) {
        DebugLog.logInfo(TAG, "doFinish");
        if(testMode) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(TestRecorder.testKey, TestRecorder.getResults());
            Intent intent = new Intent(this, ResultData.class);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finishAffinity();
        }
    }

    /**
     * Runs when ViewVideo returns. A status extra equal to "back key", in any letter case, ends
     * the whole list. Otherwise request 1001 either advances to the next item or finishes after
     * the last one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo(TAG, "[onActivityResult] requestCode =" + requestCode + ",resultCode=" +resultCode );
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo(TAG, "[onActivityResult] mPlayListIndex =" + playListIndex + ",mPlayListSize=" +playListSize );
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("AutoTest", "[AutoProf](302) [OTHER][VideoList][onActivityResult][START]");
        }

        if (null != data) {
            Bundle results = data.getExtras();
            if (null != results) {
                final String status = results.getString("status");
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logInfo(TAG, "onActivityResult status = " + status);
                }
                // The status is stored and committed before any finish, so the result of the item
                // that just returned is included in the results returned by doFinish.
                if(testMode) {
                    ResultData result = TestRecorder.getCurrentResult();
                    if (result != null) {
                        result.setResult(status);
                        TestRecorder.commitResult();
                    }
                }
                if ("back key".equalsIgnoreCase(status)) {
                    doFinish();
                    return;
                }
            }
        }
        switch(requestCode) {
            case 1001: {
                // Example: with playListSize 3, returning from index 1 moves on to index 2, and
                // returning from index 2 fails the test 2 < 2 and finishes.
                if(playListIndex < playListSize - 1) {
                    playListIndex++;
                    playItem(playListIndex);
                } else {
                    doFinish();
                    return;
                }
                break;
            }
            default:
                break;

        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("AutoTest", "[AutoProf](302) [OTHER][VideoList][onActivityResult][FINISH]");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("AutoTest", "[AutoProf](301) [OTHER][VideoList][onCreate][START]");
        }
        Window window = getWindow();
        if (window != null) {
            // FLAG_FULLSCREEN hides the status bar for this window, and setVolumeControlStream
            // makes the volume keys adjust the music stream while this activity is in front.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        final Intent intent = getIntent();
        readIntentExtras(intent);
        // The intent's data URI takes precedence over the PlayList extra. With neither, no parser
        // is created and nothing plays.
        if(playUri != null) {
            didlParser = new DidlParser(playUri);
        } else if(playListName != null) {
            didlParser = new DidlParser(playListName);
        } else {
            DebugLog.logWarning(TAG,"no playlist");
        }
        if(didlParser != null){
            if(didlParser.getItemCount() > 0){
                playListIndex = 0;
                playListSize = didlParser.getItemCount();
                playItem(playListIndex);
            }else{
                DebugLog.logWarning(TAG,"can not create mDidlParser.getCount() <= 0");
            }
        }else{
            DebugLog.logWarning(TAG,"can not create mDidlParser");
        }
        if(testMode) {
            TestRecorder.resetResults();
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("AutoTest", "[AutoProf](302) [OTHER][VideoList][onCreate][FINISH]");
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DebugLog.logInfo(TAG, "[onRestoreInstanceState]");
    }

    /**
     * Only logs. No playlist position is saved, so a recreated activity runs onCreate again and
     * starts from item 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.logInfo(TAG, "[onSaveInstanceState]");
    }

}
