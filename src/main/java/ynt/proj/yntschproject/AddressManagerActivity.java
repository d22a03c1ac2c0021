/*
 * Shows the user's addresses five per page in a pull-to-refresh list, with a button that opens
 * EditConsigneeActivity for a new one. pagebean holds the page number and server totals, and
 * addressList accumulates rows. onStart, refresh and the adapter callback clear the list and fetch
 * page 1, while load-more asks for the next page. Rows here are not selectable, and every parsed
 * reply, whatever its respcode, ends with check_data, the adapter update and onLoad.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.adapter.AddressAdapter;
import ynt.proj.bean.AddressBean;
import ynt.proj.bean.PageBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.view.CListView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class AddressManagerActivity extends BaseActivity implements
		CListView.IXListViewLin, AddressAdapter.onRefreshListener {

	private AddressAdapter addressAdapter;
	private CListView list;

	private PageBean pagebean = new PageBean();
	private List<AddressBean> addressList = new ArrayList<>();

	private String userId;
	private View noAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address_manager);
		initView();
		initData();
	}

	private void initData() {
		userId = SharedPreferencesUtils.getUserId(this);
		addressAdapter = new AddressAdapter(this, userId, this);
		list.setAdapter(addressAdapter);
		// Page 1 is requested by onStart, which follows onCreate.
	}

	private void initView() {
		list = (CListView) findViewById(R.id.list);
		list.setXListViewListener(this);
		noAddress = findViewById(R.id.noAddress);
	}

	public void newAddress(View view) {
		Intent intent = new Intent();
		intent.setClass(this, EditConsigneeActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {

		addressList.clear();

		pagebean.setPageNo(1);
		getData(pagebean.getPageNo(), userId);

	}

	@Override
	public void onLoadMore() {
		// The page is bumped before the request; if the reply shows it is past pageCount,
		// check_data moves it back.
		pagebean.setPageNo(pagebean.getPageNo() + 1);
		getData(pagebean.getPageNo(), userId);
	}

	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}

	private void onHasMore(String msg) {
		list.stopRefresh();
		list.stopLoadMore();
		list.setHasMore(msg);
	}

	private void check_data() {
		// Take 7 results over 2 pages. Page 1 leaves 5 rows and load-more on, and page 2 brings 7,
		// equal to the total, so load-more is turned off. Asking for page 3 lands in the else
		// branch, which restores page 2.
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
						// Rows are parsed only while the page is within the page count and not all
						// results are held, so a page past the end adds nothing.
						if (pagebean.getPageNo() <= pagebean.getPageCount()) {
							if (addressList.size() != pagebean.getTotalResult()) {
								List<AddressBean> lists = new Gson()
										.fromJson(
												jsonObject.getString("result"),
												new TypeToken<List<AddressBean>>() {
												}.getType());
								addressList.addAll(lists);
							}
						}

						if (addressList.size() > 0) {
							noAddress.setVisibility(View.GONE);
						} else {
							noAddress.setVisibility(View.VISIBLE);
						}

					} else {
						// On a non-200 code the totals are kept from the previous reply, and
						// check_data below reuses them.
						if (addressList.size() > 0) {
							noAddress.setVisibility(View.GONE);
						} else {
							noAddress.setVisibility(View.VISIBLE);
						}
					}

					// These run after every parsed reply, so the load state and spinners are
					// updated even when no rows were added.
					check_data();
					addressAdapter.setData(addressList);
					onLoad();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(
						AddressManagerActivity.this,
						getResources().getString(R.string.network_error_tips),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Clears the rows and restarts at page 1. onStart runs it, so returning from the edit screen
	 * shows a fresh list.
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
