package com.googlecode.mp4parser.authoring.container.mp4;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.HtcMp4Support;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.boxes.HtcBox;
import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

/**
 * Reads a movie from an MP4 file: its tracks (the hidden htka one too), its boxes and, when an
 * HtcBox points at one, the HTC metadata table after the mdat box.
 */
public class MovieCreator {
    public static Movie build(ReadableByteChannel channel) throws IOException {
        IsoFile isoFile = new IsoFile(channel);
        HtcMp4Support.parseAll(isoFile.getMovieBox());
        Movie movie = new Movie(isoFile);
        for (final TrackBox trackBox : isoFile.getMovieBox().getBoxes(TrackBox.class)) {
            movie.addTrack(new Mp4TrackImpl(trackBox) {
                @Override
                public TrackBox getTrackBox() {
                    return trackBox;
                }
            });
        }
        HtcBox htcBox = (HtcBox) movie.getBox(HtcBox.class);
        if (htcBox != null && channel instanceof FileChannel && htcBox.getTableSize() > 0) {
            ByteBuffer table = ByteBuffer.allocate((int) htcBox.getTableSize());
            ((FileChannel) channel).read(table, htcBox.getOffset());
            table.flip();
            movie.setTable(HtcBox$HTCMetaDataTable.parse(table));
        }
        return movie;
    }
}
