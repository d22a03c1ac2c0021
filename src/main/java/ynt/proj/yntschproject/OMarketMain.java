/*
 * Shows a school's marketplace in one of two modes: goods laid out four per row, or a flat list of
 * stores, both loaded page by page from the server for the school read from shared preferences.
 * onCreate reads the school and binds views, then initData requests the category strip and the
 * first page. getData posts the school, module, page size 8 and page number, appends results to
 * shopBean or storeBean, and hands over to check_data, which decides whether pull-up loading stays
 * on. Module switches, category picks and pull-down refresh reset pagebean, clear the current list
 * and reload. Taps from the pop-up windows, the category strip and goods cells all arrive through
 * the four-argument onClick, keyed by view id.
 */
package ynt.proj.yntschproject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.adapter.ListItemClickHelp;
import ynt.proj.adapter.OmoreShop;
import ynt.proj.adapter.OmoreStore;
import ynt.proj.bean.PageBean;
import ynt.proj.bean.SchoolBean;
import ynt.proj.bean.otwobean.MainShopResult;
import ynt.proj.bean.otwobean.MainShopResultData;
import ynt.proj.bean.otwobean.MainShopRoot;
import ynt.proj.bean.otwobean.MainStoreResult;
import ynt.proj.bean.otwobean.MainStoreResultData;
import ynt.proj.bean.otwobean.MainStoreRoot;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.view.CListView;
import ynt.proj.view.MineAllWindow;
import ynt.proj.view.MinePopWindow;
import ynt.proj.view.OScrollView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class OMarketMain extends BaseActivity implements View.OnClickListener,
		ListItemClickHelp, CListView.IXListViewLin {
	private ImageView righttop_view, lefttop_view;
	private RelativeLayout showmore_type;
	private LinearLayout nor_check_layout;
	private RelativeLayout twoinview, oclickView, allClickView,
			onomessage_view;
	private ListView mListView;
	private OScrollAdapter adapter;
	private TextView alltext_check, titleView, omain_store_check;
	/**
	 * Scroll views of the category rows, registered by addHViews so that onScrollChanged can move
	 * them together.
	 */
	protected List<OScrollView> mHScrollViews = new ArrayList<OScrollView>();
	/**
	 * Holds the single map built by getTopTypeData, mapping keys data1..dataN to category names;
	 * null or empty means the categories still have to be fetched.
	 */
	private List<Map<String, String>> typeDatas;
	private MineAllWindow allPopWindow;
	private MinePopWindow morePopWindow;

	private Animation mAnimation;
	private CListView omainview;
	private Intent intent;
	/**
	 * Paging state, replaced by a new PageBean whenever the list restarts; during load-more its
	 * page number is raised before the request is sent.
	 */
	private PageBean pagebean;
	/**
	 * Goods grouped into rows of up to four and appended across pages in server order; the row
	 * index is the position used by the goods-cell clicks.
	 */
	private List<MainShopResultData[]> shopBean;
	/**
	 * Stores in server order, one per list row.
	 */
	private List<MainStoreResultData> storeBean;
	private OmoreShop shopAdapter;
	private OmoreStore storeAdapter;
	private SchoolBean school;
	private ImageView oimgview01;
	private RelativeLayout ostore_view;
	public HorizontalScrollView mTouchView;

	private String module = "1", typeId = "0"; // 1,表示商品；2，表示商店
	/**
	 * Index of the chosen category in the strip, or -1 for all; passed to the category pop-up so
	 * it colours that entry.
	 */
	private int typePosition = -1;
	/**
	 * Maps a strip index written as a string, "0" for the first cell, to that category's server
	 * typeId; null until the category request succeeds.
	 */
	private Map<String, String> typeIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.omarket_main);
		/** 判断学校信息 */
		if (school == null)
			school = SharedPreferencesUtils.getSchool(OMarketMain.this);
		// Views must be bound before initData, which writes the title and attaches adapters to
		// them.
		initView();
		initData();
	}

	/**
	 * Binds the header, mode switch, category strip and main list and wires their clicks; the
	 * first pagebean is created here, before any request reads it.
	 */
	private void initView() {
		pagebean = new PageBean();
		omain_store_check = (TextView) findViewById(R.id.omain_store_check);
		ostore_view = (RelativeLayout) findViewById(R.id.ostore_view);
		twoinview = (RelativeLayout) findViewById(R.id.orview03);
		oimgview01 = (ImageView) findViewById(R.id.oimgview01);
		alltext_check = (TextView) findViewById(R.id.alltext_check);
		omainview = (CListView) findViewById(R.id.omainview);
		righttop_view = (ImageView) findViewById(R.id.righttop_view);
		lefttop_view = (ImageView) findViewById(R.id.lefttop_view);
		nor_check_layout = (LinearLayout) findViewById(R.id.nor_check_layout);
		allClickView = (RelativeLayout) findViewById(R.id.orview02);
		oclickView = (RelativeLayout) findViewById(R.id.orview01);
		titleView = (TextView) findViewById(R.id.o2otitleview);
		showmore_type = (RelativeLayout) findViewById(R.id.showmore_type);
		mListView = (ListView) findViewById(R.id.oscroll_list);
		onomessage_view = (RelativeLayout) findViewById(R.id.onomessage_view);
		allClickView.setOnClickListener(this);
		oclickView.setOnClickListener(this);
		showmore_type.setOnClickListener(this);
		omainview.setXListViewListener(this);
		omain_store_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到历史搜索界面
				intent = new Intent(OMarketMain.this,
						HistoryOSeachMarket.class);
				startActivity(intent);
			}
		});

		/**
		 * 给列表设置点击事件，点击一个店铺时，会跳转到这个店铺的的首页
		 */
		omainview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (module.equals("2")) {
					intent = new Intent(OMarketMain.this, OstoreShopType.class);
					// List positions run one ahead of storeBean, so position 1 opens the first
					// store; in goods mode this listener does nothing.
					String storeId = storeBean.get(position - 1).getB2cSellerShopId();
					intent.putExtra("storeId", storeId);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Titles the screen with at most the first five characters of the school name, so a
	 * seven-character name shows its first five; categories are fetched only if none are held,
	 * then page 1 is loaded.
	 */
	private void initData() {
		String scRealName;
		if (school.getName().length() > 5) {
			scRealName = school.getName().substring(0, 5);
		} else {
			scRealName = school.getName();
		}
		titleView.setText(scRealName);
		if (typeDatas == null || typeDatas.size() == 0)
			getTopTypeData();
		getData(1);
	}

	/** 获取接口数据 */
	private void getData(final int pageNo) {
		// Both modes share this endpoint and the page size of 8; module decides whether the reply
		// is read as goods or stores, and typeId is sent only for goods with a specific category,
		// since "0" means all.
		String url = DataUrlUtils.O2O_MARKET_MAIN_SHOP;
		RequestParams params = new RequestParams();
		params.put("schoolId", school.getId());
		params.put("module", module);
		params.put("pageSize", 8 + "");
		params.put("pn", pageNo + "");
		if (module.equals("1")) {
			if (!typeId.equals("0"))
				params.put("typeId", typeId);
			IRequest.post(OMarketMain.this, url, MainShopRoot.class, params,
					"加载中...", new RequestJsonListener<MainShopRoot>() {
						public void requestSuccess(MainShopRoot result) {
							// Page count and total arrive as strings and are parsed into pagebean
							// before the empty check and check_data read them.
							if (result.getRespcode() == 200) {
								pagebean.setPageCount(Integer.parseInt(result
										.getPageCount()));
								pagebean.setTotalResult(Integer
										.parseInt(result.getTotalResult()));
								if (result.getTotalResult().equals("0")) {
									omainview.setVisibility(View.GONE);
									onomessage_view.setVisibility(View.VISIBLE);
								} else {
									omainview.setVisibility(View.VISIBLE);
									onomessage_view.setVisibility(View.GONE);
									// Rows are appended only when the tracked page is within the
									// page count, the page just fetched is not past the tracked
									// page, and the reply holds items.
									if ((pagebean.getPageNo() <= pagebean
											.getPageCount())
											&& (pageNo <= pagebean.getPageNo())
											&& (result.getResult()
													.getGoodsSearchList()
													.size() != 0)) {
										MainShopResult shopResult = result
												.getResult();
										List<MainShopResultData> resultData = shopResult
												.getGoodsSearchList();
										// An absent or empty shopBean is replaced by a new list;
										// otherwise this page's rows are added after the earlier
										// ones.
										if (shopBean == null
												|| shopBean.size() == 0)
											shopBean = new ArrayList<MainShopResultData[]>();
										// Item count divided by four, rounded up: 8 items give 2
										// rows, 9 give 3.
										int rowCount;
										if (resultData.size() % 4 == 0) {
											rowCount = resultData.size() / 4;
										} else {
											rowCount = resultData.size() / 4 + 1;
										}
										// A reply of four or fewer items becomes a single row
										// sized exactly to it.
										if (rowCount == 1) {
											MainShopResultData[] row = new MainShopResultData[resultData
													.size()];
											for (int j = 0; j < resultData
													.size(); j++) {
												MainShopResultData data = resultData
														.get(j);
												row[j] = data;
											}
											shopBean.add(row);
										} else {
											// Otherwise items fill four-slot rows: at every fourth
											// index the full row is stored and the next one is
											// sized to what remains. For 10 items, indices 0-3
											// fill row one; at 4 it is stored and 6 remain, so a
											// four-slot row starts; at 8 it is stored and 2
											// remain, so a two-slot row starts; index 9 stores it.
											// The result is rows of 4, 4 and 2.
											MainShopResultData[] row = new MainShopResultData[4];
											int resultSize = resultData.size();
											for (int j = 0; j < resultData
													.size(); j++) {
												MainShopResultData shopData = resultData
														.get(j);
												// 每满4条保存一组数据，剩余不足4条时按剩余条数建组
												if (j >= 3 && j % 4 == 0) {
													resultSize = resultSize - 4;
													shopBean.add(row);
													if (resultSize < 4) {
														row = new MainShopResultData[resultSize];
													} else {
														row = new MainShopResultData[4];
													}
												}
												// Each item goes into the first empty slot of the
												// current row.
												if (shopData != null) {
													for (int i = 0; i < row.length; i++) {
														if (row[i] == null) {
															row[i] = shopData;
															break;
														}
													}
												}
												// 若是最后一条信息，则保存数据
												if (j == resultData.size() - 1)
													shopBean.add(row);
											}
										}
									}
								}
								// Runs even when nothing was appended, so the pull-up state
								// follows the new totals.
								check_data();
								if (shopBean != null && shopBean.size() != 0) {
									// Page 1 builds a new adapter so that a switched module or
									// category shows fresh rows. Later pages only notify the
									// existing adapter, which already holds shopBean. That makes
									// page 1 the one that has to create shopAdapter.
									if (pageNo == 1) {
										shopAdapter = new OmoreShop(
												OMarketMain.this, shopBean,
												OMarketMain.this);
										omainview.setAdapter(shopAdapter);
									} else {
										shopAdapter.notifyDataSetChanged();
										onLoad();
									}
								}
							}
						}

						public void requestError(VolleyError e) {
							ToastUtil.show(OMarketMain.this, "访问数据失败");
							// A failed later page steps the page number back for the next load-more.
							if (pageNo != 1) {
								pagebean.setPageNo(pagebean.getPageNo() - 1);
								onLoad();
							}
						}
					});
		} else {
			// Unlike the goods request, the store request passes no loading text.
			IRequest.post(OMarketMain.this, url, MainStoreRoot.class, params,
					new RequestJsonListener<MainStoreRoot>() {
						public void requestSuccess(MainStoreRoot result) {
							if (result.getRespcode() == 200) {
								pagebean.setPageCount(Integer.parseInt(result
										.getPageCount()));
								pagebean.setTotalResult(Integer
										.parseInt(result.getTotalResult()));
								MainStoreResult storeResult = result
										.getResult();
								List<MainStoreResultData> datas = storeResult
										.getShopSearchList();
								if (storeBean == null)
									storeBean = new ArrayList<MainStoreResultData>();
								// Stores are added only when the tracked page is within the page
								// count and the reply is non-empty and no larger than the total.
								if ((pagebean.getPageNo() <= pagebean
										.getPageCount())
										&& (datas.size() != 0)
										&& (datas.size() <= pagebean
												.getTotalResult())) {
									for (int i = 0; i < datas.size(); i++) {
										storeBean.add(datas.get(i));
									}
								}
								check_data();
								// Page 1 follows the same rule as goods: it creates storeAdapter,
								// while later pages notify it and close the indicators.
								if (storeBean.size() != 0 && storeBean != null) {
									if (pageNo == 1) {
										storeAdapter = new OmoreStore(
												OMarketMain.this, storeBean);
										omainview.setAdapter(storeAdapter);
									} else {
										storeAdapter.notifyDataSetChanged();
										onLoad();
									}
								}
							}
						}

						public void requestError(VolleyError e) {
							ToastUtil.show(OMarketMain.this, "访问数据失败");
							// A failed later page steps the page number back for the next load-more.
							if (pageNo != 1) {
								pagebean.setPageNo(pagebean.getPageNo() - 1);
								onLoad();
							}
						}
					});
		}
	}

	/** 获取顶部分类列表的数据 */
	private void getTopTypeData() {
		// typeDatas is replaced by an empty list before the request, so a repeated call drops the
		// old categories until the reply arrives.
		typeDatas = new ArrayList<Map<String, String>>();
		String url = DataUrlUtils.O2O_MARKET_MAIN;
		RequestParams params = new RequestParams();
		params.put("schoolId", school.getId());
		IRequest.post(OMarketMain.this, url, params, new RequestListener() {
			public void requestSuccess(String json) {
				try {
					JSONObject baseJson = new JSONObject(json);
					if (baseJson.getInt("respcode") == 200) {
						JSONArray typeJson = baseJson.getJSONObject("result")
								.getJSONArray("typeSearchList");
						// All categories go into one map, so the strip adapter has exactly one
						// row. Name i+1 is stored under "data"+(i+1) and its id under the string
						// of i, so the strip's first cell reads data1 and maps to typeIds "0".
						Map<String, String> maps = new HashMap<String, String>();
						typeIds = new HashMap<String, String>();
						for (int i = 0; i < typeJson.length(); i++) {
							JSONObject result = typeJson.getJSONObject(i);
							String typeId = result.getString("typeId");
							String typeName = result.getString("typeName");
							maps.put("data" + (i + 1), typeName);
							typeIds.put(String.valueOf(i), typeId);
						}
						typeDatas.add(maps);
						// The strip adapter exists only from here on; until then initDataShop
						// returns without doing anything.
						initTopList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void requestError(VolleyError e) {
				ToastUtil.show(OMarketMain.this, "访问数据失败");
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.orview01:
			/** 最上面模块切换 */
			lefttop_view.setImageResource(R.drawable.model_switch_select);
			nor_check_layout.setVisibility(View.VISIBLE);
			// A new mode pop-up is built on each tap; setImageText receives the current module as
			// 1 or 2.
			morePopWindow = new MinePopWindow(this, this);
			morePopWindow.showPopupWindow(oclickView);
			morePopWindow.setImageText(Integer.parseInt(module));
			// On dismiss, nor_check_layout is hidden again and the mode icon is restored.
			morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					nor_check_layout.setVisibility(View.GONE);
					lefttop_view.setImageResource(R.drawable.model_switch_nor);
				}
			});
			break;
		case R.id.orview02:
			/** 最上面分类切换,全部 */
			initDataShop(-1);
			break;
		case R.id.showmore_type:
			/** 右上角分类切换 */
			righttop_view.setImageResource(R.drawable.classify_switch_select);
			nor_check_layout.setVisibility(View.VISIBLE);
			// A new category pop-up is built on each tap and given typePosition, where -1 stands
			// for all.
			allPopWindow = new MineAllWindow(this, this);
			allPopWindow.showPopupWindow(showmore_type);
			allPopWindow.setTextColor(typePosition);
			allPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					nor_check_layout.setVisibility(View.INVISIBLE);
					righttop_view.setImageResource(R.drawable.classify_switch_nor);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View item, View widget, int position, int which) {
		switch (which) {
		// Each category entry in the pop-up colours its position, reloads that category and closes
		// the pop-up.
		case R.id.allcheck:
			allPopWindow.setTextColor(position);
			initDataShop(position);
			allPopWindow.dismiss();
			break;
		case R.id.bookcheck:
			allPopWindow.setTextColor(position);
			initDataShop(position);
			allPopWindow.dismiss();
			break;
		case R.id.phonecheck:
			allPopWindow.setTextColor(position);
			initDataShop(position);
			allPopWindow.dismiss();
			break;
		case R.id.jackcheck:
			allPopWindow.setTextColor(position);
			initDataShop(position);
			allPopWindow.dismiss();
			break;
		case R.id.livecheck:
			allPopWindow.setTextColor(position);
			initDataShop(position);
			allPopWindow.dismiss();
			break;
		case R.id.foodcheck:
			allPopWindow.setTextColor(position);
			initDataShop(position);
			allPopWindow.dismiss();
			break;
		case R.id.educheck:
			allPopWindow.setTextColor(position);
			initDataShop(position);
			allPopWindow.dismiss();
			break;
		case R.id.hotlercheck:
			allPopWindow.setTextColor(position);
			initDataShop(position);
			allPopWindow.dismiss();
			break;
		case R.id.fuckcheck:
			allPopWindow.setTextColor(position);
			initDataShop(position);
			allPopWindow.dismiss();
			break;
		case R.id.orthercheck:
			allPopWindow.setTextColor(position);
			initDataShop(position);
			allPopWindow.dismiss();
			break;
		// Switching to goods shows the category controls, hides ostore_view, restarts paging,
		// clears the rows and reloads from the new pagebean's page.
		case R.id.shoptitle_check:
			morePopWindow.dismiss();
			/** 模式选择器设置图标 */
			oimgview01.setImageResource(R.drawable.list_model_select_icon);
			showmore_type.setVisibility(View.VISIBLE);
			allClickView.setVisibility(View.VISIBLE);
			twoinview.setVisibility(View.VISIBLE);
			ostore_view.setVisibility(View.GONE);
			module = "1";
			pagebean = new PageBean();
			if (shopBean != null && shopBean.size() != 0)
				shopBean.clear();
			getData(pagebean.getPageNo());
			break;
		// Switching to stores hides the category controls and shows ostore_view before restarting
		// paging; typeId is not sent in this mode.
		case R.id.storetitle_check:
			morePopWindow.dismiss();
			oimgview01.setImageResource(R.drawable.shop_model_select_icon);
			showmore_type.setVisibility(View.GONE);
			allClickView.setVisibility(View.GONE);
			twoinview.setVisibility(View.GONE);
			ostore_view.setVisibility(View.VISIBLE);
			module = "2";
			pagebean = new PageBean();
			/** 再次选择商店模块时，应该展示listview */
			omainview.setVisibility(View.VISIBLE);
			onomessage_view.setVisibility(View.GONE);
			if (storeBean != null && storeBean.size() != 0)
				storeBean.clear();
			getData(pagebean.getPageNo());
			break;
		// Cells of the category strip pass their own index, 0 to 8, as position.
		case R.id.oitem_data1:
			initDataShop(position);
			break;
		case R.id.oitem_data2:
			initDataShop(position);
			break;
		case R.id.oitem_data3:
			initDataShop(position);
			break;
		case R.id.oitem_data4:
			initDataShop(position);
			break;
		case R.id.oitem_data5:
			initDataShop(position);
			break;
		case R.id.oitem_data6:
			initDataShop(position);
			break;
		case R.id.oitem_data7:
			initDataShop(position);
			break;
		case R.id.oitem_data8:
			initDataShop(position);
			break;
		case R.id.oitem_data9:
			initDataShop(position);
			break;
		// For goods cells, the column is fixed per view id: 0 for oi_imageone, 1 for oi_imagetwo,
		// 2 for oi_imagethe and 3 for oi_imagefor. position selects the row in shopBean.
		case R.id.oi_imageone:
			toProductDetail(position, 0);
			break;
		// An add-to-cart tap sends that cell's item and hides the passed widget; the ids ending in
		// mimage toggle that widget instead.
		case R.id.oshopcutitem01:
			takeBuyCut(shopBean.get(position), 0);
			widget.setVisibility(View.GONE);
			break;
		case R.id.oi_onemimage:
			toggleCartButton(widget);
			break;
		case R.id.oi_imagethe:
			toProductDetail(position, 2);
			break;
		case R.id.oshopcutitem03:
			takeBuyCut(shopBean.get(position), 2);
			widget.setVisibility(View.GONE);
			break;
		case R.id.oi_themimage:
			toggleCartButton(widget);
			break;
		case R.id.oi_imagetwo:
			toProductDetail(position, 1);
			break;
		case R.id.oshopcutitem02:
			takeBuyCut(shopBean.get(position), 1);
			widget.setVisibility(View.GONE);
			break;
		case R.id.oi_twomimage:
			toggleCartButton(widget);
			break;
		case R.id.oi_imagefor:
			toProductDetail(position, 3);
			break;
		case R.id.oshopcutitem04:
			takeBuyCut(shopBean.get(position), 3);
			widget.setVisibility(View.GONE);
			break;
		case R.id.oi_formimage:
			toggleCartButton(widget);
			break;
		default:
			break;
		}
	}

	/** 加入小店购买车 */
	public void takeBuyCut(MainShopResultData[] shopResult, int index) {
		// Adds one unit of the item at index in the given row to the stored user's cart. The
		// server's msg is toasted whatever the respcode, and a network failure shows
		// network_error_tips. index must fall inside the row, and the last row may hold fewer than
		// four items.
		String url = DataUrlUtils.O2O_TAKESHOPCUT;
		RequestParams params = new RequestParams();
		params.put("goodId", shopResult[index].getO2oTreasureId());
		params.put("num", "1");
		params.put("userId", SharedPreferencesUtils.getUserId(OMarketMain.this));
		IRequest.post(OMarketMain.this, url, params, null,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getInt("respcode") == 200) {
								String msg = jsonObject.getString("msg");
								ToastUtil.show(OMarketMain.this, msg);
							} else {
								String msg = jsonObject.getString("msg");
								ToastUtil.show(OMarketMain.this, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void requestError(VolleyError e) {
						Toast.makeText(
								OMarketMain.this,
								getResources().getString(
										R.string.network_error_tips),
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * A visible view is hidden at once; a hidden one plays cart_anim as it is shown.
	 */
	private void toggleCartButton(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		} else {
			mAnimation = AnimationUtils.loadAnimation(OMarketMain.this,
					R.anim.cart_anim);
			view.startAnimation(mAnimation);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击某个商品，跳转到商品的详情页面
	 * 
	 * @param position
	 *            :列表索引
	 * @param dataspos
	 *            ：数组索引
	 */
	public void toProductDetail(int position, int dataspos) {
		// Opens the product page with the o2oTreasureId from column dataspos of row position in
		// shopBean.
		intent = new Intent();
		MainShopResultData[] shops = shopBean.get(position);
		String shopId = shops[dataspos].getO2oTreasureId();
		intent.putExtra("shopId", shopId);
		intent.setClass(OMarketMain.this, OproductDetailAct.class);
		startActivity(intent);
	}

	/**
	 * Picks a category (-1 means all), updates the highlight and reloads from page 1. There is
	 * nothing to pick until the category request has filled adapter and typeIds, and a category
	 * the school does not have is no choice.
	 */
	public void initDataShop(int position) {
		if (adapter == null)
			return;
		// An index missing from typeIds returns here: with six categories the keys run "0" to "5",
		// so index 7 changes nothing.
		if (position != -1) {
			if (typeIds.get(String.valueOf(position)) == null)
				return;
			/** 全部选择不显示选中状态 */
			alltext_check.setTextColor(Color.parseColor("#a2a2a2"));
			adapter.clearTextColor(position);
			adapter.notifyDataSetChanged();
			typePosition = position;
			typeId = typeIds.get(String.valueOf(position));
		} else {
			/** 选中全部 */
			alltext_check.setTextColor(Color.parseColor("#000000"));
			adapter.clearTextColor(-1);
			adapter.notifyDataSetChanged();
			typePosition = -1;
			typeId = "0";
		}
		// Paging restarts and old rows are cleared before page 1 is requested, so the earlier
		// category's rows do not stay in the list.
		pagebean = new PageBean();
		if (shopBean != null)
			shopBean.clear();
		getData(1);
	}

	/**
	 * 填充顶部店铺分类列表的内容
	 */
	public void initTopList() {
		// Builds the strip adapter over typeDatas, binding data1 to data9 to the nine cell ids in
		// order, with this activity as the click target.
		if (typeDatas != null) {
			adapter = new OScrollAdapter(
					this,
					typeDatas,
					R.layout.omarket_main_hos,
					new String[] { "data1", "data2", "data3", "data4", "data5",
							"data6", "data7", "data8", "data9" },
					new int[] { R.id.oitem_data1, R.id.oitem_data2,
							R.id.oitem_data3, R.id.oitem_data4,
							R.id.oitem_data5, R.id.oitem_data6,
							R.id.oitem_data7, R.id.oitem_data8,
							R.id.oitem_data9 }, this);
			mListView.setAdapter(adapter);
		}
	}

	/**
	 * Collects the nine strip cells while a row is first inflated; only the TextView array built
	 * from it is kept as the row's tag.
	 */
	private class OHolder {
		TextView oneView;
		TextView twoView;
		TextView theView;
		TextView forView;
		TextView fivView;
		TextView sixView;
		TextView sevView;
		TextView eneView;
		TextView nieView;
	}

	/**
	 * SimpleAdapter whose rows are nine horizontally scrolling category cells; getView fills them
	 * itself and forwards cell clicks to clickHelp.
	 */
	class OScrollAdapter extends SimpleAdapter {
		/**
		 * Refers to the cells of the row that getView bound last; with the single category row,
		 * these are the strip cells that clearTextColor recolours.
		 */
		private TextView[] holders;
		private Context context;
		private int res;
		private String[] from;
		private int[] to;
		private List<? extends Map<String, ?>> datas;
		private ListItemClickHelp clickHelp;

		/**
		 * Greys all nine cells and blackens the one at index, or none when index is -1; any other
		 * index must be 0 to 8.
		 */
		public void clearTextColor(int index) {
			for (int i = 0; i < holders.length; i++) {
				holders[i].setTextColor(Color.parseColor("#a2a2a2"));
			}
			if (index != -1) {
				holders[index].setTextColor(Color.parseColor("#000000"));
			}
		}

		public OScrollAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to, ListItemClickHelp clickHelp) {
			super(context, data, resource, from, to);
			this.context = context;
			datas = data;
			res = resource;
			this.from = from;
			this.to = to;
			this.clickHelp = clickHelp;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			OHolder holder;
			// Only a newly inflated row binds its cells, registers its scroll view and attaches
			// listeners; recycled rows take the array from the tag.
			if (convertView == null) {
				holder = new OHolder();
				convertView = LayoutInflater.from(context).inflate(res, null);
				holder.oneView = (TextView) convertView.findViewById(to[0]);
				holder.twoView = (TextView) convertView.findViewById(to[1]);
				holder.theView = (TextView) convertView.findViewById(to[2]);
				holder.forView = (TextView) convertView.findViewById(to[3]);
				holder.fivView = (TextView) convertView.findViewById(to[4]);
				holder.sixView = (TextView) convertView.findViewById(to[5]);
				holder.sevView = (TextView) convertView.findViewById(to[6]);
				holder.eneView = (TextView) convertView.findViewById(to[7]);
				holder.nieView = (TextView) convertView.findViewById(to[8]);
				holders = new TextView[] { holder.oneView, holder.twoView,
						holder.theView, holder.forView, holder.fivView,
						holder.sixView, holder.sevView, holder.eneView,
						holder.nieView };
				OScrollView hScrollView = (OScrollView) convertView
						.findViewById(R.id.item_scroll);
				addHViews(hScrollView);
				for (int i = 0; i < holders.length; i++) {
					final int pos = i;
					holders[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Forwards a null item and the cell itself as widget, so the position
							// received by onClick is the cell index, 0 to 8.
							clickHelp.onClick(null, holders[pos], pos,
									holders[pos].getId());
						}
					});
				}
				convertView.setTag(holders);
			}
			holders = (TextView[]) convertView.getTag();
			for (int i = 0; i < holders.length; i++) {
				// A school with fewer than nine categories leaves the last entries empty.
				Object name = datas.get(position).get(from[i]);
				// Keys are read from from[i]; an absent key shows as empty text.
				holders[i].setText(name == null ? "" : name.toString());
			}
			return convertView;
		}
	}

	/**
	 * A newly added scroll view is moved to the horizontal offset of the last registered one. The
	 * scroll is posted to the list rather than applied during getView, and nothing is posted when
	 * that offset is 0.
	 */
	public void addHViews(final OScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			OScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			// 新加入的条目同步到当前的横向滚动位置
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
	 * Copies the position (l, t) to every registered scroll view except the one held in
	 * mTouchView.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (OScrollView scrollView : mHScrollViews) {
			if (mTouchView != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Restarts paging and clears the current mode's list before page 1 is requested; the
		// indicators are stopped at once, without waiting for the reply.
		pagebean = new PageBean();
		if (module.equals("1")) {
			if (shopBean != null)
				shopBean.clear();
		} else if (storeBean != null)
			storeBean.clear();
		getData(1);
		onLoad();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// The page number is raised before the request so that getData's checks compare against
		// it; a failed request steps it back. With pages 1 and 2 loaded, the next pull asks for
		// page 3.
		int pageno = pagebean.getPageNo();
		pageno++;
		pagebean.setPageNo(pageno);
		getData(pageno);
	}

	/**
	 * Stops both indicators and labels the refresh time.
	 */
	private void onLoad() {
		omainview.stopRefresh();
		omainview.stopLoadMore();
		omainview.setRefreshTime("刚刚");
	}

	/**
	 * Stops both indicators and shows msg as the list footer state.
	 */
	private void onHasMore(String msg) {
		omainview.stopRefresh();
		omainview.stopLoadMore();
		omainview.setHasMore(msg);
	}

	/** 根据分页情况设置是否还能加载更多 */
	private void check_data() {
		// With no results, pull-up loading is turned off. Otherwise goods compare the row count
		// with the total divided by four, rounded up: a total of 10 needs 3 rows, which page 1
		// (two rows of four) and page 2 (one row of two) reach, so loading stops after page 2.
		// Stores compare the item count with the total directly.
		if (pagebean.getTotalResult() != 0) {
			if (pagebean.getPageNo() <= pagebean.getPageCount()) {
				/** 商品模块 */
				if (module.equals("1")) {
					int rowTotal;
					if (pagebean.getTotalResult() % 4 == 0) {
						rowTotal = pagebean.getTotalResult() / 4;
					} else {
						rowTotal = pagebean.getTotalResult() / 4 + 1;
					}
					if (shopBean.size() == rowTotal) {
						omainview.setPullLoadEnable(false);
						onHasMore("没有更多数据了");
					} else {
						omainview.setPullLoadEnable(true);
					}
					/** 店铺模块 */
				} else {
					if (storeBean.size() == pagebean.getTotalResult()) {
						omainview.setPullLoadEnable(false);
						onHasMore("没有更多数据了");
					} else {
						omainview.setPullLoadEnable(true);
					}
				}
			} else {
				int pageNo = pagebean.getPageNo();
				pagebean.setPageNo(pageNo--);
				// Once the tracked page has passed the page count, loading is switched off and the
				// end message is shown.
				omainview.setPullLoadEnable(false);
				onHasMore("没有更多数据了");
			}
		} else {
			omainview.setPullLoadEnable(false);
		}
	}

	/** 购物车设置 */
	public void oto_marcut(View view) {
		// Opens the cart screen.
		intent = new Intent();
		intent.setClass(OMarketMain.this, OshopCutAct.class);
		startActivity(intent);
	}

	/** 跳转到历史搜索界面 */
	public void oto_serach(View view) {
		// Opens the same history search screen as omain_store_check.
		intent = new Intent(OMarketMain.this, HistoryOSeachMarket.class);
		startActivity(intent);
	}

	/** 跳转到其他主题方式的界面 */
	public void oto_orther(View view) {
		// Opens the alternative theme screen.
		intent = new Intent(OMarketMain.this, OotherThemAct.class);
		startActivity(intent);
	}

}
