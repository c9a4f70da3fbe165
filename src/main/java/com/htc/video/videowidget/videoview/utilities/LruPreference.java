/*
 * Keeps a most-recently-used list of up to 30 keys in a private file and, when a new key pushes
 * the oldest out, deletes that key from the pref_player_position shared preferences. Each key
 * passed to execute is handled in doInBackground under a lock shared by all instances:
 * readFromFile loads the file into the LruCache, writeToFile adds the key, notes any evicted key
 * in eldestKey and rewrites the file, and removeFromPrefs then drops the evicted entry. The file
 * lists keys newest first, one per line.
 */
package com.htc.video.videowidget.videoview.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * The LruPreference uses to recorded limit amount of the preference item of an ordered element.
 */
public class LruPreference extends AsyncTask<String, Void, Void> {
    private Context context = null;
    private String fileName = null;
    /**
     * Set by writeToFile when the coming put will evict an entry; doInBackground consumes it and
     * resets it for each key.
     */
    private String eldestKey = null;
    LruCache<String, String> cache = null;
    /**
     * Static, so tasks from every instance in the process take turns reading and rewriting their
     * files.
     */
    private static final Object lock = new Object();

    /**
     * Construct a new initially empty instance of <code>LruPreference</code>.
     *
     * @param context The context to open the key file and retrieve preferences
     * @param fileName The file that keeps the recently used keys
     */
    public LruPreference(Context context, String fileName) {
        // Capacity 30: the 31st distinct key evicts the least recently used one.
        cache = new LruCache<String, String>(30);
        this.context = context;
        this.fileName = fileName;
    }

    private void readFromFile(String fileName) {
        BufferedReader reader = null;
        String key = null;
        Stack<String> stack = new Stack<String>();
        try {
            reader = new BufferedReader(new InputStreamReader(
                    context.openFileInput(fileName)));
            while ((key = reader.readLine()) != null) {
                stack.push(key);
            }

        } catch (FileNotFoundException e) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("LRUPreference",
                        "LRUPreference readFromFile FileNotFoundException!");
            }
        } catch (IOException e) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("LRUPreference",
                        "LRUPreference readFromFile IOException!");
            }
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                // Lines are newest first, so popping inserts the last line first and the first
                // line last, leaving the file's first key most recently used in the cache. A
                // missing or unreadable file leaves the stack empty and the cache unchanged.
                int size = stack.size();
                for (int i = 0; i < size; i++) {
                    String ele = stack.pop();
                    cache.put(ele, ele);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void writeToFile(String fileName, String key) {
        OutputStreamWriter out = null;
        Set<String> keySet = null;
        Stack<String> stack = new Stack<String>();
        try {
            // Opening in MODE_PRIVATE replaces the existing file, so the whole list is written
            // again below.
            out = new OutputStreamWriter(context.openFileOutput(fileName,
                    Context.MODE_PRIVATE));
            Map<String, String> map = cache.snapshot();
            // Eviction happens only when the cache is full and the key is new; a key already
            // present is just moved to most recent. Example: with 30 keys stored and a new key N,
            // the snapshot's first key, the least recently used, becomes eldestKey.
            if (map.size() >= cache.maxSize() && !map.containsKey(key)) {
                keySet = map.keySet();
                for (Iterator<String> iterator = keySet.iterator(); iterator
                        .hasNext();) {
                    String eldestEntry = iterator.next();
                    if (eldestEntry != null) {
                        eldestKey = eldestEntry;
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug("LRUPreference",
                                    "LRUPreference writeToFile: find eldestEntry : "
                                            + eldestKey);
                        }
                        break;
                    }
                }
            }
            cache.put(key, key);

            // The snapshot iterates from least to most recently used; pushing and then popping
            // reverses it, so the file is written newest first, matching what readFromFile
            // expects.
            keySet = cache.snapshot().keySet();
            for (Iterator<String> iterator = keySet.iterator(); iterator
                    .hasNext();) {
                String ele = iterator.next();
                stack.push(ele);
            }

            int size = stack.size();
            for (int i = 0; i < size; i++) {
                out.write(stack.pop() + "\n");
            }

        } catch (Exception e) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("LRUPreference",
                        "LRUPreference writeToFile Exception!");
            }
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected Void doInBackground(String... file) {
        synchronized (lock) {
            for (String key : file) {
                // Reloading before each write brings in any keys another instance may have written
                // to the same file since this cache was filled.
                readFromFile(fileName);
                writeToFile(fileName, key);
                try {
                    Map<String, String> map = cache.snapshot();
                    if (eldestKey != null) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug("LRUPreference",
                                    "LRUPreference doInBackground: Remove Entry: "
                                            + eldestKey);
                        }
                        // Removes the evicted key's saved entry so the preferences keep entries
                        // only for keys still in the list.
                        removeFromPrefs(context, eldestKey);
                    }
                    map.clear();
                    // Reset so the next key in this loop does not remove the same entry again.
                    eldestKey = null;
                } catch (Exception e) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug("LRUPreference",
                                "LRUPreference doInBackground Exception!");
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses apply, which commits the removal asynchronously; any exception is logged with its stack
     * rather than thrown.
     */
    private void removeFromPrefs(Context context, String eldestEntry) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(
                    "pref_player_position", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(eldestEntry);
            editor.apply();
        } catch (Exception e) {
            DebugLog.logWarningWithStack("LRUPreference", e);
        }
    }
}
