package com.htc.video.videowidget.videoview.utilities.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.htc.lib1.cc.app.HtcShareActivity;
import com.htc.video.videowidget.config.FeatureFlags;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogHelper {
    private Context context;
    private Activity activity;

    public ShareDialogHelper(Activity activity, Uri mediaUri, String mimeType) {
        this.activity = activity;
        context = this.activity.getApplicationContext();
    }

    public void release() {
    }

    /**
     * Returns both query intents in a fixed order, custom send action first, even when no activity
     * resolves for one. Each resolved activity becomes a target typed 65538 in a local list;
     * besides the return value, callers see only what excludeMmsPackages adds to excludedPackages
     * when FeatureFlags.isMmsUnsupported is set.
     */
    private List<Intent> buildShareIntents(List<String> excludedPackages, List<String> allowedPackages) {
        List<ShareTarget> targets = new ArrayList<ShareTarget>();
        List<String> rePositionPackages = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        List<Intent> shareIntents = new ArrayList<Intent>();

        Intent intent1 = new Intent("com.htc.vmm.SEND");
        intent1.setType("video/*");
        ShareListUtil.addComparableRiList(targets, pm.queryIntentActivities(intent1, PackageManager.MATCH_DEFAULT_ONLY), intent1.getAction(), context, 65538);
        shareIntents.add(intent1);

        Intent intent2 = new Intent("android.intent.action.SEND");
        intent2.addCategory("android.intent.category.DEFAULT");
        intent2.setType("video/*");
        ShareListUtil.addComparableRiList(targets, pm.queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY), intent2.getAction(), context, 65538);
        shareIntents.add(intent2);

        if (FeatureFlags.isMmsUnsupported) {
            ShareListUtil.excludeMmsPackages(targets, excludedPackages);
        }

        return shareIntents;
    }

    /**
     * Does nothing if context, intent or videoUri is null, or if neither package extra is set.
     * KEY_PACKAGE wins over KEY_PACKAGE_FOR_OTHER, and only KEY_PACKAGE is compared with the mms
     * names, so a value given only through the other key always takes one of the last two
     * branches.
     */
    public static void shareSingleMedia(Context context, Intent intent, Uri videoUri, String singleMimeType) {
        ShareTarget shareTarget = null;

        if (context == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        if (videoUri == null) {
            return;
        }

        String className = intent.getStringExtra("SharedAdapter.KEY_PACKAGE");
        String packageName = intent.getStringExtra("SharedAdapter.KEY_PACKAGE_FOR_OTHER");
        ComparableRI shareTo = intent.getParcelableExtra("SharedAdapter.KEY_SHARE_TO");
        // The parcelable target is removed so it does not travel with the intent started below.
        if (shareTo != null) {
            intent.removeExtra("SharedAdapter.KEY_SHARE_TO");
        }

        if (className != null) {
            packageName = className;
        } else if (packageName != null) {
        } else {
            packageName = null;
        }

        if (packageName != null) {
            // For the two mms packages the URI goes in as data rather than as EXTRA_STREAM, and
            // the action is forced to SEND.
            if ("com.htc.sense.mms".equals(className) || "com.android.mms".equals(className)) {
				intent.setAction(Intent.ACTION_SEND);
                intent.setDataAndType(videoUri, singleMimeType);
                context.startActivity(intent);
            } else if ("com.htc.mmsmediaproxy".equals(className)) {
                // if user select MMS message inside the share sub dialog
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug("ShareDialogHelper", "[ShareButton][doShareSingleMedia]:" + "com.htc.mmsmediaproxy");
                }
                intent.setDataAndType(videoUri, singleMimeType);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("com.htc.vmm.SEND".equals(intent.getAction())) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug("ShareDialogHelper", "[ShareButton][doShareSingleVMMMedia]: Intent.ACTION_SEND: " + singleMimeType);
                }

                // With a selected target the mime type picks the child: a type containing image
                // looks up 65537, one containing video looks up 65538, and image is checked first.
                // A found child's intent replaces the incoming one, so the incoming extras do not
                // reach the started activity.
                if (shareTo != null && shareTo.isSelected()) {
                    if (singleMimeType.contains("image")) {
                        shareTarget = shareTo.findChildByType(65537);
                    } else if (singleMimeType.contains("video")) {
                        shareTarget = shareTo.findChildByType(65538);
                    }

                    if (shareTarget != null) {
                        intent = shareTarget.createIntent();
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug("ShareDialogHelper", "[ShareButton][doShareSingleVMMMedia]: " + shareTarget.getClassName());
                        }
                    }
                }
                // The action is set again because a child's intent carries its own stored action.
                // setType clears any data, so the URI travels only as EXTRA_STREAM.
                intent.setAction("com.htc.vmm.SEND");
                intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                intent.setType(singleMimeType);
                context.startActivity(intent);
            } else {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug("ShareDialogHelper", "[ShareButton][doShareSingleMedia]: Intent.ACTION_SEND: " + singleMimeType);
                }

                if (shareTo != null && shareTo.isSelected()) {
                    if (singleMimeType.contains("image")) {
                        shareTarget = shareTo.findChildByType(65537);
                    } else if (singleMimeType.contains("video")) {
                        shareTarget = shareTo.findChildByType(65538);
                    }

                    if (shareTarget != null) {
                        intent = shareTarget.createIntent();
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug("ShareDialogHelper", "[ShareButton][doShareSingleMedia]: " + shareTarget.getClassName());
                        }
                    }
                }
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                intent.setType(singleMimeType);
                context.startActivity(intent);
            }
        }
    }

    /**
     * The exclude list is filled only as a side effect of buildShareIntents. Each list is attached
     * as an extra only when non-empty, so no empty arrays are sent.
     */
    public void showShareActivity() {
        DebugLog.logInfo("ShareDialogHelper", "showShareActivity");
        int shareTheme = 5;
        List<String> excludePackages = new ArrayList<String>();
        List<String> allowPackages = new ArrayList<String>();
        List<Intent> shareIntentList = buildShareIntents(excludePackages, allowPackages);
        // The array argument only fixes the element type; toArray allocates a larger array when
        // the list holds more than one intent.
        Intent[] shareIntent = shareIntentList.toArray(new Intent[1]);

        Intent intent = new Intent(activity, HtcShareActivity.class);
        intent.putExtra("EXTRA_INTENT_LIST", shareIntent);

        if (allowPackages.size() > 0) {
            DebugLog.logInfo("ShareDialogHelper", "showShareActivity allowPackages" + allowPackages.size());
            intent.putExtra("EXTRA_ALLOWED_PACKAGE_LIST", allowPackages.toArray(new String[1]));
        }
        if (excludePackages.size() > 0) {
            DebugLog.logInfo("ShareDialogHelper", "showShareActivity excludePackages" + excludePackages.size());
            intent.putExtra("EXTRA_BLOCKED_PACKAGE_LIST", excludePackages.toArray(new String[1]));
        }
        intent.putExtra("EXTRA_THEME_CATEGORY", 3);

        HtcShareActivity.a(intent, shareTheme, activity);
    }

}
