/*
 * Marks stream metadata loaded without querying any source and without notifying a listener.
 */
package com.htc.video.videowidget.videoview.utilities.details;

import android.content.Context;
import android.net.Uri;

/**
 * The MetaData of the stream.
 */
public class StreamMetaDataLoader extends MetaData {

	public StreamMetaDataLoader(Context context, Uri uri) {
		super(context, uri);
	}

	@Override
	public void load() {
		this.loaded = true;
	}
}
