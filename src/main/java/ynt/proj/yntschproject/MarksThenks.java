/*
 * Shows the school's market home screen: a shortened school name, three featured goods and seven
 * category tiles, plus entries for posting, searching and more categories. onCreate takes the
 * school from preferences, initView binds the views and registers the activity as the click
 * listener for all of them, and getData posts the school id. From the response it fills typeIds
 * and the three goods slots. onClick dispatches on the view id and opens the matching screen,
 * passing the ids that getData stored. Until that response arrives, typeIds and shopIds are null
 * and the screens started get no id extra.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

import ynt.proj.bean.SchoolBean;
import ynt.proj.bean.UserBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class MarksThenks extends BaseActivity implements View.OnClickListener{
    private SchoolBean school;

    private TextView seemoretype;
    private ImageView mone_image,mtwo_image,mthe_image;
    private TextView mone_title,mtwo_title,mthe_title;
    private TextView mone_moeny,mtwo_moeny,mthe_moeny;
    private TextView mone_address,mtwo_address,mthe_address;
    private RelativeLayout tlayoutview1,tlayoutview2,tlayoutview3,tlayoutview4,tlayoutview5,tlayoutview6,tlayoutview7;
    private RelativeLayout oneshop,twoshop,theshop;

    private LinearLayout aff_message;
    private Intent intent;
    private TextView market_shop_check;
    private TextView marktitleview;
    /**
     * Category ids in the order of typeSearchList; the category tile at position n reads index
     * n-1.
     */
    private String[] typeIds = null;
    /**
     * One goods id per featured slot, index 0 to 2, matching the three goods tiles.
     */
    private String[] shopIds ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.markthends);
        // getData reads the school's name and id, so the school must be set before it runs.
        if(school==null){
            school = SharedPreferencesUtils.getSchool(this);
        }
    initView();
    getData();
    }

    private void getData() {
        String scRealName;
        // Names longer than five characters are cut to their first five; an eight-character name
        // shows its first five, and a name of five or fewer shows whole.
        if(school.getName().length()>5){
            scRealName = school.getName().substring(0,5);
        }else {
            scRealName = school.getName();
        }
        marktitleview.setText(scRealName);
        RequestParams params = new RequestParams();
        params.put("schoolId", school.getId());
        IRequest.post(this, DataUrlUtils.MARKET_FIST, params, null, new RequestListener() {
            public void requestSuccess(String json) {
                try{
                    JSONObject jsonObject = new JSONObject(json);
                    int respcode = jsonObject.getInt("respcode");
                    if (respcode == 200) {
                        JSONObject resultObject = jsonObject.getJSONObject("result");

                        JSONArray oneArray  = resultObject.getJSONArray("typeSearchList");
                        JSONObject typeObj ;
                        // Filled only while still null, so the first response decides which ids
                        // the category tiles send.
                        if(typeIds==null){
                            typeIds = new String[oneArray.length()];
                            for(int i = 0;i<oneArray.length();i++){
                                typeObj = oneArray.getJSONObject(i);
                                typeIds[i] = typeObj.getString("smOneTypeId");
                            }
                        }
                        JSONArray twoArray = resultObject.getJSONArray("goodsSearchList");
                        // These arrays group the slot views by index, so goods entry i writes into
                        // slot i.
                        ImageView[] lImage = {mone_image, mtwo_image, mthe_image};
                        TextView[] lTitle = {mone_title, mtwo_title, mthe_title};
                        TextView[] lMoeny = {mone_moeny, mtwo_moeny, mthe_moeny};
                        TextView[] lAddress = {mone_address, mtwo_address, mthe_address};
                        JSONObject twoObject ;
                        // Replaced on each response; a slot with no matching goods entry keeps
                        // null, and its tile then sends a null shopId.
                        shopIds = new String[3];
                        for( int i = 0;i<twoArray.length();i++){
                            twoObject = twoArray.getJSONObject(i);
                            String imageUrl = twoObject.getString("smReleaseInfoImage");
                            String shopTitle = twoObject.getString("smReleaseInfoName");
                            String shopMoeny = twoObject.getString("smReleaseInfoPrice");
                            String shopAddress = twoObject.getString("smReleaseInfoAddress");
                            String shopId = twoObject.getString("smReleaseInfoId");

                            // Glide shows default_image until the remote image at imageUrl has
                            // loaded into the slot.
                            Glide.with(MarksThenks.this).load(imageUrl).placeholder(R.drawable.default_image).into(lImage[i]);
                            lTitle[i].setText(shopTitle);
                            // The price text is shown with a fixed unit suffix appended.
                            lMoeny[i].setText(shopMoeny+"元");
                            lAddress[i].setText(shopAddress);
                            shopIds[i] = shopId;
                        }
                    }
                }catch (Exception e){
                    // Only printed; slots filled before the failing entry keep their new values.
                    e.printStackTrace();
                }
            }
            public void requestError(VolleyError e) {
                ToastUtil.show(MarksThenks.this, "请检查网咯是否连接");
            }
        });
    }

    /**
     * The price text views are bound to the *_message ids. Thirteen views register this activity
     * as their listener, and onClick tells them apart by id.
     */
    private void initView() {
        marktitleview = (TextView)findViewById(R.id.marktitleview);
        mone_image = (ImageView)findViewById(R.id.mone_image);
        mtwo_image = (ImageView)findViewById(R.id.mtwo_image);
        mthe_image = (ImageView)findViewById(R.id.mthe_image);
        mone_title= (TextView)findViewById(R.id.mone_title);
        mtwo_title= (TextView)findViewById(R.id.mtwo_title);
        mthe_title= (TextView)findViewById(R.id.mthe_title);
        mone_moeny= (TextView)findViewById(R.id.mone_message);
        mtwo_moeny= (TextView)findViewById(R.id.mtwo_message);
        mthe_moeny= (TextView)findViewById(R.id.mthe_message);
        mone_address= (TextView)findViewById(R.id.mone_address);
        mtwo_address= (TextView)findViewById(R.id.mtwo_address);
        mthe_address= (TextView)findViewById(R.id.mthe_address);
        tlayoutview1= (RelativeLayout) findViewById(R.id.tlayoutview1);
        tlayoutview2= (RelativeLayout) findViewById(R.id.tlayoutview2);
        tlayoutview3= (RelativeLayout) findViewById(R.id.tlayoutview3);
        tlayoutview4= (RelativeLayout) findViewById(R.id.tlayoutview4);
        tlayoutview5= (RelativeLayout) findViewById(R.id.tlayoutview5);
        tlayoutview6= (RelativeLayout) findViewById(R.id.tlayoutview6);
        tlayoutview7= (RelativeLayout) findViewById(R.id.tlayoutview7);
        aff_message = (LinearLayout)findViewById(R.id.addmarkt_message);
        seemoretype = (TextView)findViewById(R.id.seemoretype);
        oneshop = (RelativeLayout) findViewById(R.id.marketone_shop);
        twoshop = (RelativeLayout) findViewById(R.id.markettwo_shop);
        theshop = (RelativeLayout) findViewById(R.id.marketthe_shop);
        market_shop_check = (TextView)findViewById(R.id.market_shop_check);
        oneshop.setOnClickListener(this);
        twoshop.setOnClickListener(this);
        theshop.setOnClickListener(this);
        market_shop_check.setOnClickListener(this);
        seemoretype.setOnClickListener(this);
        aff_message.setOnClickListener(this);
        tlayoutview1.setOnClickListener(this);
        tlayoutview2.setOnClickListener(this);
        tlayoutview3.setOnClickListener(this);
        tlayoutview4.setOnClickListener(this);
        tlayoutview5.setOnClickListener(this);
        tlayoutview6.setOnClickListener(this);
        tlayoutview7.setOnClickListener(this);
    }

    /**
     * Every listener registered in initView lands here; each case builds its own Intent in the
     * shared intent field.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addmarkt_message:
                UserBean user = SharedPreferencesUtils.getUser(this);
                // Posting needs a non-null, non-empty user id; otherwise the user only sees a
                // login prompt.
                if(user.getUserId()!=null&&!user.getUserId().equals("")){
                    intent = new Intent();
                    intent.setClass(this,AddMarketMessage.class);
                    startActivity(intent);
                }else{
                    ToastUtil.show(this,"请登录");
                }
                break;
            case R.id.market_shop_check:
                intent = new Intent();
                // Opens the search screen with no extras.
                intent.setClass(this,HistorySeachMarket.class);
                startActivity(intent);
                break;
            case R.id.seemoretype:
                // Only shows a toast; no screen is opened.
                ToastUtil.show(this,"暂无更多类别");
                break;
            // Goods tiles one to three send shopIds[0] to [2]; before the response arrives, the
            // detail screen starts without a shopId.
            case R.id.marketone_shop:
                intent = new Intent(this, MarketShopInfo.class);
                if(shopIds!=null){
                    intent.putExtra("shopId", shopIds[0]);
                }
                startActivity(intent);
                break;
            case R.id.markettwo_shop:
                intent = new Intent(this, MarketShopInfo.class);
                if(shopIds!=null){
                    intent.putExtra("shopId", shopIds[1]);
                }
                startActivity(intent);
                break;
            case R.id.marketthe_shop:
                intent = new Intent(this, MarketShopInfo.class);
                if(shopIds!=null){
                    intent.putExtra("shopId", shopIds[2]);
                }
                startActivity(intent);
                break;
            // Category tiles send typeid from typeIds by tile order, itype as the string "true",
            // and a fixed title for the next screen's heading. typeid is left out while typeIds is
            // null.
            case R.id.tlayoutview1: {
                intent = new Intent();
                intent.setClass(this, MarketMain.class);
                if(typeIds!=null){
                    intent.putExtra("typeid", typeIds[0]);
                }
                intent.putExtra("itype", "true");
                intent.putExtra("title", "图书音像");
                startActivity(intent);
                break;
            }
            case R.id.tlayoutview2: {
                intent = new Intent();
                intent.setClass(this, MarketMain.class);
                if(typeIds!=null){
                    intent.putExtra("typeid", typeIds[1]);
                }
                intent.putExtra("itype", "true");
                intent.putExtra("title", "手机数码");
                startActivity(intent);
                break;
            }
            case R.id.tlayoutview3: {
                intent = new Intent();
                intent.setClass(this, MarketMain.class);
                if(typeIds!=null){
                    intent.putExtra("typeid", typeIds[2]);
                }
                intent.putExtra("itype", "true");
                intent.putExtra("title", "男女服饰");
                startActivity(intent);
                break;
            }
            case R.id.tlayoutview4: {
                intent = new Intent();
                intent.setClass(this, MarketMain.class);
                if(typeIds!=null){
                    intent.putExtra("typeid", typeIds[3]);
                }
                intent.putExtra("itype", "true");
                intent.putExtra("title", "生活用品");
                startActivity(intent);

                break;
            }
            case R.id.tlayoutview5: {
                intent = new Intent();
                intent.setClass(this, MarketMain.class);
                if(typeIds!=null){
                    intent.putExtra("typeid", typeIds[4]);
                }
                intent.putExtra("itype", "true");
                intent.putExtra("title", "鞋包配饰");
                startActivity(intent);
                break;
            }
            case R.id.tlayoutview6: {
                intent = new Intent();
                intent.setClass(this, MarketMain.class);
                if(typeIds!=null){
                    intent.putExtra("typeid", typeIds[5]);
                }
                intent.putExtra("itype", "true");
                intent.putExtra("title", "车辆配饰");
                startActivity(intent);
                break;
            }
            // The last tile reads index 6, so the seven tiles use the first seven entries of
            // typeSearchList.
            case R.id.tlayoutview7: {
                intent = new Intent();
                intent.setClass(this, MarketMain.class);
                if(typeIds!=null){
                    intent.putExtra("typeid", typeIds[6]);
                }
                intent.putExtra("itype", "true");
                intent.putExtra("title", "游戏其他");
                startActivity(intent);
                break;
            }
        }
    }
}
