/*
 * Exposes a TabReorderFragment.DataSource, the type whose titles, badges and check states fill the
 * reorder rows.
 */
package com.htc.lib1.cc.view.tabbar;

public interface TabReorderDataSource {
	abstract TabReorderFragment.DataSource getDataSource();
}
