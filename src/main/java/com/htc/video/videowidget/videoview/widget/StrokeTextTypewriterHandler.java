/*
 * Reveals the typing text of a StrokeTextViewImp one character at a time: each message with what 0
 * advances typingIndex and, until the text is complete, posts the next message 50 ms later.
 */
package com.htc.video.videowidget.videoview.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class StrokeTextTypewriterHandler extends Handler {

    final StrokeTextViewImp textView;

    StrokeTextTypewriterHandler(final StrokeTextViewImp textView) {
        this.textView = textView;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
        // For typingLength 3: index 0 left-aligns and clears the view, 1 shows one character, 2
        // shows two, and 3 shows the full text and posts nothing more, which ends the chain.
        case 0:
            if (textView.typingIndex == 0) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                textView.setText("");

                sendEmptyMessageDelayed(0, 50);
            } else if (textView.typingIndex < textView.typingLength && 0 < textView.typingIndex) {
                if (textView.typingText != null) {
                    final CharSequence text = textView.typingText.subSequence(0, textView.typingIndex);

                    textView.setText(text);

                    sendEmptyMessageDelayed(0, 50);
                }
            } else if (textView.typingIndex == textView.typingLength) {
                if (textView.typingText != null) {
                    textView.setText(textView.typingText);

                    textView.typingText = null;
                }
            }

            textView.typingIndex += 1;

            break;

        default:
            break;
        }
    }
}
