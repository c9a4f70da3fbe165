/*
 * Applies subtitle messages to the parser's views on the given looper's thread, using the parser's
 * shared flags, subtitle type and view maps. Code 0 reports completion to the listener, 1 shows
 * text or a TextCC caption, 2 hides, 3 shows an SMPTE image, and 4 creates a caption view for a
 * region rect. Show, image and region actions are skipped while subtitles are disabled, but hides
 * are not. A region hide is applied only when the message's end time still matches the one stored
 * for that region.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.subtitle.ISubtitleOperator;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte.SMPTEImage;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte.TextCC;

class SubtitleUiHandler extends Handler {
	final GSubtitleParser parser;

	SubtitleUiHandler(GSubtitleParser parser, Looper looper) {
		// The looper decides which thread runs handleMessage, so every view change below happens
		// on the thread that owns it.
		super(looper);
		this.parser = parser;
	}

	@Override
	public void handleMessage(Message message) {
		switch(message.what) {
		case 0:
			DebugLog.logDebug("GSubtitleParse", "[UIHandler]: UI_ACTION_SUBTITLE_COMPLETE");
			if(this.parser.callback != null) {
				// The flag is read from the "boolean" key and defaults to false when absent; with
				// no callback set, the message is dropped.
				boolean exists = message.getData().getBoolean("boolean", false);
				this.parser.callback.onParseComplete(exists);
			}
			break;
		case 1:
			if(!this.parser.subtitleEnabled) {
				return;
			}

			if(this.parser.subtitleType == ISubtitleOperator.SubtitleType.SRT) {
				if(this.parser.defaultView == null) {
					return;
				}

				// SRT text arrives as a plain string under "str" and is trimmed before display;
				// with no default view the update is dropped.
				String srtText = message.getData().getString("str", "");
				if(srtText != null) {
					this.parser.defaultView.setTextCC(srtText.trim());
					if(DebugLog.isDebugEnabled()) {
						DebugLog.logDebug("GSubtitleParse", "[UIHandler]: UI_ACTION_SUBTITLE_CHANGED " + "mSubtitleText.text = " + srtText.trim());
					}
				}
			} else if(this.parser.subtitleType == ISubtitleOperator.SubtitleType.SMPTE) {
				// SMPTE prefers a TextCC parcel, which goes to showTextCC, and falls back to plain
				// text on the default view.
				TextCC textCc = (TextCC)message.getData().getParcelable("parcelable");
				if(textCc != null) {
					this.parser.showTextCC(textCc);
					if(DebugLog.isDebugEnabled()) {
						DebugLog.logDebug("GSubtitleParse", "[UIHandler]: UI_ACTION_SUBTITLE_CHANGED " + "textCc = " + textCc.toString());
					}
				} else {
					String plainText = message.getData().getString("str", "");
					if(plainText != null && this.parser.defaultView != null) {
						this.parser.defaultView.setTextCC(plainText.trim());
						if(DebugLog.isDebugEnabled()) {
							DebugLog.logDebug("GSubtitleParse", "[UIHandler]: UI_ACTION_SUBTITLE_CHANGED " + "mSubtitleText.text = " + plainText.trim());
						}
					}
				}
			}
			break;
		case 2:
			DebugLog.logDebug("GSubtitleParse", "[UIHandler]: UI_ACTION_SUBTITLE_GONE");
			String regionId;
			int endTime;
			if(this.parser.subtitleType == ISubtitleOperator.SubtitleType.SRT) {
				if(this.parser.defaultView != null) {
					this.parser.defaultView.hide();
				}
			} else if(this.parser.subtitleType == ISubtitleOperator.SubtitleType.SMPTE) {
				regionId = message.getData().getString("str", "");
				if(this.parser.ccViewIds != null && this.parser.ccViewIds.containsKey(regionId)) {
					endTime = message.getData().getInt("int");
					// For example, caption A with end 5000 stores 5000 for its region; if caption
					// B in that region then stores 8000, A's hide still carries 5000, does not
					// match, and B stays visible.
					int storedEndTime = ((Integer)this.parser.ccViewIds.get(regionId)).intValue();
					// only hide if no newer caption has been shown in this region since
					if(regionId != null && endTime == storedEndTime) {
						this.parser.hideCCView(regionId);
					}
				} else if(this.parser.defaultView != null) {
					this.parser.defaultView.hide();
				}
			}
			break;
		case 3:
			DebugLog.logDebug("GSubtitleParse", "[UIHandler]: UI_ACTION_SUBTITLE_IMAGE");
			// Images are handled only for enabled SMPTE subtitles with a non-null parcel.
			if(!this.parser.subtitleEnabled) {
				return;
			}

			if(this.parser.subtitleType != ISubtitleOperator.SubtitleType.SMPTE) {
				return;
			}

			SMPTEImage image = (SMPTEImage)message.getData().getParcelable("parcelable");
			if(image == null) {
				return;
			}

			if(DebugLog.isDebugEnabled()) {
				DebugLog.logDebug("GSubtitleParse", "[UIHandler]: UI_ACTION_SUBTITLE_IMAGE " + "image = " + image.toString());
			}

			this.parser.showSmpteImage(image);
			break;
		case 4:
			if(!this.parser.subtitleEnabled) {
				return;
			}

			if(this.parser.subtitleType != ISubtitleOperator.SubtitleType.SMPTE) {
				return;
			}

			Rect rect = (Rect)message.getData().getParcelable("parcelable");
			if(rect == null) {
				return;
			}

			// The key comes from the same rectToString the adapter uses, so it matches the region
			// id attached to captions for this rect.
			regionId = GSubtitleParser.rectToString(rect);
			if(DebugLog.isDebugEnabled()) {
				DebugLog.logDebug("GSubtitleParse", "[UIHandler]: UI_ACTION_SUBTITLE_NEW_REGION regionId = " + regionId);
			}

			this.parser.createCCView(rect, regionId);
		}

	}
}
