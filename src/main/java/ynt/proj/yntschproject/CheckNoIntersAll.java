/*
 * Lists the user's orders fetched with the fixed orderState 7, twelve per page, with no tabs.
 * initView hides the list and empty view, wires the go-shopping button to the main screen and
 * requests page 1. getData's callback appends each page to items, then builds the adapter on page
 * 1 or refreshes it afterwards; onLoadMore advances pagebean and asks for the next page.
 * Pull-to-refresh and row widget clicks do nothing here.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import ynt.proj.adapter.ListItemClickHelp;
import ynt.proj.adapter.MyCheckShop;
import ynt.proj.bean.OrtherInfoBase;
import ynt.proj.bean.OrtherInfoBaseResult;
import ynt.proj.bean.PageBean;
import ynt.proj.bean.UserBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.view.CListView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestParams;

public class CheckNoIntersAll extends FragmentActivity implements ListItemClickHelp,CListView.IXListViewLin{
	private PageBean pagebean = new PageBean();
	private TextView goShopping;
	private CListView shopListView;
	private MyCheckShop orderAdapter;
	private RelativeLayout emptyView;
	/**
	 * Orders behind the adapter; getData replaces the list only while it is null or empty, so
	 * later pages append to the list the adapter already holds.
	 */
	private List<OrtherInfoBase> items;
	private UserBean user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.allnocheck_shop);
		
		user = SharedPreferencesUtils.getUser(this);
		
		initView();
	}

	private void initView() {
		goShopping = (TextView) findViewById(R.id.nomessagego);
		shopListView = (CListView) findViewById(R.id.myno_shop_check);
		shopListView.removeHeaderView();
		shopListView.setXListViewListener(this);
		emptyView = (RelativeLayout) findViewById(R.id.myno_shop_message);
		
		shopListView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		goShopping.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				CheckNoIntersAll.this.finish();
				
				Intent intent = new Intent(CheckNoIntersAll.this,MainActivity.class);
				startActivity(intent);
			}
		});

		// Only the first page is requested here; later pages come from onLoadMore.
		getData(7, 1);
	}
	/**
	 * 获取数据
	 */
	private void getData(int state,final int pn) {
		if (this.items == null || this.items.size() == 0) {
			this.items = new ArrayList<OrtherInfoBase>();
		}
		String url = DataUrlUtils.GET_ORDER;
		RequestParams params = new RequestParams();
		params.put("pageSize", "12");
		params.put("userId", user.getUserId());
		params.put("orderState", String.valueOf(state));
		params.put("pn", String.valueOf(pn));
		IRequest.post(this, url, OrtherInfoBaseResult.class, params, null,
				new RequestJsonListener<OrtherInfoBaseResult>() {

					@Override
					public void requestSuccess(OrtherInfoBaseResult result) {
						CheckNoIntersAll.this.pagebean.setPageCount(Integer
								.valueOf(result.getPageCount()));
						CheckNoIntersAll.this.pagebean.setTotalResult(Integer
								.valueOf(result.getTotalResult()));
						List<OrtherInfoBase> orders = result.getResult();
						// Appends only while pageNo is within pageCount, the page has orders and
						// items does not yet hold all of totalResult.
						if (CheckNoIntersAll.this.pagebean.getPageNo() <= CheckNoIntersAll.this.pagebean
								.getPageCount()
								&& orders.size() != 0
								&& items.size() != CheckNoIntersAll.this.pagebean
										.getTotalResult()) {
							for (int i = 0; i < orders.size(); i++) {
								OrtherInfoBase order = orders.get(i);
								items.add(order);
							}
						}
						// With no orders only the empty view is shown; the list stays hidden as
						// initView left it.
						if (items.size() == 0) {
							
							emptyView.setVisibility(View.VISIBLE);
						} else {
							check_data();
							// Page 1 creates the adapter, and later pages only refresh it, so they
							// rely on a page-1 load having finished.
							if (pn == 1) {
								shopListView.setVisibility(View.VISIBLE);
								
								orderAdapter = new MyCheckShop(CheckNoIntersAll.this, items, CheckNoIntersAll.this);
								shopListView.setAdapter(orderAdapter);
							} else {
								orderAdapter.notifyDataSetChanged();
								onLoad();
							}
						}
					}

					@Override
					public void requestError(VolleyError e) {
						// Every failure shows a long toast before paging is stepped back.
						Toast.makeText(CheckNoIntersAll.this, "访问出错", Toast.LENGTH_LONG).show();
						// A failed page is asked for again on the next load-more.
						if (pn > 1) {
							CheckNoIntersAll.this.pagebean.setPageNo(pn - 1);
						}
						onLoad();
					}
				});
	}
	/* 返回 */
		public void iback(View view) {
			
			this.finish();
		}
		@Override
		public void onClick(View item, View widget, int position, int which) {
			
		}

		@Override
		public void onRefresh() {
			
		}

		@Override
		public void onLoadMore() {
			// pageNo is raised before the request, so the failure handler can step it back to the
			// last page received.
			int pageNo = this.pagebean.getPageNo();
			pageNo += 1;
	    	this.pagebean.setPageNo(pageNo);
	    	getData(7, pageNo);
		}
		/* 逻辑 */
		private void onLoad() {
			shopListView.stopRefresh();
			shopListView.stopLoadMore();
			shopListView.setRefreshTime("刚刚");
		}

		private void onHasMore(String msg) {

			shopListView.stopRefresh();
			shopListView.stopLoadMore();
			shopListView.setHasMore(msg);

		}

		/**
		 * 根据分页结果设置是否可以加载更多
		 */
		private void check_data() {
			// Disables load-more with a message when the server reports no orders, when pageNo is
			// past pageCount, or when items already holds totalResult; otherwise leaves it on.
			if (pagebean.getTotalResult() != 0) {
				if (pagebean.getPageNo() <= pagebean.getPageCount()) {
					if (items.size() == pagebean.getTotalResult()) {
						shopListView.setPullLoadEnable(false);
						onHasMore("没有更多订单了");
					} else {
						shopListView.setPullLoadEnable(true);
					}
				} else {
					int i = pagebean.getPageNo();
					pagebean.setPageNo(i--);
					shopListView.setPullLoadEnable(false);
					onHasMore("没有更多订单了");
				}
			} else {
				shopListView.setPullLoadEnable(false);
				onHasMore("暂时没有数据");
			}

		}
}
