/*
 * Converts the trim and slow-motion sectors of an MP4 between millisecond times, times snapped to
 * sync samples, and sample indices, and reads slow-motion and mdat metadata from a parsed Movie.
 * convertTrimTimeToSyncSampleTime snaps each time-based sector through transTimeToSyncSampleTime,
 * which uses correctTimeToSyncSample. For a single sector it then calls shiftEndSampleTime, which
 * uses convertTimeToSample to see whether start and end fall on one video sample. A sector whose
 * startSample or endSample is zero or more counts as sample-based and skips both time conversions.
 * Unsupported layouts raise RuntimeException, and failed lookups return the negative NOT_SUPPORT
 * codes.
 */
package com.htc.trimslow.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.googlecode.mp4parser.HtcMp4Support;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.mdat.MediaDataBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.VideoSector;
import com.googlecode.mp4parser.boxes.HtcSlmAudioTrackBox;
import com.googlecode.mp4parser.boxes.IHtcSlowMotion;

import java.io.FileInputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Mp4VideoUtil {

    private static final String TAG = Mp4VideoUtil.class.getSimpleName();

    // < 0 ---------- illegal -----------
    public static final long NOT_SUPPORT_SLMT = -1;
    /**
     * Returned when no movie could be parsed, and by getSyncSampleCount when there is no usable
     * video track or more than one.
     */
    public static final long NOT_SUPPORT_FILE = -2;

    /**
     * Multiplies every sector's start and end by ratio, for use with an HtcSlmAudioTrackBox audio
     * track. An end of Long.MAX_VALUE is copied exactly so the open-end marker survives. The
     * result is empty when no track has that box or ratio is not positive. Example: ratio 0.25
     * turns 4000..8000 ms into 1000..2000 ms, and slowMotionScale is copied unchanged.
     */
    public static List<VideoSector> convertTimeToHtcSlmAudioTime(List<Track> videoAudioTrack, List<VideoSector> affactSectorList, double ratio) {
        List<VideoSector> htcSlowMotionAudioSectorList = new ArrayList<VideoSector>();

        if (hasHtcSlmAudio(videoAudioTrack) && ratio > 0) {
            Log.d("Got htc slow motion audio track ! ratio:" + ratio);
            for (VideoSector vs : affactSectorList) {
                VideoSector vsa =
                        new VideoSector((long) (vs.startTime * ratio), vs.endTime == Long.MAX_VALUE ? Long.MAX_VALUE
                                : (long) (vs.endTime * ratio), vs.slowMotionScale);
                Log.d("VideoSector for slow motion audio track : " + vsa);
                htcSlowMotionAudioSectorList.add(vsa);
            }
        }

        return htcSlowMotionAudioSectorList;
    }

    /**
     * @param vs VideoSector use millisecond, you cannot use this method with time between for recursion
     * @return VideoSector use sample
     */
    public static VideoSector convertTimeToSample(Track t, VideoSector vs) {
        // Walks every sample in decode order and adds each sample's stts delta divided by the
        // track timescale to the running time. startSample ends as the last sample starting at or
        // before startTime, and endSample as the last one starting at or before endTime; vs itself
        // is changed. Example: with timescale 1000 and delta 33, sample 3 starts at 99 ms, so
        // startTime 100 gives startSample 3.
        double timePassed = 0;
        // Zero-based index, while the sync sample table counts from one.
        long currenSample = 0;
        for (TimeToSampleBox.Entry entry : t.getDecodingTimeEntries()) {

            for (int j = 0; j < entry.getCount(); j++) {
                long sample = currenSample;
                // timePassed is kept in seconds
                long timeMillisecond = (long) (1000 * timePassed);

                if (timeMillisecond <= vs.startTime) {
                    vs.startSample = sample;
                }

                if (timeMillisecond > vs.endTime) {
                    // This leaves only the inner loop, but because time only grows, each later
                    // entry breaks on its first sample, so endSample stays put.
                    break;
                }

                vs.endSample = sample;
                // entry.getDelta() is the amount of time the current sample covers.
                timePassed += (double) entry.getDelta() / t.getTrackMetaData().getTimescale();
                currenSample++;
            }
        }

        return vs;
    }

    /**
     * @param vsList VideoSector use millisecond
     * @param shiftEndSampleIfNecessary true will throw if a video track sector starts and ends on the same sample
     * @return VideoSector that it's startSample, endSample
     */
    public static ArrayList<VideoSector> convertTimeToSample(Track t, List<VideoSector> vsList, boolean shiftEndSampleIfNecessary) {
        // Converts copies, so the caller's sectors keep their values. On a video track, a sector
        // that already carries sample numbers is shifted down by one instead of being converted.
        // On other tracks it is always converted from its times.
        ArrayList<VideoSector> resultList = new ArrayList<VideoSector>();

        for (VideoSector _vs : vsList) {
            VideoSector vs = new VideoSector(_vs.startTime, _vs.endTime, _vs.slowMotionScale, _vs.startSample, _vs.endSample);
            if (isSampledSector(vs) && isVideoTrack(t)) {
                vs.startSample -= 1;
                vs.endSample -= 1;
                Log.i("skip convertTimeToSample");
            } else {
                convertTimeToSample(t, vs);
            }
            Log.d(TAG, "convertTimeToSample in track :" + t + ", " + vs.toString());

            // With the flag set, a video sector whose start and end collapse to one sample is
            // rejected. shiftEndSampleTime passes false so that it can handle that case itself.
            if (shiftEndSampleIfNecessary && isVideoTrack(t) && vs.startSample == vs.endSample) {
                throw new RuntimeException("in video track ,startSample == endSample :" + vs.startSample);
            }

            resultList.add(vs);
        }

        return resultList;
    }

    /**
     * Returns copies of the sectors, with time-based ones snapped through
     * transTimeToSyncSampleTime and sample-based ones left as they are. Only a one-sector list
     * gets its end checked, and possibly moved in place, by shiftEndSampleTime.
     */
    public static List<VideoSector> convertTrimTimeToSyncSampleTime(List<Track> videoAudioTrack, List<VideoSector> origSectorList) {
        List<VideoSector> vsSyncSampleList = new ArrayList<VideoSector>();
        VideoSector vs;
        VideoSector vsClone;

        for (int i = 0, size = origSectorList.size(); i < size; i++) {
            vs = origSectorList.get(i);
            vsClone = new VideoSector(vs.startTime, vs.endTime, vs.slowMotionScale, vs.startSample, vs.endSample);
            if (!isSampledSector(vsClone)) {
                String logMsg = "trans startTime: " + vsClone.startTime + " endTime: " + vsClone.endTime + " to ";
                long times[] = transTimeToSyncSampleTime(videoAudioTrack, vsClone.startTime, vsClone.endTime);
                vsClone.startTime = times[0];
                vsClone.endTime = times[1];
                Log.d(logMsg + "syncSampleTime: " + vsClone.startTime + ", " + vsClone.endTime);
            } else {
                Log.i("skip convertTrimTimeToSyncSampleTime, " + vsClone.toString());
            }
            vsSyncSampleList.add(vsClone);
        }

        // check the endTime, if the start and end fall on the same sample
        // the end time is shifted in the video track
        if (vsSyncSampleList.size() == 1) {
            if (!isSampledSector(vsSyncSampleList.get(0))) {
                shiftEndSampleTime(vsSyncSampleList, origSectorList, videoAudioTrack);
            } else {
                Log.i("skip shiftEndSampleTime");
            }
        } else {
            Log.w("we cannot shift end sample time to p frame, since the VideoSector > 1");
        }

        return vsSyncSampleList;
    }

    /**
     * First records the decode time in seconds of each sync sample. It returns the first sync time
     * equal to cutHere. Otherwise, at the first sync time past cutHere, it returns that time when
     * next is true, or the previous sync time (0 before the first) when false; past all of them it
     * returns the last one. Example: sync times 0, 2.0 and 4.0 with cutHere 2.5 give 4.0 for next
     * and 2.0 otherwise. The binary search needs getSyncSamples in ascending order.
     */
    private static double correctTimeToSyncSample(Track track, double cutHere, boolean next) {
        double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
        long currentSample = 0;
        double currentTime = 0;
        for (TimeToSampleBox.Entry entry : track.getDecodingTimeEntries()) {
            for (int j = 0; j < entry.getCount(); j++) {
                if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
                    // samples always start with 1 but we start with zero therefore +1
                    timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
                }
                currentTime += (double) entry.getDelta() / (double) track.getTrackMetaData().getTimescale();
                currentSample++;
            }
        }
        double previous = 0;
        for (double timeOfSyncSample : timeOfSyncSamples) {
            if (timeOfSyncSample > cutHere) {
                if (next) {
                    return timeOfSyncSample;
                } else {
                    return previous;
                }
            } else if (timeOfSyncSample == cutHere) {
                return timeOfSyncSample;
            }
            previous = timeOfSyncSample;
        }
        return timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }

    /**
     * Returns null when the path is empty or parsing throws; the exception is only logged, and the
     * channel is closed in every case.
     */
    public static Movie getMovie(Context context, String filePath) {
        Movie movie = null;
        // Must set app-context before (PropertyBoxParserImpl#instance will init a new PropertyBoxParserImpl object.
        HtcMp4Support.setAppContext(context);
        if (!TextUtils.isEmpty(filePath)) {
            FileChannel fileChannel = null;
            try {
                fileChannel = new FileInputStream(filePath).getChannel();
                movie = MovieCreator.build(fileChannel);
            } catch (Exception e) {
                Log.i(TAG, "cannot getMovie: ", e);
            } finally {
                CommonUtils.close(fileChannel);
            }
        }
        return movie;
    }

    /**
     * An end of Long.MAX_VALUE means open-ended, so the given endTime is used instead. Example:
     * start 2000 with an open end and endTime 10000 gives 8000.
     */
    public static long getSectorDuration(VideoSector vs, long endTime) {
        long duration = vs.endTime != Long.MAX_VALUE ? vs.endTime : endTime;

        return duration - vs.startTime;
    }

    /**
     * @return The duration of all sectors treat as Normal Video Duration
     */
    public static long getSectorDuration(List<VideoSector> sectorList, long duration) {
        // Sums the lengths of the sectors, but a sector with a positive slowMotionScale adds only
        // (1 - scale) of its length. The compound assignment truncates the running total to long.
        // Example: a 4000 ms sector with scale 0.25 adds 3000.
        long executedDuration = 0;
        for (VideoSector vs : sectorList) {
            if (vs.slowMotionScale > 0) {
                executedDuration += getSectorDuration(vs, duration) * (1 - vs.slowMotionScale);
            } else {
                executedDuration += getSectorDuration(vs, duration);
            }
        }

        Log.d("getSectorDuration : " + executedDuration);

        return executedDuration;
    }

    /**
     * Picks the one sector whose scale differs from 1/slowMotionScale and returns it with its
     * times divided by ratio and its scale multiplied by ratio. The result is null for a null
     * list, a non-positive slowMotionScale, or when no sector differs; a second differing sector
     * throws. Example: with slowMotionScale 4, a 4000..8000 sector of scale 1.0 and ratio 0.25
     * becomes 16000..32000 with scale 0.25.
     */
    public static VideoSector getSlmSectorForAudio(List<VideoSector> htcSlowMotionSectorList, long slowMotionScale, double ratio) {
        VideoSector rts = null;

        if ((htcSlowMotionSectorList != null) && (slowMotionScale > 0)) {
            int size = htcSlowMotionSectorList.size();
            for (int i = 0; i < size; i++) {
                if (htcSlowMotionSectorList.get(i).slowMotionScale != 1.0 / slowMotionScale) {
                    if (rts != null) {
                        // Multiple slow motion sectors are not supported.
                        throw new RuntimeException("Hay, There were multiple slow motion sector that need change playback speed!");
                    }

                    rts =
                            new VideoSector((long) (htcSlowMotionSectorList.get(i).startTime / ratio), (long) (htcSlowMotionSectorList.get(i).endTime / ratio),
                                    htcSlowMotionSectorList.get(i).slowMotionScale * ratio);
                }
            }
            Log.d("setSlmSectorForAudio :" + rts);
        }

        return rts;
    }

    /**
     * Returns the reciprocal, truncated to long, of the first sector scale that differs from
     * 1/slowMotionScale. Example: scale 0.5 yields 2. The result stays 4 when no sector differs,
     * the list is null, or slowMotionScale is not positive.
     */
    public static long getSlmSectorForSpeed(List<VideoSector> htcSlowMotionSectorList, long slowMotionScale) {
        long rts = 4;

        if ((htcSlowMotionSectorList != null) && (slowMotionScale > 0)) {
            int size = htcSlowMotionSectorList.size();
            for (int i = 0; i < size; i++) {
                if (htcSlowMotionSectorList.get(i).slowMotionScale != 1.0 / slowMotionScale) {
                    rts = (long) (1.0 / (htcSlowMotionSectorList.get(i).slowMotionScale));
                    break;
                }
            }
            Log.d("getSlmSectorForSpeed :" + rts);
        }

        return rts;
    }

    /**
     * Parses the file first, so a missing or unparsable file yields NOT_SUPPORT_FILE.
     */
    public static long getSlowMotionScale(Context context, String srcPath) {
        Movie movie = getMovie(context, srcPath);
        return getSlowMotionScale(movie);
    }

    /**
     * Returns NOT_SUPPORT_FILE for a null movie, NOT_SUPPORT_SLMT when there is no IHtcSlowMotion
     * box or the box reports no slow motion, and otherwise the box's scale.
     */
    public static long getSlowMotionScale(Movie movie) {
        long scale = NOT_SUPPORT_SLMT;
        Box slmBox = null;
        if (movie != null) {
            // Look up the HTC slow motion box
            if ((slmBox = movie.getBox(IHtcSlowMotion.class)) != null) {
                IHtcSlowMotion htcSlowMotion = (IHtcSlowMotion) slmBox;
                if (htcSlowMotion.isSlowMotion()) {
                    scale = htcSlowMotion.getSlowMotionScale();
                }
            }
        } else {
            scale = NOT_SUPPORT_FILE;
            Log.w(TAG, "cannot get getSlowMotionScale, isoFile == null");
        }

        Log.i(TAG, String.format("getSlowMotionScale slmBox:%s scale:%d", slmBox == null ? "NA" : slmBox.getType(), scale));
        return scale;
    }

    public static long getSyncSampleCount(Context context, String filePath) {
        Movie movie = getMovie(context, filePath);
        return getSyncSampleCount(movie);
    }

    /**
     * Returns the sync sample count of the single video track that has a sync table. Tracks with a
     * null table are skipped whatever their type, and a second such video track returns
     * NOT_SUPPORT_FILE at once.
     */
    public static long getSyncSampleCount(Movie movie) {
        long syncSampleCnt = NOT_SUPPORT_FILE;

        boolean isVideoTrackFound = false;

        if (movie != null) {
            for (Track track : movie.getTracks()) {
                long[] syncSamples = track.getSyncSamples();

                Log.d("track: " + track);
                if (syncSamples != null) {
                    if (isVideoTrack(track)) {
                        Log.d("syncSamples.length: " + syncSamples.length);
                        if (!isVideoTrackFound) {
                            isVideoTrackFound = true;
                            syncSampleCnt = syncSamples.length;
                        } else {
                            Log.w("we got multiple video track ,return not support");
                            return NOT_SUPPORT_FILE;
                        }
                    }
                }
            }
        }

        Log.d("syncSampleCnt:" + syncSampleCnt);
        return syncSampleCnt;
    }

    /**
     * Stores the mdat start position and content size under KEY_MDAT_OFFSET and KEY_MDAT_SIZE. The
     * bundle stays empty for a null movie or one without a MediaDataBox.
     */
    public static Bundle getmdatOffsetSize(String srcPath, Movie movie) {
        Bundle rts = new Bundle();
        Box mdatBox;
        MediaDataBox mediaDataBox;

        if (movie != null) {
            mdatBox = movie.getBox(MediaDataBox.class);

            if (mdatBox instanceof MediaDataBox) {
                mediaDataBox = (MediaDataBox) mdatBox;
                rts.putLong("KEY_MDAT_OFFSET", HtcMp4Support.getMediaDataBoxStartPos(mediaDataBox));
                rts.putLong("KEY_MDAT_SIZE", HtcMp4Support.getContentSize(mediaDataBox));

                Log.d("getmdatOffsetSize mdat info :" + CommonUtils.parseBundleInfo(rts));
            } else {
                Log.e("mdat mediaDataBox == null");
            }
        }

        return rts;
    }

    public static boolean hasHtcSlmAudio(List<Track> videoAudioTrack) {
        for (Track track : videoAudioTrack) {
            if (isHtcSlmAudioTrack(track)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches the MP4 audio handler type, ignoring case; a null track is not audio.
     */
    public static boolean isAudioTrack(Track track) {
        if (track == null) {
            return false;
        } else {
            return "soun".equalsIgnoreCase(track.getHandler());
        }
    }

    public static boolean isHtcSlmAudioTrack(Track track) {
        return track.getTrackBox() instanceof HtcSlmAudioTrackBox;
    }

    /**
     * Sectors with both sample fields negative are handled by their times; any other sector is
     * taken as already sampled.
     */
    private static boolean isSampledSector(VideoSector vs) {
        return vs.startSample >= 0 || vs.endSample >= 0;
    }

    public static boolean isVideoTrack(Track track) {
        if (track == null) {
            return false;
        } else {
            return "vide".equalsIgnoreCase(track.getHandler());
        }
    }

    /**
     * Requires exactly one sector in each list, otherwise it throws. It checks video tracks in
     * turn until one maps the snapped sector to a single sample, then moves the snapped end. The
     * end goes back to the original end if that lies after the snapped start, or otherwise to the
     * snapped start plus the original length. Example: original 1000..1200 snapped to 2000..2000
     * becomes 2000..2200.
     */
    private static void shiftEndSampleTime(List<VideoSector> vsList, List<VideoSector> origSectorList, List<Track> tracks) {
        VideoSector vs;
        VideoSector origSector;
        boolean isSampleOverlapped = false;
        boolean isEndBeforeStart = false;

        if ((vsList == null) || (origSectorList == null)) {
            throw new RuntimeException("cannot check end sample time, sector cannot be null ");
        } else if ((vsList.size() > 1) || (origSectorList.size() > 1)) {
            throw new RuntimeException("cannot check end sample time " + "since the videoSector size: " + vsList.size() + " origSectors.size(): "
                    + origSectorList.size());
        }

        // Check whether endSample == startSample in the first video track
        for (Track t : tracks) {
            if (isVideoTrack(t)) {
                VideoSector sampledVs = convertTimeToSample(t, vsList, false).get(0);
                vs = vsList.get(0);

                if (sampledVs.startSample == sampledVs.endSample) {
                    isSampleOverlapped = true;
                    Log.d(TAG, "Got same start/end sample :" + sampledVs.startSample + " start/end time :" + sampledVs.endTime);
                    origSector = origSectorList.get(0);

                    if (origSector.endTime > vs.startTime) {
                        // the original end time is still after the adjusted start time, so restore it
                        vs.endTime = origSector.endTime;
                        Log.d(TAG, "After adjust, startTime :" + vs.startTime + " endTime: " + vs.endTime);
                    } else {
                        Log.d(TAG, "in track :" + t + " startSample :" + vs.startTime + " endSample :" + origSector.endTime);

                        long _duration = origSector.endTime - origSector.startTime;
                        String logMsg = "Change endTime by sector duration:" + _duration + " s.startTime:" + vs.startTime;
                        vs.endTime = vs.startTime + _duration;
                        isEndBeforeStart = true;

                        Log.d(TAG, logMsg + " s.endTime: " + vs.endTime);
                    }
                    break;
                }
            }
        }
        Log.d(TAG, "isSampleOverlapped:" + isSampleOverlapped + " isEndBeforeStart:" + isEndBeforeStart);
    }

    /**
     * @return adjust times
     */
    public static long[] transTimeToSyncSampleTime(List<Track> videoAudioTracks, long startTime, long endTime) {
        // Snaps both times forward to the next sync sample of the qualifying track: the video
        // track with sync samples, or the only track when just one is given. A second qualifying
        // track throws. Times are milliseconds on entry and exit and seconds in between. The -1
        // defaults make the method throw when no track qualified. Example: start 2500 with sync
        // samples at 0, 2 s and 4 s gives 4000.
        double startTimeSeconds = -1;
        double endTimeSeconds = -1;
        boolean isSync = false;
        for (Track track : videoAudioTracks) {
            Log.i("Track: " + track);
            if ((track.getSyncSamples() != null) && (track.getSyncSamples().length > 0) && ((videoAudioTracks.size() == 1) || (isVideoTrack(track)))) {
                if (!isSync) {
                    startTimeSeconds = correctTimeToSyncSample(track, startTime / 1000.0, true);
                    if (endTime != Long.MAX_VALUE) {
                        endTimeSeconds = correctTimeToSyncSample(track, endTime / 1000.0, true);
                    } else {
                        endTimeSeconds = endTime;
                    }
                    isSync = true;
                } else {
                    // startTimeSeconds has already been corrected by another track with SyncSample.
                    throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                }
            }
        }

        if ((startTimeSeconds < 0) || (endTimeSeconds < 0)) {
            throw new RuntimeException("The sync sample time fault, cannot trim, startTime:" + startTimeSeconds + " endTime:" + endTimeSeconds);
        }
        startTime = (long) (startTimeSeconds * 1000);
        // An open end times 1000 exceeds the long range, and the double-to-long cast clamps it
        // back to Long.MAX_VALUE.
        endTime = (long) (endTimeSeconds * 1000);
        return new long[] {
                startTime, endTime
        };
    }
}
