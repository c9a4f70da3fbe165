/*
 * Each constructor opens one input stream, hands it to parse and always closes it in a finally
 * block, so the items list is filled once during construction and is not changed afterwards. Read
 * and parse errors are logged rather than thrown, so a caller notices them only as a smaller item
 * count. getItemCount and getItem then give read access by position.
 */
package com.htc.video.utilities.didl;

import android.net.Uri;
import android.util.Xml;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads a DIDL-Lite playlist (&lt;item&gt; elements holding &lt;dc:title&gt; and &lt;res&gt;) into a
 * list of DidlItem. An item without a res is skipped; a file that cannot be read or parsed keeps
 * the items read before the failure.
 */
public class DidlParser {
    private static final String TAG = "DidlParser";
    private final ArrayList<DidlItem> items = new ArrayList<>();

    public DidlParser(Uri uri) {
        InputStream in = null;
        try {
            // A URI with no scheme or the file scheme is read as a local path, and any other
            // scheme, such as http, is opened through java.net.URL.
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                in = new FileInputStream(uri.getPath());
            } else {
                in = new URL(uri.toString()).openStream();
            }
            parse(in);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "can not read " + uri + ": " + e);
        } finally {
            close(in);
        }
    }

    public DidlParser(String playListName) {
        InputStream in = null;
        try {
            in = new FileInputStream(playListName);
            parse(in);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "can not read " + playListName + ": " + e);
        } finally {
            close(in);
        }
    }

    private void parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing on, getName returns the local name, so a dc:title element
        // matches "title".
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        boolean inItem = false;
        String title = null;
        String res = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("item".equals(name)) {
                    inItem = true;
                    title = null;
                    res = null;
                } else if (inItem && "title".equals(name) && title == null) {
                    title = parser.nextText().trim();
                } else if (inItem && "res".equals(name) && res == null) {
                    res = parser.nextText().trim();
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                inItem = false;
                // A res that is empty after trimming drops the item, while a missing title still
                // adds it with a null title.
                if (res != null && res.length() > 0) {
                    items.add(new DidlItem(title, res));
                }
            }
        }
    }

    private static void close(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "close: " + e);
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public DidlItem getItem(int index) {
        // An index outside 0 to count minus one returns null instead of throwing.
        return (index >= 0 && index < items.size()) ? items.get(index) : null;
    }
}
