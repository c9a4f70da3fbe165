/*
 * Launches one activity, named by system properties, inside the Robolectric runtime and supplies
 * around it what a device would provide. That means a DLNA provider and service, media files and
 * their durations, the app's own bound services, granted storage permissions and ready surfaces.
 * It then advances the loopers and replays a tap, drags and a click given by properties. If the
 * activity starts another for a result, that activity is built and its result is handed back to
 * the caller once it finishes. Finally it draws the activity window and any shown dialog over it
 * into a PNG, and prints every visible text. The order matters: everything the activity reads at
 * creation is registered before buildActivity, and surfaces are made ready only after setup has
 * laid the views out.
 */
package com.htc.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.htc.htcdlnamiddlelayer.DLNAProvider;
import com.htc.htcdlnamiddlelayer.DLNAService;
import com.googlecode.mp4parser.boxes.HtcBox$HTCMetaDataTable;
import com.htc.trimslow.Mp4Fixture;
import com.htc.trimslow.service.VideoTrimmerServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The start example: does the host's part for one activity named on the command line (see README).
 * System properties: activity, action, data, type, extras ("key=value;key:int=1"; "key=[a,b]" a string list), png (output file),
 * sample (write a 4 s MP4 there), slowmotion (write an 8 s slow-motion MP4 recorded at 4x there),
 * duration (ms of the data for the media framework; prepares a VideoView), tap (tap the screen's centre once the
 * player runs), captions (captions on in the system settings), drag ("viewId:dx[:dy],..."), click (viewId).
 * The device's media part is DeviceMedia's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceMedia.Extractor.class, DeviceMedia.Muxer.class, DeviceMedia.Scanner.class,
        DeviceMedia.ManagedDialogs.class})
public class StartActivity {

    @Test
    public void start() throws Exception {
        // Without an activity property, ViewVideo is launched.
        String name = System.getProperty("activity", "com.htc.video.ViewVideo");
        Class<? extends Activity> activityClass;
        try {
            // Only a missing class gets the README message; a class that exists but is not an
            // Activity makes asSubclass throw a ClassCastException instead.
            activityClass = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("The activity " + name + " is not in the build (README: Not in the build)");
        }
        // The action defaults to ACTION_MAIN when no action property is set.
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
        // An explicit component in the app's own package makes the intent resolve to exactly this
        // class.
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        String data = System.getProperty("data");
        String type = System.getProperty("type");
        // setDataAndType is needed when both are given, because setData clears the type and
        // setType clears the data. A type alone still goes through setType.
        if (data != null) {
            intent.setDataAndType(Uri.parse(data), type);
        } else if (type != null) {
            intent.setType(type);
        }
        String extras = System.getProperty("extras", "");
        // Pairs are split on ";". For example, "count:int=3" has its "=" at index 9, so the key is
        // substring(0, 5) = "count" and the value is the int 3. "files=[a,b]" gives the string
        // list [a, b], and "title=x" gives a string. Pairs without "=", or with "=" first, are
        // skipped, which also covers the empty default. Values may contain "=" because only the
        // first one splits.
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            // parseInt throws on a non-numeric value, which ends the run.
            if (eq > 0 && pair.substring(0, eq).endsWith(":int")) {
                intent.putExtra(pair.substring(0, eq - 4), Integer.parseInt(pair.substring(eq + 1)));
            } else if (eq > 0 && pair.startsWith("[", eq + 1) && pair.endsWith("]")) {
                // "key=[a,b]": a string list (ArrayList<String>)
                intent.putStringArrayListExtra(pair.substring(0, eq),
                        new ArrayList<>(Arrays.asList(pair.substring(eq + 2, pair.length() - 1).split(","))));
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }

        // The device's part: its DLNA middle-layer service and content://dlna provider (stand-ins).
        Robolectric.setupContentProvider(DLNAProvider.class, "dlna");
        // Any bindService call with this package-qualified intent is answered with the binder that
        // the DLNA service returns from onBind(null).
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.htc.htcdlnamiddlelayer.DLNAService").setPackage("com.htc.htcdlnamiddlelayer"),
                new ComponentName("com.htc.htcdlnamiddlelayer", "com.htc.htcdlnamiddlelayer.DLNAService"),
                Robolectric.setupService(DLNAService.class).onBind(null));

