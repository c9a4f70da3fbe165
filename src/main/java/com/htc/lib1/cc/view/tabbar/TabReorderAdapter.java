/*
 * Builds one reorder row in code on each getView call and does not use convertView. A row has a
 * check box on the left, the title, an optional badge count and a drag handle on the right, placed
 * by RelativeLayout rules that refer to framework ids. Title, badge, checked and enabled state are
 * read from the DataSource given at construction. Check box changes flow back to that DataSource
 * through a per-row TabReorderCheckListener.
 */
package com.htc.lib1.cc.view.tabbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.view.tabbar.TabBarResources.TabBarDimens;
import com.htc.lib1.cc.view.tabbar.TabBarResources.ThemeColors;
import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcListItem;

public class TabReorderAdapter {
	private Context context;
	/**
	 * Package-visible because TabReorderCheckListener reads and writes check state through it.
	 */
	TabReorderFragment.DataSource dataSource;
	private int textAppearance = CommonControlResources.style.list_primary_m;

	public TabReorderAdapter(Context context, TabReorderFragment.DataSource dataSource) {
		this.context = context;
		this.dataSource = dataSource;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CharSequence title = dataSource.getTitle(position);
		int margin = TabBarDimens.getMarginMedium(context);
		int badgeCount = dataSource.getBadgeCount(position);
		// Only a positive count adds a badge. Zero or a negative count leaves the title running up
		// to the drag handle.
		boolean hasBadge = badgeCount > 0;
		TextView badgeCountTextView = null;
		if (hasBadge) {
			RelativeLayout.LayoutParams badgeCountTextViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The badge sits just left of the drag handle, which carries the edit id.
			badgeCountTextViewLayoutParams.addRule(RelativeLayout.LEFT_OF, android.R.id.edit);

			badgeCountTextView = new TextView(context);
			badgeCountTextView.setId(android.R.id.message);

			// For example, 42 shows as "(42)", while 100 or more shows as "(99+)".
			if (badgeCount < 100) {
				badgeCountTextView.setText("(" + badgeCount + ")");
			} else {
				badgeCountTextView.setText("(99+)");
			}

			badgeCountTextView.setTextAppearance(context, CommonControlResources.style.notification_info_m);
			badgeCountTextView.setTextColor(ThemeColors.getCategoryColor(context));
			badgeCountTextView.setGravity(Gravity.CENTER_VERTICAL);
			badgeCountTextView.setLayoutParams(badgeCountTextViewLayoutParams);
			badgeCountTextView.setPadding(0, 0, margin, 0);
		}

		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		textLayoutParams.addRule(RelativeLayout.RIGHT_OF,android.R.id.checkbox);
		// The title fills the space between the check box and the badge when there is one, and
		// otherwise between the check box and the drag handle. These rules work only because those
		// views are given the matching ids below.
		textLayoutParams.addRule(RelativeLayout.LEFT_OF, hasBadge ? android.R.id.message : android.R.id.edit);
		TextView textView = new TextView(context);
		textView.setText(title);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextAppearance(context, textAppearance);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setLayoutParams(textLayoutParams);
		textView.setPadding(margin, 0, margin, 0);

		RelativeLayout.LayoutParams checkBoxLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		checkBoxLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		HtcCheckBox checkBox = new HtcCheckBox(context);
		checkBox.setId(android.R.id.checkbox);
		checkBox.setLayoutParams(checkBoxLayoutParams);
		checkBox.setChecked(dataSource.isChecked(position));
		checkBox.setEnabled(dataSource.isEnabled(position));
		// A focusable child in a ListView row blocks the row's item clicks, so focus is left to
		// the row. TabReorderItemClickListener can then toggle the box.
		checkBox.setFocusable(false);
		// The listener keeps this position, so a row has to be rebuilt whenever its position
		// changes.
		checkBox.setOnCheckedChangeListener(new TabReorderCheckListener(this,position));


		RelativeLayout.LayoutParams dragLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dragLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		dragLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ImageView dragImageView = new ImageView(context);
		dragImageView.setId(android.R.id.edit);
		dragImageView.setLayoutParams(dragLayoutParams);
		dragImageView.setImageResource(CommonControlResources.drawable.common_rearrange_rest);



		RelativeLayout itemViewLayout = new RelativeLayout(context);
		itemViewLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		// The order of the addView calls matters. TabReorderItemClickListener and
		// TouchDelegateLayoutListener both find the check box as child 0 of this layout, which
		// must be child 0 of the HtcListItem.
		itemViewLayout.addView(checkBox);
		itemViewLayout.addView(textView);
		if (hasBadge) {
			itemViewLayout.addView(badgeCountTextView);
		}
		itemViewLayout.addView(dragImageView);

		HtcListItem itemView = new HtcListItem(context);
		itemView.addView(itemViewLayout);

		// Accessibility services read the row as its title.
		itemView.setContentDescription(title);
		// The row's height is unknown until layout, so the check box's enlarged touch area is set
		// there.
		itemView.addOnLayoutChangeListener(new TouchDelegateLayoutListener(this));
	return itemView;
	}

	/**
	 * Affects only rows built after this call. Rows already on screen keep their old style until
	 * they are rebuilt.
	 */
	public void setTextAppearance(int textAppearance) {
		this.textAppearance = textAppearance;
	}


}
