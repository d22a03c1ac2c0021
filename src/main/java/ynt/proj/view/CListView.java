package ynt.proj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ynt.proj.yntschproject.R;

/**
 * A ListView with a pull-to-refresh header at position 0 and a load-more footer. Pulling the
 * header down past its height calls onRefresh; pulling up at the end of the list, or tapping the
 * footer, calls onLoadMore while loading more is enabled. The footer can also show an end text
 * (setHasMore) while loading more is off.
 */
public class CListView extends ListView {

	/** The callbacks of the list's header and footer. */
	public interface IXListViewLin {
		void onRefresh();

		void onLoadMore();
	}

	/** The finger moves this many times farther than the header or footer is pulled. */
	private static final float OFFSET_RADIO = 1.8f;
	/** Header height (dp) from which releasing refreshes; also the height shown while refreshing. */
	private static final int REFRESH_HEIGHT_DP = 60;
	/** Pull (dp) past the end of the list from which releasing loads more. */
	private static final int LOAD_MORE_PULL_DP = 50;

	private IXListViewLin listener;
	/**
	 * -1 means no gesture is being tracked.
	 */
	private float lastY = -1;

	private View headerView;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private boolean headerAttached = true;
	private boolean refreshing = false;
	private int refreshHeight;

	private TextView footerHint;
	private boolean pullLoadEnable = false;
	private boolean loading = false;
	private float footerPull = 0;
	private int loadMorePull;

	public CListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Example: at density 3, refreshHeight is 180 px and loadMorePull 150 px.
		refreshHeight = (int) (REFRESH_HEIGHT_DP * density);
		loadMorePull = (int) (LOAD_MORE_PULL_DP * density);

		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.clistview_header, this, false);
		headerContent = headerView.findViewById(R.id.clistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.clistview_header_hint);
		headerTime = (TextView) headerView.findViewById(R.id.clistview_header_time);
		// Not selectable, so a tap on it is no item click.
		addHeaderView(headerView, null, false);

		View footerView = inflater.inflate(R.layout.clistview_footer, this, false);
		footerHint = (TextView) footerView.findViewById(R.id.clistview_footer_hint);
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Added as not selectable; only a tap on the hint text loads more.
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(IXListViewLin listener) {
		this.listener = listener;
	}

	/** Takes the refresh header out, so that row positions are data indexes. */
	public void removeHeaderView() {
		// Removing a second time does nothing. Once removed, header pulls are ignored.
		if (headerAttached) {
			removeHeaderView(headerView);
			headerAttached = false;
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			footerHint.setText(R.string.clistview_footer_hint_normal);
			footerHint.setVisibility(View.VISIBLE);
		} else {
			// While loading more is off the footer is hidden, though setHasMore can show it again.
			footerHint.setVisibility(View.GONE);
		}
	}

	/** Shows an end text in the footer, such as "没有更多宝贝了". */
	public void setHasMore(String text) {
		footerHint.setText(text);
		footerHint.setVisibility(View.VISIBLE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// The header collapses only if a refresh was running.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			if (pullLoadEnable) {
				footerHint.setText(R.string.clistview_footer_hint_normal);
			}
		}
	}

	private void startLoadMore() {
		// Only one onLoadMore fires until stopLoadMore.
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerHint.setText(R.string.clistview_footer_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int headerHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Negative heights are clamped to 0.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
		// While refreshing, the loading hint wins over the height.
		if (refreshing) {
			headerHint.setText(R.string.clistview_header_hint_loading);
		} else if (lp.height > refreshHeight) {
			headerHint.setText(R.string.clistview_header_hint_ready);
		} else {
			headerHint.setText(R.string.clistview_header_hint_normal);
		}
	}

	private void setFooterPull(float pull) {
		footerPull = Math.max(0, pull);
		// The bottom padding is recomputed from the top padding, so repeated calls do not add up.
		footerHint.setPadding(footerHint.getPaddingLeft(), footerHint.getPaddingTop(),
				footerHint.getPaddingRight(), footerHint.getPaddingTop() + (int) footerPull);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event seen may not be a DOWN, so a start position is taken from it.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header grows on a downward drag at the top and shrinks again while it still has
			// height.
			if (headerAttached && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || deltaY > 0)) {
				// The finger moves 1.8 times the header growth; for example, 90 px down adds 50
				// px. setSelection(0) keeps the header in sight.
				setHeaderHeight(headerHeight() + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || deltaY < 0)) {
				// Upward drags have a negative delta, so the pull grows as the finger moves up.
				setFooterPull(footerPull - deltaY / OFFSET_RADIO);
			}
			break;
		// Any other action, UP and CANCEL among them, ends the pull.
		default:
			lastY = -1;
			if (headerAttached && getFirstVisiblePosition() == 0) {
				// Releasing past refreshHeight starts one refresh and holds the header there.
				// Otherwise it collapses, or stays at refreshHeight while a refresh runs.
				if (!refreshing && headerHeight() > refreshHeight) {
					refreshing = true;
					setHeaderHeight(refreshHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(refreshing ? refreshHeight : 0);
				}
			}
			if (footerPull > 0) {
				// Example: at density 3 the pull must pass 150 px, which is about 270 px of finger
				// movement.
				if (footerPull > loadMorePull) {
					startLoadMore();
				}
				setFooterPull(0);
			}
			break;
		}
		// The list always gets the event too, so it keeps scrolling normally.
		return super.onTouchEvent(ev);
	}
}
