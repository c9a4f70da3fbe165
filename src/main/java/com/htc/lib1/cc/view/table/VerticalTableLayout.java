package com.htc.lib1.cc.view.table;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.view.anchor.AnchorInfo;

/**
 * Vertical flavour of TableLayout: the flow runs top to bottom, so scrolling moves children along
 * Y and the center line is a horizontal one.
 */
public class VerticalTableLayout extends TableLayout {

	/**
	 * Items are placed on the left by default, and the spacing is copied from the table once, when
	 * the layout is built.
	 */
	public VerticalTableLayout(TableView table) {
		super(table);
		gravity = Gravity.LEFT;
		itemSpacing = this.table.itemSpacing;
	}

	@Override
	public int getFadingEdgeLength() {
		return table.getVerticalFadingEdgeLength(); 
	}

	@Override
	public int getViewStart(View child) {
		return child.getTop();
	}

	@Override
	public int getViewEnd(View child) {
		return child.getBottom();
	}

	@Override
	public int getViewLeft(View child) {
		return child.getLeft();
	}

	@Override
	public int getViewHeight(View child) {
		return child.getHeight();
	}

	@Override
	public int getRectStart(Rect rect) {
		return rect.left;
	}

	@Override
	public int getRectEnd(Rect rect) {
		return rect.right;
	}

	@Override
	public int getRectTop(Rect rect) {
		return rect.top;
	}

	@Override
	public int getRectBottom(Rect rect) {
		return rect.bottom;
	}

	@Override
	public int getParamsHeight(AbstractTableView.LayoutParams lp) {
		return lp.height;
	}

	@Override
	public int getParamsWidth(AbstractTableView.LayoutParams lp) {
		return lp.width;
	}

	@Override
	public int getViewMeasuredWidth(View child) {
		return child.getMeasuredWidth();
	}

	@Override
	public int getViewMeasuredHeight(View child) {
		return child.getMeasuredHeight();

	}
	
	@Override
	public void offsetViewTop(View child, int offset) {
		child.offsetTopAndBottom(offset);
	}

	@Override
	public void offsetViewLeft(View child, int offset) {
		child.offsetLeftAndRight(offset);
	}
	
	@Override
	public void offsetAllChildren(int offset) {
		int count = table.getChildCount();
		for(int index=0 ; index<count ; index++) {
			table.getChildAt(index).offsetTopAndBottom(offset);
		}
	}
	
	@Override
    public void dispatchScrollBy(int x, int y)	{
		table.performScrollBy(x, y);
	}

