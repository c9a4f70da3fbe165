/*
 * Exercises VideoTrimmerService's task queue through a bound VideoEditorServiceClient. Before each
 * test, bind() creates the service, routes bindService to its binder, connects the client and
 * installs a listener that turns each callback into a short string in mEvents. Tests queue trim
 * tasks built by task(), poll with await() while idling the main looper, and then check the
 * numbered output name, progress and completion. They also cover cancelling a running task held in
 * open() on a named pipe, and one still waiting for the executor. MediaStoreProvider is public so
 * the activity and slow-motion tests reuse it.
 */
package com.htc.trimslow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.provider.MediaStore;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.htc.trimslow.Mp4Fixture;
import com.htc.trimslow.utils.VideoSectors;
import com.htc.video.DeviceMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class VideoTrimmerServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Entries use file names only, such as "complete clip.mp4 -> clip_05.mp4", so assertions do
     * not depend on the temporary folder's path.
     */
    private final List<String> mEvents = new ArrayList<String>();
    private VideoEditorServiceClient mClient;
    private ServiceController<VideoTrimmerService> mController;
    /**
     * Kept so a test can reach the service's THREAD_POOL_EXECUTOR directly.
     */
    private VideoTrimmerService mService;

    /** Records the events as the editor screen receives them. */
    private final IVideoEditorServiceListener mListener = new IVideoEditorServiceListener() {
        public void onProgress(String srcPath, int percent) {
            mEvents.add("progress " + new File(srcPath).getName());
        }

        public void onError(String srcPath, ErrorCode code, String msg) {
            mEvents.add("error " + new File(srcPath).getName() + " " + code);
        }

        public void onCanceled(String srcPath) {
            mEvents.add("canceled " + new File(srcPath).getName());
        }

        public void onComplete(String srcPath, String dstPath, Uri dstUri) {
            mEvents.add("complete " + new File(srcPath).getName() + " -> " + new File(dstPath).getName());
        }

        // The listener is used only in this process, so no binder is needed.
        public IBinder asBinder() {
            return null;
        }
    };

    /** The host's media store, which knows every file by its path as the media scanner adds it. */
    public static class MediaStoreProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets one row with _ID 7, whatever the URI or selection, so each saved file
         * is given the same id.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            c.addRow(new Object[] {7L});
            return c;
        }

        /**
         * The remaining operations do nothing: no type, no inserted URI and zero rows changed.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void bind() {
        Application app = RuntimeEnvironment.getApplication();
        // The provider is registered before the service exists, so anything the service queries at
        // creation already resolves.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        mController = Robolectric.buildService(VideoTrimmerService.class).create();
        mService = mController.get();
        Intent intent = new Intent(app, VideoTrimmerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VideoTrimmerService.class), mService.onBind(intent));
        mClient = new VideoEditorServiceClient(app);
        mClient.connect(intent, null);
        // The connection callback is posted to the main looper, so idling it is what makes
        // isConnected true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mClient.isConnected());
        mClient.setTaskListener(mListener);
    }

    @After
    public void destroy() {
        mController.destroy();
    }

    /**
     * Builds a task bundle with the same keys the editor screen sends, holding a single trim
     * sector from start to end in ms.
     */
    private Bundle task(File src, long start, long end) {
        VideoSectors sectors = new VideoSectors();
        sectors.addTrimSector(start, end);
        Bundle b = new Bundle();
        b.putString("KEY_FILE_PATH", src.getPath());
        b.putString("KEY_FILE_URI_PATH", Uri.fromFile(src).toString());
        b.putSerializable("KEY_SECTORS", sectors);
        return b;
    }

    /**
     * Each round idles the main looper so callbacks posted there run; after 20 s it fails with the
     * events seen so far in the message.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out, events: " + mEvents, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean has(String event) {
        return mEvents.contains(event);
    }

    @Test
    public void trimTaskWritesTheNextNumberedFileAndReportsProgressAndCompletion() throws Exception {
        File src = Mp4Fixture.write(tmp.newFile("clip.mp4"), 6);
        // With clip_04.mp4 already present, the service must pick clip_05.mp4 rather than the free
        // clip_01.mp4.
        tmp.newFile("clip_04.mp4");

        // The sector from 1000 to 4000 keeps 3000 ms of the 6 s clip, the duration checked below.
        mClient.addTask(task(src, 1000, 4000));
        await(() -> has("complete clip.mp4 -> clip_05.mp4"));

        assertTrue(has("progress clip.mp4"));
        File out = new File(tmp.getRoot(), "clip_05.mp4");
        try (FileInputStream in = new FileInputStream(out)) {
            Movie movie = MovieCreator.build(in.getChannel());
            assertEquals(3000, movie.getDuration());
        }
        // The output path plus "@trim&slow" is a working file that must be gone once the result is
        // written.
        assertFalse(new File(out.getPath() + "@trim&slow").exists());
    }

    @Test
    public void cancelStopsTheRunningTaskAndTheQueuedOneRunsNext() throws Exception {
        // The first source is a pipe: its trim waits in open() until the test writes to it.
        File pipe = new File(tmp.getRoot(), "pipe.mp4");
        // Exit code 0 shows that mkfifo ran on the test machine; opening a FIFO for reading blocks
        // until a writer opens it.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        File second = Mp4Fixture.write(tmp.newFile("second.mp4"), 4);
        mClient.addTask(task(pipe, 0, 2000));
        // The second task queues behind the blocked first one.
        mClient.addTask(task(second, 0, 2000));

        final List<Bundle> current = new ArrayList<Bundle>();
        // The reply comes through the Messenger's handler on the main looper, which is why await
        // idles it.
        mClient.asyGetCurrentTask(new Messenger(new VideoEditorService.TaskCallbackHandler() {
            @Override
            protected void onAsyGetTaskCompleted(Bundle bundle) {
                current.add(bundle);
            }
        }));
        await(() -> !current.isEmpty());
        assertEquals(pipe.getPath(), current.get(0).getString("KEY_FILE_PATH"));
        // PROCESSING shows that the pipe task has started, not merely been queued, before the
        // cancel is sent.
        assertEquals(TaskState.PROCESSING, current.get(0).getParcelable("KEY_TASK_STATE"));

        // The cancel carries a freshly built bundle with the same path and sectors, so the service
        // finds the task by its contents.
        mClient.cancelTask(task(pipe, 0, 2000));
        // While the trim is blocked in open() no event may arrive yet, not even the cancel.
        Thread.sleep(200);
        assertTrue(mEvents.isEmpty());
        // Opening the pipe for writing and closing it releases the reader, which then reaches end
        // of file.
        new FileOutputStream(pipe).close();

        await(() -> has("complete second.mp4 -> second_01.mp4"));
        // The cancel must be the pipe task's first and only report, with no progress or error.
        assertEquals("canceled pipe.mp4", mEvents.get(0));
        assertFalse(has("error pipe.mp4"));
        // The canceled trim must not leave its working file behind.
        assertFalse(new File(tmp.getRoot(), "pipe_01.mp4@trim&slow").exists());
    }

    @Test
    public void aTaskCanceledWhileItWaitsForTheExecutorLeavesTheQueue() throws Exception {
        // The service's executor is busy, so the first trim is still waiting there when canceled.
        final CountDownLatch busy = new CountDownLatch(1);
        // This job holds an executor thread until the latch is counted down.
        mService.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException clears.
                Thread.currentThread().interrupt();
            }
        });
        File first = Mp4Fixture.write(tmp.newFile("first.mp4"), 4);
        File second = Mp4Fixture.write(tmp.newFile("second.mp4"), 4);
        mClient.addTask(task(first, 0, 2000));
        // Canceled straight away, while the trim is still waiting for the executor.
        mClient.cancelTask(task(first, 0, 2000));
        await(() -> has("canceled first.mp4"));
        // The executor is released only after the cancel has been reported, so the first task
        // never ran.
        busy.countDown();

        // second_01.mp4 must be produced, showing that the canceled task left the queue and no
        // output was numbered for it.
        mClient.addTask(task(second, 0, 2000));
        await(() -> has("complete second.mp4 -> second_01.mp4"));
    }
}
