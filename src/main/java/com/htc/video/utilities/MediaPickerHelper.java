/*
 * Builds a name-sorted list of the videos that share a media-store bucket with one picked video,
 * so callers can step through it with wraparound. The constructor's init first runs queryBucketId,
 * which stores the picked video's path in the bucketId field and returns its BUCKET_ID. It then
 * runs loadItemsForBucket, which loads the bucket, sorts it and locates the picked item. If either
 * step fails, found stays false and the navigation methods return -1 or null.
 */
package com.htc.video.utilities;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.io.File;
import java.util.LinkedList;

public class MediaPickerHelper {
	
	/**
	 * One row of the bucket query. Its name, the sort key, is the last path segment, for example
	 * a.mp4 for /sdcard/DCIM/a.mp4, and it stays null if parsing throws.
	 */
	private class MediaItem {
		
		private String path = null;
		private String id = null;
		private String name = null;
		
		MediaItem(String path, String id) {
			this.path = path;
			this.id = id;
			try {
				this.name = Uri.parse(this.path).getLastPathSegment();
			} catch (Exception e) {
				DebugLog.logWarningWithStack(TAG, e);
			}
		}
		
		public Uri getUri() {
			return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + this.id);
		}
		
		public String getPath() {
			return this.path;
		}

		public String getName() {
			return this.name;
		}
	}
	
	private static final String TAG = "MediaPickerHelper";
	
	private LinkedList<MediaItem> mediaItems = null;
	private String bucketId = null; // data path of the picked video
	private int currentIndex = -1;	// currentIndex = -1 ==> hasn't been initialized
	private boolean found = false; // does found a video
	
	public MediaPickerHelper(Context context, Uri uri) {
		init(context, uri);
	}
	
	/**
	 * A null or empty name on either side compares equal to anything, so such items stop both
	 * quickSort scans instead of being ordered.
	 */
	private int compareNames(String path1, String path2) {
		if (path1 == null || path1.length() < 1 || path2 == null || path2.length() < 1)
			return 0;

		return path1.compareToIgnoreCase(path2);
	}
	
	private void init(Context context, Uri uri) {
		DebugLog.logInfo(TAG, "init()");
		
		boolean foundAll = false;
		
		if (uri != null) {
			String bucketId = queryBucketId(context, uri);
			if (DebugLog.isDebugEnabled()) DebugLog.logInfo(TAG, "BucketId = " + bucketId);
			foundAll = loadItemsForBucket(context, bucketId);
			// found becomes true whenever the bucket query returns rows, even if every row lacked
			// an id or path and the list is empty.
			if (foundAll) this.found = true;
		}
	}
	
	/**
	 * In-place Hoare-style quicksort by name, with the middle element as pivot. Example: for b, a,
	 * c the pivot is a; lo stops at 0, hi walks from 2 to 1, and the swap gives a, b, c. Only the
	 * range 1..2 then recurses, and it makes no change.
	 */
	private void quickSort(LinkedList<MediaItem> list, int lo0, int hi0) {
		if (list == null || list.isEmpty() || list.size() <= 0) return;
		
		int lo = lo0;
		int hi = hi0;
		
		String pivot = list.get(lo + (hi - lo) / 2).getName();
		
		while (lo <= hi) {
			while (compareNames(pivot, list.get(lo).getName()) > 0) {
				lo++;
			}
			while (compareNames(pivot, list.get(hi).getName()) < 0) {
				hi--;
			}
			
			if (lo <= hi) {
				swap(list, lo, hi);
				lo++;
				hi--;
			}
		}
		if (lo0 < hi) quickSort(list, lo0, hi);
		if (lo < hi0) quickSort(list, lo, hi0);
	}
	
	private boolean loadItemsForBucket(Context context, String bucketId) { // Find medias for given bucketId
		String whereClause = null;
		String[] whereArgs = null;
		String[] resultColumns = null;
		String sortOrder = null;
		
		if (bucketId == null) return false;
		
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) return false;
		
		final ContentProviderClient contentProviderClient = resolver.acquireUnstableContentProviderClient(uri);
		if (contentProviderClient == null) return false;
		
		resultColumns = new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_ID};
		whereClause = MediaStore.Video.Media.BUCKET_ID + " like ?";
		whereArgs = new String[] { bucketId };
		sortOrder = null;
		
		Cursor cursor = null;
		try {
			cursor = contentProviderClient.query(uri, resultColumns, whereClause, whereArgs, sortOrder);
			if (cursor != null) {
				int size = cursor.getCount();
				if (DebugLog.isDebugEnabled()) DebugLog.logInfo(TAG, "query ok size=" + size);
				if (size > 0) {
					this.mediaItems = new LinkedList<MediaPickerHelper.MediaItem>();

					cursor.moveToFirst();
					for (int i = 0; i < size; i++) {
						String id = cursor.getString(0);
						String path = cursor.getString(1);

						// Rows lacking an id or path are skipped, so the list can be shorter than
						// the cursor count.
						if (path != null && id != null) // insert if item is valid
							this.mediaItems.add(new MediaItem(path, id));
						cursor.moveToNext();
					}
					
					quickSort(this.mediaItems, 0, this.mediaItems.size() - 1);
					
					// The item whose path equals the picked path, ignoring case, becomes
					// currentIndex; with no match it stays -1.
					for (int i = 0; i < this.mediaItems.size(); i++) {
						String path = this.mediaItems.get(i).getPath();
						String logInfo = this.mediaItems.get(i).getPath();
						
						if (path.equalsIgnoreCase(this.bucketId))
							this.currentIndex = i;
						
						if (DebugLog.isDebugEnabled()) DebugLog.logInfo(TAG, "path (" + i + ") : " + logInfo);
					}
					
					if (DebugLog.isDebugEnabled()) DebugLog.logInfo(TAG, "mIndex " + this.currentIndex);
					
					return true;
				}
			} else {
				DebugLog.logInfo(TAG, "query failed");
			}
		} catch (Exception e) {
			if (DebugLog.isDebugEnabled()) DebugLog.logWarning(TAG, "query exception " + e);
		} finally {
			if (contentProviderClient != null) contentProviderClient.release();
			if (cursor != null) cursor.close();
		}
		
		return false;
	}

	/**
	 * A file URI becomes a DATA = path query on the external video table, and a content URI is
	 * queried directly with no selection. Any other scheme is queried at its own URI, with DATA
	 * matched against the whole URI string. Only the first row is read, and an empty or failed
	 * query, or any exception, returns null.
	 */
	private String queryBucketId(Context context, Uri uri) {

		String whereClause = null;
		String[] whereArgs = null;
		String[] resultColumns = null;
		String sortOrder = null;
		String bucketId = null;
		
		Cursor cursor = null;
		ContentProviderClient contentProviderClient = null;
		
		try {			
			String scheme = uri.getScheme();

			resultColumns = new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_ID };
			whereClause = MediaStore.Video.Media.DATA + " = ?";
			whereArgs = new String[] { uri.toString() };

			if (scheme != null && scheme.equals("file")) {
				String path = uri.getPath();
				File convertFile = new File(path);
				// Links and relative parts are resolved only when the file exists; otherwise the
				// raw path is matched.
				if (convertFile.exists()) path = convertFile.getCanonicalPath();
				
				if (DebugLog.isDebugEnabled()) DebugLog.logInfo(TAG, "File uri path:" + path);

				whereClause = MediaStore.Video.Media.DATA + " = ?";
				whereArgs = new String[] { path };
				uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			} else if (scheme != null && scheme.equals("content")) {
				whereClause = null;
				whereArgs = null;
			}

			ContentResolver resolver = context.getContentResolver();
			if (resolver == null) return null;

			contentProviderClient = resolver.acquireUnstableContentProviderClient(uri);
			if (contentProviderClient == null) return null;
			
			sortOrder = null;

			cursor = contentProviderClient.query(uri, resultColumns, whereClause, whereArgs, sortOrder);
			if (cursor != null) {
				int size = cursor.getCount();
				if (DebugLog.isDebugEnabled()) DebugLog.logInfo(TAG, "query ok size=" + size);
	
				// With zero rows getString throws, and the catch returns null.
				cursor.moveToFirst();
				this.bucketId = cursor.getString(0);
				bucketId = cursor.getString(1);
			} else {
				DebugLog.logInfo(TAG, "query failed");
				return null;
			}
		} catch (Exception e) {
			if (DebugLog.isDebugEnabled()) DebugLog.logWarning(TAG, "query exception " + e);
			return null;
		} finally {
			if (contentProviderClient != null) contentProviderClient.release();
			if (cursor != null) cursor.close();
		}
		
		return bucketId;
	}
		
	private void swap(LinkedList<MediaItem> list, int i, int j) {
		MediaItem tmp = list.get(i);
		list.set(i, list.get(j));
		list.set(j, tmp);
	}
	
	public int nextIndex() {
		if (found == false)
			return -1;
		
		if (mediaItems == null)
			return -1;
		
		// From the last item, or any index past it, this wraps to 0; from -1 it gives 0.
		if (currentIndex >= mediaItems.size() - 1)
			currentIndex = 0;
		else
			currentIndex++;
		
		return currentIndex;
	}

	public Uri getUri(int index) {
		if (found == false)
			return null;
		
		if (mediaItems == null)
			return null;
		
		Uri uri = null;
		
		try {
			// An out-of-range index makes get throw; the exception is logged and null is returned.
			uri = mediaItems.get(index).getUri();
		} catch (Exception e) {
			DebugLog.logWarningWithStack(TAG, e);
		}
		return uri;
	}

	public int previousIndex() {
		if (found == false)
			return -1;
		
		// From 0 or -1 it wraps to the last item.
		if (currentIndex <= 0)
			currentIndex = mediaItems.size() - 1;
		else 
			currentIndex--;
		
		return currentIndex;
	}
}
