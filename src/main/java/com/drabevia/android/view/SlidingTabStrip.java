package com.drabevia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drabevia.android.util.tab.BaseTabStrip;

/**
 * The row of tab headers inside a SlidingTabLayout. It draws a line under the selected header,
 * which slides along while the pages are being dragged.
 */
public class SlidingTabStrip extends BaseTabStrip {

	private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;

	private final Paint selectedIndicatorPaint = new Paint();
	private final int selectedIndicatorThickness;

	/**
	 * Colour for each position, repeating when there are more tabs than colours.
	 */
	private int[] selectedIndicatorColors = {Color.WHITE};

	private int selectedPosition;
	private float selectionOffset;

	public SlidingTabStrip(Context context) {
		this(context, null);
	}

	public SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default. Without this line the indicator is never drawn.
		setWillNotDraw(false);
		// Density 2 gives 6 px. The cast truncates, so density 0.75 gives 2 px.
		selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
	}

	void setSelectedIndicatorColors(int... colors) {
		// The array must not be empty: onDraw takes the position modulo its length.
		selectedIndicatorColors = colors;
		invalidate();
	}

	/**
	 * @param position the page on the left while dragging, the selected one otherwise
	 * @param positionOffset how far (0 to 1) the pages have moved towards the next one
	 */
	void onViewPagerPageChanged(int position, float positionOffset) {
		selectedPosition = position;
		selectionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The position can be stale or beyond the headers, so nothing is drawn then.
		if (getChildCount() == 0 || selectedPosition >= getChildCount()) {
			return;
		}

		View selectedTab = getChildAt(selectedPosition);
		int left = selectedTab.getLeft();
		int right = selectedTab.getRight();

		// slide towards the next tab as far as the pages have moved
		if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
			View nextTab = getChildAt(selectedPosition + 1);
			// Example: offset 0.25, current left 0 and next left 100 give a left edge of 25.
			left = (int) (selectionOffset * nextTab.getLeft() + (1.0f - selectionOffset) * left);
			right = (int) (selectionOffset * nextTab.getRight() + (1.0f - selectionOffset) * right);
		}

		// With two colours, position 3 uses colors[1].
		selectedIndicatorPaint.setColor(selectedIndicatorColors[selectedPosition % selectedIndicatorColors.length]);
		int height = getHeight();
		canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
	}
}
