/*
 * Receives subtitle events from the player and turns them into messages for the wrapped
 * GSubtitleParser's main handler, reading and writing that parser's shared fields. SMPTE captions
 * get pixel bounds, either from cell coordinates scaled to the video size or from the caption's
 * own rect, and those bounds become a region id string. An unknown region first triggers a code 4
 * message, then the caption is sent with code 1, and a code 2 hide carries its end time. Plain
 * text sends code 1 or 2, track selection sends code 0, and logos send code 3 images.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import android.graphics.Rect;

import com.htc.video.videowidget.videoview.MessageHelper;
import com.htc.video.videowidget.videoview.PlayerHandler;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.subtitle.ISubtitleOperator;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte.SMPTEImage;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte.TextCC;
import com.htc.video.wrap.ClosedCaption;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class SubtitleEventAdapter implements PlayerHandler.SubtitleListener {
	final GSubtitleParser parser;
	/**
	 * Gates all logging in this class; the constructor sets it false and no method shown changes
	 * it.
	 */
	private boolean debug;

	SubtitleEventAdapter(GSubtitleParser parser) {
		this.parser = parser;
		this.debug = false;
	}

	/**
	 * Wraps the four edges in a Rect so cell-derived bounds go through the same region lookup as a
	 * caption's own rect.
	 */
	private String checkRegionBounds(int left, int top, int right, int bottom) {
		Rect rect = new Rect(left, top, right, bottom);
		return this.checkRegion(rect);
	}

	/**
	 * Returns the rectToString key for a rect, or "default" when the rect is null. The parser's
	 * view map is created on first use, and a code 4 message asking for a new region view is sent
	 * only when no view is stored under that key, so later captions in the same region reuse it.
	 */
	private String checkRegion(Rect rect) {
		Object regionId = "default";
		if(rect != null) {
			if(this.debug) {
				DebugLog.logInfo("GSubtitleParse", "POS checkRegion find region, rect (" + rect.left + ", " + rect.top + ", " + rect.right + ", " + rect.bottom + ")");
			}

			if(this.parser.ccViews == null) {
				this.parser.ccViews = new HashMap();
			}

			if(this.parser.ccViews != null) {
				regionId = GSubtitleParser.rectToString(rect);
				if(this.parser.ccViews.get(regionId) == null) {
					this.parser.sendParcelableMessage(4, rect, this.parser.mainHandler);
				}
			}
		} else {
			if(this.debug) {
				DebugLog.logWarning("GSubtitleParse", "POS checkRegion smpte no region , use defaulet");
			}

			regionId = "default";
		}

		return (String)regionId;
	}

	@Override
	public void onSubtitleChange(ClosedCaption caption) {
		// Captions are dropped while subtitles are disabled, when the type is not SMPTE, or when
		// the caption is null.
		if(this.parser.subtitleEnabled) {
			if(this.parser.subtitleType == ISubtitleOperator.SubtitleType.SMPTE) {
				if(this.debug) {
					DebugLog.logInfo("GSubtitleParse", "onSubtitleChange smpte");
				}

				if(caption != null) {
					TextCC textCc = new TextCC(caption);
					// Both times are narrowed to int; the same values drive the show check and the
					// scheduled hide below.
					int startTime = (int)textCc.getStartTime();
					int endTime = (int)textCc.getEndTime();
					if(this.debug) {
						DebugLog.logInfo("GSubtitleParse", "POS TIMED smpte onClosedCaption (start,end) = Time (" + startTime + "," + endTime + ")");
					}

					String regionId;
					Rect bounds = caption.getBounds();
					ClosedCaption.CellBound cellBounds = caption.getCellBounds();
					// Cell bounds take precedence; the caption's pixel rect is used only when it
					// has no cell data.
					if(cellBounds != null) {
						if(this.debug) {
							DebugLog.logInfo("GSubtitleParse", "POS TIMED smpte onClosedCaption cellResolution " + cellBounds.toString());
						}

						// convert cell coordinates into video pixel coordinates
						int cellColumn = cellBounds.cellColumn;
						int cellRow = cellBounds.cellRow;
						float cellLeft = cellBounds.cellLeft;
						float cellTop = cellBounds.cellTop;
						// Each cell spans videoWidth/cellColumn by videoHeight/cellRow pixels: a
						// 1920x1080 video with 32 columns and 15 rows gives 60x72 cells, so
						// cellLeft 4, cellTop 12, cellWidth 8 and cellHeight 2 yield left 240, top
						// 864, right 720 and bottom 1008. A zero row or column count makes the
						// float division infinite, and the int casts then clamp the results
						// instead of throwing.
						cellTop *= (float)this.parser.videoHeight / (float)cellRow;
						float cellWidth = cellBounds.cellWidth;
						float cellHeight = cellBounds.cellHeight;
						int left = (int)(cellLeft * ((float)this.parser.videoWidth / (float)cellColumn));
						int top = (int)cellTop;
						int width = (int)((float)this.parser.videoWidth / (float)cellColumn * cellWidth);
						int height = (int)(cellHeight * ((float)this.parser.videoHeight / (float)cellRow));
						int right = width + left;
						int bottom = height + top;
						regionId = this.checkRegionBounds(left, top, right, bottom);
					} else {
						regionId = this.checkRegion(bounds);
					}

					if(this.debug) {
						DebugLog.logInfo("GSubtitleParse", "POS TIMED smpte onClosedCaption regionId = " + regionId);
					}

					textCc.setRegionId(regionId);
					if(this.debug) {
						DebugLog.logInfo("GSubtitleParse", "POS TIMED smpte onClosedCaption startTime = " + startTime);
						DebugLog.logInfo("GSubtitleParse", "POS TIMED smpte onClosedCaption endTime = " + endTime);
						DebugLog.logInfo("GSubtitleParse", "POS TIMED smpte onClosedCaption getCurrentPosition = " + this.parser.player.getCurrentPosition());
					}

					// The caption is shown only when a host exists and playback has not yet
					// reached its end time; a late caption is skipped entirely, with neither show
					// nor hide.
					if(this.parser.host != null && this.parser.host.getCurrentPosition() < endTime) {
						this.parser.sendParcelableMessage(1, textCc, this.parser.mainHandler);
						// A hide is scheduled only for a non-negative start with the end after it;
						// otherwise the caption is shown and this method sends no hide for it.
						if(startTime >= 0 && endTime > startTime) {
							// The hide delay is the time remaining until the end time.
							// For example, position 4000 and end 5000 give 1000.
							int hideTime = endTime - (int)this.parser.host.getCurrentPosition();
							if(this.debug) {
								DebugLog.logInfo("GSubtitleParse", "TIMED smpte onClosedCaption hideTime = " + hideTime);
							}

							if(hideTime >= 0) {
								// Recording the end time per region lets the handler ignore this
								// hide if a newer caption in the same region overwrites the entry
								// before the hide is handled.
								this.parser.ccViewIds.put(regionId, Integer.valueOf(endTime));
								if(this.debug) {
									DebugLog.logInfo("GSubtitleParse", "TIMED smpte UI_ACTION_SUBTITLE_GONE regionId =" + regionId);
								}

								// Code 2 carries the region id and end time for that comparison;
								// hideTime is passed as the last argument.
								this.parser.sendStringMessage(2, regionId, endTime, this.parser.mainHandler, hideTime);
							}
						}
					} else if(this.debug) {
						DebugLog.logWarning("GSubtitleParse", "onSubtitleStreamReady skip , wrong time");
					}
				}
			}

		}
	}

	@Override
	public void onTrackPathChanged(String text) {
		if(this.parser.subtitleEnabled) {
			if(this.parser.subtitleType != ISubtitleOperator.SubtitleType.SRT) {
				;
			}

			if(this.debug) {
				DebugLog.logInfo("GSubtitleParse", "onSubtitleChange srt newText = " + text);
			}

			// A non-empty string is sent as code 1 to show it, while null or empty text sends code
			// 2 to hide the current line.
			if(text != null) {
				if(text.length() > 0) {
					MessageHelper.sendStringMessage(1, text, this.parser.mainHandler);
				} else {
					MessageHelper.sendStringMessage(2, text, this.parser.mainHandler);
				}
			} else {
				MessageHelper.sendStringMessage(2, text, this.parser.mainHandler);
			}

		}
	}

	@Override
	public void onLanguageList(List languages) {
		if(this.debug) {
			DebugLog.logInfo("GSubtitleParse", "onLanguageList");
		}

		// Stores the list reference as given, replacing any earlier one; null is accepted and only
		// skips the debug loop.
		this.parser.subtitleNames = languages;
		if(this.debug && this.parser.subtitleNames != null) {
			Iterator iterator = this.parser.subtitleNames.iterator();

			while(iterator.hasNext()) {
				String language = (String)iterator.next();
				DebugLog.logInfo("GSubtitleParse", "onLanguageList, Language = " + language);
			}
		}

	}

	@Override
	public void onTrackSelected(boolean exists) {
		if(this.debug) {
			DebugLog.logInfo("GSubtitleParse", "onSubtitleParsed isExist = " + exists);
		}

		// A found track marks the parser active and resets the selected index to 0. Code 0 is sent
		// in both cases, so the completion listener also learns when no track exists.
		this.parser.active = exists;
		if(this.parser.active) {
			this.parser.subtitleIndex = 0;
		}

		MessageHelper.sendBoolMessage(0, exists, this.parser.mainHandler);
	}

	@Override
	public void onSubtitleBytes(byte[] data) {
		if(this.debug) {
			DebugLog.logInfo("GSubtitleParse", "onSubtitleStreamReady string = " + data);
		}

		// Keeps the array reference itself, not a copy, and a later call replaces it.
		this.parser.subtitleBytes = data;
	}

	@Override
	public void onLogoChange(ClosedCaption caption) {
		if(this.debug) {
			DebugLog.logInfo("GSubtitleParse", "onLogo");
		}

		List logoList = caption.getLogoList();
		List logoPosList = caption.getLogoPosList();

		// Logos and positions are paired by index, so missing lists or lists of different lengths
		// drop the whole event.
		if(logoList == null || logoPosList == null || logoList.size() != logoPosList.size() || logoList == null) {
			return;
		}

		for(int index = 0; index < logoList.size(); ++index) {
			String logo = (String)logoList.get(index);
			// A null logo or rect ends the loop early; entries before it have already been sent.
			if(logo == null) {
				return;
			}

			Rect logoRect = (Rect)logoPosList.get(index);
			if(logoRect == null) {
				return;
			}

			String regionId = GSubtitleParser.rectToString(logoRect);
			SMPTEImage image = new SMPTEImage();
			image.setImageData(logo);
			image.setRegionId(regionId);
			// The region request is sent before the image message, and only when no view is stored
			// under that key.
			if(this.parser.ccViews.get(regionId) == null) {
				this.parser.sendParcelableMessage(4, logoRect, this.parser.mainHandler);
			}

			this.parser.sendParcelableMessage(3, image, this.parser.mainHandler);
		}

	}

	@Override
	public void onRegionList(List regions) {
		// Region lists are only logged; nothing is stored or sent.
		if(this.debug) {
			DebugLog.logInfo("GSubtitleParse", "onRegionList");
		}

		if(this.debug) {
			Iterator iterator = regions.iterator();

			while(iterator.hasNext()) {
				ClosedCaption.Region region = (ClosedCaption.Region)iterator.next();
				DebugLog.logInfo("GSubtitleParse", "onRegionList, region = " + region.toString());
			}
		}

	}
}
