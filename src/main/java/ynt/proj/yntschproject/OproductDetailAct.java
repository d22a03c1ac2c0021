/*
 * Shows one product's detail page. getData posts the goods id taken from the "shopId" extra, and
 * setData fills the name, price, shop, sales history, image pager, spec pop-up and web
 * description. Several actions need setData to have run first: the pop-up opens only once
 * popWindow exists, the pager gets its adapter in initTop, and onShop uses the store id set there.
 * Choosing an area returns a code that getPostageByArea sends to the server, and the returned
 * freightCost fills the postage label. The two tab labels switch between the web description and
 * the sales history list.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.bean.otwobean.MainShopInfoBean;
import ynt.proj.bean.otwobean.SucessShopBean;
import ynt.proj.ui.loopviewpager.AutoLoopViewPager;
import ynt.proj.ui.viewpagerindicator.CirclePageIndicator;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ShowMsg;
import ynt.proj.utils.view.OproDetailWindow;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

/**
 * 超市区商品详情
 */
public class OproductDetailAct extends BaseActivity implements OproDetailWindow.OnItemClickListener {

    /**
     * Groups the image pager, its indicator and the two tab labels; initView creates one instance
     * per activity.
     */
    class ViewHolder {
        AutoLoopViewPager pager;
        CirclePageIndicator indicator;
        TextView proIntro;
        TextView serve;
    }

    private RelativeLayout ohistory_view;
    private ListView ohistory_listview;
    private List<Map<String, Object>> salesHistory;
    private SimpleAdapter historyAdapter;
    /**
     * Holds image URLs, not resource ids; Picasso loads them in the pager, and they are passed to
     * the gallery screen.
     */
    private String[] imageViewIds;
    private TextView name, price, proIntro, serve, shopName, shopTreasureNum,area,postage;
    private WebView webView;
    private ViewHolder holder;
    private Intent intent;
    private String goodsId;
    private String goodsUrl;
    private ImageView shopLogo;
    private String storeId;

