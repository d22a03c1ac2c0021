/*
 * Search entry screen where a typed term, a saved history entry or a preset keyword cell each
 * opens ProductSearchListActivity with seaKeys and type 1, then closes this screen. History is a
 * map stored in SharedPreferences under string keys "1" upward. It is read once in onCreate,
 * listed by initChecks, and rewritten on every search or clear. The preset keywords sit in rows
 * built around CHScrollView, and addHViews and onScrollChanged keep every registered row at the
 * same horizontal offset.
 */
package ynt.proj.yntschproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.view.CHScrollView;

public class FistEdiCheckActivity extends Activity {
	/**
	 * Rows backing the history list, each holding its term under the key "item". Positions here
	 * match the positions the item click listener receives.
	 */
	private List<Map<String, String>> checkItems;
	private ListView mListView;
	private ListView historyView;
	private EditText searchInput;
	private SimpleAdapter adapter;
	/**
	 * Search history keyed by position as the strings "1", "2" and so on. initChecks reads the
	 * keys in that order, so they must run without gaps.
	 */
	private Map<String, String> history;
	private ImageView delCheck;

	/**
	 * Horizontal scroll view of every row, registered by ScrollAdapter as each row is inflated.
	 */
	protected List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();
	/**
	 * Row that onScrollChanged leaves in place while it moves the others.
	 */
	public HorizontalScrollView mTouchView;
	/**
	 * Shared by every preset cell: the clicked cell's text becomes the search term.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(FistEdiCheckActivity.this, ((TextView) v).getText(),
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(FistEdiCheckActivity.this,
					ProductSearchListActivity.class);
			intent.putExtra("seaKeys", ((TextView) v).getText());
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Loaded before initView, because initView builds the history list from it.
		history = SharedPreferencesUtils.getCheck(this);
		setContentView(R.layout.mecpp_fist_shop_check);
		initView();
	}

	/**
	 * 初始化控件及搜索监听
	 */
	private void initView() {
		searchInput = (EditText) findViewById(R.id.two_shop_check);
		historyView = (ListView) findViewById(R.id.fist_shop_check_old);
		delCheck = (ImageView) findViewById(R.id.del_old_check);
		// 初始化 SCROLL VIEW
		initViews();
		// 初始化历史
		initChecks();

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is handled, and the soft keyboard is hidden first.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									FistEdiCheckActivity.this
											.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

					String checkString = searchInput.getText().toString();
					// 历史记录最多 10 条，满了则覆盖第 1 条
					if (history.size() == 0 || history == null) {
						history = new HashMap<String, String>();
						history.put("1", checkString);
					} else {
						// For example, with keys "1" to "3" the new term goes under "4". With 10
						// entries, "1" is replaced, so the size stays at 10.
						if (history.size() >= 10 || history.size() == 0) {
							history.remove("1");
							history.put("1", checkString);
						} else {
							history.put((history.size() + 1) + "", checkString);
						}
					}
					// History is saved before leaving, so initChecks sees the new term on the next
					// visit.
					SharedPreferencesUtils.setCheck(history,
							FistEdiCheckActivity.this);
					Intent intent = new Intent(FistEdiCheckActivity.this,
							ProductSearchListActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("seaKeys", checkString);
					startActivity(intent);
					finish();
					// An empty term is still saved and searched, but it is not added to the
					// visible list.
					if (checkString != null && !checkString.equals("")) {
						if (checkItems == null) {
							checkItems = new ArrayList<Map<String, String>>();
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("item", checkString);
						checkItems.add(map);
						adapter = new SimpleAdapter(FistEdiCheckActivity.this,
								checkItems, R.layout.fist_shop_old_check_item,
								new String[] { "item" },
								new int[] { R.id.shop_old_check });
						historyView.setAdapter(adapter);
					}

				}
				// Returning false lets the editor's default action handling run as well.
				return false;
			}

		});
	}

	/**
	 * 初始化 搜索 记录
	 */
	private void initChecks() {
		checkItems = new ArrayList<Map<String, String>>();
		// Entries are listed in key order, from "1" up to the map's size.
		if (history.size() != 0 && history != null) {
			for (int i = 1; i <= history.size(); i++) {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("item", history.get(String.valueOf(i)));
				checkItems.add(maps);
			}
		}

		adapter = new SimpleAdapter(FistEdiCheckActivity.this, checkItems,
				R.layout.fist_shop_old_check_item, new String[] { "item" },
				new int[] { R.id.shop_old_check });
		historyView.setAdapter(adapter);
		delCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the visible rows and the stored map together, then saves the empty map so
				// the history stays cleared on the next visit.
				checkItems.clear();
				history.clear();
				SharedPreferencesUtils.setCheck(history,
						FistEdiCheckActivity.this);
				adapter.notifyDataSetChanged();
			}
		});

		historyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> items = checkItems.get(position);
				Intent intent = new Intent(FistEdiCheckActivity.this,
						ProductSearchListActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("seaKeys", items.get("item"));
				startActivity(intent);
				finish();

			}
		});
	}

	/**
	 * 初始化 表格
	 */
	private void initViews() {
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		mListView = (ListView) findViewById(R.id.scroll_list);
		// The loop runs once, giving a single row of six preset cells.
		for (int i = 0; i < 1; i++) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("data1", "新");
			data.put("data2", "2");
			data.put("data3", "衬衫");
			data.put("data4", "T桖");
			data.put("data5", "电器");
			data.put("data6", "美食");
			datas.add(data);
		}
		SimpleAdapter adapter = new ScrollAdapter(this, datas,
				R.layout.fist_shop_check_item, new String[] { "data1", "data2",
						"data3", "data4", "data5", "data6" }, new int[] {
						R.id.item_data1, R.id.item_data2, R.id.item_data3,
						R.id.item_data4, R.id.item_data5, R.id.item_data6 });
		mListView.setAdapter(adapter);
	}

	/**
	 * A newly registered row is aligned to the offset of the last registered row. The scroll is
	 * posted to the list's message queue, so it runs after the current layout pass.
	 */
	public void addHViews(final CHScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			CHScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			// An offset of 0 needs no scroll, so no task is posted for it.
			if (scrollX != 0) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	/**
	 * Moves every registered row except mTouchView to the given offset.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHScrollView scrollView : mHScrollViews) {
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	class ScrollAdapter extends SimpleAdapter {

		private Context context;
		private List<? extends Map<String, ?>> datas;
		private int res;
		private String[] from;
		private int[] to;

		/**
		 * Keeps the constructor arguments because getView binds the cells itself instead of
		 * relying on SimpleAdapter's own binding.
		 */
		public ScrollAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			this.datas = data;
			this.res = resource;
			this.from = from;
			this.to = to;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Only a freshly inflated row is registered for scroll syncing and given click
			// listeners. Recycled rows reuse the cell views stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(res, null);
				addHViews((CHScrollView) convertView
						.findViewById(R.id.item_scroll));
				View[] holders = new View[to.length];
				for (int i = 0; i < to.length; i++) {
					View tv = (View) convertView.findViewById(to[i]);
					tv.setOnClickListener(clickListener);
					holders[i] = tv;
				}
				convertView.setTag(holders);
			}

			View[] holders = (View[]) convertView.getTag();
			// Cell i shows the value stored under from[i]. Every target view must be a TextView
			// and every key must be present, since each view is cast and each value has toString
			// called on it.
			for (int i = 0, len = holders.length; i < len; i++) {
				((TextView) holders[i]).setText(datas.get(position)
						.get(from[i]).toString());
			}

			return convertView;
		}
	}

	/**
	 * Bound from the layout as a click handler; closes the screen without searching.
	 */
	public void back(View view) {
		finish();
	}
}
