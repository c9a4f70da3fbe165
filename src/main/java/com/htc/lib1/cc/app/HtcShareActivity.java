/*
 * Builds a pick list from the intents passed in the launching intent: it asks the package manager
 * which activities handle each one, filters them by package, and shows their labels in a dialog.
 * The pick comes back under RESULT_OK as a copy of the intent that found it, addressed to the
 * chosen activity. A cancelled dialog or an empty list returns RESULT_CANCELED. The matches and
 * their source intents sit in two lists that share an index, so a dialog position maps back to
 * both.
 */
package com.htc.lib1.cc.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Share chooser: lists the activities that take any of the intents in "EXTRA_INTENT_LIST"
 * (without the packages of "EXTRA_BLOCKED_PACKAGE_LIST", and only those of
 * "EXTRA_ALLOWED_PACKAGE_LIST" when given) and returns the picked one as the result intent's
 * component.
 */
public class HtcShareActivity extends Activity {

    /**
     * Starts the chooser for a result under the given request code.
     */
    public static void a(Intent intent, int requestCode, Activity activity) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Parcelable[] targets = intent.getParcelableArrayExtra("EXTRA_INTENT_LIST");
        String[] allowed = intent.getStringArrayExtra("EXTRA_ALLOWED_PACKAGE_LIST");
        String[] blocked = intent.getStringArrayExtra("EXTRA_BLOCKED_PACKAGE_LIST");
        List<String> allowedList = allowed == null ? null : Arrays.asList(allowed);
        // A missing block list becomes an empty list, so the check below needs no null test. A
        // missing allow list stays null, which means every package is allowed.
        List<String> blockedList = blocked == null ? new ArrayList<String>() : Arrays.asList(blocked);

        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> choices = new ArrayList<ResolveInfo>();
        final List<Intent> choiceIntents = new ArrayList<Intent>();
        if (targets != null) {
            for (Parcelable p : targets) {
                // Entries that are not intents are skipped rather than cast.
                if (!(p instanceof Intent)) {
                    continue;
                }
                for (ResolveInfo ri : pm.queryIntentActivities((Intent) p, 0)) {
                    String pkg = ri.activityInfo.packageName;
                    if (blockedList.contains(pkg) || (allowedList != null && !allowedList.contains(pkg))) {
                        continue;
                    }
                    choices.add(ri);
                    // Each match is stored at the same index as the intent it came from. An
                    // activity that handles two of the intents is listed twice, once for each
                    // intent.
                    choiceIntents.add((Intent) p);
                }
            }
        }
        // With nothing to show, the activity finishes at once instead of opening an empty dialog.
        if (choices.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        CharSequence[] labels = new CharSequence[choices.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = choices.get(i).loadLabel(pm);
        }
        new AlertDialog.Builder(this)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ResolveInfo ri = choices.get(which);
                        // For example, tapping the third label gives a which of 2, so the third
                        // stored intent is copied and pointed at the third match's package and
                        // class.
                        Intent result = new Intent(choiceIntents.get(which));
                        result.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                        setResult(RESULT_OK, result);
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog without a pick reports RESULT_CANCELED and closes
                        // the activity, as the empty case does.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .show();
    }
}
