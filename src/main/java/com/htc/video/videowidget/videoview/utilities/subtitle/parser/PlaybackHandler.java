/*
 * Runs the subtitle timeline on the main looper as a two-message loop: an update (0) either posts
 * a search or ends the entry being shown, and a render (1) acts on the index that the search or
 * the update left in the parser. Each case first removes any pending 0 and 1, so only one
 * scheduled step exists at a time. Every delay is an entry's start or end minus the player's
 * current position, and Handler runs negative delays at once.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class PlaybackHandler extends Handler {

    final GHandlerSubtitleParser parser;

    PlaybackHandler(GHandlerSubtitleParser parser, Looper mainLooper) {
        super(mainLooper);
        this.parser = parser;
    }

    /**
     * Speed read from the player at each render step; zero selects timing by entry end, any other
     * value the fixed 500 ms refresh.
     */
    private int speed = 0;

    @Override
    public void handleMessage(Message msg) {
        DebugLog.logDebug(GHandlerSubtitleParser.TAG,"mHandler msg = "+msg.what);
        switch (msg.what) {
            case 0:{// UPDATESUB
                    if(this.parser.handler.hasMessages(1)){
                        this.parser.handler.removeMessages(1);
                    }
                    if(this.parser.handler.hasMessages(0)){
                        this.parser.handler.removeMessages(0);
                    }
                    // With no loader the update does nothing, and the loop stays idle until
                    // reset() sends another update.
                    if (this.parser.subtitleEngine != null) {
                        // if got parse data
                        if (!this.parser.isShowing) {
                            // no subtitle show now
                            if (this.parser.subtitleEngine.getParseStatus() == 1 || this.parser.subtitleEngine.getParseStatus() == 3 ) {
                            		this.parser.searchHandler.post(this.parser.searchTask);
                            }else if (this.parser.subtitleEngine.getParseStatus() == 0 ||  this.parser.subtitleEngine.getParseStatus() == 2 ) {
                                DebugLog.logDebug(GHandlerSubtitleParser.TAG,"[VIDEO SUBTITLE SEARCH] no subtitle file");
                            }else if(this.parser.subtitleEngine.getParseStatus() == -1){ // still searching subtitle or parsing
                                this.parser.isShowing = false;
                                this.parser.handler.sendMessageDelayed(this.parser.handler.obtainMessage( 0), 100);
                                DebugLog.logDebug(GHandlerSubtitleParser.TAG,"[VIDEO SUBTITLE SEARCH] try again, still searching subtitle or parsing...");
                            }
                        } else {
                            // clear old subtitle
                            this.parser.isShowing = false;
                            // A shown entry has reached its end: clear it and render the next one
                            // at its start. Example: entry 4 ends at 4000 and entry 5 starts at
                            // 5000; at position 4000 the render fires after 1000 ms with
                            // currentIndex 5.
                            this.parser.showSubtitle("");
                            Message msg1 = this.parser.handler.obtainMessage(1);

                            DebugLog.logDebug(GHandlerSubtitleParser.TAG,"[VIDEO SUBTITLE SEARCH] play next");
                            this.parser.lastPosition =  this.parser.mediaPlayer.getCurrentPosition();
                            // When the next index is past the count, getStartPos answers position
                            // plus 500, so the render comes about 500 ms later and reaches the
                            // end-of-list branch.
                            this.parser.handler.sendMessageDelayed(msg1, this.parser.getStartPos( this.parser.currentIndex + 1) - this.parser.lastPosition);

                            this.parser.firstPlay = false;

                            // Update subtitle index.
                            this.parser.currentIndex += 1;
                        }
                    }

                break;
            }
            case 1:{// RENDERSUB
               if (this.parser.mediaPlayer == null) {
                   DebugLog.logWarning(GHandlerSubtitleParser.TAG,"media player is null");
                   return;
               }
               Bundle bundle = this.parser.mediaPlayer.getProperty("TAG_VIDEO_SPEED");
               this.speed = bundle.getInt("TAG_VIDEO_SPEED");
               if(this.parser.handler.hasMessages(1)){
                   this.parser.handler.removeMessages(1);
               }
               if(this.parser.handler.hasMessages(0)){
                   this.parser.handler.removeMessages(0);
               }
               this.parser.isShowing = false;
               boolean _3X_FF_Rev = false;
               // Only the two display branches need getPlayerState() to be 2; in any other state a
               // valid index falls through to the last branch, which clears and searches again
               // after 500 ms.
               if(this.parser.mediaPlayer.getPlayerState()==2){
                   _3X_FF_Rev = true;
               }
               // At non-zero speed the entry is shown but isShowing stays false, so the update 500
               // ms later runs a new search for the position instead of stepping to the next
               // entry.
               if(this.parser.currentIndex>=0 && this.parser.currentIndex<this.parser.getSubtitleCount() && _3X_FF_Rev && this.speed != 0){
               	if(DebugLog.isDebugEnabled()){
                       DebugLog.logDebug(GHandlerSubtitleParser.TAG,"[VIDEO SUBTITLE PLAY] high speed subtitle = "+this.parser.getSubtitleText( this.parser.currentIndex));
                }
                   this.parser.showSubtitle(this.parser.getSubtitleText( this.parser.currentIndex));
                   this.parser.handler.sendMessageDelayed(this.parser.handler.obtainMessage(0), 500);

               }else if(this.parser.currentIndex>=0 && this.parser.currentIndex<this.parser.getSubtitleCount() && _3X_FF_Rev){
                   this.parser.isShowing = true;
                   this.parser.showSubtitle(this.parser.getSubtitleText( this.parser.currentIndex));
                   Message msg2 = this.parser.handler.obtainMessage(0);
                   this.parser.lastPosition =  this.parser.mediaPlayer.getCurrentPosition();
                   // Example: end 4000 at position 3200 gives a span of 800 ms. A negative span,
                   // one over 10 s or a negative position counts as lost sync: isShowing is
                   // cleared so the update 1 s later searches again.
                   int span = this.parser.getEndPos( this.parser.currentIndex) - this.parser.lastPosition;
                   if(span >=0 && (this.parser.lastPosition >=0) && (span <=10000)){
                       this.parser.handler.sendMessageDelayed(msg2,span);
                   }else{
                       if(this.parser.lastPosition <0){
                           DebugLog.logWarning(GHandlerSubtitleParser.TAG,"Current postion have problem, do re-search again");
                       }else{
                           DebugLog.logWarning(GHandlerSubtitleParser.TAG, "Display time has big distortion(" + span + "), do re-search again");
                       }
                       this.parser.isShowing = false;
                       this.parser.handler.sendMessageDelayed(msg2,1000);
                   }
               }else if(this.parser.currentIndex==this.parser.getSubtitleCount()){
                   DebugLog.logInfo(GHandlerSubtitleParser.TAG,"[VIDEO SUBTITLE PLAY] no more subtitle");
                   this.parser.showSubtitle("");
               }else if(this.parser.currentIndex == -1 && this.speed==0){
                   DebugLog.logDebug(GHandlerSubtitleParser.TAG,"[VIDEO SUBTITLE PLAY] Video start play");
                   this.parser.showSubtitle("");
                   this.parser.currentIndex = 0;
                   Message msg3 = this.parser.handler.obtainMessage(1);
                   this.parser.lastPosition =  this.parser.mediaPlayer.getCurrentPosition();
                   DebugLog.logInfo(GHandlerSubtitleParser.TAG,"Adjust render subtitle " + this.parser.lastPosition);
                   this.parser.handler.sendMessageDelayed(msg3,this.parser.getStartPos(0) - this.parser.lastPosition);
               }else if(this.parser.currentIndex == -3 && this.speed==0){
                   if(DebugLog.isDebugEnabled())
                       DebugLog.logDebug(GHandlerSubtitleParser.TAG,"[VIDEO SUBTITLE PLAY] the closet time index = " + this.parser.closestIndex);
                   this.parser.handler.sendMessageDelayed(this.parser.handler.obtainMessage(1),this.parser.getStartPos( this.parser.closestIndex) - this.parser.mediaPlayer.getCurrentPosition());
                   this.parser.currentIndex =  this.parser.closestIndex;
               }else if(this.parser.currentIndex == -2){
                   DebugLog.logWarning(GHandlerSubtitleParser.TAG,"[VIDEO SUBTITLE PLAY] no subtitle or parse error");
                   this.parser.showSubtitle("");
               }else{
                   // Any other case, such as -1 or -3 at non-zero speed, clears the caption and
                   // tries a new search after 500 ms.
                   DebugLog.logDebug(GHandlerSubtitleParser.TAG,"[VIDEO SUBTITLE PLAY] can't find subtitle");
                   this.parser.showSubtitle("");
                   this.parser.handler.sendMessageDelayed(this.parser.handler.obtainMessage(0), 500);
               }
               break;
            }
        }
    }
};
