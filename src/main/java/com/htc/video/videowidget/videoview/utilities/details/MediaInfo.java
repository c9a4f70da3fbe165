/*
 * Read side of lazily loaded video metadata: load fills the values, isLoaded reports whether
 * loading has run, and a registered MetaDataListener is told when loading finishes.
 */
package com.htc.video.videowidget.videoview.utilities.details;

public interface MediaInfo
{
    void setListener(MetaDataListener metadatalistener);

    void load();

    boolean isLoaded();

    String getTitle();

    String getFilePath();

    String getMimeType();

    String getDate();

    int getHeight();

    int getWidth();

    int getDuration();

    int getBitrate();

    int getFileSize();

    double getLongitude();

    double getLatitude();

    float getFrameRate();

    /**
     * Stops a position check of the metadata; the loaders run none.
     */
    default void stopChecking()
    {
    }

    public static interface MetaDataListener
    {

        /**
         * DrmMetaData calls this once, right after its first load.
         */
        public abstract void onLoaded(MediaInfo mediainfo);
    }
}
