/*
 * Shows the signed-in user's shopping cart grouped by store and lets the user check goods, change
 * quantities, check out or delete. getData posts the user id, rebuilds merchantsList from the
 * reply, and showCart draws one OgoodsView per store into the LinearLayout along with the footer
 * totals. Row presses come back through the ShopStoreClickHelp onClick with a store position and a
 * goods index. In normal mode (makeState 0) those presses adjust allMoney and shopCount in place;
 * in edit mode (makeState 1) they only flip check flags and redraw. Quantity changes and deletes
 * post to the server and then reload the whole cart, which is why every reload clears
 * merchantsList first.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ynt.proj.adapter.ShopStoreClickHelp;
import ynt.proj.bean.Goods;
import ynt.proj.bean.Merchants;
import ynt.proj.bean.ShopItemBean;
import ynt.proj.bean.UserBean;
import ynt.proj.bean.otwobean.ShopCutBase;
import ynt.proj.bean.otwobean.ShopCutResult;
import ynt.proj.bean.otwobean.ShopCutShopBean;
import ynt.proj.bean.otwobean.ShopCutStoreBean;
import ynt.proj.ui.loopviewpager.AutoLoopViewPager;
import ynt.proj.ui.viewpagerindicator.CirclePageIndicator;
import ynt.proj.utils.AlertDialog;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.view.ListViewForShopBut;
import ynt.proj.view.OgoodsView;
import ynt.proj.view.OtheShopViewNo;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class OshopCutAct extends BaseActivity implements OnClickListener,
		ShopStoreClickHelp {

	private TextView shop_all_count, shop_all_moeny;
	private View shop_all_check;
	private ImageView shop_image_check2;
	private CirclePageIndicator indicator;
	private List<ShopItemBean[]> imageUrls;
	private ScrollView main_scroll_view;
	private AutoLoopViewPager pager;
	private LinearLayout scrollView;
	private ArrayList<Merchants> merchantsList;
	/**
	 * Used only in edit mode: the value the next footer check press applies to every row, flipped
	 * after each press.
	 */
	private boolean stateCheck = false;
	/**
	 * Sum of price times quantity over checked goods. getData rebuilds it, and row and store
	 * toggles adjust it by the difference.
	 */
	private double allMoney = 0;
	private RelativeLayout the_shop_go;
	private RelativeLayout shopMake;
	private ListViewForShopBut butView;
	private TextView the_top_right;
	/**
	 * 0 is normal checkout mode and 1 is edit (delete) mode. Click handlers branch on it.
	 */
	private int makeState;
	private UserBean user;
	/**
	 * Sum of the quantities of checked goods, shown after the checkout label.
	 */
	private int shopCount = 0;
	/**
	 * Passed to every reload. getData adds goods to the totals only while it is true.
	 */
	private boolean allCheck = true;
	/** Counts the cart loads; only the reply of the latest one is shown. */
	private int loadNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.omecpp_shop);
		user = SharedPreferencesUtils.getUser(this);
		// Without a stored user id the views are never bound and no load starts, because getData
		// needs the user.
		if (user.getUserId() == null || user.getUserId().equals("")) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		initView();
	}

	private void initView() {
		main_scroll_view = (ScrollView) findViewById(R.id.main_scroll_view);
		the_shop_go = (RelativeLayout) findViewById(R.id.the_shop_go);
		the_top_right = (TextView) findViewById(R.id.the_top_right);
		shopMake = (RelativeLayout) findViewById(R.id.the_shop_make);
		shopMake.setOnClickListener(this);
		shop_all_count = (TextView) findViewById(R.id.shop_all_count);
		shop_all_count.setOnClickListener(this);
		shop_all_moeny = (TextView) findViewById(R.id.shop_all_moeny);
		shop_all_check = findViewById(R.id.shop_all_check);
		shop_all_check.setOnClickListener(this);
		shop_image_check2 = (ImageView) findViewById(R.id.shop_image_check2);
		// Starts selected to match allCheck starting true, so the first load shows every row
		// checked.
		shop_image_check2.setImageResource(R.drawable.shop_select);
		scrollView = (LinearLayout) findViewById(R.id.shopping_cart_content_scroll);
		getData(allCheck);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.shop_all_check:
			// Normal mode flips allCheck and reloads from the server rather than toggling rows
			// locally. The clear is needed because getData only replaces merchantsList when it is
			// null or empty; otherwise the reply would be appended to the old stores.
			if (makeState == 0) {
				if (allCheck) {
					merchantsList.clear();
					allCheck = false;
					getData(allCheck);

					shop_image_check2
							.setImageResource(R.drawable.cart_goods_nor);
				} else {
					merchantsList.clear();
					allCheck = true;
					getData(allCheck);
					shop_image_check2.setImageResource(R.drawable.shop_select);
				}
			} else {
				// Edit mode applies stateCheck to every row locally, then flips it so the next
				// press does the opposite.
				loadMakeCheck(stateCheck);
				if (stateCheck) {
					shop_image_check2.setImageResource(R.drawable.shop_select);
					stateCheck = false;
				} else {
					shop_image_check2
							.setImageResource(R.drawable.cart_goods_nor);
					stateCheck = true;
				}
			}
			break;
		case R.id.the_shop_make:

			// The label text is the mode switch: "编辑" means normal mode is showing and this press
			// enters edit mode.
			if (the_top_right.getText().equals("编辑")) {
				shop_all_moeny.setText("");
				shop_all_count.setBackgroundResource(R.drawable.store_info_bac);
				shop_all_count.setTextColor(Color.BLACK);
				shop_all_count.setText("删除");
				// A 98-pixel spacer is appended after the store views. loadMessageCheck's removal
				// count subtracts one child so that this spacer survives redraws.
				TextView textView = new TextView(this);
				textView.setHeight(98);
				scrollView.addView(textView);
				// stateCheck is normally false here, so entering edit mode unchecks everything.
				// Setting it to true then makes the next footer press check all.
				loadMakeCheck(stateCheck);
				stateCheck = true;
				makeState = 1;
				allCheck = false;
				shop_image_check2.setImageResource(R.drawable.cart_goods_nor);
				the_top_right.setText("完成");
				if (butView != null) {
					butView.setVisibility(View.GONE);
				}
			} else {
				// Leaving edit mode reloads with allCheck, which was cleared on entry, so the cart
				// comes back unchecked with zero totals.
				the_top_right.setText("编辑");
				shop_all_count.setBackgroundResource(R.drawable.oshop_text_go);
				shop_all_count.setTextColor(Color.WHITE);
				makeState = 0;
				merchantsList.clear();
				getData(allCheck);
				stateCheck = false;
			}
			break;
		case R.id.shop_all_count:
			// anyChecked becomes 1 when at least one goods row is selected; the outer loop stops at the
			// first store that has one.
			int anyChecked = 0;
			for (int i = 0; i < merchantsList.size(); i++) {
				Merchants merchan = merchantsList.get(i);
				List<Goods> goods = merchan.getGoods();
				for (int j = 0; j < goods.size(); j++) {
					Goods good = goods.get(j);
					if (good.isCheck()) {
						anyChecked = 1;
					}
				}
				if (anyChecked == 1) {
					break;
				}
			}

			// Checkout joins the cart ids of checked goods with "_", for example ids 12 and 15
			// give "12_15". The first id is added without a separator.
			if (makeState == 0) {
				if (anyChecked == 0) {
					Toast.makeText(this, "至少选择一项", Toast.LENGTH_LONG).show();
					break;
				}
				String shopid = "";
				for (int i = 0; i < merchantsList.size(); i++) {
					Merchants merchan = merchantsList.get(i);
					List<Goods> goods = merchan.getGoods();
					for (int j = 0; j < goods.size(); j++) {
						Goods good = goods.get(j);
						if (good.isCheck()) {
							if (shopid != "") {
								shopid += "_" + good.getShopCartId();
							} else {
								shopid += good.getShopCartId();
							}
						}
					}
				}
				// The cart is finished before the order screen opens, so going back does not
				// return to this cart.
				this.finish();
				Intent intent = new Intent();
				intent.setClass(this, OmessageInfoCont.class);
				intent.putExtra("shopId", shopid);
				startActivity(intent);
			} else {
				if (anyChecked == 0) {
					Toast.makeText(this, "至少选择一项", Toast.LENGTH_LONG).show();
					break;
				}
				// Edit mode asks for confirmation. On confirm it builds the same joined id string,
				// posts it to the delete endpoint, and reloads on respcode 200.
				new AlertDialog(this)
						.builder()
						.setTitle("提示")
						.setMsg("确定删除么")
						.setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						})
						.setPositiveButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								String shopid = "";
								for (int i = 0; i < merchantsList.size(); i++) {
									Merchants merchan = merchantsList.get(i);
									List<Goods> goods = merchan.getGoods();
									for (int j = 0; j < goods.size(); j++) {
										Goods good = goods.get(j);
										if (good.isCheck()) {
											if (shopid == "") {
												shopid += good.getShopCartId();
											} else {
												shopid += "_"
														+ good.getShopCartId();
											}
										}
									}
								}
								String url = DataUrlUtils.O2O_DEL_MOREMARKET;
								RequestParams params = null;
								if (shopid != null) {
									params = new RequestParams();
									params.put("shoppingCartId", shopid);
								}
								IRequest.post(OshopCutAct.this, url, params,
										null, new RequestListener() {
											@Override
											public void requestSuccess(
													String json) {
												try {
													JSONObject object = new JSONObject(
															json);
													int code = object
															.getInt("respcode");
													if (code != 200) {
														ToastUtil
																.toastshow(
																		OshopCutAct.this,
																		"出错了");
													} else {
														merchantsList.clear();
														getData(allCheck);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

											@Override
											public void requestError(
													VolleyError e) {
											}
										});

							}
						}).show();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * check sets the store and goods flags of the rebuilt list. The list is only replaced when
	 * null or empty, so callers clear it before calling. Old store views are removed and the
	 * totals zeroed before the request, so the screen stays empty until the reply arrives.
	 */
	private void getData(final boolean check) {
		if (merchantsList == null || merchantsList.size() == 0) {
			merchantsList = new ArrayList<Merchants>();
		}
		scrollView.removeAllViews();
		allMoney = 0;
		shopCount = 0;
		String url = DataUrlUtils.O2O_GETSHOPCUT;
		String userId = user.getUserId();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// Each load takes a new number, and a reply whose number is no longer current is dropped.
		// For example, if loads 3 and 4 are both in flight and reply 3 arrives after loadNo became
		// 4, it is ignored, so an older cart never overwrites a newer one.
		final int no = ++loadNo;
		IRequest.post(this, url, ShopCutBase.class, params, null,
				new RequestJsonListener<ShopCutBase>() {
					@Override
					public void requestSuccess(ShopCutBase result) {
						if (no != loadNo)
							return;
						// Any other respcode adds no stores, so showCart then shows the empty-cart
						// view.
						if (result.getRespcode() == 200) {
							ShopCutResult baseResult = result.getResult();
							List<ShopCutStoreBean> storeResult = baseResult
									.getShopList();
							for (int i = 0; i < storeResult.size(); i++) {
								int checkedCount = 0;
								Merchants merchan = new Merchants();
								ShopCutStoreBean bean = storeResult.get(i);
								merchan.setId(bean.getO2oShopId());
								merchan.setName(bean.getO2oShopName());
								merchan.setCheck(check);
								ArrayList<Goods> goodsList = new ArrayList<Goods>();
								List<ShopCutShopBean> shopResults = bean
										.getO2oTreasureList();
								for (int j = 0; j < shopResults.size(); j++) {
									Goods goods = new Goods();
									// Repertory becomes allNum, the stock cap that the plus button
									// checks against. These fields are parsed from strings, so a
									// non-numeric value throws inside the callback.
									goods.setAllNum(Integer
											.parseInt((shopResults.get(j)
													.getRepertory())));
									ShopCutShopBean shopResult = shopResults
											.get(j);
									// 是否选中
									goods.setCheck(check);
									goods.setShopCartId(shopResult.getId());
									goods.setId(shopResult.getO2oTreasureId());
									goods.setImageUrl(shopResult
											.getO2oTreasureImage());
									goods.setName(shopResult
											.getO2oTreasureName());
									// 商品 数量
									goods.setNum(Integer.parseInt(shopResult
											.getBuyNum()));
									goods.setShopId(shopResult
											.getO2oTreasureId());
									goods.setPrice(Double.valueOf(
											shopResult.getO2oTreasurePrice())
											.doubleValue());
									// Totals follow allCheck rather than check; every call site
									// passes allCheck, so the two agree.
									if (allCheck) {
										allMoney += goods.getPrice()
												* goods.getNum();
										checkedCount += goods.getNum();
									}

									goodsList.add(goods);
									merchan.setGoods(goodsList);
								}
								merchantsList.add(merchan);
								shopCount += checkedCount;
							}
						}
						if (check) {
							shop_image_check2
									.setImageResource(R.drawable.shop_select);
						} else {
							shop_image_check2
									.setImageResource(R.drawable.cart_goods_nor);
						}
						// Drawing happens only after the reply; requestError does nothing, so a
						// failed load leaves the list empty on screen.
						showCart();
					}

					@Override
					public void requestError(VolleyError e) {
					}
				});

	}

	/**
	 * Each store view is inserted at its list index. The total is rounded to cents: 12.345 becomes
	 * 1234.5, rounds to 1235, and shows as 12.35.
	 */
	private void showCart() {
		if (merchantsList.size() != 0) {
			for (int i = 0; i < merchantsList.size(); i++) {
				OgoodsView gv = new OgoodsView(this, merchantsList.get(i),
						this, i);

				MarginLayoutParams lp = new MarginLayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

				gv.setBackgroundColor(Color.parseColor("#e8e8e8"));
				scrollView.addView(gv, i, lp);
			}
			// 删除状态 还是普通状态
			if (makeState == 1) {
				shop_all_count.setText("删除");
			} else {
				shop_all_moeny.setText("合计 ：" + Math.round(allMoney * 100) / 100.0);
				shop_all_count.setText("去结算" + shopCount);
			}
		} else {
			// With no stores, the edit button and footer are hidden and a placeholder is shown.
			// Its button opens OMarketMain and closes the cart.
			shopMake.setVisibility(View.INVISIBLE);
			the_shop_go.setVisibility(View.INVISIBLE);
			main_scroll_view.setVisibility(View.VISIBLE);
			OtheShopViewNo nomessageview = new OtheShopViewNo(this);
			TextView textView = (TextView) nomessageview
					.findViewById(R.id.the_goshop);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OshopCutAct.this,
							OMarketMain.class);
					startActivity(intent);
					OshopCutAct.this.finish();
				}
			});
			scrollView.addView(nomessageview);
		}

	}

	/**
	 * Callback from the row views: item is the row, position is the store index in merchantsList,
	 * goodsIndex is the goods index inside that store as a string, and which is the id of the
	 * pressed widget.
	 */
	@Override
	public void onClick(View item, View widget, int position,
			String goodsIndex, int which) {

		switch (which) {
		case R.id.shoping_one_image:
			ShopItemBean[] shopitem = imageUrls.get(position);
			if (shopitem[0] != null) {
				Intent intent = new Intent();
				intent.putExtra("shopId", shopitem[0].getId());
				intent.setClass(this, OproductDetailAct.class);
				startActivity(intent);
			}
			break;
		case R.id.shoping_two_image:

			ShopItemBean[] shopitem1 = imageUrls.get(position);
			if (shopitem1[1] != null) {
				Intent intent = new Intent();
				intent.putExtra("shopId", shopitem1[1].getId());
				intent.setClass(this, OproductDetailAct.class);
				startActivity(intent);
			}
			break;
		case R.id.shoping_the_image:
			ShopItemBean[] shopitem2 = imageUrls.get(position);
			// The third image opens only when both the second and third entries are present.
			if (shopitem2[2] != null && shopitem2[1] != null) {
				Intent intent = new Intent();
				intent.putExtra("shopId", shopitem2[2].getId());
				intent.setClass(this, OproductDetailAct.class);
				startActivity(intent);
			}
			break;
		case R.id.shop_check_image:
			// 单独选择事件
			Merchants mer = merchantsList.get(position);
			ArrayList<Goods> gods = mer.getGoods();
			// goodsIndex is the index of the goods row within the store at position, given as a
			// string.
			Goods god = gods.get(Integer.valueOf(goodsIndex));
			// Normal mode adjusts the totals by this row's price times quantity, for example price
			// 2.5 with quantity 3 moves allMoney by 7.5 and shopCount by 3. The store's own check
			// flag is not touched.
			if (makeState == 0) {
				// 获取价钱
				double shopMoney = god.getPrice() * god.getNum();
				ImageView checkImage = (ImageView) item
						.findViewById(R.id.shop_check_image2);
				if (god.isCheck()) {
					allMoney = allMoney - shopMoney;
					shopCount = shopCount - god.getNum();
					shop_all_moeny.setText("合计 ：" + Math.round(allMoney * 100) / 100.0);
					shop_all_count.setText("去结算" + shopCount);
					checkImage.setImageResource(R.drawable.cart_goods_nor);
					shop_image_check2
							.setImageResource(R.drawable.cart_goods_nor);
					// Unchecking any row clears allCheck, so a later reload keeps everything
					// unchecked.
					allCheck = false;
					god.setCheck(false);

				} else {
					allMoney = allMoney + shopMoney;
					shopCount = shopCount + god.getNum();
					shop_all_moeny.setText("合计 ：" + Math.round(allMoney * 100) / 100.0);
					shop_all_count.setText("去结算" + shopCount);
					checkImage.setImageResource(R.drawable.shop_select);
					god.setCheck(true);
					// After checking a row, checkAllChange sets the footer icon to selected only
					// if every store and every goods row is checked.
					checkAllChange(merchantsList);
				}
			} else {
				// 删除的情况下！！
				god.setCheck(!god.isCheck());
				loadMessageCheck();
			}
			break;
		case R.id.shop_store_image: {
			// 跳入到 商品的详情页面 进行跳转

			ArrayList<Goods> gods2 = merchantsList.get(position).getGoods();
			Goods god2 = gods2.get(Integer.valueOf(goodsIndex));
			Intent intent = new Intent();
			intent.putExtra("shopId", god2.getId());
			intent.setClass(this, OproductDetailAct.class);
			startActivity(intent);
			break;
		}
		case R.id.the_shop_end:
			if (makeState == 0) {

				ArrayList<Goods> gods2 = merchantsList.get(position).getGoods();
				Goods god2 = gods2.get(Integer.valueOf(goodsIndex));
				RequestParams params = new RequestParams();
				params.put("shoppingCartId", god2.getShopCartId());
				int num = god2.getNum();
				// The minus button decrements only above 1. The local quantity is changed before
				// posting, and a successful reply reloads the cart from the server, replacing it.
				if (god2.getNum() > 1 && god2.getNum() != 1) {
					num--;
					god2.setNum(num);
				} else {
					ToastUtil.show(this, "最少购买一件");
					return;
				}
				params.put("goodNum", String.valueOf(num));
				String url = DataUrlUtils.O2O_ALTERCOUNT;
				IRequest.post(this, url, params, null, new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject object = new JSONObject(json);
							int code = object.getInt("respcode");
							if (code != 200) {
								ToastUtil.toastshow(OshopCutAct.this, "出错了");
							} else {
								merchantsList.clear();
								getData(allCheck);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(VolleyError e) {
					}
				});
			}
			break;
		case R.id.the_shop_add:
			if (makeState == 0) {

				Merchants mer2 = merchantsList.get(position);
				ArrayList<Goods> gods2 = mer2.getGoods();
				Goods god2 = gods2.get(Integer.valueOf(goodsIndex));
				RequestParams params = new RequestParams();
				params.put("shoppingCartId", god2.getShopCartId());
				int num = god2.getNum();
				// The plus button increments only below the stock cap, for example stock 5 and
				// quantity 5 shows the out-of-stock toast instead of posting.
				if (god2.getNum() >= 1 && num < god2.getAllNum()) {
					num++;
					god2.setNum(num);
				} else {
					ToastUtil.show(this, "超出了库存");
					return;
				}
				params.put("goodNum", String.valueOf(num));
				String url = DataUrlUtils.O2O_ALTERCOUNT;
				IRequest.post(this, url, params, null, new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject object = new JSONObject(json);
							int code = object.getInt("respcode");
							if (code != 200) {
								ToastUtil.toastshow(OshopCutAct.this, "出错了");
							} else {
								merchantsList.clear();
								getData(allCheck);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(VolleyError e) {
					}
				});
			}
			break;
		// A store's check press: normal mode goes through alterMoney to keep the totals right;
		// edit mode copies the new store flag to all its goods and redraws.
		case R.id.shop_store_check_view:
			Merchants store = merchantsList.get(position);
			if (makeState == 0) {
				// alterMoney gets the state before the press and flips store and goods itself; the
				// setCheck after it sets the same value again.
				if (store.isCheck()) {
					alterMoney(store, store.isCheck());
					store.setCheck(false);
				} else {
					alterMoney(store, store.isCheck());
					store.setCheck(true);
				}
			} else {
				List<Goods> godds = store.getGoods();
				store.setCheck(!store.isCheck());
				for (int i = 0; i < godds.size(); i++) {
					Goods good = godds.get(i);
					good.setCheck(store.isCheck());
				}
				loadMessageCheck();
			}
			break;

		}
	}

	/**
	 * check is the store's state before the press. The store and every one of its goods are set to
	 * the opposite. Totals change only for goods whose flag equalled check, so rows already in the
	 * target state are not counted twice. For example, unchecking a store whose goods A (2.0 × 3)
	 * is checked and goods B is unchecked subtracts 6.0 and 3 for A and leaves B out.
	 */
	private void alterMoney(Merchants store, boolean check) {

		// The store is removed and reinserted at the same index k, so its position, which the row
		// views report back, stays the same.
		int k = merchantsList.indexOf(store);
		merchantsList.remove(k);

		if (store != null) {
			store.setCheck(!check);
			for (int i = 0; i < store.getGoods().size(); i++) {
				if (store.getGoods().get(i).isCheck() == check) {
					// 如果是选中
					if (check) {
						allMoney = allMoney
								- store.getGoods().get(i).getPrice()
								* store.getGoods().get(i).getNum();
						// 剪掉
						shopCount = shopCount
								- store.getGoods().get(i).getNum();
					} else {
						allMoney = allMoney
								+ store.getGoods().get(i).getPrice()
								* store.getGoods().get(i).getNum();
						shopCount = shopCount
								+ store.getGoods().get(i).getNum();

					}

				}
				// 反选
				store.getGoods().get(i).setCheck(!check);
			}
		}
		merchantsList.add(k, store);
		// New views are inserted at the front, then the old ones, now at indices size to 2·size-1,
		// are removed. This assumes exactly one old view per store before the redraw.
		for (int i = 0; i < merchantsList.size(); i++) {
			OgoodsView gv = new OgoodsView(this, merchantsList.get(i), this, i);
			MarginLayoutParams lp = new MarginLayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			gv.setBackgroundColor(Color.parseColor("#e8e8e8"));
			scrollView.addView(gv, i, lp);
		}
		// 移除后面的控件
		scrollView.removeViews(merchantsList.size(), merchantsList.size());
		shop_all_moeny.setText("合计 ：" + Math.round(allMoney * 100) / 100.0);
		shop_all_count.setText("去结算" + shopCount);
		checkAllChange(merchantsList);

	}

	/**
	 * Sets every store and every goods row to check, then redraws with the same insert-then-remove
	 * step as alterMoney.
	 */
	private void loadMakeCheck(boolean check) {

		for (Merchants item : merchantsList) {
			item.setCheck(check);
			for (Goods data : item.getGoods()) {
				data.setCheck(check);
			}
		}
		// If the edit spacer is last, it survives because only indices size to 2·size-1 are
		// removed.
		for (int i = 0; i < merchantsList.size(); i++) {
			OgoodsView gv = new OgoodsView(this, merchantsList.get(i), this, i);
			MarginLayoutParams lp = new MarginLayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			gv.setBackgroundColor(Color.parseColor("#e8e8e8"));
			scrollView.addView(gv, i, lp);
		}
		// 移除后面的控件
		scrollView.removeViews(merchantsList.size(), merchantsList.size());
	}

	/**
	 * Redraws without changing flags. The removal count keeps the last child: with 2 stores and
	 * the spacer there are 3 children, 5 after inserting, and 5-1-2 = 2 old views are removed from
	 * index 2, leaving the two new views plus the spacer.
	 */
	private void loadMessageCheck() {
		for (int i = 0; i < merchantsList.size(); i++) {
			OgoodsView gv = new OgoodsView(this, merchantsList.get(i), this, i);
			MarginLayoutParams lp = new MarginLayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			gv.setBackgroundColor(Color.parseColor("#e8e8e8"));
			scrollView.addView(gv, i, lp);
		}
		// 移除后面的控件
		scrollView.removeViews(merchantsList.size(), scrollView.getChildCount()
				- 1 - merchantsList.size());
	}

	/**
	 * Checks stores in order: the first unchecked store, or the first unchecked goods row in a
	 * checked store, sets the footer icon to unchecked and clears allCheck. Here allCheck is only
	 * ever cleared; when everything is checked, only the icon changes to selected. An empty list
	 * changes nothing.
	 */
	private void checkAllChange(List<Merchants> merchants) {
		boolean goodsUnchecked = false;
		// Once an unchecked goods row sets goodsUnchecked, later stores are skipped by the labeled
		// continue rather than by leaving the loop.
		Breakout: for (Merchants item : merchants) {
			if (goodsUnchecked) {
				continue Breakout;
			}
			if (!item.isCheck()) {
				shop_image_check2.setImageResource(R.drawable.cart_goods_nor);
				allCheck = false;
				break;
			} else {
				shop_image_check2.setImageResource(R.drawable.shop_select);
				for (Goods data : item.getGoods()) {
					if (!data.isCheck()) {
						shop_image_check2
								.setImageResource(R.drawable.cart_goods_nor);
						allCheck = false;
						goodsUnchecked = true;
						break;
					} else {
						shop_image_check2
								.setImageResource(R.drawable.shop_select);
					}
				}

			}
		}
	}
}
