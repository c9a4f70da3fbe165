/*
 * Finds, reads and decodes a video's subtitle file, then turns it into timed cues that callers
 * look up by index. One constructor takes a video path and starts an asynchronous parse task. The
 * other takes a subtitle path directly and picks srt or smi from its extension. The steps fill
 * shared fields in order: subtitleFiles from the video's folder, then fileBytes and fileContent
 * from the chosen file, then subtitleList (built directly for SRT, or through a SubtitleParser for
 * SMI). parseStatus records progress, and addSubtitle2 drops parsed data and starts a reparse when
 * another track is chosen.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.htc.video.videowidget.config.FeatureFlags;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.subtitle.ISubtitleOperator;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitleNameList;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitlePreference;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Several SubtitlePlayer methods have empty bodies or fixed results here, such as setEnabled,
 * start, reset, release, getLanguages and getOffset. The working paths are addSubtitle2, the parse
 * methods and the index lookups.
 */
public class SubtitleLoader implements SubtitlePlayer{
	final static String TAG = SubtitleLoader.class.getSimpleName();
	private Context context;
	/**
	 * Path of the subtitle file to read. During selectSubtitle it can briefly hold an SMI list
	 * title before a real file path replaces it.
	 */
	String subtitlePath = "";
	private String filePath = "";
	LinkedList<SubtitleCue> subtitleList = null;
	private SubtitleNameList nameList = null;
	private String videoName = "";
	String videoDir = "";
	Charset charset;
	private int subtitleIndex = -1;
	private String subtitleType;
	/**
	 * Static, so it is shared by every loader. A language index picked for one video carries over
	 * to the next until checkSmiLanguage finds a new match.
	 */
	private static int selectedLangIndex = 0;
	SubtitleParser smiParser;
	/**
	 * Raw bytes of the last file read. getStreamData returns them and releaseSubtitle drops them.
	 */
	byte[] fileBytes;
	boolean smiLoaded = false;
	/**
	 * Decoded text of the subtitle file. readLine consumes it from the front, so after parseSrt it
	 * holds only the text that was not read.
	 */
	String fileContent = null;
	/**
	 * When non-null, parseSubtitle parses the current content as SRT without loading a file, and
	 * scanSubtitleFiles skips the folder scan.
	 */
	AssetFileDescriptor descriptor = null;
	private Thread parseThread;
	/**
	 * Result of scanSubtitleFiles. A non-empty array makes notifyCallback report success and lets
	 * ensureSubtitleData build the name list.
	 */
	File[] subtitleFiles;
	// -1 pending, 0 no file, 1 parsing, 2 error, 3 finished
	int parseStatus;
	LinkedList<String> subtitleNames;

	private ParseCompleteListener callback = null;

	private CharsetDetector charsetDetector;

