/*
 * Shows one marketplace listing, fetched by the id passed in the launching intent's "shopId"
 * extra, and lets the user message or call the seller, share, or open related listings. onCreate
 * binds every view before posting the request, so the success callback can fill views that already
 * exist. The callback fills the text fields and up to three related-listing cards, whose ids go
 * into otherShopIds. It also fills a one-row ListView whose adapter puts up to five photos into a
 * horizontal MarketScrollView. Scroll views are collected in mHScrollViews so one scroll position
 * can be applied to all of them, and the photo and card clicks reuse the arrays the response
 * filled.
 */
package ynt.proj.yntschproject;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.HmarkAlertDialog;
import ynt.proj.utils.ToastUtil;
import ynt.proj.view.MarketScrollView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

/**
 *     商城商品详情
 */
public class MarketShopInfo extends BaseActivity implements OnClickListener {
	private Intent intent;
	private String shopId;
	/**
	 * onScrollChanged skips this view when it copies a scroll position to the other registered
	 * views; while it is null, every registered view receives the scroll.
	 */
	public HorizontalScrollView mTouchView;
	/**
	 * Every MarketScrollView inflated by ScrollAdapter, in creation order; addHViews reads the
	 * last one to align the next.
	 */
	protected List<MarketScrollView> mHScrollViews = new ArrayList<MarketScrollView>();
	/**
	 * Photo URLs of the current listing in response order; the gallery receives the whole array
	 * plus the tapped index.
	 */
	private String[] imageUrls;
	/**
	 * Ids of the related listings, where index 0, 1 and 2 match the oneItem, twoItem and theItem
	 * cards; slots without a listing stay null, which onClick checks before starting anything.
	 */
	private String[] otherShopIds;
	private TextView goodsTitle,goodsPrice,
			goodsTime,goodsShow,goodsOld,goodsType,
			goodsAddress,goodsInfo,goodsMan,goodsPhone,goodsQQ,
			marketinfo_tomorecontent,
			mbtn_phone;
	private ListView mListView;
	private LinearLayout tab_share;
	private TextView mbtn_message;
	private ImageView oneImage,twoImage,theImage;
	private TextView oneTitle,twoTitle,theTitle,oneMoeny,twoMoeny,theMoeny,oneAddress,twoAddress,theAddress,
					tomore,maderman,maderphone;
	private RelativeLayout oneItem,twoItem,theItem;
	private LinearLayout butorder;
	private TextView fview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marketshopinfo);
		initView();
		initImageView();
	}
	private void initView() {
		// A missing extras bundle leaves shopId null when the request is built.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			shopId = bundle.getString("shopId");
		}
		goodsTitle = (TextView) findViewById(R.id.marketinfo_shoptitle);
		goodsPrice = (TextView) findViewById(R.id.marketinfo_shopmoeny);
		goodsTime = (TextView) findViewById(R.id.marketinfo_shoptime);
		goodsShow = (TextView) findViewById(R.id.marketinfo_mancount);
		goodsOld = (TextView) findViewById(R.id.marketinfo_newolde);
		goodsType = (TextView) findViewById(R.id.marketinfo_type);
		goodsAddress = (TextView) findViewById(R.id.marketinfo_address);
		goodsInfo = (TextView) findViewById(R.id.marketinfo_content);
		goodsMan = (TextView) findViewById(R.id.marketinfo_man);
		goodsPhone = (TextView) findViewById(R.id.marketinfo_memberphone);
		goodsQQ = (TextView) findViewById(R.id.marketinfo_qq);
		marketinfo_tomorecontent = (TextView) findViewById(R.id.marketinfo_tomorecontent);
		mbtn_phone = (TextView) findViewById(R.id.mbtn_phone);
		mListView = (ListView) findViewById(R.id.marsor_list);
		tab_share = (LinearLayout) findViewById(R.id.tab_share);
		mbtn_message = (TextView) findViewById(R.id.mbtn_message);
		oneImage = (ImageView) findViewById(R.id.oneshop_image);
		twoImage = (ImageView) findViewById(R.id.twoshop_image);
		theImage = (ImageView) findViewById(R.id.theshop_image);
		oneTitle = (TextView) findViewById(R.id.oneshop_title);
		twoTitle = (TextView) findViewById(R.id.twoshop_title);
		theTitle = (TextView) findViewById(R.id.theshop_title);
		oneMoeny = (TextView) findViewById(R.id.oneshop_moeny);
		twoMoeny = (TextView) findViewById(R.id.twoshop_moeny);
		theMoeny = (TextView) findViewById(R.id.theshop_moeny);
		oneAddress = (TextView) findViewById(R.id.oneshop_address);
		twoAddress = (TextView) findViewById(R.id.twoshop_address);
		theAddress = (TextView) findViewById(R.id.theshop_address);
		tomore = (TextView) findViewById(R.id.smarketinfo_tomoremain);
		// Starts hidden, and nothing in this class makes it visible again.
		tomore.setVisibility(View.GONE);
		butorder = (LinearLayout) findViewById(R.id.butorder_view);
		oneItem = (RelativeLayout) findViewById(R.id.marketinfo_oneshop);
		twoItem = (RelativeLayout) findViewById(R.id.marketinfo_twohop);
		theItem = (RelativeLayout) findViewById(R.id.marketinfo_thehop);
		
		// Used only to show the message that the shop has no other listings.
		fview = (TextView) findViewById(R.id.fview8);
		maderman = (TextView) findViewById(R.id.maderman);
		maderphone = (TextView) findViewById(R.id.maderphone);
		
		oneItem.setOnClickListener(this);
		twoItem.setOnClickListener(this);
		theItem.setOnClickListener(this);
		mbtn_phone.setOnClickListener(this);
		marketinfo_tomorecontent.setOnClickListener(this);
		tab_share.setOnClickListener(this);
		mbtn_message.setOnClickListener(this);
		tomore.setOnClickListener(this);
	}
	private void initImageView() {
		String url = DataUrlUtils.MARKET_SHOPINFO;
		RequestParams params = new RequestParams();
		// The listing id goes to the server under the key goodsId.
		params.put("goodsId", shopId);
		IRequest.post(MarketShopInfo.this, url, params, "加载中...",
				new RequestListener() {

					@Override
					public void requestSuccess(String result) {
						try {
							JSONObject base=new JSONObject(result);
							// Only respcode 200 updates the screen; any other code, and any JSON
							// or missing-key exception, leaves the views as inflated, because the
							// catch below only prints the stack trace.
							int rc=base.getInt("respcode");
							if(rc==200){
							JSONObject data=base.getJSONObject("result");
							JSONArray images=data.getJSONArray("smImageInfoList");
							// The array is sized from the response, so an empty photo list gives a
							// zero-length array and the adapter later hides all five image slots.
							imageUrls=new String[images.length()];
							for(int i=0;i<images.length();i++){
								JSONObject image=images.getJSONObject(i);
								imageUrls[i]=image.getString("smImage");
							}
							JSONArray goodsList=data.getJSONArray("goodInfoList");
							// Each entry writes to the same views, so with several entries the
							// last one wins, and an empty list leaves the fields unchanged.
							for(int i=0;i<goodsList.length();i++) {
								JSONObject goods = goodsList.getJSONObject(i);
								goodsTitle.setText(goods.getString("title"));
								goodsPrice.setText(
										goods.getString("tradePrice") + "  元");
								goodsTime.setText(
										"发布时间　 " + goods.getString("publishDate"));
								goodsShow.setText(
										"已有" + goods.getString("visitCount") +
												"人浏览");
								goodsOld.setText(
										goods.getString("state")+" 成新");
								goodsType.setText(goods.getString("typeName"));
								goodsAddress.setText(
										goods.getString("trageAddress"));
								goodsInfo.setText(
										goods.getString("detailInfomation"));
								goodsMan.setText(goods.getString("consignee"));
								// Seller name and phone are copied into maderman and maderphone
								// too; the SMS and call actions read the number from maderphone.
								maderman.setText(goods.getString("consignee"));
								goodsPhone.setText(goods.getString("mobile"));
								maderphone.setText(goods.getString("mobile"));
								goodsQQ.setText(goods.getString("contactPersonQQ"));
								// Descriptions of 50 characters or fewer need no expand link;
								// longer ones start clipped to 4 lines, and the link's click
								// handler enlarges them.
								if(goods.getString("detailInfomation").length() <= 50){
									marketinfo_tomorecontent.setVisibility(View.GONE);
								}else{
									goodsInfo.setLines(4);
								}
							}
							JSONArray otherGoods = data.getJSONArray("otherSmReleaseInfoList");
							ImageView [] imageviews = {oneImage,twoImage,theImage};
							TextView [] titles = {oneTitle,twoTitle,theTitle};
							TextView [] moenys = {oneMoeny,twoMoeny,theMoeny};
							TextView [] addresss = {oneAddress,twoAddress,theAddress};
							// Always three slots, one per card; with fewer related listings the
							// remaining slots stay null.
							otherShopIds = new String [3];
							if(otherGoods == null || otherGoods.length() == 0){
								fview.setText("该商店还没有发布其他的商品");
							}else{
								butorder.setVisibility(View.VISIBLE);
								// Only the first three related listings are shown; any beyond that
								// are ignored.
								if(otherGoods.length() >= 3){
									for (int i = 0; i < 3; i++) {
										JSONObject other = otherGoods.getJSONObject(i);
										Glide.with(MarketShopInfo.this)
												.load(other.getString("otherSmReleaseInfoImage"))
												.placeholder(R.drawable.default_image)
												.into(imageviews[i]);
										titles[i].setText(other.getString("otherSmReleaseInfoTitle"));
										moenys[i].setText(other.getString("otherSmReleaseInfoPrice")+"元");
										addresss [i].setText(other.getString("otherSmReleaseInfoAddress"));
										otherShopIds[i] = other.getString("otherSmReleaseInfoId");
									}
								}else{
									// j ends as the last filled index: with 2 listings j = 1 and
									// only the third card is hidden; with 1 listing j = 0 and the
									// second and third cards are hidden.
									int j= -1;
									for (int i = 0; i < otherGoods.length(); i++) {
										JSONObject other = otherGoods.getJSONObject(i);
										Glide.with(MarketShopInfo.this)
												.load(other.getString("otherSmReleaseInfoImage"))
												.placeholder(R.drawable.default_image)
												.into(imageviews[i]);
										titles[i].setText(other.getString("otherSmReleaseInfoTitle"));
										moenys[i].setText(other.getString("otherSmReleaseInfoPrice")+"元");
										addresss [i].setText(other.getString("otherSmReleaseInfoAddress"));
										otherShopIds[i] = other.getString("otherSmReleaseInfoId");
										j=i;
									}
									if(j==1){
										theItem.setVisibility(View.GONE);
									}else if(j==0){
										theItem.setVisibility(View.GONE);
										twoItem.setVisibility(View.GONE);
									}
									tomore.setVisibility(View.GONE);
								}
							}
							// All photos go into one map, so the ListView gets a single row; keys
							// run image1, image2 and so on to match the from array. With 3 URLs
							// the map holds image1 to image3.
							List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
							Map<String, Object> map = new HashMap<String, Object>();
							for (int i = 0; i < imageUrls.length; i++) {
								map.put("image" + (i + 1), imageUrls[i]);
							}
							datas.add(map);
							SimpleAdapter adapter = new ScrollAdapter(
									MarketShopInfo.this,
									datas,
									R.layout.market_image_item,
									new String[] { "image1", "image2", "image3",
											"image4", "image5" }, new int[] {
									R.id.item_image1, R.id.item_image2,
									R.id.item_image3, R.id.item_image4,
									R.id.item_image5 });
							mListView.setAdapter(adapter);
							}
						}catch (Exception e){e.printStackTrace();}
					}

					@Override
					public void requestError(VolleyError error) {
						// A network failure only shows a toast; the fields and otherShopIds stay
						// as they were.
						ToastUtil.show(MarketShopInfo.this, "请检查网咯连接");
					}
				});
	}

	/**
	 * Ignores the row position and always binds the first map in datas to the five image views
	 * inside a MarketScrollView row.
	 */
	private class ScrollAdapter extends SimpleAdapter {
		private Context context;
		private List<Map<String, Object>> datas;
		private int res;
		private int[] to;

		public ScrollAdapter(Context context,
							 List<? extends Map<String, ?>> data, int resource,
							 String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			this.datas = (List<Map<String, Object>>) data;
			this.res = resource;
			this.to = to;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder viewHolder = null;
			// Only a newly inflated row is bound and registered; a recycled convertView is
			// returned as it is.
			if (v == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				v = inflater.inflate(res, null);
				MarketScrollView hScrollView = (MarketScrollView) v
						.findViewById(R.id.mitem_scroll);
				// Registering the row's scroll view lets it take on, and later follow, the shared
				// scroll position.
				addHViews(hScrollView);
				// 循环取得子控件
				viewHolder.views = new ImageView[to.length];
				Map<String, Object> item = datas.get(0);
				// Binds at most to.length (5) images; a sixth URL and later ones are left out.
				for (int i = 0; i < item.size() && i < to.length; i++) {
					viewHolder.views[i] = (ImageView) v.findViewById(to[i]);
					viewHolder.views[i].setOnClickListener(clickListener);
					String kName = "image" + (i + 1);
					Glide.with(context).load(item.get(kName)).placeholder(R.drawable.default_image).into(viewHolder.views[i]);
				}
				// When there are fewer than five photos, slots from index 4 down to item.size()
				// are hidden; with 2 URLs, indices 4, 3 and 2 go and two images remain. With more
				// than five URLs the loop does not run.
				if (item.size() != to.length) {
					for (int i = 4; i > item.size()-1; i--) {
						viewHolder.views[i] = (ImageView) v.findViewById(to[i]);
						viewHolder.views[i].setVisibility(View.GONE);
					}
				}
				v.setTag(viewHolder.views);
			} else {
				return v;
			}
			return v;
		}
	}

	private class ViewHolder {
		private ImageView[] views;
	}

	/**
	 * Before registering a new scroll view, gives it the horizontal offset of the newest one
	 * already registered. The scroll is posted through the ListView, so it runs later on the UI
	 * thread and not inside the getView call. An offset of 0 needs no scroll and is skipped.
	 */
	public void addHViews(final MarketScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			MarketScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			if (scrollX != 0) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	/**
	 * Copies the given position to every registered scroll view except mTouchView, using smooth
	 * scrolling.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (MarketScrollView scrollView : mHScrollViews) {
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}
	/**
	 * Each of the five image ids opens ImageGalleryActivity with the full imageUrls array and that
	 * image's index, from 0 for item_image1 up to 4 for item_image5.
	 */
	protected OnClickListener clickListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.item_image1:
					intent=new Intent(MarketShopInfo.this,ImageGalleryActivity.class);
					intent.putExtra("images",imageUrls);
					intent.putExtra("position", 0);
					startActivity(intent);
					break;
				case R.id.item_image2:
					intent=new Intent(MarketShopInfo.this,ImageGalleryActivity.class);
					intent.putExtra("images",imageUrls);
					intent.putExtra("position", 1);
					startActivity(intent);
					break;
				case R.id.item_image3:
					intent=new Intent(MarketShopInfo.this,ImageGalleryActivity.class);
					intent.putExtra("images",imageUrls);
					intent.putExtra("position", 2);
					startActivity(intent);
					break;
				case R.id.item_image4:
					intent=new Intent(MarketShopInfo.this,ImageGalleryActivity.class);
					intent.putExtra("images",imageUrls);
					intent.putExtra("position", 3);
					startActivity(intent);
					break;
				case R.id.item_image5:
					intent=new Intent(MarketShopInfo.this,ImageGalleryActivity.class);
					intent.putExtra("images",imageUrls);
					intent.putExtra("position", 4);
					startActivity(intent);
					break;
			}
		}
	};

	/**
	 * Opens the ShareSDK one-key share panel with a fixed title, text, image and comment; none of
	 * it comes from the current listing, and initSDK runs again on every share.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://media.example/upload/share_image.jpg");
		oks.setText("你妹夫世纪大");
		oks.setImageUrl("http://media.example/upload/share_image.jpg");
		oks.setComment("测试文本");
		oks.setSite(getString(R.string.app_name));
		oks.show(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.tab_share:showShare();
				break;
			case R.id.mbtn_message:
				// The number is read from maderphone, so before a successful response it is
				// whatever text the layout holds.
				Uri smsToUri = Uri.parse("smsto:" + maderphone.getText().toString());
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				startActivity(intent);
				break;
			case R.id.mbtn_phone:
				// A confirmation dialog titled with the number; only the positive button starts
				// ACTION_CALL, which Android allows only with the CALL_PHONE permission, and the
				// negative button's listener does nothing.
				new HmarkAlertDialog(MarketShopInfo.this).builder()
						.setTitle(maderphone.getText().toString())
						.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						})
						.setPositiveButton("通话", new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										"android.intent.action.CALL", Uri
										.parse("tel:"
												+ maderphone.getText()
												.toString()));
								startActivity(intent);
							}
						}).show();
				break;
			case R.id.marketinfo_tomorecontent:
				// Expands the clipped description according to its character count: 51 to 69
				// characters get 7 lines, 70 or more get 16, and the link is hidden either way. At
				// 50 or fewer nothing changes here, since the link is already hidden then.
				int content = goodsInfo.getText().length();
				if(content > 50 && content < 70){
					goodsInfo.setLines(7);
					marketinfo_tomorecontent.setVisibility(View.GONE);
				}else if(goodsInfo.getText().length() >= 70){
					goodsInfo.setLines(16);
					marketinfo_tomorecontent.setVisibility(View.GONE);
				}
				break;
			case R.id.marketinfo_oneshop:
				// Each card reopens this activity for a related listing; a null or empty id, as in
				// slots without a listing, starts nothing.
				Intent intent1 = new Intent(this,MarketShopInfo.class);
				if(otherShopIds[0] != null && !otherShopIds[0].equals("")){
					intent1.putExtra("shopId", otherShopIds[0]);
					startActivity(intent1);
				}
				break;
			case R.id.marketinfo_twohop:
				Intent intent2 = new Intent(this,MarketShopInfo.class);
				if(otherShopIds[1] != null && !otherShopIds[1].equals("")){
					intent2.putExtra("shopId", otherShopIds[1]);
					startActivity(intent2);
				}
				break;
			case R.id.marketinfo_thehop:
				Intent intent3 = new Intent(this,MarketShopInfo.class);
				if(otherShopIds[2] != null && !otherShopIds[2].equals("")){
					intent3.putExtra("shopId", otherShopIds[2]);
					startActivity(intent3);
				}
				break;
		}
	}
}
