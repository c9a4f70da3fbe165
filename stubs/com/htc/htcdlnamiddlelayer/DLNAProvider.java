package com.htc.htcdlnamiddlelayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the content://dlna provider of the device's DLNA middle layer (the separate app
 * com.htc.htcdlnamiddlelayer). Clients drive it through getType(uri) as a call: the path names the
 * function, the query carries the arguments, the returned text is the answer. dmr_func_set_X and
 * dmr_func_add_X store a value under X and the cookie and answer "true", dmr_func_remove_X drops it,
 * dmr_func_get_X answers it ("" when none). The device has no DTCP-IP, no disabled feature and no
 * permission request; nothing is mirrored, so the PCM and mirror queries answer "".
 */
public class DLNAProvider extends ContentProvider {
    private static final Map<String, String> sValues = new HashMap<>();

    /** The DLNA service records what a controller plays, for dmr_func_get_current_playing_file_path. */
    static synchronized void put(String name, int cookie, String value) {
        sValues.put(name + "/" + cookie, value);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String function = uri.getLastPathSegment();
        if (function == null) {
            return null;
        }
        switch (function) {
            case "device_func_get_dtcp_support":
            case "device_func_query_request_permissions":
                return "false";
            case "device_func_get_disabled_feature":
                return "0";
            case "device_func_request_permissions":
                return "true";
        }
        if (!function.startsWith("dmr_func_")) {
            return null;
        }
        String name = function.substring("dmr_func_".length());
        String cookie = uri.getQueryParameter("cookie");
        String value = uri.getQueryParameter("id");
        if (value == null) {
            value = uri.getQueryParameter("dmcfg");
        }
        if (value == null) {
            value = uri.getQueryParameter("process_id");
        }
        synchronized (DLNAProvider.class) {
            if (name.startsWith("set_") || name.startsWith("add_")) {
                sValues.put(name.substring(4) + "/" + cookie, value);
                return "true";
            } else if (name.startsWith("remove_")) {
                sValues.remove(name.substring(7) + "/" + cookie);
                return "true";
            } else if (name.startsWith("get_")) {
                String stored = sValues.get(name.substring(4) + "/" + cookie);
                return stored != null ? stored : "";
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
