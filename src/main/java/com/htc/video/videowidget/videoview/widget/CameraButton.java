/*
 * A frame-capture button: a RelativeLayout whose background is a cached base drawable and whose
 * centred child icon button receives the click listener. show and hide slide the whole view in
 * from, or out to, its right edge over 250 ms, and each first ends any running animation; dismiss
 * hides at once. startCapture launches a GrabImageTask whose background step reads the player's
 * current frame, checks free space, picks an unused JPEG name next to the video, optionally writes
 * the file and hands the path and bitmap to the callback. finishGrab then runs on the UI thread.
 * The grabTasks list, guarded by its own lock, holds at most one task at a time.
 */
package com.htc.video.videowidget.videoview.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.StatFs;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.htc.lib1.cc.widget.HtcIconButton;
import com.htc.video.AppResources;
import com.htc.video.utilities.ActionReporter;
import com.htc.video.videowidget.videoview.ResourcesHelper;
import com.htc.video.videowidget.videoview.VideoViewControl;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.UIHelper;
import com.htc.video.videowidget.videoview.widget.controls.ControllerHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CameraButton extends RelativeLayout {
    private Context context;
    private HtcIconButton iconButton;
    /**
     * The running show or hide animation, if any. show, hide and dismiss each end it before
     * acting, so a new animation never starts over an unfinished one.
     */
    Animator animator;
    /**
     * Holds tasks still in flight. startCapture adds a task only when the list is empty, and
     * finishGrab removes its own task; both do this while synchronized on this list.
     */
    private ArrayList<GrabImageTask> grabTasks;
    /**
     * Read by the background task when it finishes, so the latest startCapture call decides which
     * callback gets the result, even a call that was skipped.
     */
    private ControllerHelper.BitmapCallback captureCallback;
    private Drawable iconDrawable;
    private Drawable baseDrawable;
    /**
     * When false, grabFrame still builds a file name and passes that path to the callback, but
     * writes no file.
     */
    private boolean saveImage;
    final Animator.AnimatorListener showListener;
    final Animator.AnimatorListener hideListener;

    /**
     * One Toast is reused, so repeated failures update the shown text instead of queueing new
     * toasts.
     */
    private Toast toast;

    public CameraButton(Context context) {
        super(context);

        this.grabTasks = new ArrayList<>();
        this.captureCallback = null;
        this.iconDrawable = null;
        this.baseDrawable = null;
        this.saveImage = true;
        this.showListener = new CameraButtonClearAnimatorListener(this);
        this.hideListener = new CameraButtonHideListener(this);
        this.toast = null;

        init(context);
    }

    public CameraButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.grabTasks = new ArrayList<>();
        this.captureCallback = null;
        this.iconDrawable = null;
        this.baseDrawable = null;
        this.saveImage = true;
        this.showListener = new CameraButtonClearAnimatorListener(this);
        this.hideListener = new CameraButtonHideListener(this);
        this.toast = null;

        init(context);
    }

    public CameraButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        this.grabTasks = new ArrayList<>();
        this.captureCallback = null;
        this.iconDrawable = null;
        this.baseDrawable = null;
        this.saveImage = true;
        this.showListener = new CameraButtonClearAnimatorListener(this);
        this.hideListener = new CameraButtonHideListener(this);
        this.toast = null;

        init(context);
    }

    /**
     * Returns the one cached base drawable, loading it by name on first use. It returns null
     * without a context or when the lookup gives null. Each call resets the filter on that shared
     * instance. The LightingColorFilter multiplies every channel by full white, which leaves it
     * unchanged, then adds the category colour, so the tinted state brightens toward that colour.
     */
    private Drawable getBaseDrawable(boolean tinted) {
        Drawable baseDrawable = null;

        if (this.context != null) {
            int tintColor = UIHelper.getCategoryColor(this.context);

            if (this.baseDrawable == null) {
                this.baseDrawable = UIHelper.getResourceDrawable(this.context, "com.htc.video", "drawable", "camera_btn_base");
            }

            if (this.baseDrawable != null) {
                if (tinted) {
                    this.baseDrawable.setColorFilter(new LightingColorFilter(0xFFFFFFFF, tintColor));
                } else {
                    this.baseDrawable.clearColorFilter();
                }

                baseDrawable = this.baseDrawable;
            }
        }

        return baseDrawable;
    }

    /**
     * Without a context nothing is set up. The null check on iconButton means the child is created
     * and added only once.
     */
    private void init(Context context) {
        if (context != null) {
            this.context = context;

            setBackground(getBaseDrawable(false));

            if (iconButton == null) {
                this.iconButton = new HtcIconButton(this.context);
                // -2 is WRAP_CONTENT and -1 is RelativeLayout.TRUE, so the icon is centred at its
                // natural size.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                iconButton.setLayoutParams(layoutParams);
                iconButton.setContentDescription(context.getString(AppResources.ResourceStrings.capture_button_label));
                iconButton.setIconDrawable(getIconDrawable(false));
                addView(iconButton);
            }
        }
    }

    /**
     * A resource id of 0 or a null context shows nothing.
     */
    private void showToast(Context context, int rid) {
        if ((rid != 0) && (context != null)) {
            if (toast == null) {
                Toast newMessage = Toast.makeText(context, rid, Toast.LENGTH_SHORT);
                newMessage.show();
                toast = newMessage;
            } else {
                toast.setText(rid);
                toast.show();
            }
        }
    }

    /**
     * Uses the same caching as getBaseDrawable. SRC_IN keeps the icon's alpha and replaces its
     * colour: the category colour when tinted, white otherwise.
     */
    private Drawable getIconDrawable(boolean tinted) {
        Drawable iconDrawable = null;

        if (this.context != null) {
            int tintColor = UIHelper.getCategoryColor(this.context);

            if (this.iconDrawable == null) {
                this.iconDrawable = UIHelper.getResourceDrawable(this.context, "com.htc.video", "drawable", "icon_btn_camera_dark_xl");
            }

            if (this.iconDrawable != null) {
                if (tinted) {
                    this.iconDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                } else {
                    this.iconDrawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                }

                iconDrawable = this.iconDrawable;
            }
        }

        return iconDrawable;
    }

    /**
     * Slides the button in from the right when it is not visible.
     */
    public void show() {
        // Ending the previous animator runs its end listener now, so whatever state that listener
        // leaves is in place before the visibility check below.
        if (animator != null)
            animator.end();

        if (getVisibility() == View.VISIBLE)
            return;

        setVisibility(View.VISIBLE);

        // An offset of the view's width puts it just past its right edge; the animator below
        // brings translationX back to 0.
        setTranslationX(0.0f);
        setTranslationX(getWidth());

        AnimatorSet animation = new AnimatorSet();
        // With a single target value, the animator starts from the current translationX, which is
        // the width set above.
        ObjectAnimator animationX = ObjectAnimator.ofFloat(this, "translationX", new float[] { 0.0f });
        animation.play(animationX);
        animation.setInterpolator(AnimationUtils.loadInterpolator(context, AppResources.AnimResources.decelerate_cubic));
        animation.setDuration(250);
        animation.addListener(showListener);
        animator = animation;
        animator.start();
    }

    /**
     * Grabs the current frame in the background, unless a grab is already running,
     * and passes it to the given callback.
     */
    public void startCapture(final VideoViewControl player, final String videoTitle, final String videoPath, ControllerHelper.BitmapCallback bitmapCallback, boolean saveImage) {
        captureCallback = bitmapCallback;
        this.saveImage = saveImage;

        // A skipped request has still replaced captureCallback and saveImage above, so a running
        // task may report to the newer callback and use the newer save flag.
        if (grabTasks != null) {
            synchronized (grabTasks) {
                final int tasksLength = grabTasks.size();

                if (tasksLength < 1) {
                    // The task constructor throws NullPointerException for any null argument,
                    // before anything is added to the list.
                    GrabImageTask grabTask = new GrabImageTask(this.context, player, videoTitle, videoPath);
                    grabTask.execute(new Integer[] { 0, 0, 0 });
                    // The add happens inside the same lock as the size check, so two overlapping
                    // calls cannot both see an empty list.
                    grabTasks.add(grabTask);
                } else
                    DebugLog.logDebug("CameraButton", "CaptionFrame skip size is " + tasksLength);
            }
        } else {
            DebugLog.logDebug("CameraButton", "CaptionFrame skip, no mImageTaskList");
        }
    }

    /**
     * 隐藏按钮.
     */
    public void hide() {
        if (animator != null) {
            animator.end();
        }

        // Only a visible view animates out. Alpha is reset to 1 so the view slides out fully
        // opaque, and the end of the slide is left to hideListener.
        if (getVisibility() == View.VISIBLE) {
            setAlpha(1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(ObjectAnimator.ofFloat(this, "translationX", new float[] { getWidth() }));
            animatorSet.setInterpolator(AnimationUtils.loadInterpolator(context, AppResources.AnimResources.accelerate_cubic));
            animatorSet.setDuration(250);
            animatorSet.addListener(hideListener);
            animator = animatorSet;

            animator.start();
        }
    }

    /**
     * Hides immediately with no slide. Ending the animator first makes its end listener run now
     * rather than after this call.
     */
    public void dismiss() {
        if (animator != null)
            animator.end();

        setVisibility(View.GONE);
    }

    /**
     * Clicks land on the inner icon button, not on this layout. When no icon button was created
     * because the context was null, the listener is dropped.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (this.iconButton != null) {
            this.iconButton.setOnClickListener(l);
        }
    }

    class GrabImageTask extends AsyncTask<Object, Void, Boolean> {
        private Context context = null;
        private VideoViewControl player = null;
        private String videoTitle = null;
        private String videoPath = null;

        public GrabImageTask(Context context, VideoViewControl player, String videoTitle, String videoPath) {
            if (context == null) {
                throw new NullPointerException("context is null");
            }
            if (player == null) {
                throw new NullPointerException("player is null");
            }
            if (videoTitle == null) {
                throw new NullPointerException("videoTitle is null");
            }
            if (videoPath == null) {
                throw new NullPointerException("videoPath is null");
            }

            this.context = context;
            this.player = player;
            this.videoTitle = videoTitle;
            this.videoPath = videoPath;

            // Reports the capture action as soon as the task is built, whether or not the grab
            // later succeeds.
            ActionReporter.reportAction(this.context, 0);
        }

        /**
         * Names the file after the part of the title before its first dot plus the position padded
         * to ten digits. While a JPEG with that name already exists in the directory, it tries _1,
         * _2 and so on. For title "clip.mp4" at position 12345 it tries clip_0000012345.jpg, then
         * clip_0000012345_1.jpg. Returns null if the directory or the title is null.
         */
        private String buildFileName(String videoOutFilePath, String videoTitle, int position) {
            String fileName = null;

            if ((videoOutFilePath != null) && (videoTitle != null)) {
                String reversedPosition = String.format("%010d", position);
                // A title made only of dots splits into an empty array, so the index throws.
                // grabFrame's inner catch turns that into a failed grab.
                String baseFileName = videoTitle.split("[.]") [0] + "_" + reversedPosition;

                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug("CameraButton", "fileName = " + baseFileName);
                }

                if (baseFileName != null) {
                    fileName = baseFileName;
                    int suffix = 1;
                    File curFile;

                    // Append a counter until the name is not taken yet
                    while (true) {
                        curFile = null;

                        try {
                            curFile = new File(videoOutFilePath + "/" + fileName + ".jpg");
                        } catch (Exception ex) {
                            DebugLog.logWarningWithStack("CameraButton", ex);
                        }

                        if ((curFile == null) || (!curFile.exists()))
                            break;

                        fileName = baseFileName + "_" + Integer.toString(suffix);
                        ++suffix;
                    }
                }
            }

            return fileName;
        }

        /**
         * Compresses the bitmap to JPEG at quality 75 into a memory buffer, writes that buffer to
         * dstPath in one call, then stamps the file with the given modification time. Any
         * exception gives false. The finally block closes the stream again, which has no effect
         * after a normal close.
         */
        private boolean saveBitmap(Bitmap bitmap, String dstPath, long lastModifiedTime) {
            boolean res = false;
            OutputStream out = null;
            ByteArrayOutputStream byteOut = null;

            if ((bitmap != null) && (dstPath != null)) {
                try {
                    out = new FileOutputStream(dstPath);

                    byteOut = new ByteArrayOutputStream(4096);
                    int quality = 75;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteOut);

                    if (out != null) {
                        out.write(byteOut.toByteArray());
                        out.close();
                    }

                    if (byteOut != null) {
                        byteOut.close();
                    }

                    File dstFile = new File(dstPath);
                    if (dstFile != null) {
                        dstFile.setLastModified(lastModifiedTime);
                    }

                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug("CameraButton", "strDst = " + dstPath);
                    }

                    res = true;
                } catch (Exception ex) {
                    DebugLog.logWarningWithStack("CameraButton", ex);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ex) {
                            DebugLog.logWarningWithStack("CameraButton", ex);
                        }
                    }
                }
            }

            return res;
        }

        /**
         * Returns false only when an exception is thrown. An existing directory is left alone, and
         * the value mkdirs returns does not change the result.
         */
        private boolean ensureDirectory(String directoryPath) {
            boolean res = false;

            try {
                File dir = new File(directoryPath);

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                res = true;
            } catch (Exception ex) {
                DebugLog.logWarningWithStack("CameraButton", ex);
            }

            return res;
        }

        /**
         * Free bytes are block size times available blocks. For example, 4096 x 256 = 1048576 is
         * not enough, while 257 blocks (1052672 bytes) passes. A null path or a StatFs failure
         * gives false.
         */
        private boolean hasFreeSpace(String directoryPath) {
            boolean res = false;

            if (directoryPath != null) {
                try {
                    StatFs stat = new StatFs(directoryPath);
                    if (stat != null) {
                        long blockSize = stat.getBlockSize();
                        long availableBlocks = stat.getAvailableBlocks();
                        long totalSize = blockSize * availableBlocks;
                        DebugLog.logDebug("CameraButton", "Current BlockSize: " + blockSize);
                        DebugLog.logDebug("CameraButton", "Current AvailableBlocks: " + availableBlocks);

                        // Require more than 1 MB of free space
                        if (totalSize > 1048576L) {
                            res = true;
                        } else {
                            DebugLog.logWarning("CameraButton", "Free space not enough: " + totalSize);
                        }
                    }
                } catch (Exception ex) {
                    DebugLog.logWarningWithStack("CameraButton", ex);
                }
            }

            return res;
        }

        /**
         * Runs on the background thread through doInBackground. The frame and position are read
         * before any file work, and free space is checked before the directory is created. The
         * callback is called on this background thread with the path, even when saveImage is
         * false. Any failure gives false, including exceptions thrown by the player or the
         * callback.
         */
        protected Boolean grabFrame(Integer... params) {
            DebugLog.logDebug("CameraButton", "GrabImageAsyncTask::doInBackground Start");

            boolean done = false;

            if (player == null) {
                DebugLog.logWarning("CameraButton", "Fails to capture because no player");
            } else {

                try {
                    Bitmap bitmap = player.getFrameBitmap();
                    if (bitmap == null) {
                        DebugLog.logWarning("CameraButton", "Fails to capture bitmap is null");
                        return false;
                    }

                    // The frame's position is what goes into the file name.
                    int currentPosition = player.getCurrentPosition();
                    long lastModified = 0;
                    File file = null;

                    String videoDirectory = null;
                    String strDst;
                    try {
                        // The image goes in the video file's own directory. A path with no parent
                        // leaves videoDirectory null, which hasFreeSpace rejects.
                        String videoOutFilePath = this.videoPath;
                        file = new File(videoOutFilePath);

                        if (file != null) {
                            // File.lastModified returns 0 for a missing video file, so the image
                            // would then be stamped with time 0.
                            lastModified = file.lastModified();
                            videoDirectory = file.getParent();
                        }

                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug("CameraButton", "lastModifiedTime = " + lastModified);
                        }

                        if (!hasFreeSpace(videoDirectory)) {
                            DebugLog.logWarning("CameraButton", "Fails to capture because storge not enough");
                            return false;
                        }

                        if (!ensureDirectory(videoDirectory)) {
                            DebugLog.logWarning("CameraButton", "Fails to create Image folder");
                            return false;
                        }

                        String strName = buildFileName(videoDirectory, videoTitle, currentPosition);

                        if (strName == null) {
                            DebugLog.logWarning("CameraButton", "Fails to create Image Name");
                            return false;
                        }

                        strDst = videoDirectory + "/" + strName + ".jpg";

                        if (saveImage && !saveBitmap(bitmap, strDst, lastModified)) {
                            DebugLog.logWarning("CameraButton", "Fails to save Image file");
                            return false;
                        }
                    } catch (Exception ex) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logError("CameraButton", "Fails to convert the bitmap to a JPEG file for  " + ex);
                        }
                        return false;
                    }

                    // strDst is always assigned here, because every failing path in the try above
                    // returns.
                    if (captureCallback != null) {
                        captureCallback.onImageLoaded(strDst, bitmap);
                    }

                    done = true;
                } catch (Exception ex) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logError("CameraButton", "Fails to capture frame: " + ex);
                    }
                }

                DebugLog.logDebug("CameraButton", "GrabImageAsyncTask::doInBackground End");
            }

            return done;
        }

        /**
         * Runs on the UI thread through onPostExecute, so the failure toast is shown there.
         * Removing this task from grabTasks lets the next startCapture begin a new grab.
         */
        protected void finishGrab(Boolean done) {
            DebugLog.logDebug("CameraButton", "GrabImageAsyncTask::onPostExecute Start");

            if (ResourcesHelper.getResources(this.context) == null) {
                DebugLog.logDebug("CameraButton", "[onClick] res is null");
            } else {
                if (!done) {
                    showToast(context, AppResources.ResourceStrings.capture_failure);
                }

                if (grabTasks != null) {
                    synchronized (grabTasks) {
                        grabTasks.remove(this);
                    }
                }

                DebugLog.logDebug("CameraButton", "GrabImageAsyncTask::onPostExecute End");
            }
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // The cast holds because startCapture passes an Integer[], which execute forwards as
            // the varargs array itself.
            return grabFrame((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Boolean done) {
            finishGrab(done);
        }
    }
}
