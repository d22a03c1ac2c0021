/*
 * setTags replaces all children with one TagView per Tag and wires each tap to choose, which reads
 * isSingle at tap time. onMeasure and onLayout walk the children with the same wrapping rule, so
 * the measured rows match the placed rows. Tags sit one spacing apart, a row ends when the next
 * tag would cross the right padding, and the first row starts one spacing below the top padding.
 */
package ynt.proj.utils.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ynt.proj.yntschproject.R;

/**
 * Tags laid out in rows that wrap, one TagView (a direct child) a tag. A tapped tag becomes the
 * chosen one (selected, background yuanjiao_choice); in single mode every other tag goes back to
 * unselected with background yuanjiao. Then the listener hears of the tap.
 */
public class SingleTagView extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag, boolean isSingle);
	}

	private boolean isSingle;
	private OnTagClickListener listener;
	private final int spacing;
	private final int padH;
	private final int padV;

	public SingleTagView(Context context) {
		super(context);
		// Spacing and paddings are given in dp and turned into pixels; at density 2 they are 20,
		// 24 and 10.
		float density = context.getResources().getDisplayMetrics().density;
		spacing = (int) (10 * density);
		padH = (int) (12 * density);
		padV = (int) (5 * density);
		setPadding(spacing, 0, spacing, spacing);
	}

	public void setIsSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	public void setTags(List<Tag> tags) {
		removeAllViews();
		for (final Tag tag : tags) {
			final TagView tagView = new TagView(getContext());
			tagView.setText(tag.getTitle());
			tagView.setGravity(Gravity.CENTER);
			tagView.setTextSize(14);
			// Resource id 0 means no background here, and 0 in the drawable call means no icon on
			// that side.
			if (tag.getBackgroundResId() != 0) {
				tagView.setBackgroundResource(tag.getBackgroundResId());
			}
			tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0,
					tag.getRightDrawableResId(), 0);
			tagView.setPadding(padH, padV, padH, padV);
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(tagView, tag);
				}
			});
			addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private void choose(TagView tagView, Tag tag) {
		if (isSingle) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != tagView) {
					child.setSelected(false);
					child.setBackgroundResource(R.drawable.yuanjiao);
				}
			}
		}
		// Outside single mode the other tags are left as they are, and a tag already chosen stays
		// chosen when tapped again.
		tagView.setSelected(true);
		tagView.setBackgroundResource(R.drawable.yuanjiao_choice);
		if (listener != null) {
			listener.onTagClick(tagView, tag, isSingle);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		// With an unbounded width no tag wraps, so all of them stay in one row.
		int maxRight = bounded ? widthSize - getPaddingRight() : Integer.MAX_VALUE;
		int x = getPaddingLeft();
		int y = getPaddingTop() + spacing;
		int rowHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The first tag of a row never wraps, so a tag wider than the row takes a row of its
			// own. For example, with left padding 20, spacing 20 and maxRight 280, two tags of 120
			// start at 20 and 160 and fit. A third tag of 50 would start at 300 and moves to the
			// next row.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			// Subtracting spacing drops the gap after the row's last tag.
			widest = Math.max(widest, x - spacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int width = bounded ? widthSize : widest + getPaddingRight();
		// With the constructor's paddings and no tags, y is one spacing and rowHeight is 0, so the
		// wanted height is two spacings.
		setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop() + spacing;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
