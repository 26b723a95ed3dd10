/*
 * Lays children out left to right and starts a new row when the next child would pass the content
 * width; GONE children take no space. onMeasure and onLayout run the same wrapping walk, so a
 * change to one must be mirrored in the other or the children will not fit the measured size.
 * setTextViews builds the children as styled single-line TextViews.
 */
package com.lanrenia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows short tag texts in rows that wrap when the next tag does not fit the width.
 */
public class MultipleTextViewGroup extends ViewGroup {

	/**
	 * Horizontal gap between tags in a row and vertical gap between rows, in pixels, converted
	 * from 8 dp and 6 dp once at construction.
	 */
	private final int spacingH;
	private final int spacingV;

	public MultipleTextViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		spacingH = (int) (8 * density);
		spacingV = (int) (6 * density);
	}

	/**
	 * Replaces the shown tags with one TextView per text.
	 */
	public void setTextViews(List<String> texts) {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (String text : texts) {
			TextView tv = new TextView(getContext());
			tv.setText(text);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setSingleLine(true);
			tv.setPadding((int) (6 * density), (int) (2 * density), (int) (6 * density), (int) (2 * density));
			GradientDrawable bg = new GradientDrawable();
			bg.setCornerRadius(3 * density);
			// The stroke is at least 1 px. At density 0.75, (int) 0.75 is 0 and is raised to 1.
			bg.setStroke(Math.max(1, (int) density), Color.parseColor("#C8C8C8"));
			tv.setBackground(bg);
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// When the width is UNSPECIFIED there is no limit, so every tag stays in one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, rowHeight = 0, height = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured no wider than the content width, so a single tag longer than
			// a row is narrowed to fit it.
			child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			// The x > 0 check keeps the first child of a row on that row even when it alone is too
			// wide, so no row is ever empty.
			if (x > 0 && x + w > maxWidth) {
				height += rowHeight + spacingV;
				x = 0;
				rowHeight = 0;
			}
			x += w + spacingH;
			// x carries a trailing gap, which is removed here. Tags of 50 and 40 px with an 8 px
			// gap give x = 58, then 106, and widest = 98.
			widest = Math.max(widest, x - spacingH);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		height += rowHeight;
		int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The width comes from the final bounds; it matches onMeasure's limit when the width spec
		// there was EXACTLY or AT_MOST.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				y += rowHeight + spacingV;
				x = 0;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + h);
			x += w + spacingH;
			rowHeight = Math.max(rowHeight, h);
		}
	}

}
