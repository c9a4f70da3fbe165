/*
 * Gathers details for a locally stored video into the inherited MetaData fields, then marks them
 * loaded and notifies any listener. load runs three sources in a fixed order. First, a MediaStore
 * query supplies path, title, MIME type, size, dimensions and location. Next, a
 * MediaMetadataRetriever pass supplies frame rate, duration and the file's modified date. Last,
 * only if title or MIME type is still missing, a guess is made from the file path. Each step
 * catches and logs its own failures, so later steps still run, and a field a step cannot read
 * keeps its earlier value or is set to zero.
 */
package com.htc.video.videowidget.videoview.utilities.details;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.io.File;

/**
 * The MetaData which is stored in storage.
 */
public class LocalMetaDataLoader extends MetaData {

	private static final String LOG_TAG = "LocalMetaData";

	public LocalMetaDataLoader(Context context, Uri uri) {
		super(context, uri);
	}

	private void queryFromDatabase(Context ct, Uri uri) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logInfo(LOG_TAG, "uri=" + uri);
		}

		if (uri != null) {
			Cursor cursor = null;
			ContentProviderClient cpc = null;
			try {
				final String scheme = uri.getScheme();
				final String[] projection = new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE,
						MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.LONGITUDE,
						MediaStore.Video.Media.LATITUDE, };
				// The path is passed as a selection argument so quotes in it cannot break the query
				String clause = MediaStore.Video.Media.DATA + " = ?";
				String[] clauseArgs = new String[] { uri.toString() };
				// For file URIs, a path such as /sdcard/../sdcard/a.mp4 is resolved to
				// /sdcard/a.mp4 when the file exists; if the file does not exist, the raw path is
				// matched unchanged.
				if (scheme != null && scheme.equals("file")) {
					String path = uri.getPath();
					File file = new File(path);
					if (file.exists()) {
						path = file.getCanonicalPath();
					} else {
						DebugLog.logInfo(LOG_TAG, "[queryFromDatabase] File is not exist");
					}
					if (DebugLog.isDebugEnabled()) {
						DebugLog.logInfo(LOG_TAG, "File uri path:" + path);
					}
					clauseArgs = new String[] { path };
				}
				final ContentResolver contentResolver = ct.getContentResolver();
				if (contentResolver == null) {
					return;
				}
				Uri fullUri;
				if (uri == null) {
					fullUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else {
					// Such a URI already names its row, so the DATA selection is dropped.
					if (uri.toString().startsWith("content://media/external/")) {
						clause = null;
						clauseArgs = null;
						fullUri = uri;
					} else {
						fullUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					}
				}
				// The finally block releases the client and closes the cursor, whether the query
				// succeeds, returns early or throws.
				cpc = contentResolver.acquireUnstableContentProviderClient(fullUri);
				if (cpc == null) {
					return;
				}
				cursor = cpc.query(fullUri, projection, clause, clauseArgs, null);
				if (cursor != null) {
					if (DebugLog.isDebugEnabled()) {
						DebugLog.logInfo(LOG_TAG, "query ok size=" + cursor.getCount());
					}
					// Columns are read by position in projection order: 0 path, 1 name, 2 MIME
					// type, 3 size, 4 width, 5 height, 6 longitude, 7 latitude. On an empty cursor
					// these reads throw, and the outer catch logs the exception before any field
					// is set.
					cursor.moveToFirst();
					this.filePath = cursor.getString(0);
					this.title = cursor.getString(1);
					this.mimeType = cursor.getString(2);

					// A size that fails to parse, or exceeds 2147483647, leaves fileSize
					// unchanged, while width and height below fall back to 0.
					try {
						this.fileSize = Integer.parseInt(cursor.getString(3));
					} catch (Exception e) {
						DebugLog.logWarningWithStack(LOG_TAG, e);
					}

					try {
						this.width = Integer.parseInt(cursor.getString(4));
					} catch (Exception e) {
						this.width = 0;
						DebugLog.logWarningWithStack(LOG_TAG, e);
					}

					try {
						this.height = Integer.parseInt(cursor.getString(5));
					} catch (Exception e) {
						this.height = 0;
						DebugLog.logWarningWithStack(LOG_TAG, e);
					}

					// A null location column makes parseDouble throw, so the coordinate becomes 0.
					try {
						this.latitude = Double.parseDouble(cursor.getString(7));
					} catch (Exception e) {
						this.latitude = 0;
						DebugLog.logWarningWithStack(LOG_TAG, e);
					}

					try {
						this.longitude = Double.parseDouble(cursor.getString(6));
					} catch (Exception e) {
						this.longitude = 0;
						DebugLog.logWarningWithStack(LOG_TAG, e);
					}

					if (DebugLog.isDebugEnabled()) {
						DebugLog.logInfo(LOG_TAG, "[queryFromDatabase] Path=" + this.filePath);
						DebugLog.logInfo(LOG_TAG, "[queryFromDatabase] Title=" + this.title);
						DebugLog.logInfo(LOG_TAG, "[queryFromDatabase] MimeType=" + this.mimeType);
						DebugLog.logInfo(LOG_TAG, "[queryFromDatabase] mLatitude=" + this.latitude);
						DebugLog.logInfo(LOG_TAG, "[queryFromDatabase] mLongitude=" + this.longitude);
					}

				} else {
					DebugLog.logInfo(LOG_TAG, "query failed");
				}
			} catch (Exception ex) {
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logWarning(LOG_TAG, "query exception " + ex);
				}
			} finally {
				if (cpc != null) {
					cpc.release();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
  }

	/**
	 * Sets only fields that are still null, so database values take priority. For example,
	 * /sdcard/Movies/Clip.MP4 gives the title Clip.MP4 and the extension "mp4", which MimeTypeMap
	 * looks up. Nothing is set if the file does not exist.
	 */
	private void getMetaFromPath(String path) {
		try{
            File file = new File(path);
			if (file.exists()) {
				String canonicalPath = file.getCanonicalPath();
				if (this.filePath == null) {
					this.filePath = canonicalPath;
				}

				if (this.title == null) {
					this.title = Uri.parse(canonicalPath).getLastPathSegment();
				}

				// With no dot in the path, lastIndexOf returns -1 and the whole lowercased path
				// becomes the lookup key.
				String extension = canonicalPath.substring(canonicalPath.lastIndexOf(".") + 1, canonicalPath.length()).toLowerCase();
				if (this.mimeType == null) {
					this.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				}

				if (DebugLog.isDebugEnabled()) {
					DebugLog.logInfo(LOG_TAG, "[getMetaFromPath] Path=" + this.filePath);
					DebugLog.logInfo(LOG_TAG, "[getMetaFromPath] Title=" + this.title);
					DebugLog.logInfo(LOG_TAG, "[getMetaFromPath] MimeType=" + this.mimeType);
				}
			} else {
				DebugLog.logInfo(LOG_TAG, "[getMetaFromPath] File is not exist");
			}
        } catch(Exception ex) {
        	if (DebugLog.isDebugEnabled()) {
        		DebugLog.logWarning(LOG_TAG, "getMetaFromPath exception " + ex);
        	}
        }

  }

	/**
	 * Reads the capture frame rate and the duration, and dates the file. A failed setDataSource still reaches extraction, and any
	 * parse failure is logged.
	 */
	private void queryFromRetriever(Context ct, Uri uri) {
		DebugLog.logInfo(LOG_TAG, "query foo ");
		MediaMetadataRetriever retriever = null;
		if (uri != null) {
			retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(ct, uri);
			} catch (Exception ex) {
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logWarning(LOG_TAG, "Unable to open content: " + uri + " " + ex);
				}
			}

			try {
				// extractMetadata returns null for an absent key, and parseFloat(null) throws, so
				// frameRate keeps its earlier value.
				this.frameRate = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));
			} catch (Exception e) {
				DebugLog.logWarningWithStack(LOG_TAG, e);
			}
			// The details dialog shows the duration and the file's date.
			try {
				this.duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			} catch (Exception e) {
				DebugLog.logWarningWithStack(LOG_TAG, e);
			}
			// Prefers the path the database returned. A null URI path becomes the string "null",
			// which fails the exists check.
			File file = new File(this.filePath != null ? this.filePath : String.valueOf(uri.getPath()));
			if (file.exists()) {
				this.date = java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(file.lastModified()));
			}
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logInfo(LOG_TAG, "data=" + this.toString());
			}
		}

		// retriever is non-null only when uri was, so every instance created above is released
		// here.
		if (retriever != null) {
			try {
				retriever.release();
			} catch (java.io.IOException e) {
				DebugLog.logWarningWithStack(LOG_TAG, e);
			}
		}
	}

	/**
	 * Fallback when the database gave no path: the URI's path component is treated as a file path.
	 */
	private void getMetaFromUri(Uri uri) {
		if (uri != null) {
            this.getMetaFromPath(uri.getPath());
        }
	}

    @Override
    public void load() {
		// While loaded stays true, repeat calls do nothing, so the listener fires once.
		if (!this.loaded) {
			// The database query must run first, because the retriever step dates the file using
			// the filePath it sets.
			this.queryFromDatabase(this.context, this.uri);
			this.queryFromRetriever(this.context, this.uri);
			if (this.title == null || this.mimeType == null) {
				if (this.filePath != null) {
					getMetaFromPath(this.filePath);
				} else {
					this.getMetaFromUri(this.uri);
				}
			}
			// The flag is set before notifying, so a listener that calls load again returns at
			// once.
			this.loaded = true;
			if (this.listener != null) {
				this.listener.onLoaded(this);
			}
		}
    }

}
