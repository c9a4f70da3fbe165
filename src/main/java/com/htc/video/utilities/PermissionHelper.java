/*
 * Tracks runtime permissions for one Activity in a map of PermissionState records and decides
 * which ones still need requesting. Callers register each permission first, since
 * updatePermission, shouldShowHtcRationale and getPermissionStatus treat unregistered names as
 * unknown. getLostPermissions compares each record with the current grant and rationale state and
 * feeds requestLostPermissions. updatePermission stores a request result and can mark a record
 * permanentlyDenied.
 */
package com.htc.video.utilities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.util.Log;

import com.htc.video.R;
import com.htc.video.widget.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PermissionHelper {
   
    private DialogManager.AlertDialogFragment dialog = null;
    
    /**
     * rationaleShown holds the negation of shouldShowRequestPermissionRationale, so it is true
     * both before the first request and after the user blocks further prompts, and false after a
     * plain denial. permanentlyDenied is set only by updatePermission and is never cleared.
     */
    class PermissionState {
        String permission;
        int grantResult;
        boolean rationaleShown;
        boolean updated;
        boolean permanentlyDenied;
        public PermissionState(String permission, int grantResult,
                boolean rationaleShown, boolean permanentlyDenied) {
            this.permission = permission;
            this.grantResult = grantResult;
            this.rationaleShown = rationaleShown;
            updated = false;
            this.permanentlyDenied = permanentlyDenied;
        }
    }

    private HashMap<String, PermissionState> permissions = new HashMap<String, PermissionState>();
    Activity activity = null;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    private void showDialog(String title, String message, int postive_button_id,
            int negative_button_id, boolean outcancel, int icon_id,
            DialogManager.DialogCallback callback) {
        // Any fragment already tagged dialog is removed in the same transaction, so the new dialog
        // replaces it. An exception from show is logged, and the dialog is then not shown.
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        dialog = DialogManager.AlertDialogFragment.newInstance(title, message, postive_button_id,
                negative_button_id, callback, outcancel, icon_id);
        try {
            dialog.show(ft, "dialog");
        } catch (Exception e) {
            Log.w("PermissionHelper", e);
        }
    }
    
    /**
     * Returns 2001 without prompting when getLostPermissions finds nothing. Otherwise it starts
     * the system request and returns 2002, and results arrive later through the activity's
     * permission callback.
     */
    public int requestLostPermissions(int permission_request_code) {
        Log.d("PermissionHelper", "grantLostPermission : " + permission_request_code);
        String[] ps = getLostPermissions();
        if (ps == null || ps.length < 1)
            return 2001; // all permissions granted
        else
            activity.requestPermissions(ps, permission_request_code);
        return 2002; // request started
    }

    /**
     * A second registration leaves the existing record unchanged, so earlier request results are
     * not overwritten.
     */
    public void registerPermission(String permission) {
        if (permissions.containsKey(permission)) {
            PermissionState ps = permissions.get(permission);
            Log.d("PermissionHelper", "registerPermission : already register "
                    + permission + ", " + ps.grantResult + ", "
                    + ps.rationaleShown);
        } else {
            int granted = activity.checkSelfPermission(permission);
            boolean rationaleShown = !activity.shouldShowRequestPermissionRationale(permission);
            permissions.put(permission, new PermissionState(permission,
                    granted, rationaleShown, false));
            Log.d("PermissionHelper", "registerPermission : " + permission
                    + ", " + granted + ", " + rationaleShown);
        }
    }
    
    public void updatePermission(String permission, int granted) {
        Log.d("PermissionHelper", "updatePermission : " + permission + ", " + granted);
        if (!permissions.containsKey(permission)) {
            Log.d("PermissionHelper", "updatePErmission : permission not registered, do nothing.");
            return;
        }

        PermissionState ps = permissions.get(permission);
        ps.grantResult = granted;
        ps.updated = true;
        boolean rationaleShown = !activity.shouldShowRequestPermissionRationale(permission);
        // A flip of rationaleShown from false to true is read as a block on further prompts and
        // sets permanentlyDenied; any other change only records the new flag.
        if (ps.rationaleShown != rationaleShown) {
            if (rationaleShown)
                ps.permanentlyDenied = true;
            ps.rationaleShown = rationaleShown;
        }
        Log.d("PermissionHelper", "updatePermission : " + permission + ", " + granted
                + ", " + ps.rationaleShown + ", " + ps.permanentlyDenied);
    }
    
    public void showPermissionDeniedDialog(String title, String message,
            String packageName, DialogManager.DialogCallback callback) {
        showDialog(title, message, R.string.dialog_permission_settings,
                R.string.dialog_permission_close, false, android.R.drawable.ic_dialog_alert,
                new PermissionSettingsListener(this, packageName, callback));
    }

    /**
     * A permission counts as lost in three cases: it was never updated and is stored as denied; it
     * was revoked since its stored result; or its rationale flag changed while it is stored as
     * denied. Example: a permission stored as denied, then updated with denied and an unchanged
     * flag, meets none of the three, so it is not requested again. The stored result is refreshed
     * only toward granted, and null, not an empty array, means nothing is lost.
     */
    public String[] getLostPermissions() {
        Log.d("PermissionHelper", "getLostPermission E");
        ArrayList<String> lostPermissions = new ArrayList<String>();
        
        for (Iterator<String> it = permissions.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            Log.d("PermissionHelper", "getLostPermission : check " + key);
            PermissionState ps = permissions.get(key);
            int granted = activity.checkSelfPermission(key);
            boolean rationaleShown = !activity.shouldShowRequestPermissionRationale(key);
            if ((!ps.updated && ps.grantResult == PackageManager.PERMISSION_DENIED)
                    || ps.grantResult != granted && granted == PackageManager.PERMISSION_DENIED
                    || ps.rationaleShown != rationaleShown
                    && ps.grantResult == PackageManager.PERMISSION_DENIED) {
                Log.d("PermissionHelper", "getLostPermission : add " + key);
                lostPermissions.add(key);
            }
            if (granted == PackageManager.PERMISSION_GRANTED) {
                ps.grantResult = granted;
            }
        }
        Log.d("PermissionHelper", "getLostPermission X");
        if (lostPermissions.size() > 0) {
            return lostPermissions.toArray(new String[lostPermissions.size()]);
        }
        return null;
    }

    /**
     * True only for a registered permission that is stored as denied, has rationaleShown true and
     * is not permanentlyDenied.
     */
    public boolean shouldShowHtcRationale(String permission) {
        boolean should = false;
        if (permissions.containsKey(permission)) {
            PermissionState ps = permissions.get(permission);
            if (ps.grantResult == PackageManager.PERMISSION_DENIED
                    && ps.rationaleShown && !ps.permanentlyDenied)
                should = true;
        }
        Log.d("PermissionHelper", "shouldShowHtcRequestPermissionRationale " + should);
        return should;
    }

    /**
     * Otherwise returns the stored PackageManager grant result. updatePermission refreshes it, and
     * getLostPermissions refreshes it only toward granted.
     */
    public int getPermissionStatus(String permission) {
        if (permissions.containsKey(permission)) {
            return permissions.get(permission).grantResult;
        } else
            return 1001; // permission is not registered
    }

    public boolean isPermissionGranted(String permission) {
        Log.d("PermissionHelper", "isPermissionGranted : " + permission);
        return (getPermissionStatus(permission) == PackageManager.PERMISSION_GRANTED);
    }
    
}
