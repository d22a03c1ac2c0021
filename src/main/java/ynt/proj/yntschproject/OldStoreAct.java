/*
 * Shows the current user's stores as a list fetched ten at a time from the MINE_STORE endpoint, in
 * a CListView that loads more on pull-up. Each store is stored in a ShopItemBean, and tapping one
 * opens ShopStoreAct with its id and name. onCreate creates pagebean and reads the user, and
 * initView requests the first page. Each 200 response appends rows to items and runs check_data to
 * set pull-up state, then builds the adapter for page "1" or notifies it otherwise. onLoadMore
 * raises the page number first, and a failed request lowers it again.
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

import ynt.proj.adapter.MineOldStoreDat;
import ynt.proj.bean.PageBean;
import ynt.proj.bean.ShopItemBean;
import ynt.proj.bean.UserBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.view.CListView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class OldStoreAct extends FragmentActivity implements CListView.IXListViewLin{

	private CListView storeListView;
    private UserBean user;
                                                                 
    private RelativeLayout emptyView;

    private MineOldStoreDat storeAdapter;
    
    /**
     * Stores reuse ShopItemBean: the collect count goes into the money field, the name into the
     * title and the grade number into the store count.
     */
    private List<ShopItemBean> items;
    private PageBean pagebean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.allmine_store);
		
		// Created once here; initView reads its page number for the first request.
		pagebean = new PageBean();
		user = SharedPreferencesUtils.getUser(this);
		
		initView();
	}
	/**
	 * 返回
	 * @param view
	 */
	public void back(View view){
	    finish();
	 }
	/**
	 * 初始化界面
	 */
	private TextView buystore;
	private void initView(){
		
		storeListView = (CListView)findViewById(R.id.minestore_view);
		storeListView.removeHeaderView();
		storeListView.setXListViewListener(this);
		emptyView = (RelativeLayout)findViewById(R.id.my_store_message);
		buystore = (TextView)findViewById(R.id.mine_storego);
		buystore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OldStoreAct.this.finish();
				Intent intent = new Intent(OldStoreAct.this, MainActivity.class);
					intent.putExtra("index", 0);
					startActivity(intent);
			}
		});
		
		storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(OldStoreAct.this,ShopStoreAct.class);
				// The tapped row's id and title become ShopStoreAct's "storeId" and "storeName"
				// extras; position indexes items directly.
				intent.putExtra("storeId", items.get(position).getId());
				intent.putExtra("storeName", items.get(position).getShopTitle());
				startActivity(intent);
			}
		});
		
		/**
		 * 初始化请求
		 */
		storeListView.setVisibility(View.GONE);emptyView.setVisibility(View.GONE);
		
		// Both views were just hidden; the first response decides which one becomes visible.
		getData(String.valueOf(pagebean.getPageNo()));
	}
	private void getData(final String pn){
		// Only an empty list is replaced, so pages accumulate in the same list the adapter was
		// given.
		if (items == null || items.size() == 0)
			items = new ArrayList<ShopItemBean>();
		
		final String url =DataUrlUtils.MINE_STORE;
		RequestParams params= new RequestParams();
		params.put("userId", user.getUserId());
		params.put("pn", pn);
		// Ten rows per page are requested, which check_data relies on through the server's
		// pageCount and totalResult.
		params.put("pageSize", "10");
		
		IRequest.post( this, url, params, null, new RequestListener() {
			
			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					int respCode = object.getInt("respcode");

					if (respCode == 200) {
						pagebean.setPageCount(object.getInt("pageCount"));
						pagebean.setTotalResult(object.getInt("totalResult"));

						JSONArray array = object.getJSONArray("result");
						// Appends only when the page is within pageCount, the page is non-empty
						// and items has not reached totalResult.
						if (pagebean.getPageNo() <= pagebean.getPageCount()){
							 if(array.length() != 0){
								 if( items.size() != pagebean.getTotalResult()){
									 for (int i = 0; i < array.length(); i++) {
											JSONObject o = array.getJSONObject(i);
											ShopItemBean  item = new ShopItemBean();
											
											item.setShopMoeny(o.getString("storeCollectCount"));
											item.setShopTitle(o.getString("storeName"));
											item.setShopUrl(o.getString("storeImage"));
											item.setId(o.getString("storeId"));
											// getInt throws if sellerGradeNum is missing or not
											// numeric; the rows added before it stay in items and
											// the view update is skipped.
											item.setStoreCount (o.getInt("sellerGradeNum"));
											items.add(item);
										}
								 }
							 }
						}
						
						//1.设置 上拉/下拉加载 
						check_data();
						
						//2.1 数据为空
						if (items == null|| items.size() == 0) {
							// Shown only when no rows have arrived at all; the list stays hidden.
							emptyView.setVisibility(View.VISIBLE);
						}else{//2.2 加载数据
							storeListView.setVisibility(View.VISIBLE);
							// The first page installs a new adapter over items; later pages notify
							// it and scroll to the last row.
							if (pn.equals("1")) {
								storeAdapter = new MineOldStoreDat(OldStoreAct.this,items);
								storeListView.setAdapter(storeAdapter);
							} else {
								storeAdapter.notifyDataSetChanged();
								storeListView.setSelection(storeAdapter.getCount() - 1);
								onLoad();
							}
						}
					} else {
						// Only a toast; the stored counts and items are left as they were.
						Toast.makeText(OldStoreAct.this, "访问数据失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void requestError(VolleyError error) {
				Toast.makeText(OldStoreAct.this, "访问数据失败", Toast.LENGTH_LONG).show();
				// A failed page is asked for again on the next load-more.
				if (!pn.equals("1")) {
					pagebean.setPageNo(pagebean.getPageNo() - 1);
				}
				// Stops the list's indicators so another load-more can be attempted.
				onLoad();
			}
		});
	}
	
	/**
	 * 	 批量判断数据 以及显示上拉/下拉加载
	 */
	private void check_data(){
		// A totalResult of 0 disables pull-up. Otherwise, within pageCount, pull-up turns off with
		// the no-more message once items reaches totalResult, and stays on while fewer are held.
		if (pagebean.getTotalResult() != 0) {
			if (pagebean.getPageNo() <= pagebean.getPageCount()) {
				if(items.size() == pagebean.getTotalResult()){
    				storeListView.setPullLoadEnable(false);
    				onHasMore("没有更多宝贝了");
    			}else{
    				storeListView.setPullLoadEnable(true);
    			}
			} else {
				// Reached when the requested page is past pageCount; pull-up is disabled and the
				// no-more footer shown.
				int pageNo = pagebean.getPageNo();
				pagebean.setPageNo(pageNo--);
				storeListView.setPullLoadEnable(false);
				onHasMore("没有更多宝贝了");
			}
		} else {
			storeListView.setPullLoadEnable(false);
		}
	}
	/**
	 * 	 更新和加载更多功能
	 */
	@Override
	public void onRefresh() {}
	@Override
	public void onLoadMore() {
		// Raises the page number before asking for it, so pagebean always holds the page in
		// flight.
		int pageno = pagebean.getPageNo();
		pageno++;
		pagebean.setPageNo(pageno);
		getData(String.valueOf(pageno));
	}
	private void onLoad() {
		storeListView.stopRefresh();
		storeListView.stopLoadMore();
		storeListView.setRefreshTime("刚刚");
	}
	/**
	 * Same as onLoad except the footer shows the given text instead of a refresh time.
	 */
	private void onHasMore(String text) {
		storeListView.stopRefresh();
		storeListView.stopLoadMore();
		storeListView.setHasMore(text);
	}
}
