/*
 * Shows a paged second-hand market listing for the school stored in shared preferences, with four
 * filter tabs above it: category, price, condition and sort order. onCreate reads optional title
 * and category extras, wires the tabs and the pull-to-refresh list, then loads page one through
 * getData. Each tab click moves a cursor image with a TranslateAnimation, highlights that tab and
 * calls onReset, which swaps the listing for a filter list. Picking a filter stores it in a field
 * (typeid, price, state or sortBase), resets pagebean and datas, and reloads page one. getData
 * sends all current filters in one request and appends the rows to datas, and check_data then
 * decides whether paging can go on.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ynt.proj.adapter.HmainLeftAdapter;
import ynt.proj.adapter.MarketShowAdapter;
import ynt.proj.bean.MarketShopResult;
import ynt.proj.bean.MarketShopTake;
import ynt.proj.bean.PageBean;
import ynt.proj.bean.SchoolBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.view.CListView;
import ynt.proj.view.CListView.IXListViewLin;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class MarketMain extends BaseActivity implements OnClickListener,IXListViewLin{
	private CListView allmarketlist;
	private LinearLayout alllistview,moenyview,oldeview,serachview;
	private ListView leftList,rightList,theforlistview;
	private TextView alltext,moenytext,oldetext,serachtext,serache_title;
	private ImageView allimage,moenyimage,oldeimage,serachimage;
	private HmainLeftAdapter leftAdapter;
	private SimpleAdapter adapter,rightAdapter;//分类选择
	private List<Map<String,Object>> leftItems,rightItems,items;
	private Intent intent;
	private List<MarketShopResult> datas;
	private SchoolBean schoolBean;
	private PageBean pagebean;
	private MarketShowAdapter marketAdapter;
	/**
	 * typeid, price, state and sortBase are the filter values that getData sends. itype is "true"
	 * when the screen was opened for a category, and that also keeps title out of the keyword
	 * parameter.
	 */
	private String typeid,itype,tetitle,price,state,sortBase;
	/**
	 * lift is sent with every search and is not reassigned anywhere in this class, so it stays
	 * "desc".
	 */
	private String title,lift="desc";
	/**
	 * fistOne lets getLeftData fetch the second-level categories only on its first call. Later
	 * visits to the category tab reuse leftList as it already is.
	 */
	private boolean fistOne = true;
	private EditText startmoeny, endmoeny;
	private RelativeLayout truemoeny;
	private LinearLayout truemoeny_yet,allview;
	private View nomessageview;
	/**
	 * offset is the left margin that centres the cursor image inside a quarter of the screen
	 * width. It is set in initImageView.
	 */
	private int offset = 0;//偏移量
	/**
	 * currIndex holds the tab the cursor sits on, 0 to 3. It picks the start point of the next
	 * animation and tells onReset which filter list to show.
	 */
	private int currIndex = 0;//当前页
	private int bmpW;//图片宽度
	/*** 图片参数*/
	private ImageView markcursor;
	/**
	 * While fields are being initialised, offset and bmpW are still 0, so one, two and three all
	 * start at 0. initData recomputes them after initImageView has measured the image.
	 */
	private int one = offset * 2 + bmpW;// 页卡1 -> 2 偏移量
	private int two = one * 2;// 页卡1 -> 3 偏移量
	private int three = one*3;
	/**
	 * tabClicked stays false until the first tab click.
	 */
	private boolean tabClicked=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_main);
		// initView must run before initData. It measures the cursor image that initData needs for
		// the tab offsets, and it sets price, state and schoolBean, which getData sends.
		initView();
		initData();
	}
	private void initView() {
		// "null_null" means no price bounds and "0" means any condition. These match the first
		// entries of the price and condition lists in onReset.
		price="null_null";state="0";
		schoolBean=SharedPreferencesUtils.getSchool(this);
		initImageView();
		truemoeny_yet=(LinearLayout) findViewById(R.id.truemoeny_yet);
		theforlistview=(ListView) findViewById(R.id.theforlistview);
		alllistview=(LinearLayout) findViewById(R.id.alllistview);
		leftList=(ListView) findViewById(R.id.mariket_leftlistview);
		rightList=(ListView) findViewById(R.id.mariket_rightlistview);
		allmarketlist=(CListView) findViewById(R.id.allmarketlist);
		serache_title=(TextView) findViewById(R.id.serache_title);
		allview=(LinearLayout) findViewById(R.id.allview);
		moenyview=(LinearLayout) findViewById(R.id.moenyview);
		oldeview=(LinearLayout) findViewById(R.id.oldeview);
		serachview=(LinearLayout) findViewById(R.id.serchview);
		alltext=(TextView) findViewById(R.id.alltext);
		moenytext=(TextView) findViewById(R.id.moenytext);
		oldetext=(TextView) findViewById(R.id.oldetext);
		serachtext=(TextView) findViewById(R.id.serchtext);
		allimage=(ImageView) findViewById(R.id.allimage);
		moenyimage=(ImageView) findViewById(R.id.moenyimage);
		oldeimage=(ImageView) findViewById(R.id.oldeimage);
		serachimage=(ImageView) findViewById(R.id.serchimage);
		nomessageview=findViewById(R.id.nomessageview);
		startmoeny=(EditText) findViewById(R.id.start_moeny);
		endmoeny=(EditText) findViewById(R.id.end_moeny);
		truemoeny=(RelativeLayout) findViewById(R.id.truemoeny);
		truemoeny.setOnClickListener(this);
		allview.setOnClickListener(this);
		moenyview.setOnClickListener(this);
		oldeview.setOnClickListener(this);
		serachview.setOnClickListener(this);
		allmarketlist.setXListViewListener(this);
		
		// The extras are optional. When title is present and not empty it is shown in the search
		// bar and later passed to getData.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (!bundle.getString("title").equals("")) {
				title = bundle.getString("title");
				itype=bundle.getString("itype");//判断是否为分类
				// Titles longer than 7 characters show only their first 6, so a 9-character title
				// shows 6 characters, while a 7-character title is shown whole.
				if(title.length()>7){
					serache_title.setText(title.substring(0, 6));
				}else{
					serache_title.setText(title);	
				}
				// itype "true" means typeid holds a category id. getData sends it as typeId, and
				// getLeftData uses it as the parent level.
				if(itype.equals("true")){
					typeid=bundle.getString("typeid");//二级分类id
				}
			}
		}
		allmarketlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of datas, so tapping position 1 opens datas.get(0).
				String shopId=datas.get(position-1).getSmReleaseInfoId();
				intent=new Intent(MarketMain.this,MarketShopInfo.class);
				intent.putExtra("shopId", shopId);
				startActivity(intent);
			}
		});
	}
	public void onClick(View v) {
		// The cursor is shown again on every click, because a category tab click outside category
		// mode hides it.
		markcursor.setVisibility(View.VISIBLE);
		Animation animation = null;
		switch (v.getId()) {//全部布局
		case R.id.allview:
			// The category tab only responds when the screen was opened for a category. Otherwise
			// the cursor is hidden and nothing else changes.
			if("true".equals(itype)){
				// tabClicked is false only until the first tab click. That click sets currIndex to
				// the tapped tab itself, so the first animation starts and ends on the same spot.
				if(tabClicked==false){
					currIndex=0;
					tabClicked=true;
				}
				resetTabs();
				alltext.setTextColor(Color.parseColor("#48a80b"));
				allimage.setImageResource(R.drawable.switch_selected);
				// The animation runs from the current tab's x offset to 0, the category tab.
				// Example: with a 1080-pixel screen and a 90-pixel image, offset is (270-90)/2=90,
				// so one=270, two=540 and three=810. Coming from tab 2, the cursor moves from 540
				// to 0.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}else{
					animation = new TranslateAnimation(0, 0, 0, 0);
				}
				// currIndex is updated before onReset, because onReset chooses the filter list
				// from currIndex.
				currIndex=0;
				onReset();
				// setFillAfter keeps the cursor at the end point. Without it, the view would jump
				// back to its matrix position when the 300 ms animation ends.
				animation.setFillAfter(true);
				animation.setDuration(300);
				markcursor.startAnimation(animation);
			}else{
				markcursor.setVisibility(View.INVISIBLE);
			}
			break;
		// The price tab follows the same steps as the category tab, with the cursor ending at one.
		case R.id.moenyview://价格布局
			if(tabClicked==false){
				currIndex=1;
				tabClicked=true;
			}
			resetTabs();
			moenytext.setTextColor(Color.parseColor("#48a80b"));
			moenyimage.setImageResource(R.drawable.switch_selected);
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}else{
				animation = new TranslateAnimation(one, one, 0, 0);
			}
			currIndex=1;
			onReset();//监听
			animation.setFillAfter(true);
			animation.setDuration(300);
			markcursor.startAnimation(animation);
			break;
		// The condition tab follows the same steps, with the cursor ending at two.
		case R.id.oldeview://旧的
			if(tabClicked==false){
				currIndex=2;
				tabClicked=true;
			}
			resetTabs();
			oldetext.setTextColor(Color.parseColor("#48a80b"));
			oldeimage.setImageResource(R.drawable.switch_selected);
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(three, two, 0, 0);
			}
			else{
				animation = new TranslateAnimation(two, two, 0, 0);
			}
			currIndex=2;
			onReset();
			animation.setFillAfter(true);
			animation.setDuration(300);
			markcursor.startAnimation(animation);
			break;
		// The sort tab follows the same steps, with the cursor ending at three.
		case R.id.serchview:
			if(tabClicked==false){
				currIndex=3;
				tabClicked=true;
			}
			resetTabs();
			serachtext.setTextColor(Color.parseColor("#48a80b"));
			serachimage.setImageResource(R.drawable.switch_selected);
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, three, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(two, three, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, three, 0, 0);
			}else{
				animation = new TranslateAnimation(three, three, 0, 0);
			}
			currIndex=3;
			onReset();
			animation.setFillAfter(true);
			animation.setDuration(300);
			markcursor.startAnimation(animation);
			break;
		// The confirm button of the custom price input. The start price is required and the end
		// price is optional.
		case R.id.truemoeny:
			if(startmoeny.getText().toString()!=null&&!startmoeny.getText().toString().equals("")){
				if(endmoeny.getText().toString()!=null&&!endmoeny.getText().toString().equals("")){
					// With 50 and 120 entered, price becomes "50_120" and the tab reads "50到120".
					// With only 50 entered, price is "50_null" and the tab reads "50以上". Both
					// labels are cut to 7 characters.
					price=startmoeny.getText().toString()+"_"+endmoeny.getText().toString();
					String pmessage=startmoeny.getText().toString()+"到"+endmoeny.getText().toString();
					if(pmessage.length()>7){
						pmessage=pmessage.substring(0, 7);
					}
					moenytext.setText(pmessage);
				}else{
					price=startmoeny.getText().toString()+"_null";
					String pmessage=startmoeny.getText().toString()+"以上";
					if(pmessage.length()>7){
						pmessage=pmessage.substring(0, 7);
					}
					moenytext.setText(pmessage);
				}
				// A fresh PageBean and an empty datas restart paging, so the page "1" request
				// builds a new adapter instead of appending.
				pagebean=new PageBean();
				datas.clear();
				getData("1", title);
			}else{
				ToastUtil.show(this, "请输入起始价格");
			}
			break;
		default:
			break;
		}
	}
	//按当前标签显示对应的筛选列表
	private void onReset() {
		// The listing and the empty message stay hidden while a filter list is shown. A later
		// search shows one of them again.
		allmarketlist.setVisibility(View.GONE);
		nomessageview.setVisibility(View.GONE);
		switch (currIndex) {
		case 0:
			theforlistview.setVisibility(View.GONE);
			alllistview.setVisibility(View.VISIBLE);
			// Shows the two-level category picker. Its data is loaded only once per activity.
			getLeftData();
			break;
		case 1://价格
			alllistview.setVisibility(View.GONE);
			theforlistview.setVisibility(View.VISIBLE);
			items=new ArrayList<Map<String,Object>>();
			final String[] priceTitles=new String[]{"不限","100元以下","100-200元","201-500元",
					"501-1000元","1001-2000元","2000以上","自定义价格"};
    		// priceRanges is one entry shorter than priceTitles. The last title, the custom price,
    		// opens the manual input instead and is never used as an index here. The bounds are
    		// sent as "low_high", with "null" meaning unbounded. They are one step outside the
    		// shown range, for example 100-200 is sent as "99_201", which suggests the server
    		// compares exclusively.
    		final String[] priceRanges=new String[]{"null_null","0_101","99_201","200_501","500_1001","1000_2001","2000_null"};
    		// The row maps hold only the title text. The click handler reads the parallel arrays
    		// by position.
    		for(int i=0;i<priceTitles.length;i++){
    			Map<String,Object> item=new HashMap<String, Object>();
        		item.put("title", priceTitles[i]);
        		items.add(item);
    		}
    		adapter=new SimpleAdapter(this,items,R.layout.hleft_orther_listview,new String[]{"title"},new int[]{R.id.omembertitle});
			theforlistview.setAdapter(adapter);
			theforlistview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The last row does not filter. It hides the list and opens the manual price
					// input handled by the truemoeny click.
					if(position==priceTitles.length-1){
						theforlistview.setVisibility(View.GONE);
						truemoeny_yet.setVisibility(View.VISIBLE);
					}else{
						// The position indexes priceRanges directly, so position 0 sends
						// "null_null" and clears both bounds.
						price=priceRanges[position];
						pagebean=new PageBean();
						datas.clear();
						theforlistview.setVisibility(View.GONE);
						String pmessage=priceTitles[position];
						if(pmessage.length()>7){
							pmessage=pmessage.substring(0, 7);
						}
						moenytext.setText(pmessage);
						getData("1", title);
					}
				}
			});
			break;
		case 2://旧的
			alllistview.setVisibility(View.GONE);
			theforlistview.setVisibility(View.VISIBLE);
			items=new ArrayList<Map<String,Object>>();
			final String[] stateTitles=new String[]{"不限","10成新","9成新","8成新","7成新及以下"};
    		// stateCodes runs parallel to stateTitles. "0" for any condition is the same value
    		// that initView sets at start.
    		final String[] stateCodes=new String[]{"0","10","9","8","7"};
    		for(int i=0;i<stateTitles.length;i++){
    			Map<String,Object> item=new HashMap<String, Object>();
        		item.put("title", stateTitles[i]);
        		items.add(item);
    		}
    		adapter=new SimpleAdapter(this,items,R.layout.hleft_orther_listview,new String[]{"title"},new int[]{R.id.omembertitle});
			theforlistview.setAdapter(adapter);
			theforlistview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					oldetext.setText(stateTitles[position]);
					state=stateCodes[position];
					pagebean=new PageBean();
					datas.clear();
					theforlistview.setVisibility(View.GONE);
					getData("1", title);
				}
			});
			break;
		case 3:
			alllistview.setVisibility(View.GONE);
			theforlistview.setVisibility(View.VISIBLE);
			items=new ArrayList<Map<String,Object>>();
			final String[] sortTitles=new String[]{"默认排序","按时间排序","按价格排序"};
    		// Default sorting maps to an empty string, which getData leaves out of the request, so
    		// no sortBase parameter is sent.
    		final String[] sortBases=new String[]{"","time","price"};
    		// The loop bound 3 equals the length of both sort arrays.
    		for(int i=0;i<3;i++){
    			Map<String,Object> item=new HashMap<String, Object>();
        		item.put("title", sortTitles[i]);
        		items.add(item);
    		}
    		adapter=new SimpleAdapter(this,items,R.layout.hleft_orther_listview,new String[]{"title"},new int[]{R.id.omembertitle});
			theforlistview.setAdapter(adapter);
			theforlistview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					sortBase=sortBases[position];
					serachtext.setText(sortTitles[position]);
					pagebean=new PageBean();
					datas.clear();
					theforlistview.setVisibility(View.GONE);
					getData("1", title);
				}
			});
			break;
		default:
			break;
		}
		
	}
	/**
	 * Requests the second-level categories under typeid and puts a "全部" row in front, whose id is
	 * typeid itself. Picking that row searches the whole parent category.
	 */
	private void getLeftData() {//加载二级分类
		if(fistOne){
			fistOne=false;
			String url=DataUrlUtils.MARKET_TWOTYPE;
			RequestParams params=new RequestParams();
			params.put("schoolId", schoolBean.getId());
			params.put("levelId", typeid);
			IRequest.post(this,url,params,"加载中...",new RequestListener(){
				@Override
				public void requestSuccess(String json) {
					try {
						JSONObject objectJson=new JSONObject(json);
						// Only respcode 200 builds the list. Other codes, and any parse exception
						// caught below, leave leftList unchanged.
						if(objectJson.getInt("respcode")==200){
							leftItems=new ArrayList<Map<String,Object>>();
							JSONObject result=objectJson.getJSONObject("result");
							JSONArray searchList=result.getJSONArray("searchList");
							Map<String,Object> oitem=new HashMap<String, Object>();
							oitem.put("id", typeid);
			        		oitem.put("leftTitle", "全部");
			        		leftItems.add(oitem);
							for(int i=0;i<searchList.length();i++){
								JSONObject fresult=searchList.getJSONObject(i);
								Map<String,Object> item=new HashMap<String, Object>();
				        		item.put("id", fresult.getString("smTwoTypeId"));
				        		item.put("leftTitle", fresult.getString("smTwoTypeName"));
				        		leftItems.add(item);
							}
							leftAdapter=new HmainLeftAdapter(MarketMain.this,leftItems,R.layout.hleft_type_listview,
									new String[]{"leftTitle"},new int[]{R.id.membertitle});
							leftAdapter.setSelectedPosition(0); 
							leftList.setAdapter(leftAdapter);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void requestError(VolleyError e) {
					ToastUtil.show(MarketMain.this, "访问失败");
				}
			});
			// The click listener is attached as soon as the request is posted. It reads leftItems
			// at click time, which the success callback has filled by then.
			leftList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					leftAdapter.setSelectedPosition(position); 
					// The adapter is told the selected row so it can mark it, then invalidated so
					// every row redraws with the new selection.
					leftAdapter.notifyDataSetInvalidated();
					String sid=leftItems.get(position).get("id").toString();
					// Row 0 sets typeid back to the parent id, clears any third-level rows and
					// loads page one. The empty keyword means title is not sent as seaKeys.
					if(position==0){
						alllistview.setVisibility(View.GONE);
						allmarketlist.setVisibility(View.VISIBLE);
						alltext.setText("全部");
						typeid=sid;
						pagebean=new PageBean();
						datas.clear();
						if(rightItems!=null){
							rightItems.clear();
							rightAdapter.notifyDataSetChanged();
						}
						getData(String.valueOf(pagebean.getPageNo()), "");
					}else{
						// tetitle is kept so that the "全部" row of the third-level list can label
						// the tab with this second-level name.
						tetitle=leftItems.get(position).get("leftTitle").toString();
						getRightData(sid);
					}
				}
			});
		}
	}
	/**
	 * Loads the third-level categories for one second-level id. A "全部" row holding that id is put
	 * first, and a new adapter replaces rightList's data on each success.
	 */
	private void getRightData(final String itypeId) {//加载三级分类
		String url=DataUrlUtils.MARKET_THETYPE;
		RequestParams params=new RequestParams();
		params.put("schoolId", schoolBean.getId());
		params.put("levelId", itypeId);
		IRequest.post(this,url,params,"加载中...",new RequestListener(){
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject objectJson=new JSONObject(json);
					if(objectJson.getInt("respcode")==200){
						JSONObject result=objectJson.getJSONObject("result");
						JSONArray searchList=result.getJSONArray("searchList");
						rightItems=new ArrayList<Map<String,Object>>();
						Map<String,Object> oitem=new HashMap<String, Object>();
						oitem.put("id", itypeId);
		        		oitem.put("righttitle","全部");
		        		rightItems.add(oitem);
						for(int i=0;i<searchList.length();i++){
							JSONObject rresult=searchList.getJSONObject(i);
							Map<String,Object> item=new HashMap<String, Object>();
			        		item.put("id", rresult.getString("smThreeTypeId"));
			        		item.put("righttitle", rresult.getString("smThreeTypeName"));
			        		rightItems.add(item);
						}
						rightAdapter=new SimpleAdapter(MarketMain.this,rightItems,R.layout.hleft_type_listview,
								new String[]{"righttitle"},new int[]{R.id.membertitle});
						rightList.setAdapter(rightAdapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				ToastUtil.show(MarketMain.this, "访问失败");
			}
		});
		// The listener is set again on each call. It reads rightItems at click time, so it always
		// matches the latest list.
		rightList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				alllistview.setVisibility(View.GONE);
				allmarketlist.setVisibility(View.VISIBLE);
				// Every row, including "全部", sets typeid, so the search narrows to either the
				// whole second-level category or one third-level category.
				typeid=rightItems.get(position).get("id").toString();
				if(position==0){
					// Labels longer than 6 characters are cut to 6 plus "..". For example, an
					// 8-character name becomes its first 6 characters followed by "..".
					if(tetitle.length()>6){
						tetitle=tetitle.substring(0, 6)+"..";
					}
					alltext.setText(tetitle);
				}else{
					String rititle=rightItems.get(position).get("righttitle").toString();
					if(rititle.length()>6){
						rititle=rititle.substring(0, 6)+"..";
					}
					alltext.setText(rititle);
				}
				pagebean=new PageBean();
				datas.clear();
				getData(String.valueOf(pagebean.getPageNo()), "");
			}
		});
	}
	/**
	 * Greys all four tabs so the caller can highlight just the one it selected.
	 */
	private void resetTabs(){
		alltext.setTextColor(Color.parseColor("#7d7d7d"));
		allimage.setImageResource(R.drawable.switch_normal);
		moenytext.setTextColor(Color.parseColor("#7d7d7d"));
		moenyimage.setImageResource(R.drawable.switch_normal);
		oldetext.setTextColor(Color.parseColor("#7d7d7d"));
		oldeimage.setImageResource(R.drawable.switch_normal);
		serachtext.setTextColor(Color.parseColor("#7d7d7d"));
		serachimage.setImageResource(R.drawable.switch_normal);
	}
	//初始化数据
	private void initData() {
		// Offsets between tab positions, based on the margin and image width measured in
		// initImageView. With offset 90 and bmpW 90, one is 270, two is 540 and three is 810.
		one = offset * 2 + bmpW;// 页卡1 -> 2 偏移量
		two = one * 2;// 页卡1 -> 3 偏移量
		three = one*3;
		pagebean=new PageBean();
		getData(String.valueOf(pagebean.getPageNo()),title);
	}
	//动画效果
	private void initImageView() {
		markcursor = (ImageView) findViewById(R.id.markcursor);
		// The bitmap is decoded only to read its width, which sets the spacing of the four cursor
		// stops.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.green_bg).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the image within a quarter of the screen. With a width of 1080 and an image of
		// 90, this gives (270-90)/2=90. If the image is wider than a quarter, the result is
		// negative.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 平移
		markcursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	//跳转到发布商品
	public void toAddPage(View view){
		intent = new Intent();
		intent.setClass(this, AddMarketMessage.class);
		startActivity(intent);
	}
	//跳转到搜索
	public void toSearchPage(View view){
		intent = new Intent();
		intent.setClass(this, HistorySeachMarket.class);
		startActivity(intent);
 	}
	//获取二手市场的数据
	public void getData(final String pageNo,final String seaKeys){
 		// datas is created on the first call. Later calls, and the filter handlers that clear it,
 		// reuse the same list.
 		if(datas==null) datas = new ArrayList<MarketShopResult>();
 		String url=DataUrlUtils.MARKET_SEARCH;
 		RequestParams params=new RequestParams();
 		// Each page holds at most 8 items. pn is the requested page number as a string.
 		params.put("pageSize","8");
 		params.put("pn",pageNo);
 		// The keyword is sent only outside category mode, so in category mode the title is shown
 		// but filtering relies on typeId alone.
 		if(seaKeys!=null&&!seaKeys.equals("")&&itype.equals("true")==false){
 			params.put("seaKeys", seaKeys);
 		}
 		if(sortBase!=null&&!sortBase.equals("")){
 			params.put("sortBase", sortBase);
 		}
 		params.put("lift", lift);
 		params.put("price", price);
 		params.put("schoolId", schoolBean.getId());
 		params.put("state", state);
 		// typeId is left out when empty, which searches all categories.
 		if(typeid!=null&&!typeid.equals("")){
 			params.put("typeId", typeid);
 		}
 		IRequest.post(this,url,MarketShopTake.class,params,"数据加载中...",new RequestJsonListener<MarketShopTake>(){
			@Override
			public void requestSuccess(MarketShopTake result) {
				if(result.getRespcode() == 200){
					pagebean.setPageCount(Integer.valueOf(result.getPageCount()));
					pagebean.setTotalResult(Integer.valueOf(result.getTotalResult()));
					// Rows are appended only when the requested page is within pageCount, the page
					// has rows, and datas has not already grown past totalResult.
					if (pagebean.getPageNo() <= pagebean.getPageCount()&&
						result.getResult().size()!=0&&
						datas.size()<=pagebean.getTotalResult()){
						for(int i=0; i<result.getResult().size();i++){
							MarketShopResult data = result.getResult().get(i);
							datas.add(data);
						}
					}
					// check_data runs before the list is displayed, so the footer state reflects
					// the new datas size.
					check_data();
					if(datas.size()==0){
						allmarketlist.setVisibility(View.GONE);
						nomessageview.setVisibility(View.VISIBLE);
					}
					else{
						nomessageview.setVisibility(View.GONE);
						allmarketlist.setVisibility(View.VISIBLE);
						// Page "1" gets a new adapter over datas. Later pages notify the existing
						// adapter and close the load-more footer.
						if(pageNo.equals("1")){
							marketAdapter = new MarketShowAdapter(MarketMain.this,datas);
							allmarketlist.setAdapter(marketAdapter);
						}else{
							marketAdapter.notifyDataSetChanged();
							onLoad();
						}
					}
				}
			}
			public void requestError(com.android.volley.VolleyError e) {
				ToastUtil.show(MarketMain.this,"请检查网咯连接");
				// A failed next page gives its number back and ends the footer, so the next pull
				// asks for it again.
				if(!pageNo.equals("1")){
					pagebean.setPageNo(Integer.parseInt(pageNo)-1);
					onLoad();
				}
			}
 		});
	}
	@Override
	public void onRefresh() {
		// Paging is reset and the shown rows are cleared before page one is requested. onLoad then
		// closes the refresh header right away instead of waiting for the response.
		pagebean = new PageBean();
		datas.clear();
		if(marketAdapter!=null){
			marketAdapter.notifyDataSetChanged();
		}
		getData("1",title);
		onLoad();
	}
	@Override
	public void onLoadMore() {
		// The page number is raised before the request. requestError and check_data lower it again
		// when the page fails or lies past the last one.
		int pageno = pagebean.getPageNo();
		pagebean.setPageNo(++pageno);
		getData(String.valueOf(pagebean.getPageNo()),title);
		
	}
	private void onLoad() {
		allmarketlist.stopRefresh();
		allmarketlist.stopLoadMore();
		allmarketlist.setRefreshTime("刚刚");
	}
	/**
	 * Closes both indicators and shows msg in the footer instead of the load prompt.
	 */
	private void onHasMore(String msg) {
		allmarketlist.stopRefresh();
		allmarketlist.stopLoadMore();
		allmarketlist.setHasMore(msg);
	}
	/**
	 * Sets pull-to-load from the latest counts. Example: totalResult 20 and pageCount 3, with
	 * datas reaching 20, disables loading and shows "没有更多宝贝了". If pageNo is 4 while pageCount is
	 * 3, the page number drops back to 3 and loading stops. A total of 0 disables loading with no
	 * message.
	 */
	private void check_data() {
		if (pagebean.getTotalResult()!= 0) {
			if (pagebean.getPageNo() <= pagebean.getPageCount()) {
				if(datas.size() == pagebean.getTotalResult()){
					allmarketlist.setPullLoadEnable(false);
					onHasMore("没有更多宝贝了");
				}else{
					allmarketlist.setPullLoadEnable(true);
				}
			} else {
				int pageNo = pagebean.getPageNo();
				pagebean.setPageNo(--pageNo);
				allmarketlist.setPullLoadEnable(false);
				onHasMore("没有更多宝贝了");
			}
		} else {
			allmarketlist.setPullLoadEnable(false);
		}
	}
}
