/*
 * Shows a paged list of goods found by keyword or category, fetched from one of two server
 * searches chosen by the type extra. Four tabs pick the sort field. Each tab click slides a cursor
 * image under the tab, flips the ascending/descending flag in onReset, clears the list and reloads
 * page one. Pull-to-refresh reloads page one in the same direction, and load-more asks for the
 * next page. Paging state lives in pagebean and the accumulated rows in gbList; getData's callback
 * appends to gbList, then check_data compares it with the server totals to turn load-more on or
 * off.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.adapter.GoodsAdapter;
import ynt.proj.bean.GoodsBean;
import ynt.proj.bean.PageBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.view.CListView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class ProductSearchListActivity extends BaseActivity implements View.OnClickListener, CListView.IXListViewLin{
	private String seaKeys; /**搜索关键字*/
	private CListView list;
	/**
	 * getData builds a request URL only for 1 and 2; for any other value, including the -1 default
	 * read in onCreate, it shows a toast instead.
	 */
	private int type; /**类型（1.首页数据，2.店铺数据）*/
	private String schoolId;/**学校Id号*/
	private String storeId;/**店铺Id号*/
	private String typeName;/**分类*/
	private EditText search;
	private String typeId;

	private Intent intent;
	private ImageView cursor;// 动画图片
	private int offset = 0;// 动画图片偏移量
	/**
	 * Index 0 to 3 of the selected tab (sales, latest, popularity, price); onClick reads it to
	 * pick where the slide starts, then overwrites it.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * one is about a quarter of the screen width, and two and three are its multiples; they are
	 * the cursor offsets for the second, third and fourth tabs, computed in initData.
	 */
	private int bmpW, one, two, three;// 动画图片宽度
	private TextView sales;
	private TextView lately;
	private TextView popularity;
	private TextView price;
	/**
	 * Sort-arrow resource chosen by onReset from the direction it has just set, and drawn by the
	 * next tab click.
	 */
	private int icon;// 表示是否上升
	private Drawable drawable = null;
	private PageBean pagebean = new PageBean();
	private GoodsAdapter goodsAdapter;
	private List<GoodsBean> gbList = new ArrayList<GoodsBean>();
	/**
	 * Server field name sent as sortBase; each tab writes its own, and refresh and load-more reuse
	 * it.
	 */
	private String sortBase = "b2cTreasure.salesVolume";// 根据什么排序
	/**
	 * Starts empty so the first onReset call turns it into asc; after that it alternates between
	 * asc and desc.
	 */
	private String lift = "";// 升降

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_list);
		intent = getIntent();
		seaKeys = intent.getStringExtra("seaKeys");
		typeId = intent.getStringExtra("typeId");
		type = intent.getIntExtra("type", -1);
		schoolId = SharedPreferencesUtils.getSchool(this).getId();
		storeId = intent.getStringExtra("storeId");
		typeName = intent.getStringExtra("typeName");
		
		// initView must run before initData, because initData reads offset and bmpW from
		// initImageView and uses the list and search views looked up there.
		initView();
		initData();
		// First load: lift goes from empty to asc, so the first results are sorted by sales volume
		// ascending.
		onReset();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// The icon set here is replaced by the onReset call at the end of onCreate, and onClick
		// fetches the drawable again, so neither value reaches a view from here.
		icon = R.drawable.sort_rise_icon_hdpi;// 降序;
		drawable = getResources().getDrawable(icon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		initImageView();// 初始化动画
		initTextView();// 初始化Title
	}

	/**
	 * 初始化Title
	 */
	private void initTextView() {
		sales = (TextView) findViewById(R.id.sales);
		lately = (TextView) findViewById(R.id.lately);
		popularity = (TextView) findViewById(R.id.popularity);
		price = (TextView) findViewById(R.id.price);
		sales.setOnClickListener(this);
		lately.setOnClickListener(this);
		popularity.setOnClickListener(this);
		price.setOnClickListener(this);

		list = (CListView) findViewById(R.id.list);
		list.setXListViewListener(this);
		
		search = (EditText) findViewById(R.id.search);
		// Tapping the search box opens the input screen and finishes this one, so this result list
		// is not kept underneath it.
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ProductSearchListActivity.this,
						FistEdiCheckActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 设置动画移动标杆
	 */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.red_bg)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor inside the first quarter of the screen. Example: a 1080 px screen and
		// a 120 px image give (270 - 120) / 2 = 75 px of margin on each side.
		offset = (screenW / 4 - bmpW) / 2;// 计算平移缩放的偏移量
		Matrix matrix = new Matrix(); // 创建并设置Matrix
		// Shifts the drawn bitmap by offset inside the ImageView, so the cursor starts centred
		// under the first tab.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	private void initData() {
		if (!TextUtils.isEmpty(seaKeys)) {
			search.setText(" " + seaKeys);
		}
		// When both extras are present, the category name replaces the keyword in the box; either
		// one is shown with a leading space.
		if (!TextUtils.isEmpty(typeName)) {
			search.setText(" " + typeName);
		}
		// With the numbers above, one = 75 * 2 + 120 = 270, two = 540 and three = 810. Moving the
		// view by one places the already-shifted image at 345, centred in the second 270 px slot.
		one = offset * 2 + bmpW;
		two = one * 2;
		three = one * 3;
		goodsAdapter = new GoodsAdapter(this);
		list.setAdapter(goodsAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CListView list = (CListView) parent;
				// The goods id of the tapped row goes to the detail screen, and this screen stays
				// open underneath.
				GoodsBean goods = (GoodsBean) list.getItemAtPosition(position);

				Intent intent = new Intent();
				intent.putExtra("goodsId", goods.getId());
				intent.setClass(ProductSearchListActivity.this,
						ProductDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 监听OnClick绑定
	 */
	@Override
	public void onClick(View v) {
		Animation animation = null;
		// Each case highlights its tab text and builds the slide from the current slot (currIndex)
		// to its own. It then records the new index and sort field and puts the arrow only on its
		// own tab.
		switch (v.getId()) {
		case R.id.sales://默认销量
			sales.setTextColor(Color.parseColor("#e62142"));
			lately.setTextColor(Color.parseColor("#7e7e7e"));
			popularity.setTextColor(Color.parseColor("#7e7e7e"));
			price.setTextColor(Color.parseColor("#7e7e7e"));

			if (currIndex == 1) {
				// Arguments are from-x, to-x, from-y and to-y in pixels, relative to the view's
				// laid-out position; going back to the first tab always ends at 0.
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(three, 0, 0, 0);
			} else {
				animation = new TranslateAnimation(0, 0, 0, 0);
			}
			
			currIndex = 0;
			sortBase = "b2cTreasure.salesVolume";
			
			// Uses icon as the previous onReset left it; the onReset call at the end of this
			// method flips the direction and icon only after this drawable is shown.
			drawable = getResources().getDrawable(icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			sales.setCompoundDrawables(null, null, drawable, null);
			lately.setCompoundDrawables(null, null, null, null);
			popularity.setCompoundDrawables(null, null, null, null);
			price.setCompoundDrawables(null, null, null, null);

			break;
		case R.id.lately://最新发布
			sales.setTextColor(Color.parseColor("#7e7e7e"));
			lately.setTextColor(Color.parseColor("#e62142"));
			popularity.setTextColor(Color.parseColor("#7e7e7e"));
			price.setTextColor(Color.parseColor("#7e7e7e"));
			
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(two, one, 0, 0);
			} else {
				animation = new TranslateAnimation(one, one, 0, 0);
			}
			
			currIndex = 1;
			sortBase = "releaseTime";
			
			drawable = getResources().getDrawable(icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			sales.setCompoundDrawables(null, null, null, null);
			lately.setCompoundDrawables(null, null, drawable, null);
			popularity.setCompoundDrawables(null, null, null, null);
			price.setCompoundDrawables(null, null, null, null);
			break;
		case R.id.popularity://人气
			sales.setTextColor(Color.parseColor("#7e7e7e"));
			lately.setTextColor(Color.parseColor("#7e7e7e"));
			popularity.setTextColor(Color.parseColor("#e62142"));
			price.setTextColor(Color.parseColor("#7e7e7e"));
			
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(three, two, 0, 0);
			} else {
				animation = new TranslateAnimation(two, two, 0, 0);
			}
	
			currIndex = 2;
			sortBase = "b2cTreasure.browse";
			
			drawable = getResources().getDrawable(icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			sales.setCompoundDrawables(null, null, null, null);
			lately.setCompoundDrawables(null, null, null, null);
			popularity.setCompoundDrawables(null, null, drawable, null);
			price.setCompoundDrawables(null, null, null, null);
			break;
		case R.id.price://价格优先
			sales.setTextColor(Color.parseColor("#7e7e7e"));
			lately.setTextColor(Color.parseColor("#7e7e7e"));
			popularity.setTextColor(Color.parseColor("#7e7e7e"));
			price.setTextColor(Color.parseColor("#e62142"));
			
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, three, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(two, three, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, three, 0, 0);
			} else {
				animation = new TranslateAnimation(three, three, 0, 0);
			}
			
			currIndex = 3;
			sortBase = "b2cTreasure.price";
			
			drawable = getResources().getDrawable(icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			sales.setCompoundDrawables(null, null, null, null);
			lately.setCompoundDrawables(null, null, null, null);
			popularity.setCompoundDrawables(null, null, null, null);
			price.setCompoundDrawables(null, null, drawable, null);
			break;

		default:
			break;
		}
		// setFillAfter keeps the cursor where the slide ends; without it the view would jump back
		// to its laid-out position once the 300 ms run is over.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
		
		// Every tab click, including a click on the tab already selected, flips the direction and
		// reloads from page one.
		onReset();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Unlike onReset, this keeps the current direction and sort field; gbList is emptied now
		// and refilled by getData's callback.
		gbList.clear();
		pagebean.setPageNo(1);
		getData(seaKeys, pagebean.getPageNo(), sortBase, lift);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Advances the stored page number before the request, because getData's callback compares
		// pagebean's number with the server's page count.
		int pageNo = pagebean.getPageNo();
		pagebean.setPageNo(++pageNo);
		getData(seaKeys, pagebean.getPageNo(), sortBase, lift);
	}

	/**
	 * 更新刷新时间
	 */
	private void onLoad() {
		// Runs after every response, including a JSON parse failure, so neither pull indicator is
		// left spinning.
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}
	
	
	/**
	 * 更新是否还有更多
	 */
	private void onHasMore(String msg) {
		// Stops both indicators and passes msg to the list's setHasMore.
		list.stopRefresh();
		list.stopLoadMore();
		list.setHasMore(msg);

	}
	
	/**
	 * 校验数据
	 */
	private void check_data() {
		// A total of 0 means the search found nothing, so load-more is turned off with the no-data
		// message.
		if (0 != pagebean.getTotalResult()) {
			// Load-more stays on only while the page number is within the page count and gbList
			// holds fewer rows than the total. Example: total 25, pageCount 3; after page 3 gbList
			// has 25 rows, so load-more is turned off with the all-loaded message.
			if (pagebean.getPageNo() <= pagebean.getPageCount()) {
				if (gbList.size() == pagebean.getTotalResult()) {
					list.setPullLoadEnable(false);
					onHasMore("已全部加载");
				} else {
					list.setPullLoadEnable(true);
				}
			} else {
				int pageNo = pagebean.getPageNo();
				pagebean.setPageNo(pageNo);
				list.setPullLoadEnable(false);
				onHasMore("已全部加载");
			}
		} else {
			list.setPullLoadEnable(false);
			onHasMore("暂时没有数据");
		}
	}
	
	/**
	 * 获取数据
	 * 
	 * @param seaKeys
	 *            搜索关键字
	 * @param pn
	 *            页码
	 * @param sortBase
	 *            根据什么字段排序
	 * @param lift
	 *            升降
	 */
	private void getData(String seaKeys, final int pn, String sortBase, String lift) {
		String url = null;
		RequestParams params = new RequestParams();
		// A null keyword or category id is sent as an empty string, and pageSize is always 10.
		params.put("seaKeys", seaKeys == null ? "" : seaKeys);
		params.put("pageSize", "10");
		params.put("pn", pn + "");
		params.put("sortBase", sortBase);
		params.put("lift", lift);
		params.put("typeId", typeId == null?"" : typeId);
		// type picks both the endpoint and the scope parameter: 1 sends schoolId to the home
		// search, 2 sends storeId to the store search.
		if (type == 1) {
			params.put("schoolId", schoolId);
			url = DataUrlUtils.SEARCH_HOME_GOODS;
		} else if (type == 2) {
			params.put("storeId", storeId == null ? "" : storeId);// 店铺Id
			url = DataUrlUtils.SEARCH_STORE_GOODS;
		} else {
			Toast.makeText(ProductSearchListActivity.this, "参数无效", Toast.LENGTH_SHORT).show();
		}
		IRequest.post(this, url, params, null, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Any respcode other than 200 shows the server's msg and adds no rows, but
					// check_data still runs against the totals already stored.
					if (jsonObject.getInt("respcode") == 200) {
						pagebean.setTotalResult(jsonObject.getInt("totalResult"));
						pagebean.setPageCount(jsonObject.getInt("pageCount"));
						
						// Rows are appended only when the requested page exists and gbList does
						// not yet hold totalResult rows, so a page past the last one, or a list
						// that is already complete, adds nothing.
						if (pagebean.getPageNo() <= pagebean.getPageCount()) {
							if (gbList.size() != pagebean.getTotalResult()) {
								List<GoodsBean> page = new Gson().fromJson(
										jsonObject.getString("result"),
										new TypeToken<List<GoodsBean>>() {
										}.getType());
								gbList.addAll(page);
							}
						}

					} else {
						String msg = jsonObject.getString("msg");
						Toast.makeText(
								ProductSearchListActivity.this, msg, Toast.LENGTH_LONG).show();
					}
					
					// check_data uses the totals just stored; the adapter then gets the whole
					// accumulated list, not just this page.
					check_data();
					goodsAdapter.setData(gbList);
					onLoad();
				} catch (JSONException e) {
					e.printStackTrace();
					onLoad();
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				// A network error stops the refresh or load-more indicator, and a failed page is
				// asked for again on the next load-more.
				Toast.makeText(ProductSearchListActivity.this, "网络请求异常", Toast.LENGTH_LONG).show();
				// pn is the page this request asked for; only pages after the first are rolled
				// back, so the stored number never drops below 1.
				if (pn > 1) {
					pagebean.setPageNo(pn - 1);
				}
				onLoad();
			}
		});
	}

	public void onReset() {
		// The empty start value counts as not asc, so the first call picks asc and later calls
		// alternate.
		if (lift.equals("asc")) {// 降序
			lift = "desc";
		} else {// 升序
			lift = "asc";
		}
		// desc pairs with sort_rise_icon_hdpi and asc with sort_icon_hdpi; the next tab click
		// draws whichever is set.
		if (lift.equals("desc")) {
			icon = R.drawable.sort_rise_icon_hdpi;
		} else {
			icon = R.drawable.sort_icon_hdpi;
		}
		
		gbList.clear();
		pagebean.setPageNo(1);
		getData(seaKeys, pagebean.getPageNo(), sortBase, lift);
	}

}
