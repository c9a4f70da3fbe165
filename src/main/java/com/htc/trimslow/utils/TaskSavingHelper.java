/*
 * Persists a map of task Bundles as one XML document in an app-private file and rebuilds them as a
 * list. storeQueue deletes the old file, then queueWriter builds the whole document in memory:
 * taskToXML opens a Task element per Bundle, sectorToXML writes each entry of the VideoSectors
 * stored under "KEY_SECTORS" as an attribute-only Sector element, and bundleToXML writes every
 * other non-null value as a text child element. loadQueue walks the file with a pull parser and
 * reverses this, so sector data comes back as a VideoSectors object while every other value comes
 * back as a String, whatever its original type.
 */
package com.htc.trimslow.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.googlecode.mp4parser.authoring.tracks.VideoSector;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stores save tasks as XML into a private file and loads them back.
 */
public class TaskSavingHelper {

    // XML tag and attribute const
    public static final String TAG_TASK = "Task";
    /**
     * Sector is written as an element, and the five names after it are its attributes; loadQueue
     * reads them back by these same names, so a rename stops files written under the old name from
     * loading.
     */
    public static final String TAG_SECTOR = "Sector";
    public static final String TAG_SECTOR_TYPE = "SectorType";
    public static final String TAG_START_TIME = "StartTime";
    public static final String TAG_END_TIME = "EndTime";
    public static final String TAG_SLM_SCALE = "SlmScale";
    public static final String TAG_START_SAMPLE = "StartSample";
    public static final String TAG_END_SAMPLE = "EndSample";
    // end XML tag and attribute const

    /**
     * Indicates whether a VideoSector is a trim sector or a slow motion sector.
     */
    public enum SECTOR_TYPE {
        /**
         * Written by name() into the SectorType attribute and matched against that text on load.
         */
        SLOW_MOTION, TRIM
    }

    /**
     * Application context, so the helper holds no Activity; it is used for every file open and
     * delete.
     */
    private Context mContext = null;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Name of the private file in the app's files directory; an empty name makes storeQueue and
     * deleteQueue return without touching any file.
     */
    private String mStoreFileName = null;

    public TaskSavingHelper(Context context, String fileName) {
        mContext = context.getApplicationContext();
        mStoreFileName = fileName;
    }

    /**
     * Writes one entry as an element named by the key, holding String.valueOf(val); the value's
     * type is not recorded, so loadQueue reads it back as a String.
     */
    private void bundleToXML(XmlSerializer serializer, String key, Object val)
            throws IOException {
        serializer.startTag("", key);
        serializer.text(String.valueOf(val));
        serializer.endTag("", key);
    }

    @SuppressWarnings("resource")
    private void queueWriter(String fileName, Map<String, Bundle> bundleQueue) {

        // A null or empty map or an empty name writes nothing; since storeQueue has already
        // deleted the file, storing an empty queue leaves no file, and loadQueue then returns an
        // empty list.
        if (bundleQueue == null || bundleQueue.isEmpty() || TextUtils.isEmpty(fileName)) {
            Log.i(TAG, "not need to write queue");
            return;
        }

        FileOutputStream fos = null;
        try {
            // The document is built fully in a StringWriter first, so the file is opened only once
            // serialization has finished.
            StringWriter writer = new StringWriter();
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            // The iteration order of values() decides the Task order in the file, which becomes
            // the list order on load; the map keys themselves are not stored.
            for (Bundle bundle : bundleQueue.values()) {
                taskToXML(serializer, bundle);
            }
            serializer.endDocument();
            serializer.flush();
            String xmlTask = writer.toString();
            Log.d(TAG, "queueWriter : " + xmlTask);
            // MODE_PRIVATE creates the file, or truncates an existing one, in app-private storage.
            fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(xmlTask.getBytes());
        } catch (Exception e) {
            Log.d(TAG, "queueWriter fault", e);
        } finally {
            CommonUtils.close(fos);
        }
    }

