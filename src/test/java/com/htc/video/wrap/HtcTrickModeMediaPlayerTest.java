package com.htc.video.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;
import com.htc.lib1.exo.delayed.PlayerListeners;
import com.htc.trimslow.Mp4Fixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The player wrapper that PlayerHandler drives: listeners registered before the data source
 * reach the engine created with it, and fast forward is emulated by stepped seeks.
 */
@RunWith(RobolectricTestRunner.class)
public class HtcTrickModeMediaPlayerTest {
    private final Uri uri = Uri.parse("file:///sdcard/Movies/clip.mp4");
    private final List<String> events = new ArrayList<>();
    private HtcTrickModeMediaPlayer player;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(10000, 0));
        player = new HtcTrickModeMediaPlayer(new Handler(Looper.getMainLooper()));
        // Registered before any data source, as PlayerHandler.handleCreate does.
        player.setOnPreparedListener(new PlayerListeners.PreparedListener() {
            @Override
            public void onPrepared() {
                events.add("prepared " + player.getDuration());
            }
        });
        player.setOnSeekCompleteListener(new PlayerListeners.SeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                events.add("seek " + player.getCurrentPosition());
            }
        });
        player.setOnCompletionListener(new PlayerListeners.CompletionListener() {
            @Override
            public void onCompletion() {
                events.add("completion");
            }
        });
        player.setDataSource(app, uri);
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void earlyRegistrationsReachThePlayer() {
        player.seekTo(3000);
        shadowOf(Looper.getMainLooper()).idle();
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));

        assertEquals(List.of("prepared 10000", "seek 3000", "completion"), events);
    }

    @Test
    public void slowMotionSwitchesForAClipOpenedByPath() throws Exception {
        // A clip with the maker's slow-motion box (scale 4), opened by its plain path.
        File clip = Mp4Fixture.writeSlowMotion(new File(Files.createTempDirectory("slow").toFile(), "slow.mp4"), 2, 4,
                new HtcBox$HTCMetaDataTable());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        HtcTrickModeMediaPlayer slow = new HtcTrickModeMediaPlayer(new Handler(Looper.getMainLooper()));
        slow.setDataSource(clip.getPath());
        slow.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, invoke(slow, 0x22DF));
        invoke(slow, 0x22DD);
        assertEquals(1, invoke(slow, 0x22DF));
    }

    /** Sends one vendor command as PlayerHandler does and returns the first int of the reply. */
    private static int invoke(HtcTrickModeMediaPlayer player, int command) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("android.media.IMediaPlayer");
            request.writeInt(command);
            player.invokeEx(request, reply);
            return reply.dataSize() > 0 ? reply.readInt() : -1;
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    @Test
    public void fastForwardStepsToTheEnd() {
        final List<String> trick = new ArrayList<>();
        player.setOnTrickModeListener(new HtcTrickModeMediaPlayer.OnTrickModeListener() {
            @Override
            public void onTrickSeekCompleted(int position) {
                trick.add("end " + position);
                // The controller returns to normal speed when the end is reached.
                player.setPlayerMode(0);
            }

            @Override
            public void onTrickSeekStep(int position) {
                trick.add("step " + position);
            }
        });

        player.setPlayerMode(2);
        assertTrue(player.isTrickMode());
        shadowOf(Looper.getMainLooper()).idle();

        // Each step is reported once the next one is issued; the last step comes after the end.
        assertEquals(List.of("step 4000", "end 8000", "step 8000"), trick);
        assertEquals(9999, player.getCurrentPosition());
        // Trick steps are not reported as user seeks.
        assertEquals(List.of("prepared 10000"), events);
    }
}
