/*
 * Reports that one media item was edited into another. It starts a service with a SUBMIT intent
 * that carries a single weights bundle holding source, fid, weight and value. The path overload
 * looks up both files' _id values through MediaStoreHelper and then calls the id overload. A
 * failure in either step is only logged.
 */
package com.htc.trimslow.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.htc.b.b;
import com.htc.trimslow.database.MediaStoreHelper;

import java.util.ArrayList;

public final class ShoeBoxHelper {
    private static final String TAG = ShoeBoxHelper.class.getSimpleName();

    public static void notifyEditing(Context context, long srcId, long dstId) {
        Log.d(TAG, "+++ notifyEditing  srcId:" + srcId + ", dstId:" + dstId);
        ArrayList<Bundle> weights = new ArrayList<Bundle>();
        Bundle bundle = new Bundle();
        // source, weight and command are fixed values sent as they stand; fid is the source id,
        // and value is the destination id as a string.
        bundle.putLong("source", 1L);
        bundle.putLong("fid", srcId);
        bundle.putLong("weight", 24L);
        bundle.putString("value", String.valueOf(dstId));
        weights.add(bundle);

        try {
            Intent intent = new Intent("com.htc.zero.SUBMIT");
            intent.setComponent(b.a);
            intent.putExtra("command", 2);
            intent.putParcelableArrayListExtra("weights", weights);
            context.startService(intent);
        } catch (Exception e) {
            Log.d(TAG, "Cannot start shoe service, " + e.getMessage(), e);
        }
        Log.d(TAG, "--- notifyEditing");
    }

    public static void notifyEditing(Context context, String srcPath, String dstPath) {
        Log.d(TAG, "+++ notifyEditing. srcPath:" + srcPath + ", dstPath:" + dstPath);
        try {
            // The cast expects _id to come back as a String. A missing row or a non-numeric value
            // lands in the catch, and nothing is sent.
            long srcId = Long.parseLong((String) MediaStoreHelper.getContentValuesByFilePath(context, srcPath).get("_id"));
            long dstId = Long.parseLong((String) MediaStoreHelper.getContentValuesByFilePath(context, dstPath).get("_id"));
            notifyEditing(context, srcId, dstId);
        } catch (Exception e) {
            Log.e(TAG, "cannot get mediaInfo from MediaProvider, " + e.getMessage(), e);
        }
        Log.d(TAG, "--- notifyEditing.");
    }

}
