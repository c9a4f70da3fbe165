/*
 * Routes subtitle sources to a PlayerHandler and draws closed-caption regions in StrokeTextView
 * instances. Loading calls (loadSource, addSubtitle2, loadFile) first settle a charset, using
 * autoDetectCharset with setCharsetFromPreference as fallback, then pass the path or descriptor, a
 * MIME type and the charset name to the player. Rendering calls key views by region id in ccViews,
 * and useDefaultView redirects text and hide requests to the single defaultView. A region's view
 * must be made by createCCView before showSmpteImage or showTextCC can draw into it. New views
 * take the current scale and margins, and setScale later pushes changes to every existing view.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;

import com.htc.video.AppResources;
import com.htc.video.videowidget.config.FeatureFlags;
import com.htc.video.videowidget.videoview.PlayerHandler;
import com.htc.video.videowidget.videoview.VideoViewControl;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.subtitle.ISubtitleOperator;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitleNameList;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitlePreference;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte.SMPTEImage;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte.TextCC;
import com.htc.video.videowidget.videoview.widget.StrokeTextView;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GSubtitleParser implements SubtitlePlayer {

	/**
	 * Path of the current external subtitle, returned by getLanguage and re-used by addSubtitle2
	 * when auto-detecting for a repeated index.
	 */
	private String subtitlePath = null;
	/**
	 * Type of the last loaded source; hasSubtitle answers false while it is SMPTE or WEBVTT.
	 */
	ISubtitleOperator.SubtitleType subtitleType = ISubtitleOperator.SubtitleType.NONE;
	ParseCompleteListener callback = null;
	PlayerHandler player = null;

	boolean active = false;
	/**
	 * Set true by reset and false by start through setSubtitleEnabled.
	 */
	boolean subtitleEnabled = true;

	/**
	 * Stays null until a charset is chosen; until then getCurrentText reports
	 * FeatureFlags.defaultCharsetName.
	 */
	private Charset charset = null;
	private Context context = null;

	VideoViewControl host = null;

	/**
	 * -1 means no subtitle chosen yet; selectTrack and addSubtitle2 compare the incoming index
	 * with it, and a repeat takes their no-reload path.
	 */
	int subtitleIndex = -1;
	/**
	 * Handed out unchanged by getStreamData, so callers see null until it is assigned.
	 */
	byte[] subtitleBytes = null;

	/**
	 * Parent given to every new StrokeTextView; stays null unless the host is a Fragment whose
	 * view already exists.
	 */
	private View container = null;

	/**
	 * Region id to caption view, filled by createCCView and walked by setScale, hideAllCCView and
	 * dismissAllCCView.
	 */
	HashMap<String, StrokeTextView> ccViews = null;
	HashMap<String, Integer> ccViewIds = null;
	/**
	 * Source for getLanguages; nothing in this class fills it.
	 */
	List<String> subtitleNames = null;
	/**
	 * When true, every text and hide request is redirected to the "default" key and so to
	 * defaultView.
	 */
	private boolean useDefaultView = false;

	/**
	 * Scale and window margins given to each view at creation and re-applied to all views by
	 * setScale.
	 */
	private float scale = 1.0f;
	private int marginY = 0;
	private int marginX = 0;
	/**
	 * Video size as last reported through setSize.
	 */
	int videoWidth = 0;
	int videoHeight = 0;

	/**
	 * Built on the main looper, so messages posted from player callbacks are handled on the UI
	 * thread.
	 */
	final Handler mainHandler;
	private PlayerHandler.SubtitleListener subtitleListener;
	{
		// The instance initializer runs before the constructor body, so subtitleListener already
		// exists when the constructor registers it with the player.
		mainHandler = new SubtitleUiHandler(this, Looper.getMainLooper());
		subtitleListener = new SubtitleEventAdapter(this);
	}

	StrokeTextView defaultView;
	public GSubtitleParser(Context context, StrokeTextView view, VideoViewControl host, PlayerHandler player, ParseCompleteListener callback) {
		DebugLog.logInfo("GSubtitleParse", "GSubtitleParse");
		this.context = context;
		this.defaultView = view;
		this.host = host;
		this.player = player;
		this.callback = callback;
		// The caption container is found only through a Fragment host whose root view is already
		// inflated; otherwise container stays null.
		if (this.host instanceof android.app.Fragment) {
			android.app.Fragment fragment = (android.app.Fragment) this.host;
			if (null != fragment) {
				View rootView = fragment.getView();
				if (null != rootView) {
					container = rootView.findViewById(AppResources.ResourceIds.txt_container);
				}
				else {
					DebugLog.logWarning("GSubtitleParse", "GSubtitleParse failed no base");
				}
			}
		}

		// Registering the listener lets the player deliver subtitle events back to this parser.
		if (null != this.player) {
			this.player.setSubtitleListener(subtitleListener);
		}
		ccViewIds = new HashMap<String, Integer>();
		ccViews = new HashMap<String, StrokeTextView>();
	}

	// Bridges to the private members, used by the handler and listener classes
	static String callRectToString(Rect bounds) {
		return rectToString(bounds);
	}

	static void callSendParcelableMessage(GSubtitleParser parser, int what, Parcelable parcelable, Handler handler) {
		parser.sendParcelableMessage(what, parcelable, handler);
	}

	static void callCreateCCView(GSubtitleParser parser, Rect bounds, String key) {
		parser.createCCView(bounds, key);
	}

	static void callShowSmpteImage(GSubtitleParser parser, SMPTEImage image) {
		parser.showSmpteImage(image);
	}

	static void callShowTextCC(GSubtitleParser parser, TextCC tcc) {
		parser.showTextCC(tcc);
	}

	/**
	 * Wraps the parcelable under the "parcelable" key; with a null handler the message is built
	 * and dropped.
	 */
	void sendParcelableMessage(int what, Parcelable parcelable, Handler handler) {
		Message message = new Message();
		message.what = what;
		Bundle bundle = new Bundle();
		bundle.putParcelable("parcelable", parcelable);
		message.setData(bundle);
		if (null != handler) {
			handler.sendMessage(message);
		}
	}

	/**
	 * Packs the string under "str" and the int under "int", then posts after delay milliseconds; a
	 * null handler drops it.
	 */
	final void sendStringMessage(int what, String str, int internalPurpose, Handler handler, int delay) {
		Message message = new Message();
		message.what = what;
		Bundle bundle = new Bundle();
		bundle.putString("str", str);
		bundle.putInt("int", internalPurpose);
		message.setData(bundle);
		if (null != handler) {
			handler.sendMessageDelayed(message, delay);
		}
	}

	/**
	 * Example: bounds (10,20,110,60) give origin (10,20) and extent 100 by 40. A second call with
	 * the same key replaces the map entry, and null bounds create nothing.
	 */
	void createCCView(Rect bounds, String key) {
		if ((null != bounds) && (null != ccViews)) {
			StrokeTextView view = new StrokeTextView(context, container, key);
			if (null != view) {
				view.setScale(scale);
				view.setMargin(marginX, marginY);
				view.setOrigin(bounds.left, bounds.top);
				view.setExtent(bounds.right - bounds.left, bounds.bottom - bounds.top);
				ccViews.put(key, view);
			}
		}
	}

	/**
	 * Draws into the view already made for the image's region id and only logs a warning when none
	 * exists.
	 */
	void showSmpteImage(SMPTEImage image) {
		DebugLog.logInfo("GSubtitleParse", "showCCView image");
		String key = image.getRegionId();
		DebugLog.logInfo("GSubtitleParse", "showCCView image view id = " + key);
		if (null != ccViews) {
			StrokeTextView view = ccViews.get(key);
			if (null != view) {
				view.showImage(image);
			}
			else {
				DebugLog.logWarning("GSubtitleParse", "showCCView image failed, no view");
			}
		}
		else {
			DebugLog.logWarning("GSubtitleParse", "showCCView image failed, no mCCViews");
		}
	}

	/**
	 * With useDefaultView set, the key becomes "default" and the caption goes to defaultView as
	 * plain text. Otherwise a "default" region gets the TextCC object itself, other known regions
	 * are laid out from it, and unknown regions are ignored.
	 */
	void showTextCC(TextCC tcc) {
		String key = tcc.getRegionId();
		if (null != ccViews) {
			if (useDefaultView) {
				key = "default";
			}
			StrokeTextView view = ccViews.get(key);
			if ("default".equals(key)) {
				if (useDefaultView) {
					defaultView.setTextCC(tcc.toString());
				}
				else {
					defaultView.setTextCC(tcc);
				}
			}
			else if (null != view) {
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logInfo("GSubtitleParse", "POS showCCView for id = " + key);
				}
				if (useDefaultView) {
					view.setTextCC(tcc.toString());
				}
				else {
					view.setTextCCAndLayout(tcc);
				}
			}
		}
	}

	// ================================================
	// private member
	// ================================================

	static String rectToString(Rect bounds) {
		// Example: Rect(10,20,110,60) becomes "10-20-110-60".
		return bounds.left + "-" + bounds.top + "-" + bounds.right + "-" + bounds.bottom;
	}

	// ================================================
	// detect method
	// ================================================

	private void autoDetectCharset(String path) {
		DebugLog.logDebug("GSubtitleParse", "[autoDetectCharset] start");
		CharsetDetector charsetDetector = new CharsetDetector();
		// detection result is a bit set of matching encodings, 0 when nothing matched
		int nEncodeFormat = charsetDetector.detect(path);
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug("GSubtitleParse", "nEncodeFormat=" + nEncodeFormat
					+ "subtitlePath=" + path);
		}
		// Locale text such as "zh_TW" is matched case-insensitively against the underscore forms
		// below.
		String locale = Locale.getDefault().toString();

		// A single set bit maps straight to one charset; 0 and any combination without a matching
		// locale go to the stored preference.
		switch (nEncodeFormat) {
		case 1:
			charset = Charset.forName("shift_jis");
			break;
		case 2:
			charset = Charset.forName("gb2312");
			break;
		case 4:
			charset = Charset.forName("big5");
			break;
		case 8:
			charset = Charset.forName("euc-kr");
			break;
		case 16:
			charset = Charset.forName(FeatureFlags.defaultCharsetName);
			break;
		case 0:
			DebugLog.logDebug("GSubtitleParse", "[autoDetectCharset] Autodetect fail: Go SPEC define behavior");
			setCharsetFromPreference();
			break;
		default:
			if (((nEncodeFormat & 1) == 1)
					&& (locale.equalsIgnoreCase("ja_jp")))// multiple match Japan
			{
				DebugLog.logInfo("GSubtitleParse",
						"[autoDetectCharset] Multiple match kEncodingShiftJIS and local JAPAN");
				charset = Charset.forName("shift_jis");
			}
			else if (((nEncodeFormat & 2) == 2)
					&& (locale.equalsIgnoreCase("zh_cn")))// multiple match China
			{
				DebugLog.logInfo("GSubtitleParse",
						"[autoDetectCharset] Multiple match kEncodingGBK and local CHINA");
				charset = Charset.forName("gb2312");
			}
			else if (((nEncodeFormat & 4) == 4)
					&& (locale.equalsIgnoreCase("zh_tw")))// multiple match Taiwan
			{
				DebugLog.logInfo("GSubtitleParse",
						"[autoDetectCharset] Multiple match kEncodingBig5 and local TAIWAN");
				charset = Charset.forName("big5");
			}
			else if (((nEncodeFormat & 8) == 8)
					&& (locale.equalsIgnoreCase("ko_kr")))// multiple match Korea
			{
				DebugLog.logInfo("GSubtitleParse",
						"[autoDetectCharset] Multiple match kEncodingEUCKR and local KOREA");
				charset = Charset.forName("euc-kr");
			}
			else {
				DebugLog.logDebug("GSubtitleParse",
						"[autoDetectCharset] Multiple match fail: Go SPEC define behavior");
				setCharsetFromPreference();
			}
		}
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug("GSubtitleParse", "[autoDetectCharset] Result: " + charset);
		}
	}

	private void setSubtitleEnabled(boolean enableSubtitle) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo("GSubtitleParse", "enableSubtitle = " + enableSubtitle);
		}
		subtitleEnabled = enableSubtitle;
	}

	/**
	 * An empty stored name picks a charset by locale and saves it, so later calls read that choice
	 * back; a non-empty name is used directly. For ja_JP this path picks euc-jp, while detection
	 * picks shift_jis.
	 */
	private void setCharsetFromPreference() {
		String charsetName = SubtitlePreference.getSubtitleEncoding(context);
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug("GSubtitleParse", "[setCharset] Get preference charset  " + charsetName);
		}
		if ((charsetName.isEmpty()) || (charsetName == null) || (charsetName == "")) {
			String locale = Locale.getDefault().toString();
			if (locale.equalsIgnoreCase("zh_tw")) {
				charset = Charset.forName("big5");
			}
			else if (locale.equalsIgnoreCase("zh_cn")) {
				charset = Charset.forName("gb2312");
			}
			else if (locale.equalsIgnoreCase("ko_kr")) {
				charset = Charset.forName("euc-kr");
			}
			else if (locale.equalsIgnoreCase("ja_jp")) {
				charset = Charset.forName("euc-jp");
			}
			else {
				charset = Charset.forName(FeatureFlags.defaultCharsetName);
			}
			SubtitlePreference.saveSubtitleEncoding(charset.displayName(), context);
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug("GSubtitleParse", "[setCharset] Auto detect fail and use SPEC define as default" +
						charsetName);
			}
		}
		else {
			// Charset.forName throws for an illegal or unsupported name, so a bad stored value
			// surfaces here.
			charset = Charset.forName(charsetName);
		}
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug("GSubtitleParse", "[setCharset] : " + charset);
		}
	}

	@Override
	public void reset() {
		DebugLog.logInfo("GSubtitleParse", "startRenderSubtitle()");
		setSubtitleEnabled(true);
	}

	@Override
	public void setScale(float scale, int windowMarginX, int windowMarginY) {
		// A scale of zero or less is ignored entirely, and the margins stay as they were too.
		if (scale > 0.0d) {
			if(DebugLog.isDebugEnabled()){
				DebugLog.logInfo("GSubtitleParse", "POS notifySurfaceScaleChange " + this.scale + "->" + scale
						+ ",(" + windowMarginX + "," + windowMarginY + ")");
			}
			this.scale = scale;
			this.marginX = windowMarginX;
			this.marginY = windowMarginY;
			if (null != ccViews) {
				for (Map.Entry<String, StrokeTextView> entry : ccViews.entrySet()) {
					String key = entry.getKey();
					if (DebugLog.isDebugEnabled()) {
						DebugLog.logInfo("GSubtitleParse", "POS setScale update " + key);
					}
					StrokeTextView stv = entry.getValue();
					if (null != stv) {
						stv.setScale(this.scale);
						stv.setMargin(this.marginX, this.marginY);
						// Each view is re-attached after its scale and margins change.
						stv.attachToParent();
					}
				}
			}
		}
	}

	@Override
	public void setSize(int w, int h) {
		videoWidth = w;
		videoHeight = h;
	}

	@Override
	public void selectTrack(int index, int trackIndex, ISubtitleOperator.SubtitleType type) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo("GSubtitleParse", "changeSubtitleInternal(" + this.subtitleIndex + "->" + index + ")");
		}
		if (this.subtitleIndex == index) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logInfo("GSubtitleParse", "changeSubtitleInternal same index, do nothing");
			}
		}
		else {
			if ((null != player)
					&& (type == ISubtitleOperator.SubtitleType.SMPTE)) {
				player.setSubtitleTrack(trackIndex, "application/x-smptett");
			}
			this.subtitleIndex = index;
		}
	}

	@Override
	public void addSubtitle2(int index, boolean autoDetect, String partPath, ISubtitleOperator.SubtitleType type) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo("GSubtitleParse", "changeSubtitle(" + index + "," + type + "," + autoDetect + ")");
		}
		String newEncoding = null;
		if (this.subtitleIndex == index) {
			if(!autoDetect) {
				newEncoding = SubtitlePreference.getSubtitleEncoding(context);
				if(DebugLog.isDebugEnabled()) {
					DebugLog.logInfo("GSubtitleParse", "changeSubtitle new mCharset = " + charset + "->" +
							newEncoding);
				}
				// A null preference falls to the feature default; an empty one goes through
				// setCharsetFromPreference, which picks a charset by locale.
				if (null == newEncoding) {
					charset = Charset.forName(FeatureFlags.defaultCharsetName);
				}
				else if (newEncoding.isEmpty()) {
					setCharsetFromPreference();
				}
				else {
					charset = Charset.forName(newEncoding);
				}
			}
			else {
				autoDetectCharset(subtitlePath);
			}
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logInfo("GSubtitleParse", "changeSubtitle mCharset = " + charset);
			}
		}
		else {
			if ((null != player) && (null != partPath)) {
				subtitlePath = partPath;
				subtitleType = type;
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logInfo("GSubtitleParse", "addSubtitle(" + subtitlePath + ")");
				}
				// The charset is detected before the file is added, so the name sent to the player
				// afterwards matches this file.
				autoDetectCharset(partPath);
				if (type == ISubtitleOperator.SubtitleType.SRT) {
					player.addSubtitle(partPath, "application/x-subrip");
				}
				else if (type == ISubtitleOperator.SubtitleType.SMPTE) {
					player.addSubtitle(partPath, "application/x-smptett");
				}
				player.getSubtitleByteArray();
				try {
					if (null != player) { //charset notification
						player.getSubtitleByteArray();
						player.setSubtitleCharset(charset.displayName());
					}
				}
				catch (IllegalCharsetNameException e) {
					DebugLog.logWarning("GSubtitleParse", "changeSubtitle failed");
				}
			}
			// The index advances even when there is no player or path and nothing was loaded.
			this.subtitleIndex = index;
		}
	}

	// ================================================
	// subtitle APIs
	// ================================================

	@Override
	public void loadFile(AssetFileDescriptor source, ISubtitleOperator.SubtitleType type) {
		DebugLog.logInfo("GSubtitleParse", "SubtitleParse 3 for media intro");
		subtitleType = type;
		if (null != player) {
			if (type == ISubtitleOperator.SubtitleType.SRT) {
				player.addSubtitleFromDescriptor(source, "application/x-subrip", getCurrentText());
			}
			else if (type == ISubtitleOperator.SubtitleType.SMPTE) {
				player.addSubtitleFromDescriptor(source, "application/x-smptett", getCurrentText());
			}
		}
		else {
			DebugLog.logWarning("GSubtitleParse", "SubtitleParse failed, mPlayerHandler is null");
		}
	}

	/**
	 * SRT, SMPTE and WEBVTT all call onTrackSelected(true) straight on the listener without asking
	 * the player; other types do nothing.
	 */
	public void findSubtitleInternal(ISubtitleOperator.SubtitleType type) {
		DebugLog.logInfo("GSubtitleParse", "subtitleFindInternal");
		subtitleType = type;
		if (null != player) {
			if (type == ISubtitleOperator.SubtitleType.SRT) {
				subtitleListener.onTrackSelected(true);
			}
			else if (type == ISubtitleOperator.SubtitleType.SMPTE) {
				subtitleListener.onTrackSelected(true);
			}
			else if (type == ISubtitleOperator.SubtitleType.WEBVTT) {
				subtitleListener.onTrackSelected(true);
			}
		}
		else {
			DebugLog.logWarning("GSubtitleParse", "SubtitleParse failed, mPlayerHandler is null");
		}
	}

	@Override
	public void loadSource(String path, ISubtitleOperator.SubtitleType type, SubtitleNameList names) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo("GSubtitleParse", "SubtitleParse 1, subtitlePath = " + path);
		}
		subtitlePath = path;
		subtitleType = type;
		autoDetectCharset(subtitlePath);
		if (null != player) {
			String charset = getCurrentText();
			if (type == ISubtitleOperator.SubtitleType.SRT) {
				player.parseSubtitle(subtitlePath, "application/x-subrip", charset);
			}
			else if (type == ISubtitleOperator.SubtitleType.SMPTE) {
				player.parseSubtitle(subtitlePath, "application/x-smptett", charset);
			}
			player.getSubtitleByteArray();
		}
		else {
			DebugLog.logWarning("GSubtitleParse", "SubtitleParse failed, mPlayerHandler is null");
		}
	}

	/**
	 * Under useDefaultView any key hides defaultView; otherwise an unknown key is silently
	 * ignored.
	 */
	public void hideCCView(String key) {
		if (useDefaultView) {
			key = "default";
		}
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo("GSubtitleParse", "hideCCView for = " + key);
		}
		if ("default".equals(key)) {
			if (null != defaultView) {
				defaultView.hide();
			}
		}
		else if (null != ccViews) {
			StrokeTextView view = ccViews.get(key);
			if (null != view) {
				view.hide();
			}
		}
	}

	@Override
	public void setEnabled(boolean useDefaultView) {
		if (this.useDefaultView != useDefaultView) {
			if (this.useDefaultView) {
				if (null != defaultView) {
					defaultView.hide();
				}
			}
			else {
				hideAllCCView();
			}
			this.useDefaultView = useDefaultView;
		}
	}

	@Override
	public void start() {
		DebugLog.logInfo("GSubtitleParse", "stopRenderSubtitle()");
		setSubtitleEnabled(false);
	}

	@Override
	public String getCurrentText() {
		String text = FeatureFlags.defaultCharsetName;
		if (charset != null) {
			text = charset.displayName();
			DebugLog.logInfo("GSubtitleParse", "getSubtitleCharset() = " + text);
		}
		else {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logInfo("GSubtitleParse", "getSubtitleCharset() = " + text);
			}
		}
		return text;
	}

	@Override
	public void pause() {
		DebugLog.logInfo("GSubtitleParse", "releaseSubtitle");
		release();
		dismissAllCCView();
	}

	@Override
	public String getLanguage() {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo("GSubtitleParse", "getSubtitlePath() = " + subtitlePath);
		}
		return subtitlePath;
	}

	@Override
	public byte[] getStreamData() {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo("GSubtitleParse", "getSubtitleByteArray() = " + subtitleBytes);
		}
		return subtitleBytes;
	}

	@Override
	public int getTrackIndex() {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo("GSubtitleParse", "getPlayedSubtitleIndex = " + subtitleIndex);
		}
		return subtitleIndex;
	}

	@Override
	public int getOffset() {
		return 1;
	}

	@Override
	public String[] getLanguages() {
		String[] names = null;
		if (null != subtitleNames) {
			int size = subtitleNames.size();
			if (size != 0) {
				names = new String[size];
				for (int index = 0; index < size; index++) {
					names[index] = subtitleNames.get(index);
				}
			}
		}
		return names;
	}

	@Override
	public boolean hasSubtitle() {
		if (subtitleType == ISubtitleOperator.SubtitleType.SMPTE || subtitleType == ISubtitleOperator.SubtitleType.WEBVTT) {
			return false;
		}
		return true;
	}

	@Override
	public void release() {
		if (null != defaultView) {
			defaultView.hide();
		}
		hideAllCCView();
	}

	// ================================================
	// subtitle members
	// ================================================

	public void dismissAllCCView() {
		DebugLog.logInfo("GSubtitleParse", "dismissAllCCView");
		if (null != ccViews) {
			for (Map.Entry<String, StrokeTextView> entry : ccViews.entrySet()) {
				StrokeTextView stv = entry.getValue();
				stv.setVisibility(View.GONE);
			}
		}
	}

	public void hideAllCCView() {
		DebugLog.logInfo("GSubtitleParse", "hideAllCCView");
		if (null != ccViews) {
			for (Map.Entry<String, StrokeTextView> entry : ccViews.entrySet()) {
				StrokeTextView stv = entry.getValue();
				stv.hide();
			}
		}
	}
}
