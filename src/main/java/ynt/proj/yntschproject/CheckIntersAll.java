/*
 * Shows the signed-in user's orders under five tabs. Each tab asks the order endpoint for one
 * orderState value (8, 0, 2, 1 or 3) in pages of twelve. A tab method recolours the labels, builds
 * a TranslateAnimation from the cursor's current slot to its own, and records currIndex and
 * orderState before calling reloadTab, which starts the animation, clears items and paging, and
 * calls getData. getData's callback appends each page to the shared items list and either builds
 * the adapter (page 1) or refreshes it, while onLoadMore advances pagebean and calls getData
 * again. Buttons inside a row open logistics or evaluation screens, or confirm and send an order
 * cancel.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ynt.proj.adapter.ListItemClickHelp;
import ynt.proj.adapter.MyCheckShop;
import ynt.proj.bean.OrtherInfo;
import ynt.proj.bean.OrtherInfoBase;
import ynt.proj.bean.OrtherInfoBaseResult;
import ynt.proj.bean.PageBean;
import ynt.proj.bean.UserBean;
import ynt.proj.utils.AlertDialog;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.view.CListView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class CheckIntersAll extends FragmentActivity implements ListItemClickHelp,
		CListView.IXListViewLin, View.OnClickListener {
 
	/**
	 * Five tab labels, left to right; the selected one is drawn in #e62142 and the others in
	 * #7e7e7e.
	 */
	private TextView oneView, twoView,threeView, fourView, fiveView;
	private TextView goShopping;
	/**
	 * Paging state for the current tab; reloadTab swaps in a new PageBean on each tab switch, and
	 * onLoadMore advances it.
	 */
	private PageBean pagebean = new PageBean();
	private CListView shopListView;
	private MyCheckShop orderAdapter;
	private RelativeLayout emptyView;
	private UserBean user;
	/**
	 * Orders behind the adapter and the row click handlers, which index it by list position.
	 */
	private List<OrtherInfoBase> items;
	
	private ImageView cursor;//动画
	/**
	 * Pixel width of the red_bg cursor image, set in initImageView.
	 */
	private int bmpW;
	/**
	 * offset is the margin that centres the cursor in the first fifth of the screen; currIndex is
	 * the cursor's slot, 0 to 4, matching the five labels left to right.
	 */
	private int offset = 0,currIndex=0;
	/**
	 * At field initialisation offset and bmpW are both 0, so one through four all start as 0.
	 * initImageView recomputes them once the screen width is known, so it must run before any tab
	 * method builds an animation.
	 */
	private int one = offset * 2 + bmpW;
			private int two = one * 2;
			private int three = one * 3 ;
			private int four = one*4;
			/**
			 * Server orderState code for the visible tab; 8 means all orders. Response handlers
			 * compare it with the state they asked for.
			 */
			private int orderState = 8;

			/**
			 * Each tab method assigns this in every branch before calling reloadTab, which starts
			 * it.
			 */
			private Animation animation = null;
			@Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.allcheck_shop);
		
		// Its userId is sent with both the list and cancel requests, so it must be set before
		// initView calls getData.
		user = SharedPreferencesUtils.getUser(this);
		
		initView();
	}

	private void initView() {
		
		goShopping = (TextView) findViewById(R.id.gotext02);
		goShopping.setOnClickListener(this);
		oneView = (TextView) findViewById(R.id.all_shopcheck);
		oneView.setOnClickListener(this);
		twoView = (TextView) findViewById(R.id.nomoey_shopcheck);
		twoView.setOnClickListener(this);
		threeView = (TextView) findViewById(R.id.noget_shopcheck);
		threeView.setOnClickListener(this);
		fourView = (TextView) findViewById(R.id.goto_shopcheck);
		fourView.setOnClickListener(this);
		fiveView = (TextView) findViewById(R.id.nospi_shopcheck);
		fiveView.setOnClickListener(this);
		shopListView = (CListView) findViewById(R.id.my_shop_check);
		shopListView.removeHeaderView();
		shopListView.setXListViewListener(this);
		emptyView = (RelativeLayout) findViewById(R.id.my_shop_message);
		shopListView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		// Cursor geometry must exist before any tab method below builds its animation.
		initImageView();
		// An "index" extra opens a tab: "0" the second label (orderState 0), "1" the fourth
		// (orderState 1), "2" the third (orderState 2), "3" the fifth (orderState 3). With no
		// extras the all-orders list loads with orderState 8. Extras whose index is missing or
		// another value start no request.
		Bundle bund = getIntent().getExtras();
		if (bund != null) {
			String index = getIntent().getExtras().getString("index");
			if (index != null && !index.equals("")) {
				if (index.equals("2")) {//待收货
					selectUnreceivedTab();
					
				} else if (index.equals("0")) {//待付款
					selectUnpaidTab();
					
				} else if (index.equals("1")) {//未发货
					selectReturnsTab();
					
				} else if (index.equals("3")) {//待评论
					selectUnreviewedTab();
					
				}
			}
		} else {
			getData(orderState, this.pagebean.getPageNo());
		}
		
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is used directly as an index into items to find the order to open.
				String orderId = items.get(position).getOrderId().toString();

				Intent intent = new Intent(CheckIntersAll.this,OrtherInfoAct.class);
				intent.putExtra("orderId",orderId);
				startActivity(intent);
			}
		});
	}
	/**
	 * 待付款
	 */
	private void selectUnpaidTab() {
		oneView.setTextColor(Color.parseColor("#7e7e7e"));
		twoView.setTextColor(Color.parseColor("#e62142"));
		threeView.setTextColor(Color.parseColor("#7e7e7e"));
		fourView.setTextColor(Color.parseColor("#7e7e7e"));
		fiveView.setTextColor(Color.parseColor("#7e7e7e"));
		
		
		// Slides the cursor from its current slot to slot 1; from slot 0 it starts at offset.
		// Example: a screen 1080 wide and bmpW 120 give offset (216 - 120) / 2 = 48 and one = 48 *
		// 2 + 120 = 216, a fifth of the width.
		if (currIndex == 0) {
			//双向动画效果 从全部移向待付款
			animation = new TranslateAnimation(offset,
					one, 0, 0);
		} else if (currIndex == 2) {
			animation = new TranslateAnimation(two,
					one, 0, 0);
		} else if (currIndex == 3) {
			animation = new TranslateAnimation(three, one,
					0, 0);
		}else if (currIndex == 4) {
			animation = new TranslateAnimation(four, one,
					0, 0);
		}
		else {
			// Already on this tab: a zero-length move leaves the cursor in place, but the list
			// still reloads.
			animation = new TranslateAnimation(one, one, 0, 0);
		}
		currIndex = 1;
		// The server is asked for orderState 0 on this tab.
		orderState = 0;
		reloadTab();
	}

	/**
	 * 待收货
	 */
	private void selectUnreceivedTab() {
		oneView.setTextColor(Color.parseColor("#7e7e7e"));
		twoView.setTextColor(Color.parseColor("#7e7e7e"));
		threeView.setTextColor(Color.parseColor("#e62142"));
		fourView.setTextColor(Color.parseColor("#7e7e7e"));
		fiveView.setTextColor(Color.parseColor("#7e7e7e"));
		 
		if (currIndex == 0) {
			//双向动画效果 从全部移向待收货
			animation = new TranslateAnimation(offset,
					two, 0, 0);//动画效果
		} else if (currIndex == 1) {
			animation = new TranslateAnimation(one, two,
					0, 0);
								
		} else if (currIndex == 3) {
			animation = new TranslateAnimation(three, two,
					0, 0);
		}else if (currIndex == 4) {
			animation = new TranslateAnimation(four, two,
					0, 0);
		}
		else {
			// Already on this tab, so the cursor stays in slot 2.
			animation = new TranslateAnimation(two, two, 0, 0);
									
		}
		currIndex = 2;
		// This tab requests orderState 2.
		orderState = 2;
		reloadTab();
	}

	/**
	 * 退货/售后
	 */
	private void selectReturnsTab() {
		oneView.setTextColor(Color.parseColor("#7e7e7e"));
		twoView.setTextColor(Color.parseColor("#7e7e7e"));
		threeView.setTextColor(Color.parseColor("#7e7e7e"));
		fourView.setTextColor(Color.parseColor("#e62142"));
		fiveView.setTextColor(Color.parseColor("#7e7e7e"));
		
		if (currIndex == 0) {
			//双向动画效果 从全部移向售后
			animation = new TranslateAnimation(offset,
					three, 0, 0);
		} else if (currIndex == 1) {
			animation = new TranslateAnimation(one, three,
					0, 0);
		} else if (currIndex == 2) {
			animation = new TranslateAnimation(two, three,
					0, 0);
		}else if (currIndex == 4) {
			animation = new TranslateAnimation(four, three,
					0, 0);
		}
		else {
			animation = new TranslateAnimation(three,
					three, 0, 0);
		}
		currIndex = 3;
		// This tab requests orderState 1.
		orderState = 1;
		reloadTab();
	}

	/**
	 * 待评论
	 */
	private void selectUnreviewedTab() {
		oneView.setTextColor(Color.parseColor("#7e7e7e"));
		twoView.setTextColor(Color.parseColor("#7e7e7e"));
		threeView.setTextColor(Color.parseColor("#7e7e7e"));
		fourView.setTextColor(Color.parseColor("#7e7e7e"));
		fiveView.setTextColor(Color.parseColor("#e62142"));
		
		if (currIndex == 0) {
			//双向动画效果 从全部移向付评论
			animation = new TranslateAnimation(offset,
					four, 0, 0);
		} else if (currIndex == 1) {
			animation = new TranslateAnimation(one, four,
					0, 0);
		} else if (currIndex == 2) {
			animation = new TranslateAnimation(two, four,
					0, 0);
		}else if (currIndex == 3) {
			animation = new TranslateAnimation(three, four,
					0, 0);
		}
		else {
			animation = new TranslateAnimation(four,
					four, 0, 0);
		}
		currIndex = 4;
		// This tab requests orderState 3.
		orderState = 3;
		reloadTab();
	}

	/**
	 * 全部订单
	 */
	private  void selectAllTab(){
		oneView.setTextColor(Color.parseColor("#e62142"));
		twoView.setTextColor(Color.parseColor("#7e7e7e"));
		threeView.setTextColor(Color.parseColor("#7e7e7e"));
		fourView.setTextColor(Color.parseColor("#7e7e7e"));
		fiveView.setTextColor(Color.parseColor("#7e7e7e"));
		
		// From any slot the cursor slides back to x 0; the else branch, reached when already here,
		// does not move it.
		if (currIndex == 1) {
			//双向动画效果 从付款移向全部
			animation = new TranslateAnimation(one, 0,
					0, 0);
		} else if (currIndex == 2) {
			animation = new TranslateAnimation(two, 0,
					0, 0);
		} else if (currIndex == 3) {
			animation = new TranslateAnimation(three, 0,
					0, 0);
		}else if (currIndex == 4) {
			animation = new TranslateAnimation(four, 0, 0, 0);
		}
		else {
			animation = new TranslateAnimation(0,
					0, 0, 0);
		}
		currIndex = 0;
		// 8 asks for every order, the same value the field starts with.
		orderState = 8;
		reloadTab();
		
	}
	/**
	 * Shared tail for every tab switch. It starts the cursor animation, then empties the list, tells
	 * the adapter that still holds it, and resets paging so the new tab reloads from the first page.
	 */
	private void reloadTab(){
		animation.setFillAfter(true);// 动画结束后停留在终点
		animation.setDuration(300);// 时间
		cursor.startAnimation(animation);// 启动动画
		// The cleared list is announced to its adapter so no old rows stay on screen while the new
		// tab's first page is fetched.
		if (items != null) {
			items.clear();
			if (orderAdapter != null) {
				orderAdapter.notifyDataSetChanged();
			}
		}
		this.pagebean = new PageBean();
		getData(orderState,this.pagebean.getPageNo());
	}
	/* 覆盖的onclick方法 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_shopcheck:
			selectAllTab();
			break;
		case R.id.nomoey_shopcheck:
			selectUnpaidTab();
			break;
		case R.id.noget_shopcheck:
			selectUnreceivedTab();
			break;
		case R.id.goto_shopcheck:
			selectReturnsTab();
			break;
		case R.id.nospi_shopcheck:
			selectUnreviewedTab();
			break;
		// Closes the order list and opens the main screen.
		case R.id.gotext02:
			finish();
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取数据
	 */
	private void getData(final int state,final int pn) {
		// An empty list is swapped for a new one, so after reloadTab the previous adapter keeps
		// the cleared list and page 1 builds an adapter over the new one.
		if (this.items == null || this.items.size() == 0) {
			this.items = new ArrayList<OrtherInfoBase>();
		}
		String url = DataUrlUtils.GET_ORDER;
		RequestParams params = new RequestParams();
		// Twelve orders per page; pn is the page number, and the callback treats pn 1 as the first
		// page.
		params.put("pageSize", "12");
		params.put("userId", user.getUserId());
		params.put("orderState", String.valueOf(state));
		params.put("pn", String.valueOf(pn));
		IRequest.post(this, url, OrtherInfoBaseResult.class, params, null,
				new RequestJsonListener<OrtherInfoBaseResult>() {

					@Override
					public void requestSuccess(OrtherInfoBaseResult result) {
						// A late reply of a tab the user has left is dropped.
						if (state != orderState) {
							return;
						}
						CheckIntersAll.this.pagebean.setPageCount(Integer
								.valueOf(result.getPageCount()));
						CheckIntersAll.this.pagebean.setTotalResult(Integer
								.valueOf(result.getTotalResult()));
						List<OrtherInfoBase> orders = result.getResult();
						// Appends only while pageNo is within pageCount, the page has orders and
						// not all of totalResult is held yet. Example: totalResult 25 gives
						// pageCount 3; after two pages items holds 24, so page 3 adds the last
						// order.
						if (CheckIntersAll.this.pagebean.getPageNo() <= CheckIntersAll.this.pagebean
								.getPageCount()
								&& orders.size() != 0
								&& items.size() != CheckIntersAll.this.pagebean
										.getTotalResult()) {
							for (int i = 0; i < orders.size(); i++) {
								OrtherInfoBase order = orders.get(i);
								items.add(order);
							}
						}
						// Page 1 builds a new adapter and makes the list visible. Later pages only
						// notify the existing adapter, so orderAdapter must already have been created
						// by a page-1 load.
						if (items.size() == 0) {
							shopListView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						} else {
							check_data();
							if (pn == 1) {
								shopListView.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
								orderAdapter = new MyCheckShop(CheckIntersAll.this, items, CheckIntersAll.this);
								shopListView.setAdapter(orderAdapter);
							} else {
								orderAdapter.notifyDataSetChanged();
								onLoad();
							}
						}
					}

					@Override
					public void requestError(VolleyError e) {
						// A failed page is asked for again on the next load-more.
						if (pn > 1) {
							CheckIntersAll.this.pagebean.setPageNo(pn - 1);
						}
						// Stops the pull spinners after any failure, first page or not.
						onLoad();
					}
				});
	}
	/* 返回 */
	public void iback(View view) {
		
		this.finish();
	}
	/* ListItemClick 点击事件 */
	
	public void onClick(View item, View widget, int position, int which) {
		
		// which is the id of the widget tapped inside the row.
		switch (which) {
		case R.id.the_orterinfo:
			OrtherInfoBase base = items.get(position);
			List<OrtherInfo> goodBase = base.getGoodList();
			Intent intent;
			// Orders in state "0" or "2" open the logistics screen with their waybill and
			// identifying value; any other state opens evaluation for the first good, so goodList
			// must not be empty.
			if (base.getOrderState().equals("0")||base.getOrderState().equals("2")) {
				intent = new Intent(CheckIntersAll.this,LogisticsActivity.class);
				intent.putExtra("postid", base.getOrderWaybill());
				intent.putExtra("type", base.getIdentifying());
				startActivity(intent);
			}else{
				if(goodBase.size()>1){
					intent = new Intent(CheckIntersAll.this,EvaluateActivity.class);
					intent.putExtra("userId", user.getUserId());
					intent.putExtra("goodId", goodBase.get(0).getGoodId());
					intent.putExtra("orderId", base.getOrderId());
					intent.putExtra("imagePath", goodBase.get(0).getGoodImage());
					startActivity(intent);
				}else{
					intent = new Intent(CheckIntersAll.this,EvaluateActivity.class);
					intent.putExtra("userId", user.getUserId());
					intent.putExtra("goodId",  goodBase.get(0).getGoodId());
					intent.putExtra("orderId", base.getOrderId());
					intent.putExtra("imagePath", goodBase.get(0).getGoodImage());
					startActivity(intent);
				}
				
			}
			
			break;
		case R.id.two_orterinfo:
			final OrtherInfoBase toCancel = items.get(position);
			
			// Only orders in state "0" offer the cancel dialog; for other states this tap does
			// nothing.
			if (toCancel.getOrderState().equals("0")) {
				new AlertDialog(this)
				.builder()
				.setTitle("提示")
				.setMsg("确定取消订单么")
				.setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						})
				.setPositiveButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String userId = user.getUserId();
								String url = DataUrlUtils.LOAS_ORDER;
								RequestParams params = new RequestParams();
							
								// toCancel was captured when the row was tapped, so the request
								// names that order even if the list changes while the dialog is
								// open.
								params.put("orderId", toCancel.getOrderId());
								params.put("userId", userId);
								

								IRequest.post(CheckIntersAll.this, url,
										params, null, new RequestListener() {

											@Override
											public void requestSuccess(String json) {
												// A refused cancel shows the server's message. After a
												// successful cancel, the activity restarts itself and
												// finishes, so the list reloads with default arguments.
												try {
													JSONObject jsonObject = new JSONObject(json);
													if (jsonObject.getInt("respcode") != 200) {
														ToastUtil.show(CheckIntersAll.this, jsonObject.getString("msg"));
														return;
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												Intent intent = new Intent();
												intent.setClass(CheckIntersAll.this,CheckIntersAll.class);
												startActivity(intent);
												
												finish();
												

											}

											@Override
											public void requestError(VolleyError e) {
												// A network failure only shows a toast; the list
												// stays as it is.
												ToastUtil.show(
														CheckIntersAll.this,
														"删除失败");
											}
										});
							
								
							}

						
						}).show();
				
			}
			break;
		}
	}
	
	/**
	 * Opens the separate list of orders fetched with orderState 7.
	 */
	public void overcheck(View view){
		Intent intent = new Intent();
		intent.setClass(this, CheckNoIntersAll.class);
		startActivity(intent);
		
	}
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// pageNo is advanced before the request, so the callback's bounds check sees the new page
		// and a failure can step it back.
		int pageno = this.pagebean.getPageNo();
    	pageno += 1;
    	this.pagebean.setPageNo(pageno);
    	getData(orderState, pageno);
	}
	/* 逻辑 */

	private void onLoad() {
		// Ends both spinners and sets the refresh label, after a later page arrives or any request
		// fails.
		shopListView.stopRefresh();
		shopListView.stopLoadMore();
		shopListView.setRefreshTime("刚刚");
	}

	/**
	 * Like onLoad, but shows msg as the list's end text instead of a refresh time.
	 */
	private void onHasMore(String msg) {

		shopListView.stopRefresh();
		shopListView.stopLoadMore();
		shopListView.setHasMore(msg);

	}

	/**
	 * 根据分页结果设置是否可以加载更多
	 */
	private void check_data() {
		// Load-more is turned off with a message when the server reports no orders, when pageNo is
		// past pageCount, or when items already holds totalResult. Example: totalResult 12 fills
		// items on page 1, so load-more stops with the no-more message.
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

	/****
	 * 选项卡动画
	 */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.shopcheck_butimage);

		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.red_bg).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor in one fifth of the screen: width 720 and bmpW 100 give (144 - 100) /
		// 2 = 22.
		offset = (screenW / 5 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		// A slot is two margins plus the image, about one fifth of the screen after integer
		// division; slots 2 to 4 are its multiples. These replace the zeros set when the fields
		// were initialised.
		one = offset * 2 + bmpW;
		two = one * 2;
		three = one * 3 ;
		four = one*4;

	}
	
}
