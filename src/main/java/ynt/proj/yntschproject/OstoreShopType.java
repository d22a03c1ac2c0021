/*
 * Shows one store's products in a pull-to-refresh list, loaded one page at a time, and switches to
 * a keyword search inside that store when the keyboard's search key is pressed. onCreate reads
 * storeId and loads the first page. onRefresh and each new search replace the PageBean and reload.
 * onLoadMore moves the page number forward before getData runs. getData posts to the store or
 * search endpoint according to serType and appends the results, either as two-product rows in
 * items or as single products in searchItems. check_data then decides whether pulling up can load
 * more.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ynt.proj.adapter.ListItemClickHelp;
import ynt.proj.adapter.MineShopAdapter;
import ynt.proj.adapter.StoreInfoAdapter;
import ynt.proj.bean.PageBean;
import ynt.proj.bean.ShopItemBean;
import ynt.proj.bean.otwobean.StoreItemBase;
import ynt.proj.bean.otwobean.StoreItemData;
import ynt.proj.bean.otwobean.StoreItemResult;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.view.CListView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

/**
 *商城商店界面
 */
public class OstoreShopType extends BaseActivity implements View.OnClickListener,
		CListView.IXListViewLin,ListItemClickHelp {
	/**
	 * Built on the first store page over the items list; later pages only notify it, so items must
	 * stay the same list instance.
	 */
	private StoreInfoAdapter adapter;
	private CListView shopListView;
	/**
	 * Each entry is one row of the store grid with two products, except a final row that may hold
	 * only one.
	 */
	private List<ShopItemBean[]> items;
	private String storeId;
	/**
	 * Holds page number, page count and total result count; a new instance is created on refresh
	 * and on each search, which restarts paging.
	 */
	private PageBean pagebean;
	private TextView storeTitle;
	private EditText searchInput;
	/**
	 * Search results with one product per entry; used only while serType is 1.
	 */
	private List<ShopItemBean> searchItems;
	private MineShopAdapter searchAdapter;
	private RelativeLayout mine_oldshop_message;
	/**
	 * Last text submitted from the search box; sent as seaKeys in search mode.
	 */
	private String keyword;
	// 列表类型,0代表店铺商品，1代表搜索结果
	private int serType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ostore_info_message);
		// The launching intent must carry a storeId extra; its toString value is sent with every
		// store and search request.
		storeId = getIntent().getExtras().get("storeId").toString();
		pagebean = new PageBean();
		initView();
		getData(pagebean.getPageNo());
	}

	// 获取数据
	private void getData(int pn) {
		// serType chooses the endpoint, the parsing path and the list that pages are added to
		// (items for 0, searchItems for 1).
		if (serType == 0) {
			String url = DataUrlUtils.O2O_STOREINFO;
			// items is recreated only when null or empty, so rows from earlier pages stay and new
			// pages are appended to them.
			if (items == null || items.size() == 0) {
				items = new ArrayList<ShopItemBean[]>();
			}
			RequestParams params = new RequestParams();
			params.put("storeId", storeId);
			params.put("pn", String.valueOf(pn));
			// Ten products per page make at most five rows.
			params.put("pageSize", "10");
			IRequest.post(OstoreShopType.this, url, StoreItemBase.class,
					params, "加载中 ...",
					new RequestJsonListener<StoreItemBase>() {
						@Override
						public void requestSuccess(StoreItemBase result) {
							if (result.getRespcode() == 200) {
								// pageCount and totalResult arrive as strings and are parsed here;
								// a non-numeric value makes Integer.valueOf throw.
								pagebean.setPageCount(Integer.valueOf(result
										.getPageCount()));
								pagebean.setTotalResult(Integer.valueOf(result
										.getTotalResult()));
								shopListView.setVisibility(View.VISIBLE);
								mine_oldshop_message.setVisibility(View.GONE);
								StoreItemResult basedatas = result.getResult();
								storeTitle.setText(basedatas.getShopName());
								List<StoreItemData> datas = basedatas
										.getO2oTreasureList();
								// Rows are appended only while the page is within pageCount, the
								// page has data, and the row count is at most half the total plus
								// one; for totalResult 15 that limit is 15 / 2 + 1 = 8 rows.
								if (pagebean.getPageNo() <= pagebean
										.getPageCount() && datas.size() != 0
										&& items.size() <= pagebean
												.getTotalResult() / 2 + 1) {
									ShopItemBean beanItem[] = null;
									// Five products, for example, become rows [0,1], [2,3] and a
									// half row [4].
									for (int i = 0; i < datas.size(); i++) {
										StoreItemData data = datas.get(i);
										ShopItemBean item = new ShopItemBean();
										item.setId(data.getO2oTreasureId());
										item.setShopMoeny(data
												.getO2oTreasurePrice());
										item.setShopTitle(data
												.getO2oTreasureName());
										item.setShopUrl(data
												.getO2oTreasureImage());
										// Even indexes open a new pair and odd indexes close it
										// and add it; an odd last item gets a half row of its own.
										if (i % 2 == 0) {
											beanItem = new ShopItemBean[2];
											beanItem[0] = item;
											if (i == datas.size() - 1) {
												items.add(new ShopItemBean[] { item });
											}
										} else {
											beanItem[1] = item;
											items.add(beanItem);
										}
									}

								}
								// Runs before the adapter is set or notified, so the load-more
								// state matches the rows that were just appended.
								check_data();
								// Page 1 builds a new adapter over items; later pages notify the
								// existing adapter and end the loading indicators.
								if (pn == 1) {
									adapter = new StoreInfoAdapter(
											OstoreShopType.this, items,
											OstoreShopType.this);
									shopListView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
									onLoad();
								}
							}
						}
						@Override
						public void requestError(VolleyError e) {
							ToastUtil.show(OstoreShopType.this,"获取数据失败");
							// A failed later page steps the page number back for the next load-more.
							if (pn != 1) {
								pagebean.setPageNo(pagebean.getPageNo() - 1);
								onLoad();
							}
						}
					});
		} else {
			String url = DataUrlUtils.O2O_STORESEARCH;
			if (searchItems == null || searchItems.size() == 0) {
				searchItems = new ArrayList<ShopItemBean>();
			}
			RequestParams params = new RequestParams();
			params.put("storeId", storeId);
			params.put("seaKeys", keyword);
			params.put("pn", String.valueOf(pn));
			// Search pages hold eight products, not ten as in store pages.
			params.put("pageSize", "8");
			IRequest.post(OstoreShopType.this, url, params, "加载中 ...",
					new RequestListener() {
						@Override
						public void requestSuccess(String json) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								// With any respcode other than 200, only a toast is shown and the
								// list and empty-state views stay as they were.
								if (jsonObject.getInt("respcode") == 200) {
									pagebean.setPageCount(jsonObject
											.getInt("pageCount"));
									pagebean.setTotalResult(jsonObject
											.getInt("totalResult"));
									JSONArray jsonArray = jsonObject
											.getJSONArray("result");
									// In search mode each row is one item, so searchItems is compared
									// with the full total and not with half of it.
									if (pagebean.getPageNo() <= pagebean
											.getPageCount()
											&& jsonArray.length() != 0
											&& searchItems.size() <= pagebean
													.getTotalResult()) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject data = jsonArray
													.getJSONObject(i);
											ShopItemBean item = new ShopItemBean();
											item.setShopMoeny(data.getString("o2oTreasurePrice"));
											item.setShopTitle(data.getString("o2oTreasureName"));
											item.setShopUrl(data.getString("o2oTreasureImage"));
											item.setId(data.getString("o2oTreasureId"));
											searchItems.add(item);
										}
									}
									check_data();
							   // An empty result hides the list and shows the empty-state layout
							   // instead.
							   if (searchItems != null && searchItems.size() != 0) {
										shopListView.setVisibility(View.VISIBLE);
										mine_oldshop_message
												.setVisibility(View.GONE);
										if (pn == 1) {
											searchAdapter = new MineShopAdapter(
													OstoreShopType.this,
													searchItems);
											shopListView.setAdapter(searchAdapter);
										} else {
											searchAdapter.notifyDataSetChanged();
											onLoad();
										}
									} else {
										shopListView.setVisibility(View.GONE);
										mine_oldshop_message
												.setVisibility(View.VISIBLE);
									}
								} else {
									Toast.makeText(OstoreShopType.this, "访问数据失败",
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								// Parse failures, including missing keys, are only printed; no
								// message is shown to the user.
								e.printStackTrace();
							}
						}
						@Override
						public void requestError(VolleyError e) {
							ToastUtil.show(OstoreShopType.this,"获取数据失败");
							// A failed later page steps the page number back for the next load-more.
							if (pn != 1) {
								pagebean.setPageNo(pagebean.getPageNo() - 1);
								onLoad();
							}
						}
					});
		}
	}

	private void initView() {
		mine_oldshop_message = (RelativeLayout) findViewById(R.id.osmine_oldshop_message);
		searchInput = (EditText) findViewById(R.id.store_shop_check);
		shopListView = (CListView) findViewById(R.id.store_shopings_listview);
		shopListView.setXListViewListener(this);
		storeTitle = (TextView) findViewById(R.id.store_title_text);
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only search results open from a row tap; store rows open a product through
				// onClick(View, View, int, int) when one of their images is tapped.
				if (serType == 1) {
					Intent intent = new Intent();
					intent.putExtra("shopId",searchItems.get(position - 1).getId());
					intent.setClass(OstoreShopType.this, OproductDetailAct.class);
					startActivity(intent);
				}
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Pressing the search key starts a new request even when the keyword has not
					// changed.
					keyword = searchInput.getText().toString();
					// A non-empty keyword switches to search mode and clears the store list and the
					// earlier search's results. An empty keyword goes back to store mode and clears
					// the search list.
					if (!keyword.isEmpty()) {
						if (items != null) {
							items.clear();
						}
						if (searchItems != null) {
							searchItems.clear();
						}
						serType = 1;
					} else {
						if (searchItems != null) {
							searchItems.clear();
						}
						serType = 0;
					}
					// A fresh PageBean starts the chosen mode again from its first page.
					pagebean = new PageBean();
					getData(pagebean.getPageNo());
				}
				// Returning false means the event is not reported as consumed.
				return false;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}
	// 返回
	@Override
	public void back(View view) {
		finish();
	}
	// 返回首页
	public void tofist(View view) {
		Intent intent = new Intent(this, OMarketMain.class);
		startActivity(intent);
		finish();
	}

	// 停止加载函数
	private void onLoad() {
		shopListView.stopRefresh();
		shopListView.stopLoadMore();

	}

	/**
	 * Like onLoad, but also hands the list a footer message, used when nothing more can be loaded.
	 */
	private void onHasMore(String msg) {
		shopListView.stopRefresh();
		shopListView.stopLoadMore();
		shopListView.setHasMore(msg);
	}

	@Override
	public void onRefresh() {
		// Clears only the list of the current mode before reloading.
		if (serType == 0) {
			items.clear();
		} else {
			searchItems.clear();
		}
		pagebean = new PageBean();
		getData(pagebean.getPageNo());
		// The indicators are stopped right after the request is sent, without waiting for its
		// response.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The page number moves forward before the request; if that page fails, getData's error
		// handler moves it back.
		int pageno = pagebean.getPageNo();
		pagebean.setPageNo(++pageno);
		getData(pageno);
	}

	//检查数据
	private void check_data() {
		// A total of zero turns off load-more without showing any footer message.
		if (this.pagebean.getTotalResult() != 0) {
			if (this.pagebean.getPageNo() <= this.pagebean.getPageCount()) {
				if (serType == 0) {
					// Complete once every pair is shown, an odd total's last half row included.
					if (items.size() == (this.pagebean.getTotalResult() + 1) / 2) {
						shopListView.setPullLoadEnable(false);
						onHasMore("没有更多宝贝了");
					} else {
						shopListView.setPullLoadEnable(true);
					}
				} else {
					// In search mode, loading is complete once the number of products equals the
					// total.
					if (searchItems.size() == this.pagebean.getTotalResult()) {
						shopListView.setPullLoadEnable(false);
						onHasMore("没有更多宝贝了");
					} else {
						shopListView.setPullLoadEnable(true);
					}
				}
			} else {
				this.pagebean.setPageNo(this.pagebean.getPageNo());
				shopListView.setPullLoadEnable(false);
				onHasMore("没有更多宝贝了");
			}
		} else {
			shopListView.setPullLoadEnable(false);
		}
	}

	/**
	 * Called through ListItemClickHelp when one of a row's images is tapped; position indexes
	 * items directly, and which tells whether the first or the second product was chosen.
	 */
	@Override
	public void onClick(View item, View widget, int position, int which) {

		if (which == R.id.storeinfo_oneimage) {
			Intent intent = new Intent();
			intent.putExtra("shopId", items.get(position)[0].getId());
			intent.setClass(this, OproductDetailAct.class);
			startActivity(intent);
		} else if (which == R.id.storeinfo_twoimage) {
			Intent intent = new Intent();
			intent.putExtra("shopId", items.get(position)[1].getId());
			intent.setClass(this, OproductDetailAct.class);
			startActivity(intent);
		}

	}
}
