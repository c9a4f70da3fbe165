/*
 * Resolves a content URI string to a file path off the main thread. The first parameter is parsed,
 * converted by CommonUtils.convertURI_MMPtoMP, then passed to MediaStoreHelper.getFilePath, and
 * null is returned as soon as any step yields null.
 */
package com.htc.trimslow.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.htc.trimslow.database.MediaStoreHelper;

public class GetFilePathTask extends AsyncTask<String, Void, String> {
    private static final String TAG = GetFilePathTask.class.getSimpleName();
    private Context mContext = null;

    public GetFilePathTask(Context context) {
        // Keeps only the application context, so a pending task does not hold on to the caller's
        // own context.
        mContext = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... params) {
        Log.d(TAG, "+++ GetFilePathTask()");
        String filePath = null;
        // Only the first parameter is read, so execute must be given at least one.
        String uriPath = params[0];
        Log.d(TAG, "uriPath: " + params[0]);
        if (uriPath != null) {
            Uri uri = Uri.parse(params[0]);
            Log.d(TAG, "input uri: " + uri);
            if (uri != null) {
                uri = CommonUtils.convertURI_MMPtoMP(uri);
                Log.d(TAG, "convert to MP uri: " + uri);
                if (uri != null) {
                    filePath = MediaStoreHelper.getFilePath(mContext, uri);
                    Log.d(TAG, "--- GetFilePathTask() - filePath: " + filePath);
                }
            }
        }
        return filePath;
    }
}
