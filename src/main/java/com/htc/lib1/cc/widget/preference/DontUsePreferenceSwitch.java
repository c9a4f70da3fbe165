/*
 * Renames the library switch to the platform "switchWidget" id when that id exists. Both
 * constructors first do the superclass setup and the context and resource setup.
 */
package com.htc.lib1.cc.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.htc.lib1.cc.ViewIds;
import com.htc.lib1.cc.support.ContextSetup;
import com.htc.lib1.cc.widget.HtcSwitch;

@Deprecated
public class DontUsePreferenceSwitch extends HtcSwitch {

	public DontUsePreferenceSwitch(Context context) {
		super(context);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignSwitchId();
	}

	public DontUsePreferenceSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ContextSetup.setUp(context);
		ContextSetup.setUpResources(context);
		
		assignSwitchId();
	}

	private void assignSwitchId() {
		
		View v = findViewById(ViewIds.switchWidget);
		
		// The id is looked up by name at runtime. A result of 0 means the platform lacks it, and
		// the view keeps ViewIds.switchWidget.
		int attrSwitchWidgetId = getResources().getIdentifier("switchWidget", "id", "android");
		
		if (attrSwitchWidgetId != 0) {
			
			v.setId(attrSwitchWidgetId);
		}
	}
}
