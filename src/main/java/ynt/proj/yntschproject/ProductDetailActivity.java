/*
 * Shows one product, chosen by the "goodsId" intent extra. onCreate binds the views and sets up
 * the add-to-cart animation, then posts a goods-info request. Gson parses its result into a
 * GoodsResult, and setData spreads that across the screen. setData also builds the ProDetailWindow
 * spec popup and records goodsUrl, storeId, the two collect flags and the cart count, which later
 * click handlers read. The end of the cart animation sends the cart entries through that popup,
 * confirming the popup bumps the local count, and picking an area refetches postage.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.adapter.CommentAdapter;
import ynt.proj.adapter.LikeAdapter;
import ynt.proj.bean.GoodGList;
import ynt.proj.bean.GoodsResult;
import ynt.proj.bean.MaybeLikeList;
import ynt.proj.data.Data;
import ynt.proj.ui.loopviewpager.AutoLoopViewPager;
import ynt.proj.ui.viewpagerindicator.CirclePageIndicator;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.HorizontalListView;
import ynt.proj.utils.ListViewForScrollView;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ShowMsg;
import ynt.proj.utils.view.ProDetailWindow;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

/**
 * 商品详情
 */
public class ProductDetailActivity extends BaseActivity implements ProDetailWindow.OnItemClickListener{
	/**
	 * Replaced with a fresh adapter each time initTop runs.
	 */
	GalleryPagerAdapter galleryAdapter;
	/**
	 * Image URLs from the goods description; the carousel adapter reads them by position, and a
	 * tapped page passes the whole array on to the gallery.
	 */
	private String[] imageViewIds;
	private TextView proIntro,param,serve;
	private String goodsId;
	private ImageView cart;
	/**
	 * Holds the carousel pager and indicator; onResume and onPause start and stop its auto scroll.
	 */
	private ViewHolder viewHolder;
	/**
	 * Dim overlay shown while the spec popup is open; it is toggled through setBackgroundBlack and
	 * also handed to ProDetailWindow.
	 */
	private LinearLayout all_choice_layout = null;
	private PopupWindow mPopupWindow;
	private ProDetailWindow popWindow;
	private Button addCartButton;
	private Animation mAnimation;
	private ImageView mAnimImageView;
	/**
	 * onClickOKPop replays the cart animation only when this is true.
	 */
	boolean isClickBuy = false;
	private TextView mNumTextView;
	private Intent intent;
	/**
	 * Local cart badge count: setData seeds it from the server value, and each confirmed popup
	 * adds one.
	 */
	private int goodsNum=0;
	private WebView webView;
	/**
	 * Request code for the area picker, matched again in onActivityResult.
	 */
	private int AREA = 1;
	private TextView name,price,shopName,collectNum,shopTreasureNum,paymentPercent,area,postage,selected;
	private ImageView sellerGradeImg,shopLogo,collectGoods;
	private ListViewForScrollView commentList;
	private TextView evaluateNum;
	private CommentAdapter commentAdapter;
	private HorizontalListView likeList;
	private LikeAdapter likeAdapter;
	private Button collectStore;
	private String storeId;
	/**
	 * Current favourite state for the goods and the store; the click handlers use it to choose
	 * between collect and cancel, and it changes only from the server's answer.
	 */
	private boolean isCollectGoods,isCollectStore;
	/**
	 * Detail page URL from the last goods response; the intro tab reloads it.
	 */
	private String goodsUrl;
	/**
	 * requestWindowFeature must come before setContentView, or the title bar flag cannot be
	 * applied.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_detail);
		intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		// Order matters: initView finds addCartButton before initCat attaches its listener, and
		// initData fires the request only after every view is bound.
		initView();
		initCat();
		initData();
	}
	private void initData(){
		// getData runs only when there is a goodsId; a null or empty id loads nothing.
		if(!TextUtils.isEmpty(goodsId)){
			getData(goodsId);
		}
	}
	private void initView() {
		
		name = (TextView) findViewById(R.id.name);//商品名称
		price = (TextView) findViewById(R.id.price);//商品价格
		shopName = (TextView) findViewById(R.id.shopName);//商家名称
		collectNum = (TextView) findViewById(R.id.collectNum);//商品收藏数
		sellerGradeImg = (ImageView) findViewById(R.id.sellerGradeImg);//商家等级图片
		shopTreasureNum = (TextView) findViewById(R.id.shopTreasureNum);//宝贝信誉
		paymentPercent= (TextView) findViewById(R.id.paymentPercent);//货描相符
		shopLogo = (ImageView) findViewById(R.id.shopLogo);//店铺logo
		
		commentList = (ListViewForScrollView) findViewById(R.id.commentList);
		commentAdapter = new CommentAdapter(this);
		commentList.setAdapter(commentAdapter);
		
		likeList = (HorizontalListView) findViewById(R.id.likeList);
		likeAdapter = new LikeAdapter(this);
		likeList.setAdapter(likeAdapter);
		// A tapped "maybe like" item opens another ProductDetailActivity for that goods id,
		// stacked on top of this one.
		likeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HorizontalListView list = (HorizontalListView) parent;
				MaybeLikeList data = (MaybeLikeList) list.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("goodsId", data.getGoodId());
				intent.setClass(ProductDetailActivity.this, ProductDetailActivity.class);
				startActivity(intent);

			}
		});
		evaluateNum = (TextView) findViewById(R.id.evaluateNum);
		
		webView = (WebView) findViewById(R.id.webView1);
		proIntro = (TextView) findViewById(R.id.proIntro);
		param = (TextView) findViewById(R.id.param);
		serve = (TextView) findViewById(R.id.serve);
		area   = (TextView) findViewById(R.id.area);
		postage = (TextView) findViewById(R.id.postage);
		selected= (TextView) findViewById(R.id.selected);
		collectGoods= (ImageView)findViewById(R.id.collectGoods);
		collectStore = (Button)findViewById(R.id.collectStore);
		// The intro tab turns itself red, greys the other two tabs and reloads goodsUrl; before
		// any data arrives goodsUrl is null, so the placeholder HTML is shown instead.
		proIntro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				proIntro.setTextColor(Color.parseColor("#e62312"));
				param.setTextColor(Color.parseColor("#a9aaac"));
				serve.setTextColor(Color.parseColor("#a9aaac"));
				proDetail(goodsUrl);
			}
		});
		// The service tab passes null on purpose, so proDetail renders the static packing list and
		// after-sales text.
		serve.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				proIntro.setTextColor(Color.parseColor("#a9aaac"));
				param.setTextColor(Color.parseColor("#a9aaac"));
				serve.setTextColor(Color.parseColor("#e62312"));
				proDetail(null);
			}
		});
		
		// Created once; its fields point at the same tab views already held in proIntro, param and
		// serve.
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
		}
		viewHolder.pager = (AutoLoopViewPager) findViewById(R.id.pager);
		viewHolder.indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		viewHolder.proIntro = (TextView) findViewById(R.id.proIntro);
		viewHolder.param = (TextView) findViewById(R.id.param);
		viewHolder.serve = (TextView) findViewById(R.id.serve);
		all_choice_layout = (LinearLayout)findViewById(R.id.all_choice_layout);
		mAnimImageView = (ImageView) findViewById(R.id.cart_anim_icon);
		addCartButton = (Button)findViewById(R.id.detail_cart_btn);
		mNumTextView = (TextView)findViewById(R.id.detail_shopping_new);
		cart = (ImageView)findViewById(R.id.detail_shopping_cart);
		//购物车点击
		cart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The badge text decides the action: only empty text gives the toast. After
					// setData, a server count of "0" is non-empty, so the tap still opens
					// MainActivity with "index" 2.
					if (TextUtils.isEmpty(mNumTextView.getText().toString())) {
						Toast.makeText(ProductDetailActivity.this,"购物车里空空的 ~~!",
								Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
						intent.setClass(ProductDetailActivity.this, MainActivity.class);
						intent.putExtra("index", 2);
						startActivity(intent);
					}
			}
		});
	}
	/**
	 * 初始化顶部图片轮播
	 * @param imageViewIds
	 */
	private void initTop(String[] imageViewIds){
		// The array must be stored before the adapter is attached, since getCount reads its length
		// as soon as the pager asks. The indicator is bound after setAdapter so it sees the new
		// page count.
		this.imageViewIds = imageViewIds;
		galleryAdapter = new GalleryPagerAdapter();
		viewHolder.pager.setAdapter(galleryAdapter);
		viewHolder.indicator.setViewPager(viewHolder.pager);
		viewHolder.indicator.setPadding(5,5,10, 5);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// viewHolder is set in onCreate, so the pager exists here; scrolling runs only while the
		// screen is in front.
		viewHolder.pager.startAutoScroll();
	}
	@Override
	protected void onPause() {
		super.onPause();
		viewHolder.pager.stopAutoScroll();
	}
	