        // The device's part: property sample writes a 4 s MP4 (key frame every second) that its media
        // framework and media store know (its media scanner answers scans: the @Config shadow); the
        // app's services in the activity's package bind.
        // Property slowmotion writes 8 s of video recorded at 4x with the maker's slow-motion boxes.
        String sample = System.getProperty("sample");
        String slowMotion = System.getProperty("slowmotion");
        if (sample != null) {
            // The sample file gets its MIME type registered with the metadata retriever, under the
            // path itself as key.
            Mp4Fixture.write(new File(sample), 4);
            ShadowMediaMetadataRetriever.addMetadata(sample, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        }
        if (slowMotion != null) {
            DeviceMedia.register(Mp4Fixture.writeSlowMotion(new File(slowMotion), 8, 4, new HtcBox$HTCMetaDataTable()));
        }
        // The media store provider is installed whenever either file was written, so either one
        // can be queried.
        if (sample != null || slowMotion != null) {
            Robolectric.setupContentProvider(VideoTrimmerServiceTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        }
        DeviceMedia.installCodecs();
        // Keeps the first three dot-separated parts and a trailing dot. "com.htc.video.ViewVideo"
        // becomes "com.htc.video.", so every declared service in that package binds. A name with
        // fewer than four parts does not match the pattern and stays whole as the prefix.
        String root3 = name.replaceAll("^(\\w+\\.\\w+\\.\\w+)\\..*", "$1.");
        for (ServiceInfo info : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_SERVICES).services) {
            if (info.name.startsWith(root3)) {
                // Each matching service is created and started, and its binder is returned for an
                // explicit intent to that class.
                Intent bind = new Intent().setClassName(info.packageName, info.name);
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                        bind.getComponent(), Robolectric.setupService(Class.forName(info.name).asSubclass(android.app.Service.class)).onBind(bind));
            }
        }