	@Override
	public void measureView(View child, int widthMeasureSpec,int heightMeasureSpec) {
		child.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void layoutView(View child, int start, int top, int end, int bottom) {
		child.layout(start, top, end, bottom);
	}

	@Override
	public int getCenterY()	{
		// Center of the padded area. For example, height 800 with top padding 20 and bottom
		// padding 40 gives (800-20-40)/2+20 = 390.
		return (table.getHeight() - table.getPaddingTop() - table.getPaddingBottom())/2+table.getPaddingTop();
	}

	// Last tag found while not scrolling towards the top, and its index in the tag positions.
	private int lastTag = 0x7fffffff;
	private int lastIndex = 0;
	/**
	 * Get the scroll amount that fills a gap along the flow direction.
	 * @param towardsTop the direction of scrolling.
	 * @param suggestedDelta the scrolling amount suggested by a scroller.
	 * @return The scroll amount to apply.
	 */
	public int computeFillGap(boolean towardsTop, int suggestedDelta) {
		// Towards the top the last item is the target, otherwise the first. The index is a child
		// index, so anything off screen gives null.
		View targetView = table.getChildAt((towardsTop ? (table.itemCount - 1) : 0) - table.firstPosition); // position - firstPosition

		// fill to the suggested position if there is no view to snap to
		if(targetView == null)
			return suggestedDelta;

		int viewCenter = getViewCenter(targetView);
		int centerY = getCenterY();
		// A positive gap means the target's center lies above the center line.
		int gap = centerY - viewCenter;
		
		if (table.snapRangeEnabled && !skipFill) {
			if (towardsTop) {
				// With a snap range R, the target stops at centerY-R instead of centerY. If it is
				// already past that line, the gap becomes 0 and the scroll stops.
				gap = centerY - table.snapRange - viewCenter;
				if (viewCenter > centerY - table.snapRange) {
					// Choose larger one between center -R and suggestedDelta
					// if suggesteDelta doesn't snap to center
					if (viewCenter > centerY) {
						gap = Math.max(gap, suggestedDelta);
					} else {
						// Inside the band the step is halved. For example, with centerY 390, R 50
						// and a view center of 360, a suggested -30 becomes max(-30-20, -15) =
						// -15.
						gap = Math.max(gap, suggestedDelta/2);
					}
				} else {
					gap = 0;
				}
			} else {
				gap = table.snapRange + centerY - viewCenter;
				if (viewCenter < centerY + table.snapRange ) {
					// Choose smaller one between center +R and suggestedDelta
					// if suggesteDelta doesn't snap to center
					if (viewCenter < centerY) {
						gap = Math.min(gap, suggestedDelta);
					} else {
						gap = Math.min(gap, suggestedDelta/2);
					}

				} else {
					gap = 0;
				}
			}
		} else {
			// Deltas are negative towards the top. max or min picks the smaller step, so the
			// target never passes the center line.
			if (towardsTop ? viewCenter > centerY : viewCenter < centerY) {
				gap = centerY - viewCenter;
				// Choose smaller one between gap and suggestedDelta because directions are same
				gap = towardsTop ? Math.max(gap, suggestedDelta) : Math.min(gap, suggestedDelta);
			} else {
				gap = 0;
			}
		}

		return gap;	
	}
	
	public int computeFillWithTags(boolean towardsTop, int suggestedDelta) {
		View targetView = null;
		int viewCenter = -1;
		// Tags are used only when a tail offset exists. Children must carry Integer tags holding
		// their item positions.
		if (tagsEnabled && tagTailOffset >= 0) {
			int lastItemPosition = table.getItemCount() - 1;
			if (towardsTop) {
				// When target gap is below the center line and first child in screen is not first visible positions
				if (table.getChildAt(2) != null) {
					int tag = (Integer)(table.getChildAt(2)).getTag();
					int tagLastTop = (Integer)(table.getChildAt(1)).getTag();
					for (int i = tagPositions.length - 1; i > -1; i--) {
						// Skip when tag at index is larger than first child's tag
						if (tag < tagPositions[i] && tagLastTop != tagPositions[i]) {
							continue;
						}
						// The tag at itemCount-1-tagTailOffset is never used as a snap target.
						if (lastItemPosition - tagTailOffset != tagPositions[i]) {
							int index = tagPositions[i] - (Integer)(table.getChildAt(0).getTag());
							// Wrap around when the tag lies before the first child
							targetView = table.getChildAt(index < 0 ? index + table.getItemCount() : index);
						}
						break;
					}
				}

				
			} else {
				// When target gap is below the center line and first child in screen is not first visible positions
				if (table.getChildAt(0) != null) {
					final int FIRST_TAG = 0;
					int firstTopTag = (Integer)(table.getChildAt(0)).getTag();
					// Reset the lastTag because we are in different scroll section.
					if (tagSectionChanged) {
						// lastTag and lastIndex remember the tag found on the previous pass. A new
						// section starts from scratch.
						lastTag = 0x7fffffff;
					}
					int i = FIRST_TAG;
					// The first child has not moved past the remembered tag, so the first tag at
					// or after it is searched for. If none is found, i equals the length and no
					// target is chosen.
					if (lastTag >= firstTopTag) {
						tagSectionChanged = false;
						for (i = FIRST_TAG; i < tagPositions.length; i++) {
							// Skip the tag positions that lie before the first top item,
							// so that the next tag position is found.
							if (firstTopTag > tagPositions[i]) {
								continue;
							}
						
							break;
						}
						lastTag = firstTopTag;
						lastIndex = i;
					} else {
						// The first child's tag is now below lastTag. If child 2's tag or lastTag
						// is still listed, the previous index is reused; otherwise the state
						// resets.
						int NTag = table.getChildAt(2) != null ? (Integer)(table.getChildAt(2)).getTag() : lastTag;
						
						for (i = FIRST_TAG; i < tagPositions.length; i++) {
							if (tagPositions[i] == NTag) {
								break;
							}
							
							if (tagPositions[i] == lastTag) {
								break;
							}
						}
						
						if (i >= tagPositions.length){
							lastTag = 0x7fffffff;
							i = FIRST_TAG;
						} else {
							i = lastIndex;
						}
					}
					
					if (i < tagPositions.length && lastItemPosition - tagTailOffset != tagPositions[i]){
						if (table.getChildAt(0) != null) {
							int index = tagPositions[i] - (Integer)(table.getChildAt(0)).getTag();
							// Wrap around when the tag lies before the first child
							targetView = table.getChildAt(index < 0 ? index + table.getItemCount() : index);
						}
					}
				}

			}
		}
		
		// fill to the suggested position if there is no view to snap to
		if(targetView == null)
			return suggestedDelta;

		viewCenter = getViewCenter(targetView);
		int centerY = getCenterY();
		int gap = centerY - viewCenter;
		
		if (table.snapRangeEnabled && !skipFill) {
			if (towardsTop) {
				gap = centerY - table.snapRange - viewCenter;
				if (viewCenter > centerY - table.snapRange) {
					// Choose larger one between center -R and suggestedDelta
					// if suggesteDelta doesn't snap to center
					if (viewCenter > centerY) {
						gap = Math.max(gap, suggestedDelta);
					} else {
						gap = Math.max(gap, suggestedDelta/2);
					}
				} else {
					gap = 0;
				}
			} else {
				gap = table.snapRange + centerY - viewCenter;
				if (viewCenter < centerY + table.snapRange ) {
					// Choose smaller one between center +R and suggestedDelta
					// if suggesteDelta doesn't snap to center
					if (viewCenter < centerY) {
						gap = Math.min(gap, suggestedDelta);
					} else {
						gap = Math.min(gap, suggestedDelta/2);
					}

				} else {
					gap = 0;
				}
			}
		} else {
			if (towardsTop) {
				// Unlike computeFillGap, a target already past the center keeps the scroller's own
				// delta here instead of stopping the scroll.
				if (viewCenter == centerY) {
					return 0;
				}
				if (viewCenter < centerY) {
					return suggestedDelta;
				}
			} else {
				gap = centerY - viewCenter;
				if (viewCenter == centerY) {
					return 0;
				}
				if (viewCenter > centerY) {
					return suggestedDelta;
				}
			}
			
			gap = centerY - viewCenter;
			// Choose smaller one between gap and suggestedDelta because directions are same
			gap = towardsTop ? Math.max(gap, suggestedDelta) : Math.min(gap, suggestedDelta);
		}

		return gap;	
		
	}
	@Override
	protected void smoothScrollBy(int dx, int dy) {
		// Determine the direction
		boolean towardsTop = (dy < 0);
		// Clamped to the table's maximum. For example, h 600 and dy -900 give -600.
		int h = table.getMaxScrollAmount();
		if(Math.abs(dy) > h) {
			// Clamp to the maximum scroll amount
			dy = (towardsTop ? -h : h);
		}
		
		// Order matters: children are moved first, then those pushed off screen are recycled
		// before the gap is filled, all while layout requests are blocked.
		table.offsetChildrenBy(dy);
		table.setBlockLayoutRequests(true);
		recycleOffscreenViews(towardsTop);
		fillGap(towardsTop);
		table.setBlockLayoutRequests(false);
	}
	
	@Override
	public void scrollTableBy(int dx, int dy, boolean byTouch) {
		// Determine the direction
		boolean towardsTop = (dy < 0);
		
		int delta = dy;
		
		// When snapToTags is set but no tags apply, the raw delta is used unchanged.
		if (table.isCustomSection() || !tagsEnabled) {
			// When section is not ORIGINAL, tags are not used
			delta = snapToTags ? delta :
				computeFillGap(towardsTop, delta);
		} else if (tagTailOffset < 0) {
			// When section is ORIGINAL but tag is none
			delta = snapToTags ? delta :
				computeFillGap(towardsTop, delta);
		} else {
			// When section is ORIGINAL and tag is found
			delta = snapToTags ? computeFillWithTags(towardsTop, delta) :
				computeFillGap(towardsTop, delta);
		}
		if (delta != dy) {
			// A touch scroll that was cut to zero ends turning on the turntable.
			if(delta == 0 && byTouch){
				// update truntable state
				table.turntable.setTurning(false);
			}
		}

		table.scrollItemsBy(0, delta);
	}
	
	@Override
	public void scrollByFling(AbstractTableView.Adjuster adjuster, float vx, float vy) {
		adjuster.fling(0, (int)-vy);
	}
	
	/**
	 * Adjust the list to ensure the item located on the centerline.
	 * 
	 * @param adjuster the adjuster that performs the scroll
	 */
	@Override
	public void alignToCenter(AbstractTableView.Adjuster adjuster) {
		// move to center
		View views[] = table.getVisibleChildren();
		if((views != null) && (views.length > 0) && (table.anchorFinder != null)){
			AnchorInfo base = table.anchorFinder.findAnchor(views, table.firstPosition);
			
			if (base == null) {
				table.stopAdjusting();
				table.reportScrollState(0);
			} else {
				// The anchor point is top plus percent of the height. It is compared with the
				// padded center line from getCenterY. For example, top 300, height 100 and 50%
				// give 350; with a center line of 400 the distance is -50.
				int distance = (int)(base.view.getTop() + base.percent * base.view.getHeight() / 100.0F) - getCenterY();
				if (distance != 0) {
					scrollListBy(adjuster, -distance);
				} else {
					table.stopAdjusting();
					table.reportScrollState(0);
				}
			}
		}
	}
	
	public void scrollListBy(AbstractTableView.Adjuster adjuster, int dy) {
		adjuster.startScroll(0, dy);
	}
	
	public void recycleOffscreenViews(boolean towardsTop) {
		final int childCount = table.getChildCount();
		final int position = table.firstPosition;
		int start = 0;
		int count = 0;

		if (towardsTop) {
			final int paddingTop = table.getPaddingTop();
			for (int i = 0; i < childCount; i++) {
				final View child = table.getChildAt(i);
				// Stops at the first child still reaching the padded top, so only a contiguous run
				// from the edge is detached.
				if (child.getBottom() >= paddingTop) {
					// There may be other offscreen views, but we need to maintain
					// the same invariant as lSpec
					break;
				}

				table.recycleBin.addScrapView(child);
				count++;
			}
		} else {
			final int last = childCount - 1;
			final int paddingBottom = table.getHeight() - table.getPaddingBottom();

			for (int i = last; i >= 0; i--) {
				final View child = table.getChildAt(i);
				if (child.getTop() <= paddingBottom) {
					// There may be other offscreen views, but we need to maintain
					// the same invariant as lSpec
					break;
				}
				table.recycleBin.addScrapView(child);
				count++;
				// start ends at the lowest index of the detached tail.
				start = i;
			}
		}

        table.detachViewsFromParent(start, count);
		if (towardsTop) {
			// Only removal at the top shifts firstPosition; a tail removed at the bottom leaves it
			// unchanged.
			table.firstPosition += count;
		}
	}

	
	/**
	 * Moves the selection in the given focus direction.
	 * 
	 * @param direction The focus direction.
	 * @param start The position of the first item shown.
	 * @param last The position of the last item shown.
	 * @param selection The selected position.
	 * @return whether the selection was moved
	 */
	@Override
	public boolean handleDirectionKey(int direction, int start, int last, int selection){
		switch (direction) {
			case View.FOCUS_UP:
				if (start > 0) {
					table.touchMode = 6;
					// Up and down move by a whole row of columnCount, clamped to 0 and
					// itemCount-1. Left and right step by one within the shown range.
					table.moveSelection(Math.max(0, selection - columnCount));
					if(table != null && table.onScrollListener != null){
						table.onScrollListener.onScrollStateChanged(table, 2);
					}
					return true;
				}
				break;
			case View.FOCUS_DOWN:
				if (last < table.getItemCount() - 1) {
					table.touchMode = 6;
					table.moveSelection(Math.min(columnCount + selection, table.getItemCount() - 1));
					if(table != null && table.onScrollListener != null){
						table.onScrollListener.onScrollStateChanged(table, 2);
					}
					return true;
				}
				break;
			case View.FOCUS_LEFT:
				if (selection > start) {
					table.touchMode = 6;
					table.moveSelection(selection - 1);
					if(table != null && table.onScrollListener != null){
						table.onScrollListener.onScrollStateChanged(table, 2);
					}
					return true;
				}
				break;
			case View.FOCUS_RIGHT:
				if (selection < last) {
					table.touchMode = 6;
					table.moveSelection(selection + 1);
					if(table != null && table.onScrollListener != null){
						table.onScrollListener.onScrollStateChanged(table, 2);
					}
					return true;
				}
				break;
			default:
				break;
		}

		return false;
	}

	// utility method
	public int getViewCenter(View v) {
		// Integer division. For example, top 10 and bottom 25 give 17.
		return (v.getTop() + v.getBottom()) / 2;
	}

	@Override
	public MeasureInfo createMeasureInfo(int widthMeasureSpec, int heightMeasureSpec){
		MeasureInfo info = new MeasureInfo();
		info.widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		info.heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		info.widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		info.heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		info.widthMeasureSpec = widthMeasureSpec;
		info.heightMeasureSpec = heightMeasureSpec;
		return info;
	}

	@Override
	public int getScrollbarWidth() {
		return table.getVerticalScrollbarWidth();
	}

	@Override
	public void setScrollOffset(int offset){
		this.scrollOffset = offset;
	}
	
	@Override
	public int getScrollOffset() {
		return this.scrollOffset; 
	}
	
	@Override
	public AbstractTableView.LayoutParams createLayoutParams() {
		// Rows span the full width and wrap their height.
		return new AbstractTableView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
	}
	
	@Override
	public int getOffsetLimit(){
		return table.offsetLimit;
	}
	
	@Override
	public int getItemSpacing() {
		return itemSpacing;
	}
	
	@Override
	public int getGravity() {
		// Only the horizontal bits are reported, since vertical placement follows the flow.
		return gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	@Override
	public void setSkipFill(boolean skipFill) {
		this.skipFill = skipFill;
		
	}
}
