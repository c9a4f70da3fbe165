/*
 * Forwards the DLNA helper's mirror-on event to the display listener held by an
 * HtcTvDisplayHelper. The renderer ID, name and filter type pass through unchanged, but only when
 * both the listener and the renderer ID are non-null.
 */
package com.htc.video.wrap.medialinkhd;

import com.htc.lib3.medialinksharedmodule.medialinkhd.Log;

class HtcTvDmrMirrorListener implements DLNAPCMTaskHelper.OnDMRMirrorListener
{
    final HtcTvDisplayHelper displayHelper;

    HtcTvDmrMirrorListener(final HtcTvDisplayHelper objTDHld)
    {
        displayHelper = objTDHld;
    }

    @Override
    public void onDMRMirrorOn(String rendererID, String rendererName, int filtertype)
    {
        Log.d("HtcTvDisplayHelper ", "[onDMRMirrorOn] , rendererID:"
                + rendererID + " rendererName:" + rendererName + " filtertype:"
                + filtertype);
        // The listener is read from the helper at each event rather than at construction, so a
        // listener set or cleared later on the helper takes effect.
        HtcTvDisplayHelper.HtcTvDisplayListener listener = displayHelper.mTvDisplayListener;
        if (listener != null)
        {
            if (rendererID != null)
            {
                listener.onDMRReadyToPlay(rendererID, rendererName,
                        filtertype);
            }
            else
            {
                // A null renderer ID drops the event after logging; the listener is never called
                // with a null ID.
                Log.e("HtcTvDisplayHelper ","[onDMRMirrorOn]. Don't get rendererID, so don't call back");
            }
        }
    }
}