    /**
     * Writes one attribute-only Sector element, or nothing for a null sector; the type attribute
     * is what loadQueue uses to choose the trim or the slow-motion list.
     */
    private void sectorToXML(XmlSerializer serializer, VideoSector sector, SECTOR_TYPE type)
            throws IOException {
        if (!(sector == null)) {
            serializer.startTag("", TAG_SECTOR);
            serializer.attribute("", TAG_SECTOR_TYPE, type.name());
            serializer.attribute("", TAG_START_TIME, String.valueOf(sector.startTime));
            serializer.attribute("", TAG_END_TIME, String.valueOf(sector.endTime));
            serializer.attribute("", TAG_START_SAMPLE, String.valueOf(sector.startSample));
            serializer.attribute("", TAG_END_SAMPLE, String.valueOf(sector.endSample));
            serializer.attribute("", TAG_SLM_SCALE, String.valueOf(sector.slowMotionScale));
            serializer.endTag("", TAG_SECTOR);
        }
    }

    /**
     * A null or empty Bundle produces no Task element at all; an exception is logged here, so the
     * loop in queueWriter moves on to the next Bundle.
     */
    private void taskToXML(XmlSerializer serializer, Bundle bundle) {

        if (bundle == null || bundle.isEmpty()) {
            return;
        }

        try {
            serializer.startTag("", TAG_TASK); // begin Task
            Set<String> keys = bundle.keySet();
            for (String key : keys) {

                Object val = bundle.get(key);
                // The sector entry is expanded into Sector elements, all trim sectors first and
                // then all slow-motion ones, instead of one text element.
                if ("KEY_SECTORS".contains(key)) {

                    VideoSectors videoSectors = (VideoSectors) bundle
                            .getSerializable("KEY_SECTORS");
                    for (VideoSector sector : videoSectors.getTrimSectors()) {
                        sectorToXML(serializer, sector, SECTOR_TYPE.TRIM);
                    }
                    for (VideoSector sector : videoSectors.getSlmSectors()) {
                        sectorToXML(serializer, sector, SECTOR_TYPE.SLOW_MOTION);
                    }

                } else if (!(val == null)) {
                    // Null values are dropped, so after a reload that key is absent rather than
                    // mapped to null.
                    bundleToXML(serializer, key, val);
                }
            }
            // end Task
            serializer.endTag("", TAG_TASK);
            serializer.flush();
        } catch (Exception e) {
            Log.d(TAG, "taskToXML fault: ", e);
        }
    }

    /**
     * Deletes the stored queue file.
     */
    public void deleteQueue() {
        // With no name there is nothing to delete; the delete result is only logged.
        if (TextUtils.isEmpty(mStoreFileName)) {
            Log.d(TAG, "empty fileName");
            return;
        }
        boolean isDeleted = mContext.deleteFile(mStoreFileName);
        Log.d(TAG, "delete file result:" + isDeleted);
    }