        // The device's media framework knows the data's duration (property duration, in ms); the
        // user has granted the storage permissions.
        String mediaDuration = System.getProperty("duration");
        // A duration is registered for the data URI only when both the data and the duration are
        // given; otherwise the media player has no info for it.
        if (data != null && mediaDuration != null) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(data)),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(mediaDuration), 0));
        }
        // A "filepath" extra gets the same duration as metadata, for code that reads the duration
        // through the metadata retriever by path.
        if (intent.getStringExtra("filepath") != null && mediaDuration != null) {
            ShadowMediaMetadataRetriever.addMetadata(intent.getStringExtra("filepath"),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, mediaDuration);
        }
        for (String key : intent.getExtras() != null ? intent.getExtras().keySet() : Collections.<String>emptySet()) {
            // so are the files of a string list extra (e.g. MoviePreview's FileList)
            Object files = intent.getExtras().get(key);
            // The duration check sits in the loop condition, so without a duration no list element
            // is registered. Each element of an ArrayList extra is taken as a path with the same
            // duration.
            for (int i = 0; mediaDuration != null && files instanceof ArrayList && i < ((ArrayList<?>) files).size(); i++) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) ((ArrayList<?>) files).get(i)),
                        new ShadowMediaPlayer.MediaInfo(Integer.parseInt(mediaDuration), 0));
            }
        }
        // Both storage permissions are granted before launch, so the activity's permission checks
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // With property captions the user has turned captions on in the system settings.
        if (System.getProperty("captions") != null) {
            shadowOf((android.view.accessibility.CaptioningManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.CAPTIONING_SERVICE)).setEnabled(true);
        }

        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // setup() has already run create, start and resume; this idle runs whatever those steps
        // posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The device's part: surfaces become ready; then the player threads run a while, and with
        // property tap the user taps the screen's centre.
        readySurfaces(activity.getWindow().getDecorView());
        // A dialog has its own window and decor view, so its surfaces are made ready separately
        // from the activity's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            readySurfaces(dialog.getWindow().getDecorView());
        }
        // The looper time of 1500 ms lets the player threads prepare and start before any tap is
        // replayed.
        runLoopers(1500);
        if (System.getProperty("tap") != null) {
            View content = activity.findViewById(android.R.id.content);
            long now = SystemClock.uptimeMillis();
            float x = content.getWidth() / 2f;
            float y = content.getHeight() / 2f;
            // The tap is a down and an up at the same centre point 50 ms apart, followed by 1000
            // ms more looper time for the reaction.
            content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            runLoopers(1000);
        }
        // The host starts what the activity starts for a result once its checks have run, and hands
        // the result back when that one finishes.
        Activity caller = activity;
        ShadowActivity.IntentForResult child = null;
        // Polls up to 100 times at 20 ms, about 2 s, for an activity started for a result. It
        // stops early if the launched activity is already finishing.
        for (int i = 0; i < 100 && child == null && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            child = shadowOf(activity).getNextStartedActivityForResult();
        }
        if (child != null) {
            name = child.intent.getComponent().getClassName();
            // From here on, activity and name refer to the child, while caller keeps the first
            // activity for handing back the result.
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), child.intent).setup().get();
        }
        // The device's player prepares a VideoView (property duration) once the screen sets its path;
        // then the user drags a view by dx (and dy) pixels (property drag) and clicks one (property click).
        String duration = System.getProperty("duration");
        View videoView = findVideoView(activity.getWindow().getDecorView());
        if (duration != null && videoView != null) {
            ShadowVideoView video = shadowOf((VideoView) videoView);
            // Waits up to 500 times 20 ms, about 10 s, for the screen to set a video path. Then it
            // reports the duration and calls the prepared listener with a fresh MediaPlayer.
            for (int i = 0; i < 500 && video.getVideoPath() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            video.setDuration(Integer.parseInt(duration));
            video.getOnPreparedListener().onPrepared(new MediaPlayer());
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each comma-separated entry "viewId:dx[:dy]" drags from the centre of the view with that
        // id name. For example, "viewId:30:-10" moves 30 px right and 10 px up, with down, move
        // and up events at 0, 50 and 100 ms. The empty default yields one empty entry, which is
        // skipped.
        for (String drag : System.getProperty("drag", "").split(",")) {
            if (drag.isEmpty()) {
                continue;
            }
            View target = activity.findViewById(activity.getResources().getIdentifier(
                    drag.split(":")[0], "id", activity.getPackageName()));
            int[] at = new int[2];
            target.getLocationInWindow(at);
            // getLocationInWindow plus half the size gives window coordinates. Those are what the
            // decor view, the receiver of the events, expects.
            float x = at[0] + target.getWidth() / 2f;
            float y = at[1] + target.getHeight() / 2f;
            float dx = Float.parseFloat(drag.split(":")[1]);
            float dy = drag.split(":").length > 2 ? Float.parseFloat(drag.split(":")[2]) : 0;
            long now = SystemClock.uptimeMillis();
            View decor = activity.getWindow().getDecorView();
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        String click = System.getProperty("click");
        if (click != null) {
            activity.findViewById(activity.getResources().getIdentifier(click, "id", activity.getPackageName())).performClick();
            // After the click, waits up to 1000 times 20 ms, about 20 s, for the activity to
            // finish.
            for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        if (child != null && activity.isFinishing()) {
            // The child's result code and intent reach the caller's onActivityResult. What is
            // printed is the caller's own result, which it may have set in response.
            shadowOf(caller).receiveResult(child.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            Intent result = shadowOf(caller).getResultIntent();
            System.out.println("Result of " + caller.getClass().getName() + ": " + shadowOf(caller).getResultCode()
                    + (result != null ? " " + result.getExtras() : ""));
        } else if (click != null && activity.isFinishing()) {
            Intent result = shadowOf(activity).getResultIntent();
            System.out.println("Result of " + name + ": " + shadowOf(activity).getResultCode()
                    + (result != null ? " " + result.getExtras() : ""));
        }
        // the files the app had the media scanner add
        for (String saved : DeviceMedia.Scanner.SCANNED) {
            System.out.println("Saved " + saved + ", video " + DeviceMedia.videoDuration(new File(saved)) + " ms");
        }

        View root = activity.getWindow().getDecorView().getRootView();
        // createBitmap rejects a zero width or height, so an unlaid-out root still gives a 1x1
        // bitmap.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // a shown dialog's window is composed over the activity's, centred, over its dim
        dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim is black with alpha dimAmount times 255; a dimAmount of 0.6, for
                // example, gives alpha 153.
                canvas.drawColor(Color.argb(Math.round(attrs.dimAmount * 255), 0, 0, 0));
            }
            Bitmap window = Bitmap.createBitmap(Math.max(1, dialogRoot.getWidth()), Math.max(1, dialogRoot.getHeight()),
                    Bitmap.Config.ARGB_8888);
            dialogRoot.draw(new Canvas(window));
            // The dialog is centred at ((width - w) / 2, (height - h) / 2). A 900 px wide dialog
            // on a 1080 px screen, for example, starts at x = 90.
            canvas.drawBitmap(window, (width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f, null);
        }
        // Without a png property, the image goes to target/start.png relative to the working
        // directory.
        File png = new File(System.getProperty("png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + name + " saved to " + png.getAbsolutePath()
                + (activity.isFinishing() ? " (the activity finished)" : ""));
        // Texts are printed for the activity first and then for the dialog, each in view-tree
        // order.
        printTexts(root);
        if (dialogRoot != null) {
            printTexts(dialogRoot);
        }
    }

    // Depth-first search in child order that returns the first VideoView found, or null when there
    // is none.
    private static View findVideoView(View view) {
        if (view instanceof VideoView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findVideoView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Reports every surface in the tree as ready. Each callback of a SurfaceView's holder gets
    // surfaceCreated and then surfaceChanged with format 1 and the view's current size, and a
    // TextureView with a listener gets a new SurfaceTexture. A view not yet laid out reports 0x0.
    private static void readySurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 1, view.getWidth(), view.getHeight());
            }
        }
        if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(
                    new SurfaceTexture(false), view.getWidth(), view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                readySurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    // Advances in 100 ms steps: idleFor moves the main looper's clock forward, then every live
    // HandlerThread's looper runs what is due. For example, 1500 gives 15 steps, and 150 gives 2
    // because the last partial step still runs.
    private static void runLoopers(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof HandlerThread && ((HandlerThread) thread).getLooper() != null) {
                    shadowOf(((HandlerThread) thread).getLooper()).idle();
                }
            }
        }
    }

    // An invisible or gone view is skipped together with all its children. A visible TextView,
    // including a button, prints its text when the text is non-empty.
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
