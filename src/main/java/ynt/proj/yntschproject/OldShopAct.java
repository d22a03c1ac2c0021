/*
 * Shows the current user's goods as a list fetched ten at a time from the GET_MYSHOP endpoint with
 * "type" set to "0", in a CListView that asks for more rows on pull-up. onCreate reads the stored
 * user, and initView wires the listeners and requests the page held in pagebean. Each successful
 * response appends the parsed rows to items and calls check_data to decide whether pull-up stays
 * enabled. It then either builds the adapter (page "1") or refreshes it. onLoadMore advances
 * pagebean before calling getData, and requestError steps it back, so pagebean and items are the
 * state every callback shares.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

import ynt.proj.adapter.MineOldShopDat;
import ynt.proj.bean.PageBean;
import ynt.proj.bean.ShopItemBean;
import ynt.proj.bean.UserBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.view.CListView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class OldShopAct extends FragmentActivity implements CListView.IXListViewLin{

	/**
	 * Pull-up on this list reaches onLoadMore through the listener registered in initView.
	 */
	private CListView shopListView;
    private UserBean user;
                                                                 
    private RelativeLayout emptyView;

    private MineOldShopDat shopAdapter;
    
    /**
     * Grows across pages: the adapter is created over this list on page "1" and only notified on
     * later pages.
     */
    private List<ShopItemBean> items;
    /**
     * Holds the page number being requested plus pageCount and totalResult from the last 200
     * response; the success callback and check_data compare against these.
     */
    private PageBean pagebean;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.mineold_shop);
		
		// Read once here; getData dereferences it for the userId parameter on every request.
		user = SharedPreferencesUtils.getUser(this);
		pagebean = new PageBean();
		
		initView();
	}

	/**
	 *初始化界面
	 */
	private TextView buyshop;
	private void initView(){
		 
		shopListView = (CListView)findViewById(R.id.mine_oldshop);
		shopListView.removeHeaderView();
		// Registering this activity routes the list's refresh and load-more gestures to onRefresh
		// and onLoadMore.
		shopListView.setXListViewListener(this);
		emptyView = (RelativeLayout)findViewById(R.id.mine_oldshop_message);
		buyshop = (TextView)findViewById(R.id.mineshop_togo);
		buyshop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current screen is finished before MainActivity is started with index 0.
				OldShopAct.this.finish();
				Intent intent = new Intent(OldShopAct.this, MainActivity.class);
					intent.putExtra("index", 0);
					startActivity(intent);
			}
		});
		
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				// position indexes items directly, so rows in the list must line up one-to-one
				// with items.
				intent.putExtra("goodsId", items.get(position).getId());
				intent.setClass(OldShopAct.this, ProductDetailActivity.class);
				startActivity(intent);
			}});
		/**
		 * 初始化请求
		 */
		shopListView.setVisibility(View.GONE);emptyView.setVisibility(View.GONE);
		
		// Replaces the PageBean built in onCreate, so the first request uses a fresh instance's
		// starting page number.
		pagebean = new PageBean();
		getData(String.valueOf(pagebean.getPageNo()));
	}
	
	
	/**
	 * pn is the page number as text; comparing it with "1" is how the callbacks tell the first
	 * load from a load-more.
	 */
	private void getData(final String pn){
		// A non-empty list is kept, so every later page is appended to what is already shown.
		if (items == null || items.size() == 0)
			items = new ArrayList<ShopItemBean>();
		
		final String url =DataUrlUtils.GET_MYSHOP ;
		RequestParams params= new RequestParams();
		params.put("userId", user.getUserId());
		params.put("pn", pn);
		params.put("pageSize", "10");
		params.put("type", "0");
		
		IRequest.post( this, url, params, null, new RequestListener() {
			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					int respCode = object.getInt("respcode");

					if (respCode == 200) {
						// Both counts are overwritten by each successful response before the page
						// is checked.
						pagebean.setPageCount(object.getInt("pageCount"));
						pagebean.setTotalResult(object.getInt("totalResult"));

						JSONArray array = object.getJSONArray("result");
						// Rows are appended only when the page is within pageCount, the page has
						// rows and items is not yet at totalResult; e.g. totalResult 25 with 20
						// held, page 3 with 5 rows brings items to 25.
						if (pagebean.getPageNo() <= pagebean.getPageCount()){
							 if(array.length() != 0){
								 if( items.size() != pagebean.getTotalResult()){
									 
									 for (int i = 0; i < array.length(); i++) {
											JSONObject o = array.getJSONObject(i);
											ShopItemBean  item = new ShopItemBean();
											
											item.setShopMoeny(o.getString("goodPrice"));
											item.setShopTitle(o.getString("goodInfo"));
											item.setShopUrl(o.getString("goodImage"));
											item.setId(o.getString("goodId"));
											
											items.add(item);
										}
								 }
							 }
						}
						
						//1.设置 上拉/下拉加载 
						check_data();
						
						//2.1 数据为空
						if (items == null|| items.size() == 0) {
							// The empty view appears only when no rows have arrived on any page;
							// the list itself stays hidden.
							emptyView.setVisibility(View.VISIBLE);
						}else{//2.2 加载数据
							shopListView.setVisibility(View.VISIBLE);
							// This relies on the starting page number being 1; if it were
							// different, shopAdapter would stay null on the first load.
							if (pn.equals("1")) {
								shopAdapter = new MineOldShopDat(OldShopAct.this, items);
								shopListView.setAdapter(shopAdapter);
							} else {
								// Later pages reuse the adapter, jump to the last row and stop the
								// footer's loading state.
								shopAdapter.notifyDataSetChanged();
								shopListView.setSelection(shopAdapter.getCount() - 1);
								onLoad();
							}
						 }
					} else {
						// A non-200 respcode only shows a toast; items and the stored counts are
						// left unchanged.
						Toast.makeText(OldShopAct.this, "访问数据失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A malformed body or a missing key aborts the callback here; rows added
					// before the failure stay in items.
					e.printStackTrace();
				}
			}
			@Override
			public void requestError(VolleyError error) {
				Toast.makeText(OldShopAct.this, "访问数据失败", Toast.LENGTH_LONG).show();
				// A failed page is asked for again on the next load-more.
				if (!pn.equals("1")) {
					pagebean.setPageNo(pagebean.getPageNo() - 1);
				}
				// Stops the refresh and load-more indicators so the list can accept another
				// gesture.
				onLoad();
			}
			});
	}
	/**
	 * 	返回
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
	/**
	 * 	 更新和加载更多功能
	 */
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		// The page number is raised before the request; requestError lowers it again on failure.
		int pageno = pagebean.getPageNo();
		pageno++;
		pagebean.setPageNo(pageno);
		getData(String.valueOf(pageno));
	}
	/**
	 * Stops both indicators and sets the refresh time text; onHasMore differs only in showing a
	 * footer message instead.
	 */
	private void onLoad() {
		shopListView.stopRefresh();
		shopListView.stopLoadMore();
		shopListView.setRefreshTime("刚刚");
	}
	private void onHasMore(String text) {
		shopListView.stopRefresh();
		shopListView.stopLoadMore();
		shopListView.setHasMore(text);
	}
	/**
	 * 	 批量判断数据 以及显示上拉/下拉加载
	 */
	private void check_data(){
		// A totalResult of 0 always disables pull-up. Within pageCount, pull-up stays on until
		// items reaches totalResult; e.g. totalResult 10 with pageSize 10 gives 10 items after
		// page 1, so pull-up turns off.
		if (pagebean.getTotalResult() != 0) {
			if (pagebean.getPageNo() <= pagebean.getPageCount()) {
				if(items.size() == pagebean.getTotalResult()){
    				shopListView.setPullLoadEnable(false);
    				onHasMore("没有更多宝贝了");
    			}else{
    				shopListView.setPullLoadEnable(true);
    			}
			} else {
				// The requested page lies beyond pageCount, so pull-up is disabled and the no-more
				// message is shown.
				int pageNo = pagebean.getPageNo();
				pagebean.setPageNo(pageNo--);
				shopListView.setPullLoadEnable(false);
				onHasMore("没有更多宝贝了");
			}
		} else {
			shopListView.setPullLoadEnable(false);
		}
	}
   
}
