/*
 * Common view of a share destination: label, component names, launch intent and type, ordered
 * through Comparable.
 */
package com.htc.video.videowidget.videoview.utilities.share;

import android.content.Intent;

interface ShareTarget extends Comparable<ShareTarget>{
    public String getLabel();
    public String getPackageName();
    public String getClassName();
    public Intent createIntent();
    public int getType();
}
