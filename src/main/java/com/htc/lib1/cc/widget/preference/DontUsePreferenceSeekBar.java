/*
 * Exposes the library seek bar under the platform "seekbar" id where the platform defines one.
 * Each constructor does the superclass setup and the context and resource setup before it
 * reassigns the id.
 */
package com.htc.lib1.cc.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.htc.lib1.cc.ViewIds;
import com.htc.lib1.cc.support.ContextSetup;
import com.htc.lib1.cc.widget.HtcSeekBar;

@Deprecated
public class DontUsePreferenceSeekBar extends HtcSeekBar {

	public DontUsePreferenceSeekBar(Context context) {
		super(context);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignSeekBarId();
	}

	public DontUsePreferenceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignSeekBarId();
	}

	public DontUsePreferenceSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignSeekBarId();
	}
	
	private void assignSeekBarId() {
		
		SeekBar v = (SeekBar)findViewById(ViewIds.seekbar);
		
		// getIdentifier looks the id up by name at runtime because it is not reachable as a
		// compile-time constant here. It returns 0 when the "android" package has no such id.
		int attrSeekbarId = getResources().getIdentifier("seekbar", "id", "android");
		
		// On 0 the view keeps its library id ViewIds.seekbar.
		if (attrSeekbarId != 0) {
			
			v.setId(attrSeekbarId);
		}
	}
}
