/*
 * Runs on the search thread, storing the binary-search result in currentIndex and then replacing
 * any pending render message with an immediate one on the main handler.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

class SearchRunnable implements Runnable {

    final GHandlerSubtitleParser parser;

    SearchRunnable(GHandlerSubtitleParser parser) {
        this.parser = parser;
    }

    @Override
    public void run() {
        this.parser.currentIndex = this.parser.binarySearchSubtitle();
        if(this.parser.handler != null){
            if(this.parser.handler.hasMessages(1)){
                this.parser.handler.removeMessages(1);
            }
            this.parser.handler.sendEmptyMessage(1);
        }
    }
}
