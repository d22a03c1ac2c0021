/*
 * Lists the user's addresses five per page in a pull-to-refresh list and returns the tapped one to
 * the caller. The page number and server totals live in pagebean, and loaded rows accumulate in
 * addressList. Refresh, reset and onStart clear the rows and fetch page 1, while load-more bumps
 * the page and fetches again. Tapping a row records its index in Data.ADDR_INDEX and finishes with
 * the address under result.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.adapter.AddressChooseAdapter;
import ynt.proj.bean.AddressBean;
import ynt.proj.bean.PageBean;
import ynt.proj.data.Data;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.view.CListView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class AddressChooseActivity extends BaseActivity implements
		CListView.IXListViewLin, AddressChooseAdapter.onRefreshListener {

	private AddressChooseAdapter addressAdapter;
	private CListView list;

	private PageBean pagebean = new PageBean();
	private List<AddressBean> addressList = new ArrayList<>();

	private String userId;
	private View noAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address_choose);
		initView();
		initData();
	}

	private void initData() {
		userId = SharedPreferencesUtils.getUserId(this);
		addressAdapter = new AddressChooseAdapter(this, userId, this);
		list.setAdapter(addressAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				AddressBean addr = (AddressBean) parent.getItemAtPosition(pos);
				// The tapped position is shifted down by one before it is stored, so position 1 is
				// saved as index 0.
				Data.ADDR_INDEX = pos - 1;
				addressAdapter.notifyDataSetChanged();

				Intent intent = new Intent();
				intent.putExtra("result", addr);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Page 1 is requested by onStart, which follows onCreate.
	}

	private void initView() {
		list = (CListView) findViewById(R.id.list);
		list.setXListViewListener(this);
		noAddress = findViewById(R.id.noAddress);
	}

	// 新建地址
	public void newAddress(View view) {
		Intent intent = new Intent();
		intent.setClass(this, EditConsigneeActivity.class);
		startActivity(intent);
	}

	// 下拉刷新
	public void onRefresh() {

		addressList.clear();

		pagebean.setPageNo(1);
		getData(pagebean.getPageNo(), userId);

	}

	// 上拉加载
	public void onLoadMore() {
		// Incremented before the request is sent, so pagebean already holds the new page when the
		// reply is handled.
		pagebean.setPageNo(pagebean.getPageNo() + 1);
		getData(pagebean.getPageNo(), userId);
	}

	// 列表操作完成
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}

	// 加载完毕
	private void onHasMore(String msg) {
		list.stopRefresh();
		list.stopLoadMore();
		list.setHasMore(msg);
	}

	// 判断数据是否全部加载
	private void check_data() {
		// Take totals of 12 results over 3 pages. After page 1 the list has 5 rows, so loading
		// stays on. After page 3 it has 12, equal to the total, so loading is turned off. A total
		// of 0 shows the no-data message instead.
		if (pagebean.getTotalResult() != 0) {
			if (pagebean.getPageNo() <= pagebean.getPageCount()) {
				if (addressList.size() == pagebean.getTotalResult()) {
					list.setPullLoadEnable(false);
					onHasMore("已全部加载");
				} else {
					list.setPullLoadEnable(true);
				}
			} else {
				pagebean.setPageNo(pagebean.getPageNo() - 1);
				list.setPullLoadEnable(false);
				onHasMore("已全部加载");
			}
		} else {
			list.setPullLoadEnable(false);
			onHasMore("暂时没有数据");
		}
	}

	// 获取地址列表
	private void getData(int page, String userId) {
		String url = DataUrlUtils.ADDRESS_LIST;
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("pageSize", "5");
		params.put("pn", page + "");
		IRequest.post(this, url, params, null, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getInt("respcode") == 200) {
						pagebean.setTotalResult(jsonObject
								.getInt("totalResult"));
						pagebean.setPageCount(jsonObject.getInt("pageCount"));
						// Rows are appended only while the page is within the server's page count
						// and not all results are loaded. check_data and the adapter update run
						// only in that case, so an empty page leaves the load-more state as it
						// was.
						if (pagebean.getPageNo() <= pagebean.getPageCount()) {
							if (addressList.size() != pagebean.getTotalResult()) {
								List<AddressBean> lists = new Gson()
										.fromJson(
												jsonObject.getString("result"),
												new TypeToken<List<AddressBean>>() {
												}.getType());
								addressList.addAll(lists);
								check_data();
								addressAdapter.setData(addressList);
							}
						}

						// Runs on every 200 reply, stopping the refresh and load-more spinners
						// whether or not rows were added.
						onLoad();
						if (addressList.size() > 0) {
							noAddress.setVisibility(View.GONE);
						} else {
							noAddress.setVisibility(View.VISIBLE);
						}

					} else {
						if (addressList.size() > 0) {
							noAddress.setVisibility(View.GONE);
						} else {
							noAddress.setVisibility(View.VISIBLE);
						}
						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(
						AddressChooseActivity.this,
						getResources().getString(R.string.network_error_tips),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Does the same steps as onRefresh. onStart calls it, so coming back from
	 * EditConsigneeActivity reloads the list from page 1.
	 */
	public void onReset() {
		addressList.clear();
		pagebean.setPageNo(1);
		getData(pagebean.getPageNo(), userId);
	}

	@Override
	public void onAdapterRefresh() {
		onReset();
	}

	@Override
	protected void onStart() {
		super.onStart();
		onReset();
	}
}
