/*
 * Builds and queries the ordered list of subtitles for one video, combining external subtitle
 * files found beside the video with internal tracks registered later. The three-argument
 * constructor finds candidate files in one of two ways: by listing the video's folder for plain
 * paths, or by querying the media store for files sharing the video's parent for content URIs.
 * collectSubtitles then sorts the candidates by extension, expands each SMI file into one entry
 * per style class, and orders the entries by title. addInternalSubtitle appends embedded tracks
 * after that sorted block, and every public getter addresses entries by position in subtitleInfos.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.SubtitleParser;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedList;

public class SubtitleNameList {
	/**
	 * Per-format display names, rebuilt by collectSubtitles alongside subtitleInfos.
	 */
	private LinkedList<String> srtNames = null;
	private LinkedList<String> smiNames = null;
	private LinkedList<String> ttmlNames = null;
	/**
	 * Combined list whose positions are the indexes accepted by the public getters: sorted
	 * external entries first, then internal entries in the order they were added.
	 */
	private LinkedList<SubtitleInfo> subtitleInfos = null;
	private LinkedList<SubtitleInfo> internalInfos = null;
	/**
	 * Video file name without folder or extension, set while locating files. It is the prefix for
	 * folder filtering, the LIKE pattern for the media store query, and part of SMI titles.
	 */
	private String videoFileName = null;
	private String videoFolderPath = null;
	/**
	 * Only the three-argument constructor sets this; the media store lookups dereference it.
	 */
	private Context context = null;

	/**
	 * One selectable subtitle. The index constructor describes an embedded track with no file; the
	 * path constructor describes an external file, with index -1.
	 */
	class SubtitleInfo{
		public String title; 
		public ISubtitleOperator.SubtitleType type; 
		public boolean internal; 
		public int index; 
		public String filePath; 
		public String fileName; 
		
		SubtitleInfo(String tle, ISubtitleOperator.SubtitleType _type, int idx) {
			title = tle;
			type = _type;
			internal = true;
			index = idx;
			filePath = null;
			fileName = null;
			DebugLog.logInfo("GSubtitleNameList","SubtitleInfo = "+this.toString());
		}
		
		SubtitleInfo(String tle, ISubtitleOperator.SubtitleType _type, String path, String name) {
			title = tle;
			type = _type;
			internal = false;
			index = -1;
			filePath = path;
			fileName = name;
			DebugLog.logInfo("GSubtitleNameList","SubtitleInfo = "+this.toString());
		}
		
		@Override
		public String toString() {
			if( internal )
				return "title = "+title+",type = "+type+",index = "+index;
			else
				return "title = "+title+",type = "+type+",filePath = "+filePath+",fileName = "+fileName;
			
		}
	}

	/**
	 * Leaves all lists null until addInternalSubtitle creates them.
	 */
	public SubtitleNameList() {
		//for internal subtitle
		DebugLog.logInfo("GSubtitleNameList","GSubtitleNameList for internal init");
	}
	
	public SubtitleNameList(Context ct, Uri videoUri, String path) {
		DebugLog.logInfo("GSubtitleNameList","GSubtitleNameList for external init");
		// Must be assigned before loadSubtitles, because the content-URI branch queries through
		// this context.
		context = ct;
		DebugLog.logInfo("GSubtitleNameList","GSubtitleNameList uri = "+videoUri);
		DebugLog.logInfo("GSubtitleNameList","GSubtitleNameList videoPath = "+path);
		loadSubtitles(videoUri, path);
	}
	
	/**
	 * Returns the media store "parent" value for the row matching path, or -1 on any failure. An
	 * existing file's path is canonicalized first and matched exactly.
	 */
	private int queryStorageId(Context ct, String path) {
		int result = -1;
		Cursor cursor = null;
		ContentProviderClient client = null;
		try {
			File file = new File(path);
			// Canonicalizing resolves links and relative segments so the string can equal the
			// stored _data value; a missing file is queried as given.
			if( file.exists() )
				path = file.getCanonicalPath();
			
			String[] columns = new String[] { "parent" };
			String whereClause = "_data = ?";
			String[] whereArgs = new String[] { path };
			if(DebugLog.isDebugEnabled()){
				DebugLog.logWarning("GSubtitleNameList","queryStorageId where : " + whereClause);
			}
			ContentResolver cr = ct.getContentResolver();
			if( cr != null )
			{
				Uri uri = Uri.parse("content://media/external/file");
				if(DebugLog.isDebugEnabled()){
					DebugLog.logWarning("GSubtitleNameList","queryStorageId uri : " + uri);
				}
				// An unstable client lets a dying provider process surface as an exception, which
				// the catch turns into -1.
				client = cr.acquireUnstableContentProviderClient(uri);
				if (client != null)
				{
					cursor = client.query(uri, columns, whereClause, whereArgs, null, null);
					if(cursor != null)
					{
						if(DebugLog.isDebugEnabled()) DebugLog.logInfo("GSubtitleNameList","query ok size="+cursor.getCount());
						if (cursor.getCount() > 0)
						{
							cursor.moveToFirst();
							// A non-numeric or null column value is caught here and leaves the
							// result at -1.
							try{ result = Integer.parseInt(cursor.getString(0)); }
							catch(Exception e){ DebugLog.logWarningWithStack("GSubtitleNameList",e); }
						} 
					}
				}
				else
					return result;
		   	}
			else
				return result;
		} 
		catch(Exception e) {
			if(DebugLog.isDebugEnabled()) DebugLog.logWarning("GSubtitleNameList","queryStorageId exception "+e);
		}
		finally {
			if(client!=null)client.release();
			if(cursor!=null)cursor.close();
		}
		
		if(DebugLog.isDebugEnabled()) DebugLog.logWarning("GSubtitleNameList","queryStorageId id "+result);
		return result;
	}
	
	/**
	 * Compares titles case-insensitively after dropping their last three characters. If either
	 * title is null or has at most three characters, the pair counts as equal. Example: "b.srt"
	 * against "A.smi" compares "b." with "A.", giving a positive result, so "A.smi" sorts first.
	 */
	private int compareInfoByName(SubtitleInfo info1, SubtitleInfo info2) {
		String filename1 = info1.title;
		String filename2 = info2.title;
		if( (filename1==null || filename1.length()<=3) || (filename2==null || filename2.length()<=3) )
			return 0;
		
		filename1 = filename1.substring(0,filename1.length()-3);
		filename2 = filename2.substring(0,filename2.length()-3);
		return filename1.compareToIgnoreCase(filename2);
	}

	/**
	 * T erases to Object, so the unchecked casts only let either array type flow into
	 * collectSubtitles. A null URI or any non-content scheme uses the folder listing; content URIs
	 * use the media store.
	 */
	private <T> void loadSubtitles(Uri uri, String videoPath) {
		T[] subtitlePath = null;
		if( uri==null || uri.toString()==null || uri.toString().startsWith("content://")==false )
			subtitlePath = (T[])getSubtitleFilesFromPath(videoPath); //get subtitle file list from video file path
		else
			subtitlePath = (T[])getSubtitleFilesFromDb(videoPath);

		// Either source returns null for an empty path, a malformed name or a failed lookup, and
		// in that case no lists are created.
		if( subtitlePath != null )
		{
			collectSubtitles(subtitlePath);
			DebugLog.logInfo("GSubtitleNameList", "GSubtitleNameList, aSubtitlePath.length() = " + subtitlePath.length);
		}
	}

	/**
	 * In-place quicksort over the inclusive range begin..end using compareInfoByName, with
	 * Hoare-style partitioning around the middle element.
	 */
	private void quickSortInfos(LinkedList<SubtitleInfo> subtitles, int begin, int end) {

		if (subtitles == null || subtitles.isEmpty() || subtitles.size() <= 0) {
			return;
		}

		int left = begin;
		int right = end;

		// Taking the middle index keeps an already sorted list from producing one-sided
		// partitions.
		SubtitleInfo pivot = subtitles.get(left + (right - left) / 2);

		while (left <= right) {
			// Both scans stop at elements equal to the pivot, and the pivot itself stops them, so
			// neither index runs off the range.
			while (compareInfoByName(pivot, subtitles.get(left)) > 0) {
				left++;
			}

			while (compareInfoByName(pivot, subtitles.get(right)) < 0) {
				right--;
			}

			// Equal elements are also swapped, and both indexes always advance after a swap, so
			// each loop pass makes progress.
			if (left <= right) {
				swapInfos(subtitles, left, right);

				left++;
				right--;
			}
		}

		if (begin < right) {
			quickSortInfos(subtitles, begin, right);
		}

		if (left < end) {
			quickSortInfos(subtitles, left, end);
		}
	}

	private <T> void collectSubtitles(T[] subtitlePath)
	{
		// Lists are only replaced when the array is non-empty; an empty result leaves them null.
		if( subtitlePath != null && subtitlePath.length > 0 )
		{
			String tmpSrtName;
			srtNames = new LinkedList<String>();
			smiNames = new LinkedList<String>();
			ttmlNames = new LinkedList<String>();
			subtitleInfos = new LinkedList<SubtitleInfo>();

			for(int i = 0; i < subtitlePath.length; ++i)
			{
				tmpSrtName = subtitlePath[i].toString();
				DebugLog.logDebug("GSubtitleNameList", "tmpSrtName = " + tmpSrtName);
				// The extension is the text after the last dot, lower-cased. The pattern accepts
				// "smi", "sami" and further a's before "mi", with optional trailing whitespace; a
				// dot-less name is tested whole.
				if(tmpSrtName.substring(tmpSrtName.lastIndexOf(".")+1, tmpSrtName.length()).toLowerCase().matches("s[a]*mi(\\s*)"))
				{
					SubtitleParser aSmiParser = new SubtitleParser(tmpSrtName);
					if( aSmiParser != null ) {
						// Each style class becomes its own SMI entry titled "<class>" plus the
						// video name and the file's extension, all pointing to the same file.
						for(int j = 0; j < aSmiParser.getStyleClassNames().size(); ++j)
						{
							String smiName = "<"+aSmiParser.getStyleClassNames().get(j)+">"+ videoFileName + tmpSrtName.substring(tmpSrtName.lastIndexOf("."),tmpSrtName.length());
							String fileName = tmpSrtName.substring(tmpSrtName.lastIndexOf("/")+1, tmpSrtName.length());
							smiNames.add(smiName);
							SubtitleInfo info = new SubtitleInfo(smiName,ISubtitleOperator.SubtitleType.SMI,tmpSrtName,fileName);
							subtitleInfos.add(info);
							if(DebugLog.isDebugEnabled()) DebugLog.logDebug("GSubtitleNameList", "smi list = " + smiNames.get(j));
						}

						// A SMI file with no style classes still yields one entry, with "< >" in
						// place of a class name.
						if( aSmiParser.getStyleClassNames().size() == 0 )
						{
							smiNames.add("< >" + videoFileName + tmpSrtName.substring(tmpSrtName.lastIndexOf("."), tmpSrtName.length()));
							String smiName = "< >" + videoFileName + tmpSrtName.substring(tmpSrtName.lastIndexOf("."),tmpSrtName.length());
							String fileName = tmpSrtName.substring(tmpSrtName.lastIndexOf("/")+1, tmpSrtName.length());
							SubtitleInfo info = new SubtitleInfo(smiName,ISubtitleOperator.SubtitleType.SMI,tmpSrtName,fileName);
							subtitleInfos.add(info);
							if(DebugLog.isDebugEnabled())
							{
								if(DebugLog.isDebugEnabled()) DebugLog.logDebug("GSubtitleNameList", "smi list = " + smiName);
							}
						}
					}
				} else if(tmpSrtName.substring(tmpSrtName.lastIndexOf(".")+1, tmpSrtName.length()).toLowerCase().matches("srt(\\s*)"))
				{
					String filename = tmpSrtName.substring(tmpSrtName.lastIndexOf("/")+1, tmpSrtName.length());
					srtNames.add(filename);
					SubtitleInfo info = new SubtitleInfo(filename,ISubtitleOperator.SubtitleType.SRT,tmpSrtName,filename);
					subtitleInfos.add(info);
					if(DebugLog.isDebugEnabled()) DebugLog.logDebug("GSubtitleNameList", "srt list = " + tmpSrtName.substring(tmpSrtName.lastIndexOf("/")+1, tmpSrtName.length()));
				} else if(tmpSrtName.substring(tmpSrtName.lastIndexOf(".")+1, tmpSrtName.length()).toLowerCase().matches("ttml(\\s*)"))
				{
					String filename = tmpSrtName.substring(tmpSrtName.lastIndexOf("/")+1, tmpSrtName.length());
					ttmlNames.add(filename);
					SubtitleInfo info = new SubtitleInfo(filename,ISubtitleOperator.SubtitleType.SMPTE,tmpSrtName,filename);
					subtitleInfos.add(info);

					if(DebugLog.isDebugEnabled()) DebugLog.logDebug("GSubtitleNameList", "smpte list = " + tmpSrtName.substring(tmpSrtName.lastIndexOf("/")+1, tmpSrtName.length()));
				}
			}

			// Sorting runs before any internal subtitle can be added, so only external entries are
			// ordered.
			quickSortInfos(subtitleInfos, 0, subtitleInfos.size()-1);
		}
	}

	/**
	 * Returns the _data paths of media store rows whose parent equals storageId and whose path
	 * contains videoFileName. It returns null on a failed lookup or exception, and an empty array
	 * when no row matches.
	 */
	private String[] queryFromDatabase(Context context, int storageId, String videoFileName)
	{
		String[] directoryPath = null;
		Cursor cursor = null;
		ContentProviderClient client = null;

		try {
			String[] columns = { "_data" };
			// storageId is concatenated as a number; the name is bound as an argument, so '%' or
			// '_' inside it still act as LIKE wildcards.
			String where = "parent = " + storageId + " AND _data like ?";
			String[] whereArgs = { "%" + videoFileName + "%" };

			ContentResolver cr = context.getContentResolver();
			if( cr == null ) return null;

			Uri uri = Uri.parse("content://media/external/file");

			client = cr.acquireUnstableContentProviderClient(uri);
			if( client == null ) return null;

			cursor = client.query(uri, columns, where, whereArgs, null);

			if( cursor != null ) {
				// Moving to the first row before reading, then stepping once per row, fills the
				// array in cursor order.
				cursor.moveToFirst();
				directoryPath = new String[cursor.getCount()];

				if( DebugLog.isDebugEnabled() ) DebugLog.logWarning("GSubtitleNameList", "queryFromDatabase count : " + cursor.getCount()); 
				
				for(int jj = 0; jj < cursor.getCount(); ++jj)
				{
					directoryPath[jj] = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			else {
				DebugLog.logInfo("GSubtitleNameList", "queryFromDatabase failed");
				directoryPath = null;
			}
		}
		catch(Exception e) {
			if( DebugLog.isDebugEnabled() )
				DebugLog.logWarning("GSubtitleNameList", "queryFromDatabase exception " + e); 
		}
		finally {
			if( client != null )
				client.release();
			
			if( cursor != null ) 
				cursor.close();
		}
		return directoryPath;
	}

	private void swapInfos(LinkedList<SubtitleInfo> subtitles,int left, int right)
	{
		SubtitleInfo tempInfo = subtitles.get(left);
		subtitles.set(left, subtitles.get(right));
		subtitles.set(right, tempInfo);
	}

	/**
	 * Parses the video path, looks up the media store id of its parent folder, and fetches files
	 * in that folder whose paths contain the base name. Example: "/sdcard/Movies/clip.mp4" gives
	 * folder "/sdcard/Movies" and name "clip".
	 */
	private String[] getSubtitleFilesFromDb(String videoPath)
	{
		if( videoPath == null || videoPath.equals("") ) {
			DebugLog.logWarning("GSubtitleNameList", "[getAllSubtitleFromDb] Video path is null");
			return null;
		}

		try {
			// A path with no dot, or with its last dot before its last slash, makes substring
			// throw; the catch returns null.
			videoFileName = videoPath.substring(videoPath.lastIndexOf("/")+1, videoPath.lastIndexOf("."));

			videoFolderPath = videoPath.substring(0, videoPath.lastIndexOf("/"));
			if(DebugLog.isDebugEnabled()) DebugLog.logDebug("GSubtitleNameList", "[getAllSubtitleFromDb] file path = " + videoFolderPath + ", file name = " + videoFileName);

			int storageId = queryStorageId(context, videoPath);

			String[] directoryPath = queryFromDatabase(context, storageId, videoFileName);

			// A null result from queryFromDatabase makes this loop throw, and the catch below then
			// returns null.
			for(String item : directoryPath)
			{
				if(DebugLog.isDebugEnabled()) DebugLog.logDebug("GSubtitleNameList", "[getAllSubtitleFromDb] item = " + item);
			}

			return directoryPath;
		}catch(Exception e)	{

			DebugLog.logWarning("GSubtitleNameList", "[getAllSubtitleFromDb] " + e.toString());
		}

		return null;
	}

	private File[] getSubtitleFilesFromPath(String path)
	{
		if( path == null || path.equals("") ) {
			DebugLog.logWarning("GSubtitleNameList", "[getAllSubtitleFromPath] Video path is null");
			return null;
		}

		try {
			// Same parsing as the media store branch, so both branches set videoFileName and
			// videoFolderPath identically.
			videoFileName = path.substring(path.lastIndexOf("/")+1, path.lastIndexOf("."));

			videoFolderPath = path.substring(0, path.lastIndexOf("/"));
			if(DebugLog.isDebugEnabled()) DebugLog.logDebug("GSubtitleNameList", "[getAllSubtitleFromPath] file path = " + videoFolderPath + ", file name = " + videoFileName);

			// File.listFiles returns null when the folder is not a readable directory.
			return new File( videoFolderPath + "/" ).listFiles( new SubtitleFileFilter(videoFileName) );
		} catch(Exception e ) {
			DebugLog.logWarning("GSubtitleNameList", "[getAllSubtitleFromPath] " + e.toString());
		}

		return null;
	}

	/**
	 * Accepts files whose name starts with the video's base name, ignoring case, and whose final
	 * extension contains .srt, .sami, .smi or .ttml. Example: prefix "clip" accepts "Clip.en.SRT"
	 * and also "clip2.srt", but rejects a name with no dot.
	 */
	private class SubtitleFileFilter implements FileFilter
	{
		private String prefix;
		public SubtitleFileFilter(String str)
		{
			prefix = str;
		}

		@Override
		public boolean accept(File pathname) {
			String fileName = pathname.getName().toLowerCase();
			boolean result = false;

			if( fileName.lastIndexOf(".") >= 0 ) {
				String ext = fileName.substring(fileName.lastIndexOf("."), fileName.length());

				if(fileName.toUpperCase().startsWith(prefix.toUpperCase()) && (ext.toLowerCase().contains(".srt") || ext.toLowerCase().contains(".sami") || ext.toLowerCase().contains(".smi") || ext.toLowerCase().contains(".ttml")))
				{
					result = true;
				}
			}

			return result;
		}
	}

	/**
	 * Matches path against the bare fileName of each entry, not its full filePath, and returns the
	 * first hit's type. Internal entries have a null fileName and never match; null, empty or
	 * unknown names give NONE.
	 */
	public ISubtitleOperator.SubtitleType getTypeFromPath(String path) {
		DebugLog.logInfo("GSubtitleNameList", "parseTypeFromPath, fileName = "+path);
		
		ISubtitleOperator.SubtitleType type = ISubtitleOperator.SubtitleType.NONE;
		if( path == null ) {
			type = ISubtitleOperator.SubtitleType.NONE;
		} 
		else if( "".equals(path) ) {
			type = ISubtitleOperator.SubtitleType.NONE;
		} 
		else if( subtitleInfos != null ) {
			for( SubtitleInfo item : subtitleInfos ) {
				DebugLog.logInfo("GSubtitleNameList", "parseTypeFromPath, fileName = "+path+",item = "+item.toString());
				if( path.equals(item.fileName) ) {
					type = item.type;
					DebugLog.logInfo("GSubtitleNameList", "parseTypeFromPath, fileName = "+path+",type = "+type);
					break;
				}
			}
		}

		return type;
	}
	
	public String getFilePath(int index) {
		// Internal entries carry a null filePath, so null comes back both for them and for
		// out-of-range indexes.
		if( subtitleInfos != null && index>=0 && index<subtitleInfos.size() ) 
			return subtitleInfos.get(index).filePath;
		else
			return null;
	}
	
	/**
	 * Appends an embedded track to both lists without re-sorting. Its position in subtitleInfos is
	 * therefore the count of external entries plus the order in which it was added.
	 */
	public void addInternalSubtitle(String tle,  ISubtitleOperator.SubtitleType type, int idx) {
		DebugLog.logInfo("GSubtitleNameList", "GSubtitleNameList, addInternal title = "+tle+", type = "+type+", index = "+idx);
		if( internalInfos==null )
			internalInfos = new LinkedList<SubtitleInfo>();
		
		if( subtitleInfos==null )
			subtitleInfos = new LinkedList<SubtitleInfo>();
		
		if( internalInfos!=null ) {
			SubtitleInfo info = new SubtitleInfo(tle,type,idx);
			internalInfos.add(info);
			if(subtitleInfos!=null) 
				subtitleInfos.add(info);
		}
	}
	
	public boolean hasSubtitles() {
		boolean hasSubtitle = false;
		if( subtitleInfos!=null && subtitleInfos.size()>0 )
			  hasSubtitle = true;
			  
		return hasSubtitle;
	}
	
	/**
	 * Gives the embedded track index for internal entries, and -1 for external entries or
	 * out-of-range positions.
	 */
	public int getSubtitleIndex(int idx) {
		int result = -1;
		if(subtitleInfos!=null) {
			if( idx>=0 && idx<subtitleInfos.size() ) {
				result = subtitleInfos.get(idx).index;
			}
		}
		
		return result;
	}
	
	public LinkedList<String> getSubtitleTitles() {
		// A new list is built on each call, in subtitleInfos order, so each title's position
		// matches the index the other getters take.
		LinkedList<String> list = new LinkedList<String>();
		if( subtitleInfos!=null ) {
			for( SubtitleInfo item : subtitleInfos ) {
				list.add(item.title);
			}
		}
		
		return list;
	}
	
	public int getSubtitleCount() {
		if( subtitleInfos==null )
			return 0;
		else
			return subtitleInfos.size();
	}
	
	public boolean isInternalSubtitle(int idx) {
		boolean result = false;
		
		if( subtitleInfos!=null ){
			if( idx>=0 && idx<subtitleInfos.size()  ) {
				result = subtitleInfos.get(idx).internal;
			}
		}
					
		return result;
	}
	
	public ISubtitleOperator.SubtitleType getSubtitleType(int idx) {
		if( subtitleInfos==null ) {
			return ISubtitleOperator.SubtitleType.NONE;
		} else {
			if( idx>=0 && idx<subtitleInfos.size()  ) {
				return subtitleInfos.get(idx).type;
			} else {
				return ISubtitleOperator.SubtitleType.NONE;
			}
		}
	}
	
	/**
	 * Returns null only when no list exists; an index outside 0..size-1 throws
	 * IndexOutOfBoundsException from LinkedList.get.
	 */
	public String getSubtitleTitle(int idx) {
		if( subtitleInfos==null ) 
			return null;
		else
			return subtitleInfos.get(idx).title;
	}
}
