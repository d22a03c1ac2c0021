/*
 * Draws one dot per page of the attached ViewPager, centred across the view's width, and paints
 * the current page's dot in the second colour. setViewPager registers this view as the pager's
 * page-change listener, so onPageSelected keeps currentPage in step and redraws. That takes the
 * pager's listener slot; a caller that also wants page events sets its listener on this view,
 * which forwards each event. The page count is read from the pager's adapter on every measure and
 * draw.
 */
package ynt.proj.ui.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one a page; the current page's dot is red, the others grey.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius is 4dp in pixels, e.g. 8 px at density 2. Dot centres are 3 radii apart, so the
	 * gap between dots is one radius.
	 */
	private final float radius;
	private ViewPager viewPager;
	private OnPageChangeListener listener;
	/**
	 * Index of the red dot; it is set on attach, by setCurrentItem and by onPageSelected.
	 */
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * context.getResources().getDisplayMetrics().density;
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(0xFFCCCCCC);
		currentPaint.setStyle(Paint.Style.FILL);
		currentPaint.setColor(0xFFE62142);
	}

	/**
	 * Zero when no pager or adapter is attached, so measuring and drawing still work before setup.
	 */
	private int pageCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// The old pager loses this listener only when a different pager replaces it; attaching the
		// same pager again just sets the listener once more.
		if (viewPager != null && viewPager != view) {
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = view;
		// This replaces any listener that was set directly on the pager before.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// requestLayout because the width depends on the page count; invalidate to repaint the
		// dots.
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		// Set even with no pager. The pager's setCurrentItem can also call onPageSelected, which
		// sets the same value.
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Events are passed through only when a listener was given; otherwise they are dropped.
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	private float dotsWidth(int count) {
		// count diameters plus count-1 one-radius gaps; at radius 8, five dots take 5*16 + 4*8 =
		// 112 px.
		return count * 2 * radius + (count - 1) * radius;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = pageCount();
		// The wanted width is the padding plus the dots, rounded up; resolveSize then fits it to
		// the parent's spec. Height is one diameter rounded up, plus 1 px and the padding.
		int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(count > 0 ? dotsWidth(count) : 0);
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count == 0) {
			return;
		}
		float inner = getWidth() - getPaddingLeft() - getPaddingRight();
		// The first centre sits half the spare width in from the left padding, plus one radius.
		// With inner 200 and five dots at radius 8 (112 px), x = left + 44 + 8 = left + 52, and
		// each next centre is 24 px further.
		float x = getPaddingLeft() + (inner - dotsWidth(count)) / 2 + radius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// A currentPage outside 0..count-1 leaves every dot grey.
			canvas.drawCircle(x, y, radius, i == currentPage ? currentPaint : pagePaint);
			x += 3 * radius;
		}
	}
}
