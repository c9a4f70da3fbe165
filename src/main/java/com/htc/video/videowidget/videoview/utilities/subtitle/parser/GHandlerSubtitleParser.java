/*
 * Drives timed subtitle display on a text view from the entries held by a SubtitleLoader, using
 * two handlers: one on the main looper for the update and render messages, and one on a private
 * background thread that runs a binary search for the entry at the player's position. reset()
 * starts the cycle with an update message, the search result lands in currentIndex, and the render
 * step shows text and schedules the next update at the entry's end time. currentIndex,
 * closestIndex, isShowing and the loader are shared by both handlers and the search task, so they
 * are touched from two threads. start() removes pending messages and blocks display, while pause()
 * frees the loader and ends the search thread.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.htc.video.videowidget.videoview.VideoViewControl;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.subtitle.ISubtitleOperator.SubtitleType;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitleNameList;
import com.htc.video.videowidget.videoview.widget.StrokeTextView;

public class GHandlerSubtitleParser implements SubtitlePlayer {
    static final String TAG = "GHandlerParser";
    /**
     * PlaybackHandler switches on the literals 0 and 1 rather than on these constants, so changing
     * either value here breaks the message loop.
     */
    private static final int UPDATESUB = 0;
    private static final int RENDERSUB = 1;

    /**
     * Source of every timestamp and text; null until loadSubtitleFile or loadSource runs and again
     * after pause(), and each accessor below falls back to a default while it is null.
     */
    SubtitleLoader subtitleEngine;

    /**
     * Whether displaying subtitle.
     */
    boolean isShowing = false;

    /**
     * Coordinate the begin position to render current subtitle.
     */
    int lastPosition = 0;

    /**
     * The flag to identify the first time render subtitle after player release.
     */
    boolean firstPlay = true;

    /**
     * Subtitle index which is used to display subtitle.
     */
    int currentIndex = 0;

    /**
     * Closest subtitle index related to current position.
     */
    int closestIndex = 0;
    /**
     * Value reported by getTrackIndex: -1 before any load, 0 after a load, then whatever
     * addSubtitle2 was last given.
     */
    private int playedIndex = -1;

    private StrokeTextView textView;
    VideoViewControl mediaPlayer;
    private Context context;
    /**
     * Cleared by start() and set again by reset(); while false, showSubtitle drops all text,
     * including the empty string used to clear the caption.
     */
    private boolean enabled = true;
    private ParseCompleteListener options = null;

    /**
     * Built during field initialisation with a reference to this object and posted to
     * searchHandler, so the search runs off the main thread.
     */
    Runnable searchTask = new SearchRunnable(this);
    private HandlerThread searchThread;

    public GHandlerSubtitleParser(Context context, StrokeTextView textView , VideoViewControl mediaPlayer, ParseCompleteListener options) {
         this.context = context;
         this.textView = textView;
         this.mediaPlayer = mediaPlayer;
         this.options = options;

         // The thread must be started before getLooper is called, since that call waits for a
         // running thread's looper to exist.
         searchThread = new HandlerThread("GSearch_Thread");
         searchThread.start();
         searchHandler = new Handler(searchThread.getLooper());
    }

    /**
    * Return subtitle start timestamp which the index points to.
    * @param index
    * @return Start Timestamp of subtitle.
    */
    int getStartPos(int index){
         // An index at or past the count, or having no engine, yields the current position
         // plus 500. A delay computed against the same value then comes out near 500 ms instead of
         // negative.
         if(subtitleEngine != null && subtitleEngine.getSubtitleCount() > index ){
             return subtitleEngine.getStartPos(index);
         }else{
             DebugLog.logDebug(TAG,"[getStrPos] Not found timestamp");
             return mediaPlayer.getCurrentPosition()+500;
         }
    }

     /**
     * Show subtitle in view
     * @param text
     */
    void showSubtitle(String text){
         // Checking enabled first keeps text off the view after start(), even if a search still
         // running on the background thread sends a render message afterwards.
         if (!enabled) return ;
         if((textView == null)||(text == null) ) return;
         String subtext = text.trim();
         textView.setTextCC(subtext);
    }

     /**
     * Return subtitle end timestamp which the index points to.
     * @param index
     * @return End Timestamp of subtitle.
     */
    int getEndPos(int index){
         // Same fallback as getStartPos, so a render step computing its display span from this
         // value gets about 500 ms instead of a negative or huge delay.
         if(subtitleEngine != null && subtitleEngine.getSubtitleCount() > index ){
             return subtitleEngine.getEndPos(index);
         }else{
             DebugLog.logDebug(TAG,"[getEndPos] Not found timestamp");
             return mediaPlayer.getCurrentPosition()+500;
         }
    }

     /**
     * Return subtitle text which the index points to.
     * @param index
     * @return subtitle text .
     */
    String getSubtitleText(int index){
         // Missing data gives an empty string, which showSubtitle turns into a cleared caption
         // rather than a null it would ignore.
         if(subtitleEngine != null && subtitleEngine.getSubtitleCount() > index )
             return subtitleEngine.getSubtitle(index);
         else{
             DebugLog.logDebug(TAG,"No Subtitle");
             return "";
         }
    }

     /**
     * Return subtitle count.
     * @return subtitle Count .
     */
    int getSubtitleCount(){
         if(subtitleEngine != null){
             return subtitleEngine.getSubtitleCount();
         }else{
             DebugLog.logDebug(TAG,"Subtitle is null");
             return 0;
         }
    }

    /**
     * Removing searchTask first drops a search still queued; quit() then ends the looper made in
     * the constructor, and nothing here starts another one.
     */
    private void clearSearchThread(){
         if(searchThread != null){
             DebugLog.logDebug(TAG,"[clearSearchThread] Before quit handler thread!");
             searchHandler.removeCallbacks(searchTask);
             searchThread.quit();
             DebugLog.logDebug(TAG,"[clearSearchThread] After handler thread!");
         }
    }

    /**
     * Field initialisers run before the constructor body, so this main-looper handler exists
     * before searchHandler can run a search that sends to it.
     */
    final Handler handler = new PlaybackHandler(this, Looper.getMainLooper());

    /**
    * onStartRendering
    */
    @Override
    public void reset() {
    	DebugLog.logDebug(TAG, "startRenderSubtitle");
    	  // reset
        lastPosition = mediaPlayer.getCurrentPosition();
        isShowing = false;
        firstPlay = true;
        enabled = true;

    	// Replacing any pending update with an immediate one keeps a single update chain, and with
    	// isShowing just cleared that update posts a new search instead of ending a shown entry.
    	if(handler.hasMessages(UPDATESUB))
    	    handler.removeMessages(UPDATESUB);
    	handler.sendEmptyMessage(UPDATESUB);
    }

    /**
    *  Binary search the subtitle text to show it.
    *  Return a position key index for Subtitle
    */
    final int binarySearchSubtitle(){
        DebugLog.logInfo(TAG,"[binarySearchSubtitle]");
        // -1 means playback is still before the first entry's start; the render step then waits
        // for that start.
        if(getStartPos(0) > mediaPlayer.getCurrentPosition())
           return -1;
        if(subtitleEngine != null && getSubtitleCount() > 0){
            // Entries must be sorted by time and must not overlap, because each probe discards
            // half the range by comparing the position with one entry's start and end.
            int high = getSubtitleCount()-1;
            int low = 0;
            int index = 0;
            int position = mediaPlayer.getCurrentPosition();
            DebugLog.logInfo(TAG,"[binarySearchSubtitle]"+ " curent position " + position );
            while (low <= high) {
                index = (((high - low) / 2) + low);

                int startPos = getStartPos(index);
                int endPos = getEndPos(index);

                if((startPos <= position) && (endPos >= position)){
                    DebugLog.logInfo(TAG,"[binarySearchSubtitle]"+ " key found  " + index );
                    return index;    // We found it!

                }else if(startPos > position)
                    high = index - 1;  // `(low..select-1)' <- `(low..high)'
                else if(endPos < position)
                    low = index + 1;  // `(select+1..high)' <- `(low..high)'

            }
            // After the loop, low is the first entry starting after the position, or the count
            // when the position is past the last end. Example with entries 1000-2000, 3000-4000
            // and 5000-6000 at 2500: probe 1 starts too late so high=0, probe 0 ends too early so
            // low=1; closestIndex becomes 1 and -3 tells the caller to wait for that entry.
            if(low >=0 && low <= getSubtitleCount()){
               if(handler != null){
                   closestIndex = low;
                   if(DebugLog.isDebugEnabled())
                       DebugLog.logDebug(TAG,"[binarySearchSubtitle]"+" the closet time index = " + low);
               }
               return -3;//time error,could not found timestamp;
            }
            else{
                return -(low+1);
            }
        }else{
             DebugLog.logWarning(TAG,"[binarySearchSubtitle]"+" no subtitle or parse fail");
             return -2;// now no subtitle or parse fail;
        }
    }

    @Override
    public String getCurrentText() {
        return subtitleEngine != null ? subtitleEngine.getCurrentText() : null;
    }

    @Override
    public String[] getLanguages() {
        return null;
    }

    @Override
    public String getLanguage() {
        return subtitleEngine != null ? subtitleEngine.getLanguage() : null;
    }

    @Override
    public byte[] getStreamData() {
        return subtitleEngine != null ? subtitleEngine.getStreamData() : null;
    }

    @Override
    public int getTrackIndex() {
        if (DebugLog.isDebugEnabled())
            DebugLog.logInfo(TAG, "getPlayedSubtitleIndex = " + playedIndex);

        return playedIndex;
    }

    @Override
    public int getOffset() {
        return subtitleEngine != null ? subtitleEngine.getOffset() : 0;
    }

    @Override
    public void pause() {
        DebugLog.logInfo(TAG,"releaseSubtitle");
        // Dropping the reference makes every accessor return its no-data default from here on.
        if (subtitleEngine != null) {
            subtitleEngine.release();
            subtitleEngine = null;
        }
        clearSearchThread();
    }

    @Override
    public void start() {
        DebugLog.logDebug(TAG,"stopRenderSubtitle");
        // Removing both pending messages halts the scheduled chain, and clearing enabled makes
        // showSubtitle ignore text from any message still in flight.
        handler.removeMessages(RENDERSUB);
        handler.removeMessages(UPDATESUB);
        // reset current state
        isShowing = false;
        enabled = false;
    }

    @Override
    public void addSubtitle2(int index, boolean isURLCharset, String charsetType, SubtitleType type) {
        DebugLog.logInfo(TAG,"changeSubtitle("+index+","+isURLCharset + ")");

        if (subtitleEngine != null)
            subtitleEngine.addSubtitle2(index, isURLCharset, charsetType, type);

        // playedIndex is updated even when there is no loader to forward the call to.
        playedIndex = index;
    }

    @Override
    public void loadFile(AssetFileDescriptor fd, SubtitleType type) {
        DebugLog.logWarning(TAG, "SubtitleParse 3 for media intro not support");
    }

    public void loadSubtitleFile(String path, String charsetName, SubtitleNameList nameList) {
        // The track index restarts at 0 with each new loader.
        subtitleEngine = new SubtitleLoader(this.context, path, null, true, options, nameList, 0);
        playedIndex = 0;
    }

    @Override
    public void loadSource(String path, SubtitleType type, SubtitleNameList nameList) {
        subtitleEngine = new SubtitleLoader(this.context, path, null, true, options, nameList, 0);
        playedIndex = 0;
    }

    @Override
    public void setEnabled(boolean enabled) {}

    @Override
    public void release() {
        // Only hides the view; the loader, pending messages and search thread stay as they are.
        if (this.textView != null)
            this.textView.hide();
    }

    @Override
    public void setSize(int width, int height) {}

    @Override
    public void setScale(float scaleX, int dx, int dy) {}

    @Override
    public void selectTrack(int index, int timeGap, SubtitleType type) {}

    @Override
    public boolean hasSubtitle() {
        // True whether or not a loader or any entries exist.
        return true;
    }

    /**
     * Search subtitle thread
     */
    final Handler searchHandler;
}
