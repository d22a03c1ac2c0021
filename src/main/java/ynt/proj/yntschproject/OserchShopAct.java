/*
 * Searches goods by the trimmed "title" extra within the stored school and lists them ten to a
 * page in a CListView. initView wires the views and asks for the first page, and onLoadMore raises
 * pagebean's page number and asks for the next one. Each successful reply appends to the shared
 * items list, then check_data compares the list size with the server's totalResult and pageCount
 * to turn load-more on or off. When the list is empty it is hidden and the message layout is shown
 * in its place.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.adapter.MineShopAdapter;
import ynt.proj.bean.PageBean;
import ynt.proj.bean.SchoolBean;
import ynt.proj.bean.ShopItemBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.view.CListView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

/**
 * 根据搜索结果展示；
 * 
 */
public class OserchShopAct extends BaseActivity implements
		CListView.IXListViewLin {
	// 搜索的关键字；
	private String keyword;
	// 显示搜索结果的listview
	private CListView shopListView;
	// 数据的集合；
	private List<ShopItemBean> items;
	// 自定义的adapter
	private MineShopAdapter searchAdapter;
	/**
	 * Shown in place of the list when a reply leaves items empty.
	 */
	private RelativeLayout mine_oldshop_message;
	/**
	 * Holds the current page number and the server's pageCount and totalResult. It is created
	 * again in initView right before the first request.
	 */
	private PageBean pagebean;
	private SchoolBean school;
	// 查看历史记录
	private TextView oshop_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.omineold_shop);
		Bundle extras = getIntent().getExtras();
		// The launching Intent must carry a "title" extra; the keyword is trimmed before it is
		// sent as seaKeys.
		keyword = extras.getString("title").trim();
		school = SharedPreferencesUtils.getSchool(this);
		pagebean = new PageBean();
		initView();
	}

	private void initView() {
		mine_oldshop_message = (RelativeLayout) findViewById(R.id.omine_oldshop_message);
		oshop_check = (TextView) findViewById(R.id.oshop_check);
		oshop_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OserchShopAct.this,
						HistoryOSeachMarket.class);
				// The history screen replaces this one instead of stacking on top of it.
				finish();
				startActivity(intent);
			}
		});
		shopListView = (CListView) findViewById(R.id.mine_oldshop);
		shopListView.removeHeaderView();
		shopListView.setXListViewListener(this);
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("shopId", items.get(position).getId());
				intent.setClass(OserchShopAct.this, OproductDetailAct.class);
				startActivity(intent);
			}
		});
		// The list stays hidden until a reply brings at least one item.
		shopListView.setVisibility(View.GONE);
		pagebean = new PageBean();
		getData(String.valueOf(pagebean.getPageNo()));
	}

	private void getData(final String pn) {
		// A non-empty list is kept, so later pages add to it instead of replacing it.
		if (items == null || items.size() == 0) {
			items = new ArrayList<>();
		}
		String url = DataUrlUtils.O2O_GETSHOPBYTIT;
		RequestParams params = new RequestParams();
		params.put("seaKeys", keyword);
		params.put("schoolId", school.getId());
		// The reply handler treats pn "1" as the first page, which creates the adapter.
		params.put("pn", pn);
		params.put("pageSize", "10");
		IRequest.post(this, url, params, null, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("respcode");
					if (code == 200) {
						pagebean.setPageCount(jsonObject.getInt("pageCount"));
						pagebean.setTotalResult(jsonObject
								.getInt("totalResult"));
						JSONArray jsonArray = jsonObject
								.getJSONArray("result");
						// Rows are added only while the page number is within pageCount, the page
						// has entries and the list is not above totalResult. For totalResult 25
						// and pageCount 3, pages 1 to 3 add 10, 10 and 5 rows, giving 25.
						if (pagebean.getPageNo() <= pagebean.getPageCount()) {
							if (jsonArray.length() != 0) {
								if (items.size() <= pagebean.getTotalResult()) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject data = jsonArray
												.getJSONObject(i);
										ShopItemBean item = new ShopItemBean();
										item.setShopMoeny(data
												.getString("o2oTreasurePrice"));
										item.setShopTitle(data
												.getString("o2oTreasureName"));
										item.setShopUrl(data
												.getString("o2oTreasureImage"));
										item.setId(data
												.getString("o2oTreasureId"));
										items.add(item);
									}
								}
							}
						}
						check_data();
						if (items != null && items.size() != 0) {
							shopListView.setVisibility(View.VISIBLE);
							mine_oldshop_message.setVisibility(View.GONE);
							// Only the first page creates and sets the adapter. Later pages depend
							// on that adapter and just notify it and jump to the last row.
							if (pn.equals("1")) {
								searchAdapter = new MineShopAdapter(
										OserchShopAct.this, items);
								shopListView.setAdapter(searchAdapter);
							} else {
								searchAdapter.notifyDataSetChanged();
								shopListView.setSelection(searchAdapter.getCount() - 1);
								onLoad();
							}
						} else {
							shopListView.setVisibility(View.GONE);
							mine_oldshop_message.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(OserchShopAct.this, "访问数据失败", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(OserchShopAct.this, "访问数据失败", Toast.LENGTH_LONG).show();
				// A failed later page steps the page number back, so the next load-more asks for it
				// again.
				if (!pn.equals("1")) {
					pagebean.setPageNo(pagebean.getPageNo() - 1);
					onLoad();
				}
			}
		});
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		int pageno = pagebean.getPageNo();
		// The page number moves up before the request; a failed request steps it back.
		pageno++;
		pagebean.setPageNo(pageno);
		getData(String.valueOf(pageno));
	}

	/**
	 * Ends both the refresh and load-more indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		shopListView.stopRefresh();
		shopListView.stopLoadMore();
		shopListView.setRefreshTime("刚刚");
	}

	/**
	 * Ends both indicators and shows msg as the list's no-more text.
	 */
	private void onHasMore(String msg) {
		shopListView.stopRefresh();
		shopListView.stopLoadMore();
		shopListView.setHasMore(msg);
	}

	/**
	 * Example: with totalResult 25, pageCount 3 and pageNo 3, a list of 25 turns load-more off and
	 * shows "没有更多宝贝了", while a list of 20 keeps it on. A totalResult of 0 only turns load-more
	 * off, and a pageNo past pageCount also turns it off with the same text.
	 */
	private void check_data() {
		if (pagebean.getTotalResult() != 0) {
			if (pagebean.getPageNo() <= pagebean.getPageCount()) {
				if (items.size() == pagebean.getTotalResult()) {
					shopListView.setPullLoadEnable(false);
					onHasMore("没有更多宝贝了");
				} else {
					shopListView.setPullLoadEnable(true);
				}
			} else {
				int pageno = pagebean.getPageNo();
				pagebean.setPageNo(pageno);
				shopListView.setPullLoadEnable(false);
				onHasMore("没有更多宝贝了");
			}
		} else {
			shopListView.setPullLoadEnable(false);
		}
	}
}
