/*
 * Static helpers for storage, file, display and logging queries used by the conversion code. Files
 * are obtained through openFile, which returns null for empty or missing paths, and most helpers
 * answer null or false for such input rather than throwing. Temporary files live in a .trimslow
 * folder under the app's external or internal cache directory: getCacheByStorage creates it on
 * demand, the genTemp methods prefer the cache on the same storage as the source, getCacheDir
 * picks one with enough room, and removeTempFile empties both.
 */
package com.htc.trimslow.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.htc.lib1.cc.c.d;
import com.htc.lib1.mediamanager.j;

import java.io.Closeable;
import java.io.File;

public final class CommonUtils {
	private static final String TAG = CommonUtils.class.getSimpleName();
	private static final String TRIM_SLOW_CATCH_FOLDER = ".trimslow";
	private static final String MIME_VIDEO_MP4 = "video/mp4";
	private static final String MIME_VIDEO_3GPP = "video/3gpp";
	public static int PID(){
		return android.os.Process.myPid();
	}

	public static long TID() {
        return Thread.currentThread().getId();
    }

	public static int UID(){
		return android.os.Process.myUid();
	}

	public static boolean checkFreeSpace(File out,long target) {

        // A null file gives -1, which no non-negative target beats, so a missing file fails. The
        // comparison is strict, so free space exactly equal to target also fails. For an existing
        // file, getFreeSpace reports the partition that holds it.
        long freeSpace = (out!=null)?out.getFreeSpace():(-1);
        if (freeSpace > target) {
			return true;
		} else {
            Log.w("free space is not enough:" + freeSpace);
			return false;
		}
	}

	public static boolean checkFreeSpace(String fn ,long target){
		return checkFreeSpace(CommonUtils.openFile(fn),target);

	}

