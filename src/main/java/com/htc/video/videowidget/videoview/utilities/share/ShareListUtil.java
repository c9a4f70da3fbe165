/*
 * Fills and prunes a list of share targets: addComparableRiList wraps each ResolveInfo as a
 * ComparableRI, and excludeMmsPackages removes mms targets and records their package names in an
 * exclude list.
 */
package com.htc.video.videowidget.videoview.utilities.share;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.util.List;

public class ShareListUtil {
    public static void excludeMmsPackages(List<ShareTarget> targets, List<String> excludePackages) {
        ShareTarget target = null;

        // After removing at index i the loop steps back, so the element shifted into slot i is
        // checked too.
        for (int i = 0; i < targets.size(); i++) {
            target = targets.get(i);
            if (target != null) {
                if (target.getPackageName().equals("com.android.mms") || target.getPackageName().equals("com.htc.sense.mms")) {
                    targets.remove(i);
                    i--;
                }
            }
        }

        // Both names are added on every call, even when no target matched, so repeated calls add
        // duplicates.
        excludePackages.add("com.android.mms");
        excludePackages.add("com.htc.sense.mms");
    }

    public static void addComparableRiList(List<ShareTarget> targets,
            List<ResolveInfo> resolveInfoList, String action, Context context, int type) {
        ShareTarget target = null;

        // A null target list is skipped, but resolveInfoList must be non-null for the loop.
        if (targets != null) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                target = ComparableRI.create(resolveInfo, action, context, type);
                targets.add(target);

                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug("CompListUtil", "[HTCAlbum][CompListUtil][addComparableRIList]: "
                                    + target.getPackageName() + ", type: " + type);
                }
            }
        }
    }
}