    private OproDetailWindow popWindow;
    private LinearLayout all_choice_layout = null;
    private ImageView mAnimImageView;
    private Animation mAnimation;
    private TextView mTextView;
    boolean isClickBuy = false;
    /**
     * Request code used to launch the area list and to match its reply in onActivityResult.
     */
    private int AREA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.oproduct_detail);
        intent = getIntent();
        // The product id arrives under the "shopId" key and is used for the product request, the
        // postage request and the comment screen.
        goodsId = intent.getStringExtra("shopId");
        // initView must run before initCat, because initCat attaches a listener to mTextView,
        // which initView looks up.
        initView();
        initCat();
        initData();
    }

    private void initData() {
        // The request is sent only when there is an id; a null or empty id is never requested.
        if (!TextUtils.isEmpty(goodsId)) {
            getData(goodsId);
        }
    }

    // 页面 widget 初始化
    private void initView() {
        ohistory_view = (RelativeLayout) findViewById(R.id.ohistory_view);
        ohistory_listview = (ListView) findViewById(R.id.ohistory_listview);

        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        shopName = (TextView) findViewById(R.id.ostore_name);
        shopTreasureNum = (TextView) findViewById(R.id.oshop_count);
        shopLogo = (ImageView) findViewById(R.id.shopLogo);
        webView = (WebView) findViewById(R.id.webView1);
        proIntro = (TextView) findViewById(R.id.proIntro);
        serve = (TextView) findViewById(R.id.serve);
        area = (TextView) findViewById(R.id.area);
        postage = (TextView) findViewById(R.id.postage);

        proIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected tab gets the accent color and the other turns grey; goodsUrl is
                // still null before data arrives, and proDetail ignores null.
                proIntro.setTextColor(Color.parseColor("#25c5b0"));
                serve.setTextColor(Color.parseColor("#a9aaac"));
                ohistory_view.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                proDetail(goodsUrl);
            }
        });
        serve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proIntro.setTextColor(Color.parseColor("#a9aaac"));
                serve.setTextColor(Color.parseColor("#25c5b0"));
                // The sales tab shows the history list and hides the web description.
                ohistory_view.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });
        // The holder is created once and reused; its fields are filled from the same layout ids as
        // the activity fields, so holder.proIntro and proIntro refer to the same views.
        if (holder == null) {
            holder = new ViewHolder();
        }
        holder.pager = (AutoLoopViewPager) findViewById(R.id.pager);
        holder.indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        holder.proIntro = (TextView) findViewById(R.id.proIntro);
        holder.serve = (TextView) findViewById(R.id.serve);
        all_choice_layout = (LinearLayout) findViewById(R.id.oall_choice_layout);

        mAnimImageView = (ImageView) findViewById(R.id.cart_anim_icon);
        mTextView = (TextView) findViewById(R.id.detail_cart_btn);
    }


    /**
     * 初始化顶部图片资源
     *
     * @param imageViewIds
     */
    private void initTop(String[] imageViewIds) {
        this.imageViewIds = imageViewIds;
        // imageViewIds is assigned first because the new adapter's getCount reads its length.
        galleryAdapter = new GalleryPagerAdapter();
        holder.pager.setAdapter(galleryAdapter);
        holder.indicator.setViewPager(holder.pager);
        holder.indicator.setPadding(5, 5, 10, 5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // holder.pager exists from initView, but its adapter is set only after product data arrives, so
        // auto-scroll can start before any page exists.
        holder.pager.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scrolling stops while the screen is paused; onResume starts it again.
        holder.pager.stopAutoScroll();
    }

    /**
     * 用户选择颜色尺码
     *
     * @param view
     */

    public void paramView(View view) {
        // Shows the dimming layer first; popWindow is created only in setData, so a tap before
        // data loads does nothing.
        if (popWindow == null)
            return;
        // Argument 0 makes the dimming layout visible; onClickOKPop passes 1 to hide it again.
        setBackgroundBlack(all_choice_layout, 0);
        popWindow.showAsDropDown(view);
    }

    public void comment(View view) {
        Intent intent = new Intent();
        intent.putExtra("goodsId", goodsId);
        intent.setClass(this, ProductCommentActivity.class);
        startActivity(intent);
    }
    @Override
    public void onClickOKPop() {
        // OproDetailWindow calls this through its listener when its OK action fires; it hides the
        // dimming layer and the cart animation icon.
        setBackgroundBlack(all_choice_layout, 1);
        mAnimImageView.setVisibility(View.INVISIBLE);
        if (isClickBuy) {
            mAnimImageView.setVisibility(View.VISIBLE);
            mAnimImageView.startAnimation(mAnimation);
        }
    }

    /**
     * what 0 makes the view visible, 1 sets it to GONE, and any other value leaves it unchanged.
     */
    public void setBackgroundBlack(View view, int what) {

        switch (what) {
            case 0:
                view.setVisibility(View.VISIBLE);
                break;

            case 1:
                view.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }
    private void initCat() {
        // The cart button behaves like paramView and does nothing until setData has created
        // popWindow.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow == null)
                    return;
                setBackgroundBlack(all_choice_layout, 0);
                popWindow.showAsDropDown(v);
            }
        });
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the cart animation ends, the window is given save data "1".
                popWindow.setSaveData("1");
            }
        });
    }

    /**
     * 进入商店
     *
     * @param view
     */
    public void onShop(View view) {
        // storeId and the shop name come from setData; before data arrives storeId is null.
        Intent intent = new Intent(this, OstoreShopType.class);
        intent.putExtra("storeId", storeId);
        intent.putExtra("storeName", shopName.getText().toString());
        startActivity(intent);
    }

    /**
     * 获取商品详通讯
     *
     * @param goodId
     */
    public void getData(String goodId) {
        String url = DataUrlUtils.O2O_SHOPINFO;
        RequestParams params = new RequestParams();
        // Sends a page size of 15 together with the goods id and the stored user id.
        params.put("pageSize", "15");
        params.put("goodId", goodId);
        params.put("userId", SharedPreferencesUtils.getUserId(this));
        IRequest.post(this, url, params, null, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A respcode of 200 means the "result" string is parsed by Gson into the
                    // product bean; any other code shows the server's msg in a dialog, and
                    // malformed JSON is only printed.
                    if (jsonObject.getInt("respcode") == 200) {
                        MainShopInfoBean info = new Gson()
                                .fromJson(jsonObject
                                                .getString("result"),
                                        MainShopInfoBean.class);
                        setData(info);
                    } else {
                        String msg = jsonObject.getString("msg");
                        ShowMsg.showIOSDialog(OproductDetailAct.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                Toast.makeText(
                        OproductDetailAct.this,
                        OproductDetailAct.this
                                .getResources()
                                .getString(
                                        R.string.network_error_tips),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 展示数据详情
     */
    public void setData(MainShopInfoBean info) {
        // The list is created once; each setData call appends rows to it and builds a new adapter
        // over it.
        if (null == salesHistory) {
            salesHistory = new ArrayList<Map<String, Object>>();
        }
        List<SucessShopBean> sales = info.getTreasureList();
        if (sales != null) {
            for (int i = 0; i < sales.size(); i++) {
                // The four keys map by position to the four text views in the row layout passed to
                // SimpleAdapter below.
                Map<String, Object> items = new HashMap<String, Object>();
                SucessShopBean shopBean = sales.get(i);
                items.put("userName", shopBean.getBuyer());
                items.put("price", shopBean.getGoodPrice());
                items.put("count", shopBean.getGoodNum());
                items.put("sucTime", shopBean.getSuccessTime());
                salesHistory.add(items);
            }
            historyAdapter = new SimpleAdapter(this, salesHistory,
                    R.layout.osucessshophistory_items, new String[]{
                    "userName", "price", "count", "sucTime"}, new int[]{
                    R.id.buyuser, R.id.buyprice, R.id.buycount,
                    R.id.buytime});
            ohistory_listview.setAdapter(historyAdapter);
        }
        name.setText(info.getGoodName());
        price.setText("￥" + info.getGoodPrice());
        shopName.setText(info.getB2cSellerShopName());
        shopTreasureNum.setText("销量" + info.getSalesVolume());

        // A new window is built on each setData call from the yen-prefixed price, stock count,
        // image, dimming layout and goods id.
        popWindow = new OproDetailWindow(this, null, "￥"+info.getGoodPrice(),info.getGoodNum(), info.getGoodImage(),
                all_choice_layout,goodsId);
        popWindow.setOnItemClickListener(this);
        Picasso.with(this).load(info.getShopLogo()).placeholder(R.drawable.default_image).into(shopLogo);
        // Only the single goods image is passed, so the pager has one page.
        initTop(new String[]{info.getGoodImage()});
        goodsUrl = info.getGoodsUrl();
        proDetail(goodsUrl);
        storeId = info.getB2cSellerShopId();
    }

    /**
     * 商品详情
     *
     * @param url
     */

    public void proDetail(String url) {

        if (url != null) {
            // The settings enable JavaScript and zoom with built-in controls, and use a wide
            // viewport with overview mode so the page fits the screen width.
            webView.loadUrl(url);
            webView.setWebViewClient(new webViewClient());

            //支持javascript
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webView.getSettings().setLoadWithOverviewMode(true);
        }
    }

    /**
     * 选择区域
      */
    public void areaClick(View view){
        Intent intent = new Intent();
        intent.setClass(this,AreaListActivity.class);
        startActivityForResult(intent,AREA);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the AREA reply that carries data is handled; its extras give the area name to
        // display and the code that is sent to the server.
        if (null !=data && requestCode == AREA){
           String areaName = data.getStringExtra("result");
            String code = data.getStringExtra("resultCode");
            area.setText(areaName);
            getPostageByArea(code);
        }
    }

    /**
     * 根据地域获取运费
     */
    private void getPostageByArea(String areaCode) {

        String url = DataUrlUtils.POSTAGE;
        RequestParams params = new RequestParams();
        // The area code is sent as cityId and the goods id as goodID.
        params.put("cityId", areaCode);
        params.put("goodID", goodsId);
        params.put("userId", SharedPreferencesUtils.getUserId(this));
        IRequest.post(this, url, params, null, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("respcode") == 200) {

                        // The result field is itself a JSON string, so it is parsed again, and
                        // freightCost is shown as it is returned.
                        JSONObject jobj = new JSONObject(jsonObject.getString("result"));
                        String freightCost = jobj.getString("freightCost");
                        postage.setText(freightCost);
                    } else {
                        String msg = jsonObject.getString("msg");
                        ShowMsg.showIOSDialog(OproductDetailAct.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                Toast.makeText(
                        OproductDetailAct.this,
                        OproductDetailAct.this
                                .getResources()
                                .getString(
                                        R.string.network_error_tips),
                        Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Returning true after loadUrl keeps every link that is followed inside this WebView.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


    private GalleryPagerAdapter galleryAdapter;

    public class GalleryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count is the number of image URLs; initTop sets the array before the
            // adapter exists.
            return imageViewIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            ImageView item = new ImageView(OproductDetailAct.this);
            Picasso.with(OproductDetailAct.this).load(imageViewIds[position]).placeholder(R.drawable.default_image).into(item);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            item.setLayoutParams(params);
            item.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(item);
            // The click hands the gallery all image URLs and the index of the tapped image.
            final int pos = position;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OproductDetailAct.this, ImageGalleryActivity.class);
                    intent.putExtra("images", imageViewIds);
                    intent.putExtra("position", pos);
                    startActivity(intent);
                }
            });
            return item;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the ImageView that instantiateItem added; isViewFromObject works because
            // that view is also the key object.
            collection.removeView((View) view);
        }

    }
}
