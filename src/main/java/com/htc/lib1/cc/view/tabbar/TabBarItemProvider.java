/*
 * Supplies tab titles and badge counts by position, and whether tabs are editable or selectable.
 */
package com.htc.lib1.cc.view.tabbar;

public interface TabBarItemProvider {
	CharSequence getTitle(int pos);
	int getBadgeCount(int pos);
	boolean isEditable();
	boolean isSelectable();
}