	/**
	 * Shows the dim overlay before opening the popup. popWindow is null until the goods data
	 * arrives, so a tap before then does nothing.
	 */
	public void paramView(View view){
		if(popWindow==null){
			return;
		}
		// Code 0 shows the overlay, and the popup then drops down below the tapped view.
		setBackgroundBlack(all_choice_layout, 0);
		popWindow.showAsDropDown(view);
	}
	/**
	 * 评论跳转
	 * @param view
	 */
	public void comment(View view){
		// Forwards the same goodsId extra this screen was opened with.
		Intent intent = new Intent();
		intent.putExtra("goodsId", goodsId);
		intent.setClass(this, ProductCommentActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Called by ProDetailWindow when the user confirms. It hides the overlay and adds exactly one
	 * to the badge whatever was chosen, so "3" becomes "4". The icon stays hidden unless
	 * isClickBuy is set.
	 */
	@Override
	public void onClickOKPop() {
		setBackgroundBlack(all_choice_layout, 1);
		goodsNum++;
		mNumTextView.setText(goodsNum+"");
		mAnimImageView.setVisibility(View.INVISIBLE);
		if (isClickBuy) {
			mAnimImageView.setVisibility(View.VISIBLE);
			mAnimImageView.startAnimation(mAnimation);
		}
	}
	
	
	/**
	 * Code 0 shows the view and 1 hides it; any other code leaves its visibility unchanged.
	 */
	public void setBackgroundBlack(View view, int what) {
		switch (what) {
		case 0:
			// 设置灰色背景
			view.setVisibility(View.VISIBLE);
			break;
		case 1:
			// 取消灰色背景
			view.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Wires add-to-cart: logged-in users get the fly-to-cart animation, whose end sends the cart
	 * data, while others are sent to LoginActivity and nothing is added.
	 */
	private void initCat(){
		// 加入购物车按钮监听
		addCartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SharedPreferencesUtils.isLogin(ProductDetailActivity.this)){
					// 显示动画图标
					mAnimImageView.setVisibility(View.VISIBLE);
					// 开启加入购物车动画效果
					mAnimImageView.startAnimation(mAnimation);
				}else{
					Intent intent = new Intent();
					intent.setClass(ProductDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}

			}
		});
		// Loaded after the button listener is attached, but that listener reads mAnimation only on
		// a click, by which time it is set.
		mAnimation=AnimationUtils.loadAnimation(this,R.anim.cart_anim);
		// 设置监听器，当购物车动画结束时提交购物车数据
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			// 动画开始
			@Override
			public void onAnimationStart(Animation animation) {
			}

			// 动画重复
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// 动画结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// Joins every value in Data.cart with a trailing "_"; for example, values "a" and
				// "b" give "a_b_", and an empty cart gives "".
				StringBuffer sb = new StringBuffer();
				if(!Data.cart.isEmpty()){
					Iterator<Map.Entry<Object, String>> iter = Data.cart.entrySet().iterator();  
					while (iter.hasNext()) {  
						Map.Entry<Object, String> entry = iter.next();  
						entry.getKey();  
						Object val = entry.getValue();  
						sb.append(val.toString()+"_");
					}  
					
				}
				// popWindow is created only in setData, so if the animation ends before the goods
				// request succeeds, nothing is sent.
				if(popWindow!=null){
					popWindow.setSaveData(sb.toString(), "1");
				}
			}
		});
		
	}
	
	/**
	 * storeId stays null until setData runs; the shop name is taken from whatever the label
	 * currently shows.
	 */
	public void onShop(View view){
		Intent intent = new Intent(this,ShopStoreAct.class);
		intent.putExtra("storeId", storeId);
		intent.putExtra("storeName",shopName.getText().toString());
		startActivity(intent);
	}
	
	//请求商品信息
	public void getData(final String goodId){
		// Posts the goods id together with the stored user id, so the server can also report
		// collect flags and the cart count for this user.
		String url = DataUrlUtils.GOODS_INFO;
		RequestParams params = new RequestParams();
		params.put("goodId", goodId);
		params.put("userId", SharedPreferencesUtils.getUserId(this));
		IRequest.post(this, url, params, null, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Only respcode 200 fills the screen; its "result" field is itself a JSON
					// string that Gson maps to GoodsResult. Any other code shows the server's msg,
					// and a JSONException leaves the screen unfilled.
					if(jsonObject.getInt("respcode")==200){
						GoodsResult gr = new Gson().fromJson(jsonObject.getString("result"), GoodsResult.class);
						setData(gr);
					}else{
						String msg = jsonObject.getString("msg");
						ShowMsg.showIOSDialog(ProductDetailActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void requestError(VolleyError e) {
				// Any network failure just shows the shared error tip; nothing is retried.
				Toast.makeText(ProductDetailActivity.this, getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
			}
		});
	}
	//设置商品相关数据
	public void setData(GoodsResult gr){
		// Runs inside the success callback, so every view it touches was already bound by
		// initView.
		name.setText(gr.getGoodName());
		price.setText("￥"+gr.getGoodPrice());
		shopName.setText(gr.getB2cSellerShopName());
		collectNum.setText(gr.getCollectNum());
		Picasso.with(this).load(gr.getSellerGradeImg()).placeholder(R.drawable.default_image).into(sellerGradeImg);
		shopTreasureNum.setText(gr.getShopTreasureNum());
		paymentPercent.setText(gr.getPaymentPercent());
		Picasso.with(this).load(gr.getShopLogo()).placeholder(R.drawable.default_image).into(shopLogo);
		//详情图
		initTop(gr.getGoodDesc());
		// The popup gets the spec list, price text, stock, first image (or "" when there are
		// none), the overlay and goodsId. A new popup replaces the old one on each call.
		popWindow = new ProDetailWindow(this,gr.getGoodGList(),"￥"+gr.getGoodPrice(),gr.getGoodNum(),gr.getGoodDesc()==null?"":gr.getGoodDesc()[0],all_choice_layout,goodsId);
		popWindow.setOnItemClickListener(this);
		//看了还看
		likeAdapter.setData(gr.getMaybeLikeList());
		//评价列表
		commentAdapter.setData(gr.getGoodsEvaluateList());
		//评价人数
		evaluateNum.setText(" ("+gr.getEvaluateNum()+"人评价)");
		//详情介绍
		goodsUrl = gr.getGoodsUrl();
		// The intro tab is the one shown first, so the detail page loads as soon as the data
		// arrives.
		proDetail(goodsUrl);
		area.setText(gr.getProvinceName()+" "+gr.getCityName());
		// Only the exact string "0.0" means free shipping; "8.0" is shown as "8.0元".
		postage.setText(gr.getFreightCost().equals("0.0")?"包邮":gr.getFreightCost()+"元");
		
		// Lists each spec with its first value as the default. Specs Color (first value Red) and
		// Size (no values) give "Color:Red Size:", and then " 1个" is added.
		if(gr.getGoodGList()!=null&&gr.getGoodGList().size()>0){
			StringBuffer sb = new StringBuffer();
			for(GoodGList  gg:gr.getGoodGList()){
				sb.append(gg.getStandardName()+":");
				if(gg.getGoodVList()!=null&&gg.getGoodVList().size()>0){
					//默认取第一个
					sb.append(gg.getGoodVList().get(0).getStandardValueName()+" ");
				}
			}
			selected.setText(sb.toString()+" 1个");
		}else{
			selected.setText("1个");
		}
		// "0" means the store is not collected; any other value is treated as collected.
		if(gr.getIsCollected().equals("0")){
			Drawable drawable= getResources().getDrawable(R.drawable.stop_like_cion);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			collectStore.setCompoundDrawables(drawable,null,null,null);//只放左边
			collectStore.setText("收藏店铺");
			isCollectStore = false;
		}else{
			Drawable drawable= getResources().getDrawable(R.drawable.details_score);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			collectStore.setCompoundDrawables(drawable,null,null,null);//只放左边
			collectStore.setText("已收藏店铺");
			isCollectStore = true;
			}
		// Same rule as the store flag: only "0" counts as not collected.
		if(gr.getIsTreaCollected().equals("0")){
			collectGoods.setBackgroundResource(R.drawable.details_collect_nor);
			isCollectGoods = false;
					
		}else{
			collectGoods.setBackgroundResource(R.drawable.details_collect_sel);
			isCollectGoods = true;
		}
		storeId = gr.getB2cSellerShopId();
		// The badge shows the server's cart count string exactly as sent.
		mNumTextView.setText(gr.getShoppingCartNum());
		// A null or empty cart count counts as 0; Integer.parseInt still throws on a non-numeric
		// one, and that would abort setData after every earlier field is already shown.
		goodsNum = TextUtils.isEmpty(gr.getShoppingCartNum())?0:Integer.parseInt(gr.getShoppingCartNum());
	}
	
	// 商品详情加载
	public void proDetail(String url) {
		// A non-null URL loads in the WebView with JavaScript, zoom and a wide viewport;
		// LinkWebViewClient keeps followed links inside this view.
		if(url!=null){
			WebSettings webSettings = webView.getSettings();
			webView.loadUrl(url);
			webView.setWebViewClient(new LinkWebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			webView.getSettings().setLoadWithOverviewMode(true);
		}else{
			// With no URL, static HTML for the packing list and after-sales sections is loaded,
			// using a null base URL and UTF-8.
			StringBuffer sb = new StringBuffer();
			sb.append("<p>包装清单:</p>");
			sb.append("<p>暂无</p>");
			sb.append("</br>");
			sb.append("</br>");
			sb.append("<p>售后服务:</p>");
			sb.append("<p>暂无</p>");
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
		}
	}

	/**
	 * 图片轮播适配器
	 */
	public class GalleryPagerAdapter extends PagerAdapter {

		/**
		 * One page per image URL in imageViewIds.
		 */
		@Override
		public int getCount() {
			return imageViewIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself, as returned from instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is built for every page; Picasso fills it asynchronously, the
			// placeholder shows until then, and FIT_XY stretches the picture to the page.
			ImageView imageView = new ImageView(ProductDetailActivity.this);
			Picasso.with(ProductDetailActivity.this).load(imageViewIds[position]).placeholder(R.drawable.default_image).into(imageView);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(imageView);
			// Copied into a final local so the click listener can pass the page's index to
			// ImageGalleryActivity.
			final int pos = position;
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProductDetailActivity.this, ImageGalleryActivity.class);
					intent.putExtra("images", imageViewIds);
					intent.putExtra("position", pos);
					startActivity(intent);
				}
			});
			return imageView;

		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			// Removes the same view that instantiateItem added, keeping the container in step with
			// the pager.
			collection.removeView((View) view);
		}
	}
	
	 /**
	  * Groups the carousel and tab views; the fields are filled once in initView.
	  */
	 class ViewHolder {
		AutoLoopViewPager pager;
		CirclePageIndicator indicator;
		TextView proIntro;
		TextView param;
		TextView serve;
		
	}
	/**
	 * Returning true after loadUrl tells the WebView the app has handled the navigation itself, so
	 * links open here rather than being handed to another app.
	 */
	private class LinkWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	/**
	 * The picker's answer comes back through onActivityResult with the AREA code.
	 */
	public void areaClick(View view){
		Intent intent = new Intent();
		intent.setClass(this, AreaListActivity.class);
		startActivityForResult(intent, AREA);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data Intent, as when the picker returns without a result, leaves the area and
		// postage unchanged.
		if(data!=null){
			if(requestCode==AREA){
				String result = data.getStringExtra("result");
				String code = data.getStringExtra("resultCode");
				// Shows the picked area name right away, then asks for that area's postage using
				// the returned code.
				area.setText(result);
				getPostageByArea(code);
			}
		}
		
	}
	
	/**
	 * Posts the chosen city, the current goods and the user; note that the goods key here is
	 * "goodID".
	 */
	private void getPostageByArea(final String areaId){
		String url = DataUrlUtils.POSTAGE;
		RequestParams params = new RequestParams();
		params.put("cityId", areaId);
		params.put("goodID", goodsId);
		params.put("userId", SharedPreferencesUtils.getUserId(this));
		IRequest.post(this, url, params, null, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.getInt("respcode")==200){
						// The result field is a JSON string parsed a second time; freightCost is
						// shown as returned, without the 包邮 or 元 formatting that setData applies.
						String freightCost = new JSONObject(jsonObject.getString("result")).getString("freightCost");
						postage.setText(freightCost);
					}else{
						String msg = jsonObject.getString("msg");
						ShowMsg.showIOSDialog(ProductDetailActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(ProductDetailActivity.this, getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	/**
	 * type 1 targets the goods and sends goodId, and type 2 targets the store and sends storeId;
	 * state 0 collects and anything else cancels. A user who is not logged in goes to
	 * LoginActivity, and this screen is finished.
	 */
	private void collect(final int type,final int state){
		if(!SharedPreferencesUtils.isLogin(this)){
			Intent intent = new Intent();
			intent.setClass(ProductDetailActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			String url = "";
			RequestParams params = new RequestParams();
			if(type==1){
				if(state==0){
					url = DataUrlUtils.COLLECT_GOODS;
				}else{
					url = DataUrlUtils.COLLECT_GOODS_CANCEL;
				}
				params.put("goodId", goodsId);
			}else if(type==2){
				if(state==0){
					url = DataUrlUtils.COLLECT_STORE;
				}else{
					url = DataUrlUtils.COLLECT_STORE_CANCELV;
				}
				params.put("storeId", storeId);
			}
			params.put("userId", SharedPreferencesUtils.getUserId(this));
			IRequest.post(this, url, params, null, new RequestListener() {
				
				@Override
				public void requestSuccess(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						// Icons, labels and flags change only after respcode 200, so a failed call
						// leaves the previous collect state in place.
						if(jsonObject.getInt("respcode")==200){
							if(type==1){
								if(state==0){
									collectGoods.setBackgroundResource(R.drawable.details_collect_sel);
									Toast.makeText(ProductDetailActivity.this, "已收藏该商品", Toast.LENGTH_LONG).show();
									isCollectGoods = true;
								}else{
									collectGoods.setBackgroundResource(R.drawable.details_collect_nor);
									Toast.makeText(ProductDetailActivity.this, "已取消收藏", Toast.LENGTH_LONG).show();
									isCollectGoods = false;
								}
							}else{
								if(state==0){
									Drawable drawable= getResources().getDrawable(R.drawable.details_score);
									drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
									collectStore.setCompoundDrawables(drawable,null,null,null);//只放左边
									Toast.makeText(ProductDetailActivity.this, "已收藏该店铺", Toast.LENGTH_LONG).show();
									isCollectStore = true;
									collectStore.setText("已收藏店铺");
								}else{
									Drawable drawable= getResources().getDrawable(R.drawable.stop_like_cion);
									drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
									collectStore.setCompoundDrawables(drawable,null,null,null);//只放左边
									collectStore.setText("收藏店铺");
									Toast.makeText(ProductDetailActivity.this, "已取消收藏", Toast.LENGTH_LONG).show();
									isCollectStore = false;
								}
							}
						}else{
							String msg = jsonObject.getString("msg");
							ShowMsg.showIOSDialog(ProductDetailActivity.this, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void requestError(VolleyError e) {
					Toast.makeText(ProductDetailActivity.this, getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
				}
			});
		}
	
	}
	
	/**
	 * A goods already collected is cancelled (state 1); otherwise it is collected (state 0).
	 */
	public void collectGoodsClick(View view){
		if(isCollectGoods){
			//取消收藏
			collect(1, 1);
		}else{
			//收藏
			collect(1, 0);
		}
	}
	
	/**
	 * Same toggle for the store, driven by isCollectStore.
	 */
	public void collectStoreClick(View view){
		if(isCollectStore){
			//取消收藏
			collect(2, 1);
		}else{
			//收藏
			collect(2, 0);
		}
	}
	
}
