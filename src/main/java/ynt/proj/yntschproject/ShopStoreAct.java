/*
 * Shows one store's page: a header with logo, name and a collect button, a two-column list of
 * goods loaded page by page, and a slide-in panel of the store's categories. onCreate reads the
 * storeId extra, wires the views in initView, sizes the panel in initMenu, then asks for page 1 of
 * goods and for the category list. getData appends to the shared items rows and check_data decides
 * whether pull-to-load stays on, while onLoadMore advances pagebean's page number before calling
 * getData again. isCollected is set from the goods response and flipped by the collect and cancel
 * callbacks, and it picks which request the button sends. ShowMenuAsyncTask steps the panel's left
 * margin to slide it in or out.
 */
package ynt.proj.yntschproject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ynt.proj.adapter.ListItemClickHelp;
import ynt.proj.adapter.StoreInfoAdapter;
import ynt.proj.bean.PageBean;
import ynt.proj.bean.ShopItemBean;
import ynt.proj.bean.StroInfoBaseBean;
import ynt.proj.bean.StroInfoResultBean;
import ynt.proj.bean.UserBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ShowMsg;
import ynt.proj.utils.ToastUtil;
import ynt.proj.view.CListView;
import ynt.proj.view.TitleViewForStoreInfo;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class ShopStoreAct extends FragmentActivity implements View.OnClickListener,
		CListView.IXListViewLin, ListItemClickHelp {
	/**
	 * "0" means not collected; any other value, including this starting "-1", makes onClick send
	 * the cancel request.
	 */
	private String isCollected = "-1";
	// menu
	private final static int menuPadding = 180;
	// 每次自动展开/收缩的范围
	private final static int speed = 36;

	private LinearLayout content;
	private LinearLayout rightMenu;
	private LinearLayout.LayoutParams contentParams, rightMenuParams;

	private int disPlayWidth;

	/**
	 * Only showMenu writes this; it starts true, so initMenu places the panel at leftMargin 0.
	 */
	private boolean mIsShow = true;
	/**
	 * Decides the direction of the next totype_store tap: false slides with -speed toward -width,
	 * true slides with +speed toward 0.
	 */
	public boolean isMenu = false;
	private TextView storeTitle;
	private ImageView storeImage;
	private TextView tomineshop;
	private StoreInfoAdapter adapter;
	/**
	 * Each element is one list row holding one or two goods; the row position from the item click
	 * callback indexes it.
	 */
	private List<ShopItemBean[]> items;
	private CListView shopListView;

	// 店内搜索输入框
	private EditText searchInput;

	private ListView typeView;
	/**
	 * Maps with an "id" key, sent as typeId when a category is picked, and a "name" key, shown in
	 * the cell.
	 */
	private List<Map<String, Object>> type_items;

	private TitleViewForStoreInfo titleView;

	private RelativeLayout totype_store;

	private UserBean userbean;
	private String storeId;
	// 服务器查询数据
	private PageBean pagebean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_info_message);
		// 获取userbean
		userbean = SharedPreferencesUtils.getUser(ShopStoreAct.this);
		// toString is applied, so the extra can be stored under any type.
		storeId = this.getIntent().getExtras().get("storeId").toString();
		// 初始化页面
		initView();
		initMenu();
		getData(1);
		getMenuData();
	}

	/**
	 * 获取一二级分类列表
	 */
	private void getMenuData() {
		String url = DataUrlUtils.GET_STORETYPE;
		RequestParams params = new RequestParams();
		params.put("storeId", storeId);
		// Rows are appended, never cleared, so the list keeps whatever earlier responses added.
		if (type_items == null) {
			type_items = new ArrayList<Map<String, Object>>();
		}
		IRequest.post(ShopStoreAct.this, url, params, null,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							// Rows are added only on respcode 200; otherwise the adapter is still
							// set, over the rows already held.
							if (jsonObject.getInt("respcode") == 200) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject data = jsonArray
											.getJSONObject(i);
									// This local map named items shadows the goods-rows field;
									// only type_items grows here.
									Map<String, Object> items = new HashMap<String, Object>();
									items.put("id", data.get("storeLevelId"));
									items.put("name",
											data.get("storeLevelName"));
									type_items.add(items);
								}
							}
							SimpleAdapter adapter = new SimpleAdapter(
									ShopStoreAct.this,
									type_items,
									R.layout.mecpp_two_right_list,
									new String[] { "name" },
									new int[] { R.id.two_shop_title });
							typeView.setAdapter(adapter);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(VolleyError e) {
						Toast.makeText(ShopStoreAct.this, "返回数据失败",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	private void initMenu() {
		// 获取屏幕宽度
		disPlayWidth = getWindowManager().getDefaultDisplay().getWidth();
		// 获取主体内容的布局
		contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
		// 获取菜单布局
		rightMenuParams = (LinearLayout.LayoutParams) rightMenu
				.getLayoutParams();
		// 设置两个布局的宽度
		contentParams.width = disPlayWidth;
		// Panel width is the screen width minus menuPadding: 1080 gives 900.
		rightMenuParams.width = disPlayWidth - menuPadding;
		showMenu(mIsShow);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isMenu = false;
				// The panel slides back toward 0 while the search screen opens with this
				// category's id and the current search text, then this activity finishes.
				new ShowMenuAsyncTask().execute(speed);
				Intent intent = new Intent(ShopStoreAct.this,
						ProductSearchListActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("storeId", storeId);
				// typeView has no header, so the click position indexes type_items directly.
				intent.putExtra("typeId", type_items.get(position).get("id")
						.toString());
				intent.putExtra("seaKeys", searchInput.getText().toString());
				startActivity(intent);
				ShopStoreAct.this.finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 根据判断显示菜单
	 * 
	 * @param isShow
	 */
	private void showMenu(boolean isShow) {
		if (isShow) { // 显示menu
			mIsShow = true;
			rightMenuParams.leftMargin = 0;
		} else {// 隐藏menu
			mIsShow = false;
			// Hidden means shifted left by its own full width, which is the same limit
			// ShowMenuAsyncTask stops at when closing.
			rightMenuParams.leftMargin = 0 - rightMenuParams.width;
		}
		// The new margin only takes effect once the params are set back on the view.
		rightMenu.setLayoutParams(rightMenuParams);
	}

	private void getData(final int pn) {
		String url = DataUrlUtils.STORE_INFO;
		// Created once and kept across pages, so load-more appends to the rows from earlier pages.
		if (items == null) {
			items = new ArrayList<ShopItemBean[]>();
		}
		RequestParams params = new RequestParams();
		params.put("storeId", storeId);
		params.put("pn", String.valueOf(pn));
		// Twelve goods per page fill up to six two-item rows.
		params.put("pageSize", "12");
		// The user id is sent so the response carries this user's isCollected flag.
		params.put("userId", userbean.getUserId());

		IRequest.post(ShopStoreAct.this, url, StroInfoBaseBean.class, params,
				new RequestJsonListener<StroInfoBaseBean>() {

					@Override
					public void requestSuccess(StroInfoBaseBean result) {
						if (result != null) {
							isCollected = result.getIsCollected();
							// The flag only drives the button look; onClick reads isCollected again to
							// choose between collect and cancel.
							if (isCollected.equals("0")) {
								tomineshop
										.setBackgroundResource(R.drawable.shop_text_go);
								tomineshop.setText("收藏");
							} else {
								tomineshop
										.setBackgroundResource(R.drawable.store_info_bac);
								tomineshop.setTextColor(Color.BLACK);
								tomineshop.setText("已收藏");
							}

							Glide.with(ShopStoreAct.this)
									.load(result.getB2cSellerShopLogo())
									.into(storeImage);
							storeTitle.setText(result.getB2cSellerShopName());

							// Both values are parsed from strings in the response.
							pagebean.setPageCount(Integer.valueOf(result
									.getPageCount()));
							pagebean.setTotalResult(Integer.valueOf(result
									.getTotalResult()));

							List<StroInfoResultBean> datas = result.getResult();
							// Rows are added only while the page number is within the page count
							// and the page has goods.
							if (pagebean.getPageNo() <= pagebean.getPageCount()
									&& datas.size() != 0) {
								// Rows are appended only while the row count is at most total/2 +
								// 1; for 25 results that is 13.
								if (items.size() <= pagebean.getTotalResult() / 2 + 1) {
									ShopItemBean[] bean = null;
									for (int i = 0; i < datas.size(); i++) {
										StroInfoResultBean data = datas.get(i);
										ShopItemBean item = new ShopItemBean();
										item.setId(data.getGoodId());
										item.setShopMoeny(data.getGoodPrice());
										item.setShopTitle(data.getGoodInfo());
										item.setShopUrl(data.getGoodImage());

										// Items are packed two per row; an odd last item gets a
										// half row of its own.
										if (i % 2 == 0) {
											bean = new ShopItemBean[2];
											bean[0] = item;
											// With 5 goods this yields rows [g0,g1], [g2,g3] and
											// [g4]; for g4 a one-element array is added instead of
											// the two-slot bean.
											if (i == datas.size() - 1) {
												items.add(new ShopItemBean[] { item });
											}
										} else {
											bean[1] = item;
											items.add(bean);
										}
									}
								}
							}

							// Runs after rows are added, so it compares the new row count with the
							// total.
							check_data();

							// Page 1 builds the adapter over items; later pages only notify that
							// same adapter, which was given this items list.
							if (pn == 1) {
								adapter = new StoreInfoAdapter(
										ShopStoreAct.this, items,
										ShopStoreAct.this);
								shopListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
								// Jumps to the last row so newly loaded goods come into view.
								shopListView.setSelection(adapter.getCount() - 1);
								onLoad();
							}
						}
					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtil.show(ShopStoreAct.this, "获取数据失败");
						// A failed page is asked for again on the next load-more.
						if (pn > 1) {
							// A failed page 3 sets the page number back to 2, so the next
							// onLoadMore asks for 3 again; page 1 is left as is.
							pagebean.setPageNo(pn - 1);
						}
						onLoad();
					}
				});

	}

	private void initView() {

		pagebean = new PageBean();
		searchInput = (EditText) findViewById(R.id.store_shop_check);
		// The search key opens the search screen with the store id and typed text, but unlike a
		// category pick this activity stays open.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent = new Intent(ShopStoreAct.this,
							ProductSearchListActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("storeId", storeId);
					intent.putExtra("seaKeys", searchInput.getText().toString());
					startActivity(intent);
				}
				// Returning false lets the default handling of the editor action go on.
				return false;
			}
		});
		typeView = (ListView) findViewById(R.id.typeView);
		shopListView = (CListView) findViewById(R.id.store_shopings_listview);
		shopListView.removeHeaderView();
		titleView = new TitleViewForStoreInfo(this);
		// The store title view sits above the goods as the list's header.
		shopListView.addHeaderView(titleView);
		// Pull-to-load calls onLoadMore on this activity.
		shopListView.setXListViewListener(this );

		storeTitle = (TextView) findViewById(R.id.store_title_text);
		tomineshop = (TextView) findViewById(R.id.storemine_check);
		tomineshop.setOnClickListener(this);
		storeImage = (ImageView) findViewById(R.id.sotreinfo_image);

		content = (LinearLayout) findViewById(R.id.content);
		rightMenu = (LinearLayout) findViewById(R.id.rightmenu);
		totype_store = (RelativeLayout) findViewById(R.id.totype_store);
		totype_store.setOnClickListener(this);
		// Tapping the panel itself slides it with +speed, toward 0.
		rightMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.totype_store:// 弹出菜单，查看分类
			if (isMenu) {// 分类页面出来后所用
				isMenu = false;
				new ShowMenuAsyncTask().execute(speed);
			} else {
				isMenu = true;
				new ShowMenuAsyncTask().execute(-speed);
			}
			break;
		case R.id.rightmenu:
			isMenu = false;
			new ShowMenuAsyncTask().execute(speed);
			break;
		case R.id.storemine_check:// 添加收藏/取消收藏
			// An empty user id means not logged in, and no request is sent.
			if (!userbean.getUserId().equals("")) {
				String url;
				RequestParams params;
				// Both branches post storeId and userId; only the URL and the success handling
				// differ.
				if (isCollected.equals("0")) {
					url = DataUrlUtils.ORER_STORE;
					params = new RequestParams();
					params.put("storeId", storeId);
					params.put("userId", userbean.getUserId());
					IRequest.post(ShopStoreAct.this, url, params, "收藏中...",
							new RequestListener() {

								@Override
								public void requestSuccess(String json) {
									ShowMsg.showIOSDialog(ShopStoreAct.this,
											"收藏成功");
									tomineshop
											.setBackgroundResource(R.drawable.store_info_bac);
									tomineshop.setTextColor(Color.BLACK);
									tomineshop.setText("已收藏");
									// Any value other than "0" counts as collected, so the next
									// tap sends a cancel.
									isCollected = "-1";
								}

								@Override
								public void requestError(VolleyError e) {
									ToastUtil.show(ShopStoreAct.this,
											"获取数据失败");
								}
							});
				} else {
					url = DataUrlUtils.COLLECT_STORE_CANCELV;
					params = new RequestParams();
					params.put("storeId", storeId);
					params.put("userId", userbean.getUserId());
					IRequest.post(ShopStoreAct.this, url, params, "收藏中...",
							new RequestListener() {

								@Override
								public void requestSuccess(String json) {
									ShowMsg.showIOSDialog(ShopStoreAct.this,
											"取消收藏成功");
									tomineshop
											.setBackgroundResource(R.drawable.shop_text_go);
									// White text restores the uncollected look, undoing the black
									// set for the collected state.
									tomineshop.setTextColor(Color.WHITE);
									tomineshop.setText("收藏");
									isCollected = "0";
								}

								@Override
								public void requestError(VolleyError e) {
									ToastUtil.show(ShopStoreAct.this,
											"获取数据失败");
								}
							});
				}
			} else {
				ToastUtil.toastshow(this, "你还没有登录");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 到页面跳转
	 * */
	public void back(View v) {
		// Public with a single View parameter, the signature android:onClick handlers need.
		this.finish();
	}

	public void tofist(View v) {
		// Opens the main screen and closes this store page.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Ends both refresh and load-more indicators after a page arrives or fails.
	 */
	private void onLoad() {
		shopListView.stopRefresh();
		shopListView.stopLoadMore();
	}

	private void onHasMore(String info) {
		shopListView.stopRefresh();
		shopListView.stopLoadMore();
		// Also sets the footer text shown when loading ends.
		shopListView.setHasMore(info);
	}

	/**
	 * Pull-to-refresh does nothing here; only load-more fetches.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Pre-increment: page 1 becomes 2 and page 2 is requested.
		int pageno = pagebean.getPageNo();
		pagebean.setPageNo(++pageno);
		getData(pageno);
	}

	/**
	 * Turns pull-to-load off once the rows cover all results, an odd total's last half row
	 * included: for 25 results that is 13 rows.
	 */
	private void check_data() {
		// A zero total turns loading off with no footer message.
		if (pagebean.getTotalResult() != 0) {
			if (pagebean.getPageNo() <= pagebean.getPageCount()) {
				if (items.size() == (pagebean.getTotalResult() + 1) / 2) {
					shopListView.setPullLoadEnable(false);
					onHasMore("没有更多宝贝了");
				} else {
					shopListView.setPullLoadEnable(true);
				}
			} else {
				pagebean.setPageNo(pagebean.getPageNo());
				shopListView.setPullLoadEnable(false);
				onHasMore("没有更多宝贝了");
			}
		} else {
			shopListView.setPullLoadEnable(false);
		}
	}

	@Override
	public void onClick(View item, View widget, int position, int which) {
		switch (which) {
		case R.id.storeinfo_oneimage:
			Intent intent = new Intent();
			intent.putExtra("goodsId", items.get(position)[0].getId());
			intent.setClass(this, ProductDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.storeinfo_twoimage:
			Intent intent2 = new Intent();
			intent2.putExtra("goodsId", items.get(position)[1].getId());
			intent2.setClass(this, ProductDetailActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * 异步显示菜单
	 */
	class ShowMenuAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// Starts from the current margin: closing a 900-wide panel from 0 publishes -36 down
			// to -864, then returns -900.
			int leftMargin = rightMenuParams.leftMargin;

			// 根据传入的参数分析
			// 如果为正数 说明向右滑动 为负数 向左滑动
			while (true) {
				leftMargin = leftMargin + params[0];
				// 滑动到头时结束
				if ((params[0] > 0 && leftMargin >= 0)
						|| (params[0] < 0 && leftMargin <= -rightMenuParams.width)) {
					return leftMargin;
				}
				// 为了实现动画效果
				publishProgress(leftMargin);

				// 调用延时 使效果逼真
				try {
					// Without this pause the whole slide would be published at once and show no
					// motion.
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread, where the view's layout params may be changed.
			rightMenuParams.leftMargin = values[0];
			// 重新设置菜单的布局
			rightMenu.setLayoutParams(rightMenuParams);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The value returned from the loop is the first margin at or past the limit.
			rightMenuParams.leftMargin = result;
			rightMenu.setLayoutParams(rightMenuParams);
		}
	}
}