    /**
     * Returns the stored tasks in file order; a missing file or a parse error ends the walk,
     * returning the tasks completed so far, possibly an empty list, never null.
     */
    public ArrayList<Bundle> loadQueue() {

        ArrayList<Bundle> queue = new ArrayList<Bundle>();
        FileInputStream fis = null;
        try {
            fis = mContext.openFileInput(mStoreFileName);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(fis, "UTF-8");

            int eventType = parser.getEventType();
            // Name of the current element; it is null for text events, which the switch ignores.
            String startTag = "";

            // for build trim or slm sector need
            String sectorType = "";
            // Attribute values of the latest Sector, overwritten at each Sector start tag.
            String startTime = "";
            String endTime = "";
            String slmScale = "";
            String startSample = "";
            String endSample = "";

            // Non-null only between a Task start tag and its end tag; sectors shares that
            // lifetime.
            Bundle currentBundle = null;
            VideoSectors sectors = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                startTag = parser.getName();

                switch (eventType) {
                case XmlPullParser.START_TAG: {
                    if (TAG_TASK.equals(startTag)) {
                        currentBundle = new Bundle();
                        sectors = new VideoSectors();
                    } else if (TAG_SECTOR.equals(startTag)) {
                        sectorType = parser.getAttributeValue("", TAG_SECTOR_TYPE);
                        startTime = parser.getAttributeValue("", TAG_START_TIME);
                        endTime = parser.getAttributeValue("", TAG_END_TIME);
                        slmScale = parser.getAttributeValue("", TAG_SLM_SCALE);
                        startSample = parser.getAttributeValue("", TAG_START_SAMPLE);
                        endSample = parser.getAttributeValue("", TAG_END_SAMPLE);
                        // Missing sample attributes fall back to -1, the same value the shorter
                        // add methods in VideoSectors use.
                        startSample = startSample == null ? "-1" : startSample;
                        endSample = endSample == null ? "-1" : endSample;
                        // Any parse or validation failure, such as a non-number or an endTime
                        // before startTime, drops only this sector, and parsing goes on.
                        try {
                            // The slow-motion check runs first; a type that matches neither enum
                            // name adds nothing.
                            if (SECTOR_TYPE.SLOW_MOTION.name().contains(sectorType)) {
                                if (sectors != null) {
                                    sectors.addSlowMotionSector(Long.parseLong(startTime),
                                            Long.parseLong(endTime), Double.parseDouble(slmScale),
                                            Long.parseLong(startSample), Long.parseLong(endSample));
                                } else {
                                    Log.e(TAG, "sectors is NULL , need to check xml format :"
                                            + startTag);
                                }
                            } else if (SECTOR_TYPE.TRIM.name().contains(sectorType)) {
                                if (sectors != null) {
                                    sectors.addTrimSector(Long.parseLong(startTime),
                                            Long.parseLong(endTime),
                                            Long.parseLong(startSample),
                                            Long.parseLong(endSample));
                                } else {
                                    Log.e(TAG, "sectors is NULL , need to check xml format :"
                                            + startTag);
                                }
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, String.format(
                                    "cannot parse xml token: type:%s, startTime:%s, endTime:%s, slm:%s ",
                                    sectorType,
                                    startTime, endTime, slmScale), ex);
                        }
                    } else if (currentBundle == null) {
                        // A non-sector tag outside any Task is only logged.
                        Log.e(TAG, "unknown start tag appears out of task: " + startTag);

                    } else {
                        // Any other element inside a Task becomes a String entry; nextText leaves
                        // the parser on that element's end tag, so the END_TAG case never sees it.
                        currentBundle.putString(startTag, parser.nextText());
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {

                    // Closing a Task attaches its sectors even when both lists are empty, appends
                    // the Bundle and clears the state, so tags after it are not merged into it.
                    if (TAG_TASK.equals(startTag) && currentBundle != null) {
                        if (sectors != null) {
                            currentBundle.putSerializable("KEY_SECTORS", sectors);
                        }
                        queue.add(currentBundle);
                        Log.d(TAG, CommonUtils.parseBundleInfo(currentBundle));
                        currentBundle = null;
                        sectors = null;
                    }
                    break;
                }
                default: {
                    break;
                }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // This is also reached when the file does not exist yet, which is the normal state
            // before the first store.
            Log.d(TAG, "not load xml " + e.getMessage());
        } finally {
            CommonUtils.close(fis);
        }

        return queue;
    }

    /**
     * Replaces the stored file with the given queue; the old file is deleted first, so a failed or
     * empty write leaves no file rather than the previous one.
     */
    public void storeQueue(Map<String, Bundle> bundleQueue) {
        if (TextUtils.isEmpty(mStoreFileName)) {
            Log.d(TAG, "cannot get store fileName");
            return;
        }
        boolean isDeleted = mContext.deleteFile(mStoreFileName);
        Log.d(TAG, "delete file result:" + isDeleted);
        long start = System.currentTimeMillis();
        queueWriter(mStoreFileName, bundleQueue);
        Log.i(TAG, "Writing queue took : " + (System.currentTimeMillis() - start) + "ms\n");
    }
}