    /**
     * Any exception from close is only logged, so this can sit in a finally block without
     * replacing an earlier exception.
     */
    public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				Log.d("close: " + e.getMessage());
			}
		}
	}

    public static Uri convertURI_MMPtoMP(final Uri uri){
        Uri ret = j.a(uri);
        Log.d(TAG, "convertURI_MMPtoMP from "+uri+" to "+ret);
        return ret;
    }

    public static Uri convertURI_MPtoMMP(final Uri uri){
        Uri ret = j.b(uri);
        Log.d(TAG, "convertURI_MPtoMMP from "+uri+" to "+ret);
        return ret;
    }

	/**
	 * Returns null when the source does not exist or neither cache folder can be obtained. The
	 * file name is fixed, so every source whose chosen cache is the same maps to the same audio
	 * path.
	 */
	public static String genTempAudioFilePath(Context context, String srcFilePath){
		File catche = null;
		String path = null;
		File videoFile = CommonUtils.openFile(srcFilePath);
		if (videoFile != null ) {
			boolean isInExt = CommonUtils.isInExtStorage(videoFile);
			catche = CommonUtils.getCacheByStorage(context, isInExt);
			if ( catche == null ) catche = CommonUtils.getCacheByStorage(context, !isInExt);

			if (catche != null ) {
				try {
					path = catche.getCanonicalPath() + "/_slm_temp_audio.mp4";
				} catch (Exception e) {
					Log.d("cannot generate temp file: ", e);
				}
			}
		}
		Log.d("temp audio filePath = "+path);
		return path;
	}

	public static String genTempFilePath(Context context, String srcFilePath){
		File catche = null;
		String path = null;
		File videoFile = CommonUtils.openFile(srcFilePath);
		if (videoFile != null ) {
			boolean isInExt = CommonUtils.isInExtStorage(videoFile);
			catche = CommonUtils.getCacheByStorage(context, isInExt);
			if ( catche == null ) catche = CommonUtils.getCacheByStorage(context, !isInExt);

			if (catche != null ) {
				try {
					// For example, /sdcard/DCIM/v.mp4 on external storage gives <external
					// cache>/.trimslow/_slm_v.mp4. Two sources with the same name share one temp
					// path.
					path = catche.getCanonicalPath() + "/_slm_" + videoFile.getName();
				} catch (Exception e) {
					Log.d("cannot generate temp file: ", e);
				}
			}
		}
		Log.d("temp filePath = "+path);
		return path;
	}

    public static File getCacheByStorage(Context context, boolean external) {
        File catchePath = null;
        try {
            File baseStorage = null;
            if (external) {
                baseStorage = context.getExternalCacheDir();
            } else {
                baseStorage = context.getCacheDir();
            }
            // A null base directory is turned into an exception, so the shared catch logs it and
            // the method returns null.
            if (baseStorage == null)
                throw new RuntimeException("cannot find external storage, skip");

            String tmp = baseStorage.getCanonicalPath()+ "/" + TRIM_SLOW_CATCH_FOLDER;
            Log.d("expect temp folder: " + tmp);
            File curCatch = new File(tmp);

            // A plain file already named .trimslow is removed so the directory can be made in its
            // place.
            if (curCatch.exists() && curCatch.isFile()) {
                Log.d("remove exist file");
                curCatch.delete();
            }


            // The result is non-null only if the folder already is a directory or mkdirs succeeds.
            // If the earlier delete failed, the path still exists but is no directory, so null is
            // returned.
            if (!curCatch.exists() || !curCatch.isDirectory()) {
                if (!curCatch.exists()) {
                    boolean r = curCatch.mkdirs();
                    Log.d("Try to create temp folder " + curCatch.getCanonicalPath() + " :" + r);
                    if (r)
                        catchePath = curCatch;
                }
            } else {
                catchePath = curCatch;
            }
        } catch (Exception e) {
            Log.d("getCatchDir() fail: " + e.getMessage());
        }
        Log.d("Get temp folder, isExternal:" + external + " Path: " +
                ((catchePath != null) ? catchePath.getPath() : "null"));
        return catchePath;
    }

	public static File getCacheDir(Context context, Long videoSize) {
		File caChe = null;
		if (context == null)
			return caChe;
		// videoSize is unboxed, so it must not be null. External is tried before internal, and the
		// first cache whose partition has more than videoSize + 26214400 bytes free wins; for
		// example, videoSize 100000000 needs over 126214400 bytes. A null cache fails through
		// checkFreeSpace's -1, and every call may create both folders.
		long checkVal = videoSize + 26214400L;
		File[] cacheList = {getCacheByStorage(context, true),
				getCacheByStorage(context, false)};
		for (File cCache : cacheList) {
			if (checkFreeSpace(cCache, checkVal )){
			    Log.d("find cache folder: "+cCache.getPath());
				return cCache;
			}
		}
		Log.e("we need free space : "+checkVal);
		return caChe;
	}

	public static String getExtStoragePath(){
		String extStorage = null;
		// Gives the canonical primary external storage path only while it is mounted; it returns
		// null when storage is not mounted or the canonical path cannot be obtained.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			File extStorageDir = Environment.getExternalStorageDirectory();
			try {
				extStorage = extStorageDir.getCanonicalPath();
			}catch (Exception e){
				Log.w("get ext storage CanonicalPath fail: ",e);
			}
			Log.d("ext storage : "+extStorage);
		}else{
			Log.w("cannot get ext storage: "+Environment.getExternalStorageState());
		}
		return extStorage;
	}
    public static Intent getLaunchIntent(Context context, String pkg){
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // Null when the package has no launch activity. Clearing the package leaves the explicit
        // component to choose the activity.
        if (intent != null) {
            intent.setPackage(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        }
        return intent;
    }

	public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = Resources.getSystem().getIdentifier("navigation_bar_width", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

	public static int getThemeColor(Context context, int attr_theme_color){
		return d.c(context, attr_theme_color);
	}
	public static String getUriPath(Uri uri) {
		if (uri == null) return null;
		String path = uri.toString();
		String scheme = uri.getScheme();
		if (scheme != null) {
			Log.d(TAG, "getUriPath() scheme: " + scheme + "  path: " + path);
            path = Uri.decode(path.substring(scheme.length() + "://".length()));
			Log.d(TAG, "getUriPath() modified path = " + path);
		}
		return path;
	}

	public static boolean hasNavigationBar(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null){
			Display display = windowManager.getDefaultDisplay();
			if (display != null){
				Point realsize = new Point();
				Point outsize = new Point();
				display.getSize(outsize);
				display.getRealSize(realsize);
				// getSize excludes space taken by system decorations while getRealSize does not,
				// so any difference counts as a navigation bar.
				return !outsize.equals(realsize);
			}
		}
		return false;
	}

	public static boolean isInExtStorage(File f){
        String storage = getExtStoragePath();
        boolean ret = false;
        if (f != null && !TextUtils.isEmpty(storage)) {
			try {
				// This is a substring test of the canonical path against the canonical external
				// root. It is false when f is null or external storage is not mounted.
				ret = f.getCanonicalPath().contains(storage);
			} catch (Exception e) {
				Log.d("isInExtStorage:"+e.getMessage());
			}
        }
        return ret;
	}
	public static boolean isInExtStorage(String path){
		return isInExtStorage(CommonUtils.openFile(path));
	}

    public static boolean isOutputSpaceEnough(String srcPath, long adjDuration, long oriDuration) {
        // This overload uses ratio 1 plus a 26214400-byte reserve, while the ratio overload below
        // reserves nothing.
        return isOutputSpaceEnough(srcPath, adjDuration, oriDuration, 1, 26214400L);
    }

	public static boolean isOutputSpaceEnough(String srcPath, long adjDuration, long oriDuration, double ratio) {
		return isOutputSpaceEnough(srcPath, adjDuration, oriDuration, ratio, 0);
	}

    public static boolean isOutputSpaceEnough(String srcPath, long adjDuration, long oriDuration, double ratio, long reserved) {
        Log.i("isOutputSpaceEnough: oriTime: "+adjDuration + " adjTime:" + oriDuration);
        File inFile = CommonUtils.openFile(srcPath);
		if ( inFile != null && adjDuration>0 && oriDuration>0 && ratio>0 ) {
			// Scales the source size by oriDuration/adjDuration and by ratio; for example, a
			// 100000000-byte source with oriDuration 10000, adjDuration 2000 and ratio 1 needs
			// 500000000 bytes plus reserved, checked on the source's partition.
			long needed = (long)(( (double) inFile.length() * oriDuration / adjDuration * ratio ));
			Log.i("isOutputSpaceEnough: need size: "+needed);
			return CommonUtils.checkFreeSpace(inFile, needed + reserved);
		}else if (inFile != null){
			return true;
		}
        return false;
	}

    public static boolean isSupportedMimeType(String srcPath) {
		final MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		String filetype = null;
		try{
			metaRetriever.setDataSource(srcPath);
			filetype = metaRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
			Log.d(TAG,srcPath+" METADATA_KEY_MIMETYPE = " + filetype);
		} catch (IllegalArgumentException ex) {
			Log.w(TAG,"IllegalArgumentException: "+ ex.getMessage());
		} catch (Exception ex) {
			Log.w(TAG,"Exception: "+ ex.getMessage());
		}
		// release runs whether or not reading the metadata failed; a source that could not be read
		// leaves filetype null, so the method returns false.
		try {
			metaRetriever.release();
		} catch (java.io.IOException ex) {
			Log.w(TAG,"IOException: "+ ex.getMessage());
		}
        // Only video/3gpp and video/mp4 are accepted.
        return (filetype != null && ( MIME_VIDEO_3GPP.equals(filetype) || MIME_VIDEO_MP4.equals(filetype)));
    }

    public static File openFile(final String filename) {
        File ret = null;
        // Null or empty names and paths that do not exist give null, which callers treat as "not
        // found"; existence is only checked at the moment of the call.
        if (TextUtils.isEmpty(filename)) {
            Log.e("openFile :" + filename);
        } else {
            File aFile = new File(filename);
            if (aFile != null && aFile.exists()) {
                ret = aFile;
            } else {
                Log.e("openFile not found: " + filename);
            }
        }
        return ret;
    }

	public static String parseBundleInfo(Bundle bundle){
		StringBuilder builder = new StringBuilder();
		builder.append("+\n");
		builder.append("Bundle\n");
		// A null bundle yields just the opening and closing markers, with one key:value line per
		// entry otherwise.
		if (bundle != null && bundle != null){
			for (String key : bundle.keySet()){
				builder.append(key + ":" +bundle.get(key)+"\n");
			}
		}
		builder.append("-Bundle\n");
		return builder.toString();
	}

	public static String parseIntentInfo(Intent intent){
		StringBuilder builder = new StringBuilder();
		builder.append("+\n");
		builder.append("Intent\n");
		if (intent != null){
			builder.append("action:" + intent.getAction() + "\n");
			builder.append("class:" + intent.getClass() + "\n");
			Bundle extra = intent.getExtras();
			if (extra != null) {
				for (String key : extra.keySet()){
					Object val = extra.get(key);
					// Null extra values are printed as the text "null".
					if (val != null) {
						builder.append(key + ":" +val.toString()+"\n");
					} else {
						builder.append(key + ":" +null +"\n");
					}
				}
			}
		}
		builder.append("-Intent\n");

		return builder.toString();
	}

	public static void removeTempFile(Context context) {
		try {

			Log.d("start remove cache : " + context.getPackageName());
			// Only direct children of the two .trimslow folders are deleted. Fetching the folders
			// may create them, and any exception, such as a null context or a null listing, stops
			// the sweep and is only logged.
			File[] cacheDirs = {getCacheByStorage(context, true), getCacheByStorage(context, false)};
			for (File cacheFolder : cacheDirs) {
				if (cacheFolder != null && cacheFolder.isDirectory()) {
					for (File aFile : cacheFolder.listFiles()) {
						Log.d("remove temp file: " + aFile.getName());
						aFile.delete();
					}
				}
			}
			Log.i("cache removed!!");
		} catch (Exception e) {
			Log.w("cannot remove temp file: ", e);
		}
	}

	public static void setComponentEnabledSetting(Context context, ComponentName comp, int setting) {
		if (context == null || comp == null) return;
		// DONT_KILL_APP stops the system from killing the app's process when the state of its own
		// component changes.
		context.getPackageManager().setComponentEnabledSetting(comp, setting, PackageManager.DONT_KILL_APP);
		Log.i("setComponent" + comp + " to " + setting);
	}

    public static boolean toBool(Object obj){
        // True for any non-null object whatever its value; for example, Boolean.FALSE gives true.
        return obj != null;
    }
}
