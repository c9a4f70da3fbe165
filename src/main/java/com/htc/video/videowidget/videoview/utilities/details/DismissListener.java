/*
 * Click listener given to the details dialog's button; it keeps the DetailsDialog that created it,
 * and its onClick does nothing.
 */
package com.htc.video.videowidget.videoview.utilities.details;

import android.content.DialogInterface;

class DismissListener
    implements DialogInterface.OnClickListener
{

    final DetailsDialog detailsDialog;

    DismissListener(DetailsDialog detailsdialog)
    {
        super();
        detailsDialog = detailsdialog;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