	// for subtitle selection
	public SubtitleLoader(Context context, String filePath,
			String subtitleName, boolean bFromGallery,
			ParseCompleteListener callback, SubtitleNameList subtitleList,
			int subtitleId) {

		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo(TAG, "[SubtitleParse 4]  filePath=" + filePath
					+ ",subtitleName = " + subtitleName + ",bFromGallery = "
					+ bFromGallery);
		}
		// Outside the gallery flow, a missing subtitle name ends construction at status 0.
		// Context, callback and charset stay unset in that case.
		if (!bFromGallery
				&& (subtitleName == null || subtitleName.isEmpty() || subtitleName == "")) {
			DebugLog.logDebug(TAG, "NO_SUBTITLE_FILE");
			parseStatus = 0;
			return;
		}
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo(TAG, "File path >>>>" + filePath.toString());
		}
		this.context = context;
		this.filePath = filePath.toString();
		this.callback = callback;
		this.nameList = subtitleList;
		if (!bFromGallery) {
			this.subtitlePath = videoDir + subtitleName;
		}

		// The charset must be set before parsing starts, because readStream decodes the file bytes
		// with it.
		setCharset();
		startParse(subtitleName, bFromGallery, subtitleId);
	}

	// for intent.subtitle
	public SubtitleLoader(Context context, String subtitlePath,
			ParseCompleteListener callback, SubtitleNameList names) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo(TAG, "SubtitleParse subtitleName=" + subtitlePath);
		}
		this.context = context;
		this.subtitlePath = subtitlePath;
		this.callback = callback;
		this.nameList = names;
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "subtitle path = " + this.subtitlePath);
		}
		// The extension is the text after the last '.', or the whole path if there is no '.'. Any
		// value other than srt, smi or sami leaves subtitleType null, so getSubtitleType returns
		// "" and every type check fails.
		String extName = subtitlePath.substring(
				subtitlePath.lastIndexOf(".") + 1, subtitlePath.length());
		if (extName.toLowerCase().equals("srt")) {
			subtitleType = "srt";
		} else if (extName.toLowerCase().equals("smi")
				|| extName.toLowerCase().equals("sami")) {
			subtitleType = "smi";
		}
	}

	void readDescriptor(AssetFileDescriptor descriptor) {
		try {
			// The declared length sizes the buffer in readStream. The descriptor is closed in the
			// finally block whether or not the read succeeds.
			FileInputStream inputStream = descriptor.createInputStream();
			long length = descriptor.getDeclaredLength();
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(TAG, "[getSubtitleFile] length = " + length);
			}
			readStream(inputStream, length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (descriptor != null) {
				try {
					descriptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void readStream(InputStream stream, long length) {
		// The length is cast to int to size one buffer. The loop reads at most 512 << 10 = 524288
		// bytes per call, so a 1,200,000-byte file takes three reads.
		fileBytes = new byte[(int) length];
		try {
			int count = 0;
			while (count < fileBytes.length) {
				// read in chunks of at most 512 KB
				int readBytes = stream.read(fileBytes, count,
						Math.min(fileBytes.length - count, 512 << 10));
				if (readBytes < 0) {
					break;
				}
				count += readBytes;
			}
			// A short read is only logged. The unfilled tail of fileBytes stays zero bytes and is
			// still decoded below.
			if (count < fileBytes.length) {
				try {
					throw new IOException("Could not completely read file ");
				} catch (IOException e) {
					if (DebugLog.isDebugEnabled()) {
						DebugLog.logWarning(TAG,
								"[getSubtitleFile]" + e.toString());
					}
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logWarning(TAG, "[getSubtitleFile]" + e.toString());
			}
			e.printStackTrace();
			// On a read exception this returns before decoding, so fileContent keeps whatever it
			// held before.
			return;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (fileBytes != null && fileBytes.length != 0) {
			// Decoding needs charset to be set already, by setCharset or autoDetectCharset.
			fileContent = new String(fileBytes, charset);
			fileContent.trim();
		}

	}

	private void startParse(String subtitleName, boolean bFromGallery,
			int subtitleId) {
		// The status is marked pending before the task runs. subtitleNames starts as a new empty
		// list for each parse.
		parseStatus = -1;
		subtitleNames = new LinkedList<String>();
		new ParseAsyncTask(this, subtitleName, bFromGallery)
				.execute(subtitleId);

	}

	void loadFile(String filePath) {
		if (filePath != null && filePath != "") {
			DebugLog.logDebug(TAG, "[getSubtitleFile]");
			File subtitleFile = new File(filePath);
			// For a missing file, File.length gives 0 and FileInputStream throws. That exception
			// is caught here, and fileContent is left unchanged.
			long length = subtitleFile.length();
			InputStream stream;
			try {
				stream = new FileInputStream(subtitleFile);
				readStream(stream, length);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			DebugLog.logDebug(TAG, "[parseSRTSubtitle] Empty or null file path");
			parseStatus = 0;
		}
	}

	final void parseSubtitle() {
		try {
			DebugLog.logDebug(TAG, "[callparseSubtitle]: start");
			// Descriptor content is always treated as SRT. A path is dispatched by its extension
			// after the file is loaded.
			if (descriptor != null) {
				subtitleType = "srt";
				parseSrt(false);
			} else if (subtitlePath != "" && subtitlePath != null) {
				loadFile(subtitlePath);
				// If the path has no '.', lastIndexOf returns -1 and substring throws. The outer
				// catch then sets status 0.
				String fileExtname = subtitlePath.toLowerCase().substring(
						subtitlePath.lastIndexOf("."), subtitlePath.length());
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(TAG, "subtitle file =" + subtitlePath
							+ ", extend format is " + fileExtname);
				}
				// The match uses contains on the extension, so ".srt" and ".srtx" both go to
				// parseSrt. An extension that is neither SRT nor SMI parses nothing and leaves the
				// status as it was.
				if (fileExtname.contains(".srt")) {
					subtitleType = "srt";
					parseSrt(false);
				} else if (fileExtname.contains(".sami")
						|| fileExtname.contains(".smi")) {
					subtitleType = "smi";
					parseSmi(false);
				}
			} else {
				DebugLog.logDebug(TAG, "NO_SUBTITLE_FILE");
				parseStatus = 0;
				subtitleIndex = -1;
			}
			DebugLog.logDebug(TAG, "[callparseSubtitle]: end");
		} catch (Exception e) {
			e.printStackTrace();
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logWarning(TAG, "[callparseSubtitle]:" + e.toString());
			}
			parseStatus = 0;
		}
	}

	final void scanSubtitleFiles() {
		if (descriptor == null) {
			if (filePath == null || filePath.isEmpty()) {
				DebugLog.logWarning(TAG, "[getFilePath] Video path is null");
				parseStatus = 0;
				subtitleIndex = -1;
				subtitlePath = null;
			} else {
				try {
					// Example: "/sdcard/movies/clip.mp4" gives videoName "clip" and videoDir
					// "/sdcard/movies/". A path without '.' makes substring throw, which sets
					// status 0.
					videoName = filePath.substring(
							filePath.lastIndexOf("/") + 1,
							filePath.lastIndexOf("."));
					videoDir = filePath.substring(0,
							filePath.lastIndexOf("/") + 1);
					if (DebugLog.isDebugEnabled()) {
						DebugLog.logDebug(TAG, "[getFilePath] file path = "
								+ videoDir + ", file name = " + videoName);
					}
					SubtitleFileFilter filter = new SubtitleFileFilter();
					File subtitleDir = new File(videoDir);
					// File.listFiles returns null when videoDir is not a readable directory, which
					// leaves subtitleFiles null.
					subtitleFiles = subtitleDir.listFiles(filter);
				} catch (Exception e) {
					if (DebugLog.isDebugEnabled()) {
						DebugLog.logWarning(TAG, "[getFilePath] "
								+ e.toString());
					}
					parseStatus = 0;
					e.printStackTrace();
				}

			}
		}

	}

	private class SubtitleFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			// Only the text from the last '.' counts as the extension. "clip.en.srt" gives ".srt"
			// and is accepted, while "clip.srt.bak" gives ".bak" and is rejected.
			String filterName = file.getName().toLowerCase();
			String extName = "";
			if (filterName.lastIndexOf(".") >= 0) {
				extName = filterName.substring(filterName.lastIndexOf("."),
						filterName.length());

				// The prefix test ignores case, so for video "Clip" the files "clip.smi" and
				// "CLIP_eng.srt" both pass.
				if (filterName.toUpperCase().startsWith(
						videoName.toUpperCase())) {
					if (DebugLog.isDebugEnabled()) {
						DebugLog.logDebug(TAG, "[FileFilter] fileName = "
								+ filterName + " extName = " + extName);
					}
					if (extName.toLowerCase().contains(".srt")
							|| extName.toLowerCase().contains(".sami")
							|| extName.toLowerCase().contains(".smi")) {
						if (DebugLog.isDebugEnabled()) {
							DebugLog.logDebug(TAG, "[FileFilter] fileName = "
									+ filterName + " extName = " + extName);
						}
						return true;
					}
				}
			}
			return false;
		}
	}

	private String readLine() {
		// Splits off the first line and handles \n, \r\n and a lone \r. Example: with "a\r\nb" the
		// '\r' is at index 1 and the '\n' comes later, so the else branch returns "a" and skips
		// two characters.
		int index = fileContent.indexOf('\r');
		String line;
		if (index == -1 || (fileContent.indexOf('\n') != -1 && fileContent.indexOf('\n') < index)) {
			// the first line break is \n, or none is left
			index = fileContent.indexOf('\n');
			if (index == -1) {
				line = fileContent.substring(0, fileContent.length());
				fileContent = "";
			} else {
				line = fileContent.substring(0, index);
				fileContent = fileContent.substring(index + 1,
						fileContent.length());
			}
		} else {
			// \r\n or \r line ending
			line = fileContent.substring(0, index);
			fileContent = fileContent.substring(index + ((index + 1 < fileContent.length() && fileContent.charAt(index + 1) == '\n') ? 2 : 1),
					fileContent.length());
		}
		// An empty line in the middle of the text comes back as "". Null is returned only when the
		// line is empty and nothing is left after it.
		if (line.length() <= 0 && fileContent.length() <= 0) {
			return null;
		} else {
			return line;
		}

	}

	private void checkSmiLanguage() {
		// Takes the text from the second character up to the first '>' as the language name. A
		// title with no '>' makes substring throw. The match against subtitleNames ignores case
		// and stops at the first hit.
		String tmpLang = subtitlePath.substring(1,
				subtitlePath.indexOf(">")).trim();
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "[checkingSMILang] lang = " + tmpLang);
		}
		for (int i = 0; i < subtitleNames.size(); i++) {
			if (subtitleNames.get(i).toString().trim()
					.equalsIgnoreCase(tmpLang)) {
				selectedLangIndex = i;
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(TAG, "[checkingSMILang] set lang = "
							+ selectedLangIndex);
				}
				return;
			}
		}
	}

	private String getSubtitleType() {
		// Returning "" instead of null lets isSmi and isSrt call equalsIgnoreCase safely, and both
		// then report false.
		if (subtitleType == null || subtitleType == "" || subtitleType.isEmpty()) {
			DebugLog.logWarning(TAG, "Not support subtitle type or no subtitle");
			return "";
		} else {
			return subtitleType;
		}
	}

	private boolean isSmi() {
		return getSubtitleType().equalsIgnoreCase("smi");
	}

	private boolean isSrt() {
		return getSubtitleType().equalsIgnoreCase("srt");
	}

	final void ensureSubtitleData() {
		// The name list is built lazily, and only when the scan found at least one subtitle file.
		if (subtitleFiles != null && subtitleFiles.length > 0) {
			if (nameList == null)
				nameList = new SubtitleNameList(context, null, filePath);
		}
	}

	private void setCharset() {
		String strCurCharset = SubtitlePreference
				.getSubtitleEncoding(this.context);
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "[setCharset] Get preference charset  "
					+ strCurCharset);
		}
		// With no saved preference, the charset comes from the default locale. Locale.toString
		// gives forms like "zh_TW", which match here ignoring case. Any other locale uses
		// FeatureFlags.defaultCharsetName.
		if (strCurCharset.isEmpty() || strCurCharset == null
				|| strCurCharset == "") {
			String localeName = Locale.getDefault().toString();
			if (localeName.equalsIgnoreCase("zh_tw")) {
				charset = Charset.forName("big5");
			} else if (localeName.equalsIgnoreCase("zh_cn")) {
				charset = Charset.forName("gb2312");
			} else if (localeName.equalsIgnoreCase("ko_kr")) {
				charset = Charset.forName("euc-kr");
			} else if (localeName.equalsIgnoreCase("ja_jp")) {
				charset = Charset.forName("euc-jp");
			} else {
				charset = Charset.forName(FeatureFlags.defaultCharsetName);
			}
			// The chosen charset is saved back, so the next setCharset call takes the preference
			// branch.
			SubtitlePreference.saveSubtitleEncoding(charset.displayName(),
					context);
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(TAG,
						"[setCharset] Auto detect fail and use SPEC define as default"
								+ strCurCharset);
			}
		} else {
			// Charset.forName throws for a saved name that the platform does not know.
			charset = Charset.forName(strCurCharset);
		}
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "[setCharset] : " + charset);
		}
	}

	final void notifyCallback() {
		DebugLog.logDebug(TAG, "[callbackTo]: start");
		boolean result = false;
		// The result depends only on whether the scan found files, not on parseStatus.
		if (subtitleFiles != null && subtitleFiles.length > 0) {
			result = true;
		}
		if (callback != null) {
			callback.onParseComplete(result);
		}
		DebugLog.logDebug(TAG, "[callbackTo]: end");

	}

	final void autoDetectCharset() {
		DebugLog.logDebug(TAG, "[autoDetectCharset] start");
		charsetDetector = new CharsetDetector();
		// The detector returns bit flags: 1 Japanese, 2 Chinese GB, 4 Big5, 8 Korean, 16 default
		// charset, and 0 for no match. Any combination falls through to the default case.
		int nEncodeFormat = charsetDetector.detect(subtitlePath);
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "nEncodeFormat=" + nEncodeFormat
					+ "mSubtitlePath=" + subtitlePath);
		}

		String localeName = Locale.getDefault().toString();

		switch (nEncodeFormat) {
		case 0: // all others fail
			DebugLog.logDebug(TAG,
					"[autoDetectCharset] Autodetect fail: Go SPEC define behavior");
			this.setCharset();
			break;
		case 1: // Japan
			charset = Charset.forName("shift_jis");
			break;
		case 2: // China
			charset = Charset.forName("gb2312");
			break;
		case 4: // Taiwan Big5
			charset = Charset.forName("big5");
			break;
		case 8: // Korea
			charset = Charset.forName("euc-kr");
			break;
		case 16:
			charset = Charset.forName(FeatureFlags.defaultCharsetName);
			break;
		// Combined flags are settled by the locale, tested in the order Japan, China, Taiwan,
		// Korea. Example: 5 (1|4) with locale zh_TW gives big5, and with ja_JP gives shift_jis.
		default: // multiple match: use local settings to decide
			if ((nEncodeFormat & 1) == 1
					&& localeName.equalsIgnoreCase("ja_jp")) {
				DebugLog.logInfo(TAG,
						"[autoDetectCharset] Multiple match kEncodingShiftJIS and local JAPAN");
				charset = Charset.forName("shift_jis");
			} else if ((nEncodeFormat & 2) == 2
					&& localeName.equalsIgnoreCase("zh_cn")) {
				DebugLog.logInfo(TAG,
						"[autoDetectCharset] Multiple match kEncodingGBK and local CHINA");
				charset = Charset.forName("gb2312");
			} else if ((nEncodeFormat & 4) == 4
					&& localeName.equalsIgnoreCase("zh_tw")) {
				DebugLog.logInfo(TAG,
						"[autoDetectCharset] Multiple match kEncodingBig5 and local TAIWAN");
				charset = Charset.forName("big5");
			} else if ((nEncodeFormat & 8) == 8
					&& localeName.equalsIgnoreCase("ko_kr")) {
				DebugLog.logInfo(TAG,
						"[autoDetectCharset] Multiple match kEncodingEUCKR and local KOREA");
				charset = Charset.forName("euc-kr");
			} else {
				DebugLog.logDebug(TAG,
						"[autoDetectCharset] Multiple match fail: Go SPEC define behavior");
				this.setCharset();
			}
			break;
		}
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "[autoDetectCharset] Result: " + charset);
		}
	}

	public String getSubtitle(int index) {
		String text = "";
		// Both types are bounded by subtitleList's size. SMI reads its text from smiParser, whose
		// cues also fill subtitleList in parseSmi. An out-of-range index returns "".
		if (subtitleList != null && subtitleList.size() > index) {
			if (isSrt()) {
				text = subtitleList.get(index).getText();
			} else if (smiParser != null && isSmi()) {
				text = smiParser.getText(index);
			} else {
				DebugLog.logDebug(TAG, "[getSubtitle] Not support type");
			}
		} else {
			DebugLog.logDebug(TAG, "[getSubtitle] End of subtitle");
		}
		return text;
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	@Override
	public void setScale(float priScale, int secScale, int teleScale) {
	}

	@Override
	public void setSize(int width, int height) {
	}

	@Override
	public void selectTrack(final int index, int text_encoding_idx, ISubtitleOperator.SubtitleType kTypeNone) {
	}

	/**
	 * Picks the subtitle file for the given index from the name list.
	 * 
	 * @param subtitleIndex
	 *            selected subtitle index
	 * @param bSelectedChange
	 *            whether to detect the charset of the selected file
	 */
	protected void selectSubtitle(final int subtitleIndex, boolean bSelectedChange) {
		if (nameList == null)
			nameList = new SubtitleNameList(context, null, filePath);

		// The index is stored before the search. If no file matches, subtitlePath keeps its
		// earlier value.
		if (nameList != null && nameList.getSubtitleCount() > 0) {
			this.subtitleIndex = subtitleIndex;
			for (int i = 0; subtitleFiles != null && i < subtitleFiles.length; i++) {
				// The regex has to match the whole title, so only names ending in ".smi" or
				// ".sami" (or ".saami" and so on) take the SMI branch. For those, the first file
				// whose own name matches the same regex is used.
				if (nameList.getSubtitleTitle(subtitleIndex).toString()
						.matches(".*[.]+s[a]*mi")) {
					subtitlePath = nameList
							.getSubtitleTitle(subtitleIndex).toString();
					checkSmiLanguage();
					if (subtitleFiles[i].toString().matches(
							".*[.]+s[a]*mi")) {
						subtitlePath = subtitleFiles[i].toString();
						break;
					}
				} else if (subtitleFiles[i].toString().contains(
						nameList.getSubtitleTitle(subtitleIndex)
								.toString())) {
					subtitlePath = subtitleFiles[i].toString();
					break;
				}
			}
			// A changed selection detects the charset from the newly chosen file. Otherwise
			// addSubtitle2 restores it from the preference.
			if (bSelectedChange) {
				autoDetectCharset();
			}
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(TAG,
						"[setSubtitleFile] set subtitle file path = "
								+ subtitlePath);
			}
			return;
		}
		// Reached only when the name list is empty. Clearing the path makes the next parse report
		// no file.
		subtitlePath = "";
		DebugLog.logDebug(TAG, "[setSubtitleFile] no subtitle file");
	}

	@Override
	public void addSubtitle2(int trackIndex, boolean updateTrack,
			String szTypeOrPath, ISubtitleOperator.SubtitleType nTypeRm) {
		// Track -1 turns subtitles off without touching parsed data: status 0 and no selected
		// index.
		if (trackIndex == -1) {
			parseStatus = 0;
			subtitleIndex = -1;
			return;
		}
		// The order matters. The file is chosen (and the charset detected) first, then the old
		// cues are released, then the status is marked pending so it does not read as finished
		// while ReparseAsyncTask runs.
		selectSubtitle(trackIndex, updateTrack);
		releaseSubtitle();
		if (!updateTrack) {
			setCharset();
		}
		parseStatus = -1;
		new ReparseAsyncTask(this).execute();
	}

	@Override
    public void loadFile(AssetFileDescriptor assetFile, ISubtitleOperator.SubtitleType nTypeRm) {

        DebugLog.logWarning(TAG, "SubtitleParse 3 for media intro not support");
    }
	
	public void setFileContent(String content){
		// A null content is ignored, so earlier text stays in place.
		if(content != null){
			this.fileContent = content;
			this.fileContent.trim();
		}
	}


	@Override
	public void loadSource(String szTypeOrPath, ISubtitleOperator.SubtitleType nTypeRm,
			SubtitleNameList szNameList) {

		DebugLog.logWarning(TAG, "SubtitleParse 1 for media intro not support");

	}

	/***
	 * get startPos
	 * 
	 * @param index
	 *            : reference subtitle index
	 * @return startPosition(int);
	 */
	public int getStartPos(int index) {
		int startTime = 0;
		// Returns 0 when the index is out of range or the type is unsupported. A 0 can therefore
		// also mean no cue.
		if (subtitleList != null && subtitleList.size() > index) {
			if (isSrt()) {
				startTime = subtitleList.get(index).getStartTime();
			} else if (smiParser != null && isSmi()) {
				startTime = smiParser.getStartTime(index);
			} else {
				DebugLog.logDebug(TAG, "[getStrPos] Not support type");
			}
		} else {
			DebugLog.logDebug(TAG, "[getStrPos] End of subtitle");
		}
		return startTime;
	}

	/**
	 * Tags are matched case-sensitively, so "<BR>" stays as it is. "&nbsp;" is removed, not turned
	 * into a space.
	 */
	protected String cleanHtml(String text) {
		// replaceAll takes a regex, but these literals contain no regex metacharacters, so each
		// one is replaced literally. Example: "a<br><i>b</i>&nbsp;" becomes "a\nb".
		String lines = text;
		if (lines.indexOf("&nbsp;") >= 0) {
			lines = lines.replaceAll("&nbsp;", "");
		}
		if (lines.indexOf("<br>") >= 0) {
			lines = lines.replaceAll("<br>", "\n");
		}
		if (lines.indexOf("<i>") >= 0) {
			lines = lines.replaceAll("<i>", "");
		}
		if (lines.indexOf("</i>") >= 0) {
			lines = lines.replaceAll("</i>", "");
		}
		if (lines.indexOf("<b>") >= 0) {
			lines = lines.replaceAll("<b>", "");
		}
		if (lines.indexOf("</b>") >= 0) {
			lines = lines.replaceAll("</b>", "");
		}
		return lines;
	}

	@Override
	public void start() {

	}

	@Override
	public void reset() {
		
	}

	public void parseSrt(boolean isMediaintro) {
		boolean valid = false;
		// With no descriptor, both a path and non-empty decoded content are needed. Otherwise the
		// status becomes 0 and no list is created.
		if (descriptor == null
				&& (subtitlePath == null || subtitlePath == ""
						|| fileContent == null || fileContent.length() <= 0)) {
			DebugLog.logDebug(TAG, "[parseSRTSubtitle] Empty or null file path");
			parseStatus = 0;
			return;
		}
		DebugLog.logDebug(TAG, "[parse start]");
		subtitleList = new LinkedList<SubtitleCue>();
		// Length of the whole text before any reading. A single line at least this long can only
		// be the entire file with no break, and it ends the parse as finished.
		int limit = fileContent.length();

		try {
			parseStatus = 1;
			StringBuilder inclusiveString = new StringBuilder(50);
			SubtitleCue s = new SubtitleCue();
			Pattern pattern1 = Pattern
					.compile("(\\d+):(\\d+):(\\d+),(\\d+)(\\s*)-+>(\\s*)(\\d+):(\\d+):(\\d+),(\\d+)");
			SimpleDateFormat sdf1 = new SimpleDateFormat("H:m:s,S");
			Pattern pattern2 = Pattern
					.compile("(\\d+):(\\d+):(\\d+)\\.(\\d+)(\\s*)-+>(\\s*)(\\d+):(\\d+):(\\d+)\\.(\\d+)");
			SimpleDateFormat sdf2 = new SimpleDateFormat("H:m:s.S");
			Calendar calendar = Calendar.getInstance();
			String lineStart = null;
			String lineEnd = null;
			int startPosition = 0;
			int endPosition = 0;
			// SimpleDateFormat parses times as local time on 1970-01-01, so adding the zone offset
			// turns them into plain millisecond durations. Example: "00:01:02,345" gives 62345 ms.
			int utc = calendar.get(Calendar.ZONE_OFFSET);
			// the first line is useless
			readLine();
			int state = 0;
			int errorCount = 0;
			while (true) {
				String line = readLine();
				if (line == null || line.length() >= limit) {
					parseStatus = 3;
					break;
				}
				{
					// state:
					// 0 waiting for a time line
					// 1 reading subtitle text
					line = line.trim();
					if (state == 0) {
						Pattern pattern;
						SimpleDateFormat sdf;
						// find() accepts a time range anywhere in the line. The first pattern uses
						// a comma before the milliseconds and the second uses a dot, and each gets
						// its matching date format.
						if (pattern1.matcher(line).find()) {
							pattern = pattern1;
							sdf = sdf1;
						} else if (pattern2.matcher(line).find()) {
							pattern = pattern2;
							sdf = sdf2;
						} else {
							pattern = null;
							sdf = null;
						}
						if (pattern != null) {
							state = 1;
							if (!isMediaintro) {
								s = new SubtitleCue();
								// The start time is taken as the first 12 characters, which
								// assumes "HH:MM:SS,mmm" at the start of the line. A shorter line
								// throws, and the catch sets status 2. The end time is whatever
								// follows '>'.
								lineStart = line.substring(0, 12);
								lineEnd = line.substring(line.indexOf(">") + 1,
										line.length()).trim();
								calendar.setTime(sdf.parse(lineStart));
								startPosition = (int) calendar
										.getTimeInMillis() + utc;
								calendar.setTime(sdf.parse(lineEnd));
								endPosition = (int) calendar.getTimeInMillis()
										+ utc;
								s.setStartTime(startPosition);
								s.setEndTime(endPosition);
							}
						}
						continue;
					}
					// check the subtitle info
					if (line.length() == 0 || line.matches("\\s+")) {
						DebugLog.logWarning(TAG,
								"[parseSRTSubtitle] format error, maybe has \\n before text");
						// Blank lines between a time line and its text are skipped. In media-intro
						// mode, three of them abort the parse with status 2.
						if (isMediaintro && (++errorCount >= 3)) {
							throw new Exception("error three times");
						}
						continue;
					}
					inclusiveString.append(line + "\n");
					while (true) {
						line = readLine();
						// Find the end of what should be a subtitle value
						if (line == null || line.length() == 0
								|| line.matches("\\s+")) {
							break;
						}
						inclusiveString.append(line + "\n");
						// Media-intro mode stops collecting once the text passes 50 characters.
						if (isMediaintro
								&& inclusiveString.length() > 50) {
							valid = true;
							break;
						}
					}
					// This early return keeps only the first cue, which has no times in
					// media-intro mode. parseStatus is left at 1.
					if (valid) {
						// media intro: keep the first subtitle cut at this length
						String source = cleanHtml(inclusiveString.toString());
						if (s != null) {
							s.setText(source);
						}
						subtitleList.add(s);
						DebugLog.logDebug(TAG,
								"[parseSRTSubtitle] first subtitle longer than 50");
						return;
					}
					String source = inclusiveString.toString();
					source = cleanHtml(source);

					if (source != null && source.endsWith("\n")) {
						// Remove newline on last line
						source = source.substring(0, source.length() - 1);
					}

					if (s != null) {
						s.setText(source);// subtitle text
					}
					subtitleList.add(s);
					// This loop ends on the first non-blank line and discards it. In SRT that line
					// is normally the next cue number, which state 0 would skip anyway.
					while (true) { // Get all blank lines
						line = readLine();
						if (line == null
								|| !(line.length() == 0 || line.matches("\\s+"))) {
							break;
						}
						DebugLog.logDebug(TAG,
								"Get blank line after set subtitle data so skip it");
					}

					// media intro only needs the first subtitle
					if (isMediaintro) {
						return;
					}
					// The builder is emptied and the state reset so the next time line starts a
					// new cue.
					inclusiveString.delete(0, inclusiveString.length());

					state = 0;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logError(TAG, "[parseSRTSubtitle] error = "
						+ e.toString());
			}
			// Any parse exception, including a bad time format, keeps the cues added so far but
			// marks status 2.
			parseStatus = 2;
		}

		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "[parseSRTSubtitle] status = " + parseStatus);
		}

	}

	/**
	 * get endPos
	 * 
	 * @param index
	 *            : reference subtitle index
	 * @return endPosition(int);
	 */
	public int getEndPos(int index) {
		int endTime = 0;
		if (subtitleList != null && subtitleList.size() > index) {
			if (isSrt()) {
				endTime = subtitleList.get(index).getEndTime();
			} else if (smiParser != null && isSmi()) {
				endTime = smiParser.getEndTime(index);
			} else {
				DebugLog.logDebug(TAG, "[getEndPos] Not support type");
			}
		} else {
			DebugLog.logDebug(TAG, "[getEndPos] End of subtitle");
		}
		return endTime;
	}

	@Override
	public String getCurrentText() {
		// Reports the display name of the active charset. Before any charset is set, it reports
		// the configured default name.
		String currentText = FeatureFlags.defaultCharsetName;
		if (charset != null)
			currentText = charset.displayName();
		return currentText;
	}

	public void parseSmi(boolean isMediaIntro) {
		// A missing path gives status 0, or -1 while smiLoaded is true.
		if (subtitlePath == null || subtitlePath == "") {
			DebugLog.logDebug(TAG,
					"[parseSMISubtitle] Empty or null file path");
			if (smiLoaded) {
				parseStatus = -1;
			} else {
				parseStatus = 0;
			}
			return;
		}
		DebugLog.logDebug(TAG, "[parse smi start]");
		try {
			// The SMI parser gets both the path and the already decoded text. The language index
			// is applied before elements are parsed, so the chosen language's style is used.
			smiParser = new SubtitleParser(subtitlePath, fileContent);
			parseStatus = -1;
			smiParser.setStyleIndex(selectedLangIndex);
			if (!isMediaIntro) {
				SubtitlePreference.saveSubtitleLanguage(selectedLangIndex,
						context);
			}
			smiParser.parseElements(smiLoaded, isMediaIntro);
			// While smiLoaded is true the status stays pending (-1), both here and in the catch
			// below.
			if (smiLoaded) {
				parseStatus = -1;
			} else {
				parseStatus = 3;
			}
			subtitleList = smiParser.getSubtitles();
		} catch (Exception e) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logWarning(TAG, "[parseSMISubtitle] " + e.toString());
			}
			if (smiLoaded) {
				parseStatus = -1;
			} else {
				parseStatus = 2;
			}
			e.printStackTrace();
		}
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "[parse smi] status = " + parseStatus);
		}
	}


	@Override
	public void pause() {
		// Drops the scan result, parsed data and detector, so the next selection has to rescan and
		// parse again.
		if (subtitleFiles != null) {
			subtitleFiles = null;
		}
		this.releaseSubtitle();
		if (charsetDetector != null) {
			charsetDetector = null;
		}
	}

	@Override
	public void release() {
	}  
	
	@Override
    public boolean hasSubtitle() {
        return true;
    }


	@Override
	public String[] getLanguages() {
		return null;
	}

	@Override
	public String getLanguage() {
		String subTitlePath = null;
		// Returns the subtitle path only for a recognised type. SMI also needs a parser to exist.
		// Otherwise it returns null.
		if (subtitlePath != null) {
			if (isSrt()) {
				subTitlePath = subtitlePath;
			} else if (smiParser != null && isSmi()) {
				subTitlePath = subtitlePath;
			} else {
				DebugLog.logDebug(TAG, "[getSubtitlePath] Not support type");
			}
		} else {
			DebugLog.logDebug(TAG, "[getSubtitlePath] No subtitle path");
		}
		return subTitlePath;
	}

	@Override
	public byte[] getStreamData() {
		return fileBytes;
	}

	@Override
	public int getTrackIndex() {
		return subtitleIndex;
	}

	@Override
	public int getOffset() {
		return 0;
	}

	public int getSubtitleCount() {
		int subtitleCount = 0;
		// SRT counts the list, while SMI asks its parser. An unknown type or a null list counts 0.
		if (subtitleList != null) {
			if (isSrt()) {
				subtitleCount = subtitleList.size();
			} else if (smiParser != null && isSmi()) {
				subtitleCount = smiParser.getSubtitleCount();
			} else {
				DebugLog.logDebug(TAG, "[getEndPos] Not support type");
			}
		}
		return subtitleCount;
	}
	
    public void releaseSubtitle() {
        if (subtitleList != null) {
            subtitleList.clear();
            subtitleList = null;
            DebugLog.logDebug(TAG, "[parse][releaseSubtitle] clear SubtitleList");
        }
        // The parser releases its own data, but this field keeps the object. getSubtitle and the
        // other lookups still guard on subtitleList being non-null.
        if (smiParser != null) {
            smiParser.release();
            DebugLog.logDebug(TAG, "[parse][releaseSubtitle] clear smi SubtitleList");
        }
        if (fileBytes != null) {
            fileBytes = null;
            DebugLog.logDebug(TAG, "[parse][releaseSubtitle] clear byte array");
        }
        // Waits for any parse thread to finish before dropping it, so the data just cleared is not
        // refilled afterward.
        if (parseThread != null) {
            try {
                DebugLog.logDebug(TAG, "[parse][releaseSubtitle] Before thread join!");
                parseThread.join();
                DebugLog.logDebug(TAG, "[parse][releaseSubtitle] After thread join!");
            } catch (InterruptedException e) {
                e.printStackTrace();
                DebugLog.logWarning(TAG, "[parse][releaseSubtitle] join thread exception!");
            }
            parseThread = null;
            DebugLog.logDebug(TAG, "[parse][releaseSubtitle] Parse Thread is finished!");
        }

    }

    
   /**
    * Codes: -1 pending, 0 no file, 1 parsing, 2 error, 3 finished. Callers poll this after the
    * asynchronous tasks.
    */
   public int getParseStatus() {
        return parseStatus;
    }

}
