/*
 * Wraps one resolved activity as a share target that sorts case-insensitively by label and builds
 * an explicit intent for its component with the stored action. Instances come from create, which
 * resolves the label once, or from a Parcel through CREATOR, so writeToParcel and readFromParcel
 * must keep the same field order. A target can hold child targets that findChildByType searches by
 * their type number.
 */
package com.htc.video.videowidget.videoview.utilities.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ComparableRI implements Parcelable  , ShareTarget{
    public static final Parcelable.Creator<ComparableRI> CREATOR = new ComparableRICreator();

    private ResolveInfo resolveInfo = null;
    private String label = null;
    private String action = null;
    private int type = 0;
    private int selectedState = 0;
    private ArrayList<ShareTarget> subTargets = new ArrayList<ShareTarget>();

    /**
     * The label is loaded once here. With no context, or when loadLabel yields null, it falls back
     * to the activity class name from activityInfo.name.
     */
    private ComparableRI(ResolveInfo resolveInfo, String action, Context context, int type) {
        this.resolveInfo = resolveInfo;
        if (context != null) {
            this.label = (String) this.resolveInfo.loadLabel(context.getPackageManager());
        }

        if (this.label == null) {
            this.label = this.resolveInfo.activityInfo.name;
        }

        this.action = action;
        this.type = type;
    }

    protected ComparableRI(Parcel in) {
        readFromParcel(in);
    }

    public static ShareTarget create(ResolveInfo resolveInfo, String action, Context context, int type) {
        return new ComparableRI(resolveInfo, action, context, type);
    }

    public int compareName(ShareTarget another) {
        return getLabel().compareToIgnoreCase(another.getLabel());
    }

    /**
     * Returns the first non-null child whose getType equals the argument. Because s is reset after
     * each miss, an empty list or no match gives null.
     */
    public ShareTarget findChildByType(int targetLabel) {
        int size = subTargets.size();

        ShareTarget s = null;
        for (int i = 0; size > i; i++) {
            s = subTargets.get(i);
            if (s != null) {
                if (targetLabel == s.getType()) {
                    return s;
                }
                s = null;
            }
        }

        return s;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misaligns every later field. Children are appended to the existing list.
     */
    public void readFromParcel(Parcel in) {
        resolveInfo = in.readParcelable(null);
        label = in.readString();
        action = in.readString();
        type = in.readInt();
        selectedState = in.readInt();
        in.readList(subTargets, null);
    }

    @Override
    public String getPackageName() {
        String packageName = null;
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            packageName = resolveInfo.activityInfo.packageName;
        }

        return packageName;
    }

    @Override
    public String getClassName() {
        String className = null;
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            className = resolveInfo.activityInfo.name;
        }

        return className;
    }

    @Override
    public int compareTo(ShareTarget another) {
        return compareName(another);
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(action);

        if (resolveInfo != null && resolveInfo.activityInfo != null) {

            ActivityInfo activityInfo = resolveInfo.activityInfo;

            intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
        }
        return intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Only a state of exactly 1 counts as selected. The field starts at 0 and is otherwise set
     * only from a Parcel.
     */
    public boolean isSelected() {
        return selectedState == 1 ? true : false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(resolveInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(label);
        dest.writeString(action);
        dest.writeInt(type);
        dest.writeInt(selectedState);
        dest.writeList(subTargets);
    }
}
