/*
 * Shows the signed-in user's shopping cart grouped by store, with a select-all control, a running
 * total and checkout, an edit mode for deleting items, and a row of recommended goods. initView
 * binds the views, and getData posts the user id, rebuilds merchantsList from the reply, sums the
 * checked items into allMoney and shopCount, and hands off to showCart. showCart fills the scroll
 * container with one GoodsView per store, followed by the recommendation or spacer view. Taps
 * inside those views come back through the five-argument onClick with a store or page index and an
 * item index; they either adjust the shared totals in place or change the server cart and reload
 * it. makeState switches between checkout (0) and edit (1), allCheck is the selection a reload
 * applies to every store and item, and stateCheck is the value the next select-all applies in edit
 * mode.
 */
package ynt.proj.schfragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ynt.proj.adapter.ShopStoreClickHelp;
import ynt.proj.adapter.ShopingWantAdapter;
import ynt.proj.bean.Goods;
import ynt.proj.bean.Merchants;
import ynt.proj.bean.ShopItemBean;
import ynt.proj.bean.ShopingBase;
import ynt.proj.bean.ShopingBaseResult;
import ynt.proj.bean.ShopingEnt;
import ynt.proj.bean.ShopingResult;
import ynt.proj.bean.UserBean;
import ynt.proj.ui.loopviewpager.AutoLoopViewPager;
import ynt.proj.ui.viewpagerindicator.CirclePageIndicator;
import ynt.proj.utils.AlertDialog;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.view.GoodsView;
import ynt.proj.view.ListViewForShopBut;
import ynt.proj.view.TheShopViewNo;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;
import ynt.proj.yntschproject.LoginActivity;
import ynt.proj.yntschproject.MainActivity;
import ynt.proj.yntschproject.MessageInfoCont;
import ynt.proj.yntschproject.ProductDetailActivity;
import ynt.proj.yntschproject.R;

// 购物车
public class MecppTheFragment extends Fragment implements OnClickListener,
		ShopStoreClickHelp {
	private View view;
	private ImageView shop_image_check2;
	/**
	 * In edit mode, the selection the next select-all tap applies; it is false on entry, so
	 * entering edit mode first unchecks everything.
	 */
	private boolean stateCheck = false;
	/**
	 * Container that receives the store views, the empty-cart view and the trailing recommendation
	 * or spacer views; the redraw methods address its children by index.
	 */
	private LinearLayout scrollView;
	private ArrayList<Merchants> merchantsList;
	private RelativeLayout shopMake, the_shop_go;
	private View shop_all_check;
	private TextView the_top_right, shop_all_count, shop_all_moeny;
	/**
	 * 0 while checking out, 1 while editing for deletion; most tap handlers branch on it.
	 */
	private int makeState;
	private UserBean user;
	private ListViewForShopBut butView;
	private AutoLoopViewPager pager;
	private CirclePageIndicator indicator;
	private ShopingWantAdapter wantAdapter;
	/**
	 * Recommended goods in groups of three, one array per pager page.
	 */
	private List<ShopItemBean[]> imageUrls;
	private ScrollView main_scroll_view;
	/**
	 * Sum of price times quantity over checked items, rounded to two decimals after every change.
	 */
	private double allMoney = 0;
	/**
	 * Sum of the quantities of checked items, not the number of checked lines; for example, two
	 * items with quantities 2 and 3 give 5.
	 */
	private int shopCount = 0;
	/**
	 * Starts true, so the first load shows every item checked.
	 */
	private boolean allCheck = true;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mecpp_shop, container, false);
		user = SharedPreferencesUtils.getUser(getActivity());
		// Without a stored user id, the login screen opens and initView is skipped, so none of the
		// fields are bound and the inflated layout is returned as is.
		if (user.getUserId() == null || user.getUserId().equals("")) {
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else
			initView();
		return view;
	}

	private void initView() {
		main_scroll_view = (ScrollView) view.findViewById(R.id.main_scroll_view);
		the_shop_go = (RelativeLayout) view.findViewById(R.id.the_shop_go);
		the_top_right = (TextView) view.findViewById(R.id.the_top_right);
		shopMake = (RelativeLayout) view.findViewById(R.id.the_shop_make);
		shopMake.setOnClickListener(this);
		shop_all_count = (TextView) view.findViewById(R.id.shop_all_count);
		shop_all_count.setOnClickListener(this);
		shop_all_moeny = (TextView) view.findViewById(R.id.shop_all_moeny);
		shop_all_check = view.findViewById(R.id.shop_all_check);
		shop_all_check.setOnClickListener(this);
		shop_image_check2 = (ImageView) view
				.findViewById(R.id.shop_image_check2);
		shop_image_check2.setImageResource(R.drawable.cart_goods_sel);
		scrollView = (LinearLayout) view
				.findViewById(R.id.shopping_cart_content_scroll);
		// The first load applies allCheck, which is true here, to match the selected icon set just
		// above.
		getData(allCheck);
	}

	// 你可能还喜欢的View
	private void addMaybeLikeView() {
		// The recommendation view is only added when getData produced at least one full group of
		// three; otherwise an 80px spacer is added in its place.
		if (imageUrls != null && imageUrls.size() != 0) {
			butView = new ListViewForShopBut(getActivity());
			scrollView.addView(butView);
			// These lookups run after butView is added, so views inside it can be reached through
			// the fragment root.
			pager = (AutoLoopViewPager) view.findViewById(R.id.want_pager);
			indicator = (CirclePageIndicator) view
					.findViewById(R.id.want_indicator);
			initTop();
		} else {
			TextView textView = new TextView(getActivity());
			textView.setHeight(80);
			scrollView.addView(textView);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.the_shop_make:// 右上角的编辑
			// The button label doubles as the mode flag: "编辑" means the cart is in checkout mode
			// and this tap enters edit mode.
			if (the_top_right.getText().equals("编辑")) {// 进入编辑删除状态
				shop_all_moeny.setText("");
				shop_all_count.setBackgroundResource(R.drawable.store_info_bac);
				shop_all_count.setTextColor(Color.BLACK);
				shop_all_count.setText("删除");
				TextView textView = new TextView(getActivity());
				textView.setHeight(98);
				scrollView.addView(textView);
				// stateCheck is false on entry, so every store and item is unchecked and redrawn
				// before deletions are chosen.
				loadMakeCheck(stateCheck);
				// The 98px spacer above keeps content clear of the bottom bar in edit mode.
				stateCheck = true;
				makeState = 1;
				// Because nothing in edit mode sets allCheck back, leaving edit mode reloads the
				// cart with nothing checked.
				allCheck=false;
				shop_image_check2.setImageResource(R.drawable.cart_goods_nor);
				the_top_right.setText("完成");
				if (butView != null)
					butView.setVisibility(View.GONE);// 隐藏猜你喜欢的View
			} else {
				the_top_right.setText("编辑");
				shop_all_count.setBackgroundResource(R.drawable.shop_text_go);
				shop_all_count.setTextColor(Color.WHITE);
				
				makeState = 0;
				merchantsList.clear();
				// Leaving edit mode reloads from the server; the reload clears the container,
				// which also removes the edit spacer.
				getData(allCheck);
				stateCheck = false;
			}
			break;

		case R.id.shop_all_check:// 全选按钮
			// In checkout mode, select-all flips allCheck and reloads, so the totals are
			// recomputed from the reply rather than adjusted locally.
			if (makeState == 0)// 结算状态下的全选
			{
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
					shop_image_check2.setImageResource(R.drawable.cart_goods_sel);
				}
			} else {
				// In edit mode, select-all applies stateCheck to every store and item locally,
				// then flips stateCheck for the next tap.
				loadMakeCheck(stateCheck);
				if (stateCheck) {
					shop_image_check2.setImageResource(R.drawable.cart_goods_sel);
					stateCheck = false;
				} else {
					shop_image_check2.setImageResource(R.drawable.cart_goods_nor);
					stateCheck = true;
				}
			}
			break;

		case R.id.shop_all_count:// 去结算
			// Set to 1 when any item is checked; the scan stops after the first store that
			// contains a checked item.
			int anyChecked=0;
			for (int i = 0; i < merchantsList.size(); i++) {
				Merchants merchan = merchantsList.get(i);
				List<Goods> goods = merchan.getGoods();
				for (int j = 0; j < goods.size(); j++) {
					Goods good = goods.get(j);
					if(good.isCheck())
					{
						anyChecked=1;
					}
				}
				if(anyChecked==1)
				{
					break;
				}
			}
			if (makeState == 0) {// 结算状态下的结算
				if(anyChecked==0)
				{
					Toast.makeText(getActivity(), "至少选择一项", Toast.LENGTH_LONG).show();
					break;
				}
				// The cart ids of the checked items are joined with "_"; for example, checked ids
				// 11 and 15 give "11_15".
				String shopid = "";
				for (int i = 0; i < merchantsList.size(); i++) {// 循环商户
					Merchants merchan = merchantsList.get(i);
					List<Goods> goods = merchan.getGoods();
					for (int j = 0; j < goods.size(); j++) {
						Goods good = goods.get(j);
						if (good.isCheck())// 商品选中了
						{
							if(shopid!="")
							shopid = shopid + "_" + good.getShopCartId();// 购物车的ID
							else
								shopid=shopid+good.getShopCartId();
						}
					}
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), MessageInfoCont.class);
				intent.putExtra("shopId", shopid);
				startActivity(intent);
			} else {// 编辑状态下的删除
				if(anyChecked==0)
				{
					Toast.makeText(getActivity(), "至少选择一项", Toast.LENGTH_LONG).show();
				}
				else{
					// Deletion only happens after confirmation; the cancel button just closes the
					// dialog.
					new AlertDialog(getActivity()).builder()
							.setTitle("提示").setMsg("确定删除么")
							.setNegativeButton("取消", new OnClickListener() {
								@Override
								public void onClick(View v) {
									
								}
							}).setPositiveButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The same "_"-joined list as checkout, built from getShopId,
									// which getData fills with the same cart id.
									String shopid = "";
									for (int i = 0; i < merchantsList.size(); i++) {// 循环商户
										Merchants merchan = merchantsList.get(i);
										List<Goods> goods = merchan.getGoods();
										for (int j = 0; j < goods.size(); j++) {
											Goods good = goods.get(j);
											if (good.isCheck())// 商品选中了
											{
												if(shopid=="")
												shopid = shopid + good.getShopId();// 购物车的ID
												else
													shopid = shopid+"_"+ good.getShopId();// 购物车的ID
											}
										}
									}
									RequestParams params = null;
									if (shopid != null) {
										params = new RequestParams();
										params.put("shoppingCartId", shopid);
									}
									String url = DataUrlUtils.ORDER_DELETE;
									// On respcode 200 the list is cleared and reloaded, otherwise
									// a toast is shown; a malformed reply is only logged.
									IRequest.post(getActivity(), url, params, null,
											new RequestListener() {
												@Override
												public void requestSuccess(
														String json) {
													if (getActivity() == null) return;
													try {
														JSONObject jsonobj = new JSONObject(
																json);// 返回成功与否
														int respcode = jsonobj
																.getInt("respcode");
														if (respcode != 200) {// 出现异常
															ToastUtil
																	.toastshow(
																			getActivity(),
																			"出错了");
														} else {// 请求成功

															merchantsList
																	.clear();
															getData(allCheck);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}

												// A network failure leaves the cart as shown, with
												// no message.
												@Override
												public void requestError(
														VolleyError err) {
												}
											});

								}
							}).show();
				}

			}
			break;

		}
	}

	private void initTop() {
		if (imageUrls != null && imageUrls.size() != 0) {
			// The adapter gets this fragment as its click helper, so taps on recommended goods
			// arrive in the five-argument onClick, with position as the page index.
			wantAdapter = new ShopingWantAdapter(getActivity(), imageUrls, this);
			pager.setAdapter(wantAdapter);
			indicator.setViewPager(pager);
			indicator.setPadding(5, 5, 10, 5);
		}
	}

	// 得到购物车的数据
	private void getData(final boolean check) {
		// Callers clear merchantsList before calling; otherwise the new stores would be appended
		// to the old ones.
		if (merchantsList == null || merchantsList.size() == 0)
			merchantsList = new ArrayList<Merchants>();

		// The container is emptied before the request, so if the request fails the list area stays
		// empty.
		scrollView.removeAllViews();
		allMoney = 0;
		shopCount = 0;
		String url = DataUrlUtils.GET_SHOP;
		String userId = user.getUserId();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		IRequest.post(getActivity(), url, ShopingBase.class, params, null,
				new RequestJsonListener<ShopingBase>() {

					@Override
					public void requestSuccess(ShopingBase result) {
						// A reply that comes after the fragment was detached (the screen is gone) is
						// dropped.
						if (getActivity() == null) return;
						// Any other respcode skips parsing, but the icon update and showCart still
						// run; with the list already cleared, that shows the empty-cart view.
						int respCode = result.getRespcode();
						if (respCode == 200) {
							List<ShopingBaseResult> baseResult = result
									.getResult();
							for (int i = 0; i < baseResult.size(); i++) {
								int checkedCount = 0;
								Merchants merchan = new Merchants();
								// Every result element except the last is a store; the last only
								// carries the recommendations, so a one-element result gives an
								// empty cart.
								if (i != baseResult.size() - 1) {
									ShopingBaseResult bean = baseResult.get(i);
									merchan.setId(bean.getStoreId());
									merchan.setName(bean.getStoreName());
									merchan.setCheck(check);
									ArrayList<Goods> goodsList = new ArrayList<Goods>();
									List<ShopingResult> shopResults = bean
											.getTreasureList();

									for (int j = 0; j < shopResults.size(); j++) {
										Goods goods = new Goods();
										// The item's stock, which the add handler uses as the
										// upper bound for the quantity.
										goods.setAllNum(shopResults.get(j).getGoodNum());// 获得最大的数量

										ShopingResult shopResult = shopResults
												.get(j);
										goods.setCheck(check);
										goods.setShopCartId(shopResult
												.getB2cShoppingCartId());
										goods.setId(shopResult.getGoodId());
										goods.setImageUrl(shopResult
												.getGoodImage());
										goods.setName(shopResult.getGoodInfo());
										goods.setNum(shopResult.getGoodNum());
										// The buy quantity is the one used for totals and for the
										// add and decrease requests.
										goods.setNum(shopResult.getBuyNum());// 目前的数量
										goods.setShopId(shopResult.getB2cShoppingCartId());
										goods.setPrice(Double.valueOf(shopResult
												.getGoodPrice()));
										if (shopResult.getStandardList() != null
												&& shopResult.getStandardList()
														.size() != 0) {
											List<ShopingEnt> shopEnt = shopResult
													.getStandardList();
											String style = "";
											for (int k = 0; k < shopEnt.size(); k++) {
												style += shopEnt.get(k)
														.getB2cShoppingCartStandardName()
														+ ":"
														+ shopEnt
																.get(k)
																.getB2cShoppingCartStandardValue()
														+ "\u3000";
											}
											goods.setStyle(style);
										}
										// Totals follow the field allCheck, which every caller
										// also passes as check, so only a fully checked load has a
										// non-zero total.
										if (allCheck) {
											allMoney += goods.getPrice()
													* goods.getNum();
											BigDecimal bg = new BigDecimal(
													allMoney);
											allMoney = bg.setScale(2,
													BigDecimal.ROUND_HALF_UP)
													.doubleValue();
											// checkedCount collects quantities per store and is
											// added to shopCount after the store's items are done.
											checkedCount += goods.getNum();
										}
										goodsList.add(goods);
										merchan.setGoods(goodsList);
									}
									merchantsList.add(merchan);

									shopCount += checkedCount;
								}else {
								    ShopingBaseResult bean = baseResult.get(i);
									if(bean!=null){
										List<ShopingResult> beans = bean.getMaybeLikeList();
										// imageUrls is replaced on every load, so old
										// recommendations never stay behind.
										imageUrls = new ArrayList<ShopItemBean[]>();
										if (beans != null && beans.size() != 0) {
										  ShopItemBean[] shopItem = null;
											for (int j = 0; j < beans.size(); j++) {
												ShopingResult likeResult = beans.get(j);
												ShopItemBean itemBean = new ShopItemBean();
												itemBean.setId(likeResult.getGoodId());
												itemBean.setShopMoeny(likeResult.getGoodPrice());
												itemBean.setShopTitle(likeResult.getGoodName());
												itemBean.setShopUrl(likeResult.getGoodImage());
												// Items are packed three per page and a page is
												// added only when its third slot fills; for example,
												// 7 items give 2 pages and the seventh is not shown.
												if (j % 3 == 0) {
													shopItem = new ShopItemBean[3];
													shopItem[0] = itemBean;
												} else if (j % 3 == 1) {
													shopItem[1] = itemBean;
												} else if (j % 3 == 2) {
													shopItem[2] = itemBean;
													imageUrls.add(shopItem);
												}
											}
										}  
									}								
								}
							}
						}
						// The select-all icon follows the selection this load applied.
						if (check) {
							shop_image_check2
									.setImageResource(R.drawable.cart_goods_sel);

						} else {
							shop_image_check2
									.setImageResource(R.drawable.cart_goods_nor);
						}
						showCart();
					}

					@Override
					public void requestError(VolleyError error) {

					}
				});
	}

	private void showCart() {
		// The container was emptied by getData, so each GoodsView inserted at index i lands in
		// store order.
		if (merchantsList.size() != 0) {
			for (int i = 0; i < merchantsList.size(); i++) {
				// The index i passed to GoodsView is the position the tap handlers later use to
				// find the store in merchantsList.
				GoodsView gv = new GoodsView(getActivity(), merchantsList.get(i), this, i);
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				gv.setBackgroundColor(Color.parseColor("#e8e8e8"));
				scrollView.addView(gv, i, lp);
			}
			// In edit mode the bottom button reads "删除" and no total is shown; in checkout mode it
			// shows the total and the checked quantity.
			if (makeState == 1) {
				shop_all_count.setText("删除");
			} else {
				shop_all_moeny.setText("合计 ：" + allMoney);
				shop_all_count.setText("去结算" + shopCount);
			}
		} else {// 没有商品显示
			// An empty cart hides the edit control and the checkout bar, and shows a view whose
			// button opens MainActivity with index 0.
			shopMake.setVisibility(View.INVISIBLE);
			the_shop_go.setVisibility(View.INVISIBLE);// 去结算隐藏
			main_scroll_view.setVisibility(View.VISIBLE);
			TheShopViewNo nomessageview = new TheShopViewNo(getActivity());
			TextView textView = (TextView) nomessageview
					.findViewById(R.id.the_goshop);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MainActivity.class);
					intent.putExtra("index", 0);
					startActivity(intent);
				}
			});
			scrollView.addView(nomessageview);
		}
		// The recommendation view, or its spacer, is always added after the store views or the
		// empty-cart view.
		addMaybeLikeView();
	}

	@Override
	public void onClick(View item, View widget, int position,
			String goodsIndex, int which) {
		// which is the id of the tapped view, position is the store index or the recommendation
		// page, and goodsIndex is the item index as a string.
		switch (which) {
		case R.id.shoping_one_image:// 你可能喜欢的事件
			// Each of the three image ids opens the matching slot of that page in the product
			// detail screen when the slot is filled.
			ShopItemBean[] shopitem = imageUrls.get(position);
			if (shopitem[0] != null) {
				Intent intent = new Intent();
				intent.putExtra("goodsId", shopitem[0].getId());
				intent.setClass(getActivity(), ProductDetailActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.shoping_two_image:// 你可能喜欢的事件
			ShopItemBean[] shopitem1 = imageUrls.get(position);
			if (shopitem1[1] != null) {
				Intent intent = new Intent();
				intent.putExtra("goodsId", shopitem1[1].getId());
				intent.setClass(getActivity(), ProductDetailActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.shoping_the_image:// 你可能喜欢的事件
			ShopItemBean[] shopitem2 = imageUrls.get(position);
			if (shopitem2[2] != null && shopitem2[1] != null) {
				Intent intent = new Intent();
				intent.putExtra("goodsId", shopitem2[2].getId());
				intent.setClass(getActivity(), ProductDetailActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.shop_check_image:// 商品前面的选择图片
			Merchants mer = merchantsList.get(position);
			ArrayList<Goods> gods = mer.getGoods();
			Goods god = gods.get(Integer.valueOf(goodsIndex));
			if (makeState == 0)// 结算状态下对于商品的单击问题
			{
				// The line value is price times quantity; for example, a total of 50.0 less an
				// item of 12.5 × 2 gives 25.0, and shopCount drops by 2.
				double totalMoeny = god.getPrice() * god.getNum();
				ImageView checkImage = (ImageView) item.findViewById(R.id.shop_check_image2);
				if (god.isCheck())// 是选中的
				{
					allMoney -= totalMoeny;
					shopCount -= god.getNum();
					BigDecimal bg = new BigDecimal(allMoney);
					allMoney = bg
							.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();// 结果保留两位小数四舍五入

					shop_all_moeny.setText("合计 ：" + allMoney);
					shop_all_count.setText("去结算" + shopCount);
					checkImage.setImageResource(R.drawable.cart_goods_nor);// 设置为不选中的

					shop_image_check2
							.setImageResource(R.drawable.cart_goods_nor);
					allCheck = false;
					god.setCheck(false);
				} else// 做选中的操作
				{
					allMoney += totalMoeny;
					shopCount += god.getNum();
					BigDecimal bg = new BigDecimal(allMoney);
					allMoney = bg
							.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();// 结果保留两位小数四舍五入
					shop_all_moeny.setText("合计 ：" + allMoney);
					shop_all_count.setText("去结算" + shopCount);
					checkImage.setImageResource(R.drawable.cart_goods_sel);// 设置为选中的
					god.setCheck(true);
					// Checking one item can complete the selection, so the select-all icon and
					// allCheck are recomputed; unchecking always clears both directly.
					checkAllChange(merchantsList);
				}
			} else {// 编辑状态下的单击问题
				// In edit mode a tap only flips the item's flag and redraws; totals are left
				// alone.
				god.setCheck(!god.isCheck());
				loadMessageCheck();
			}
			break;
		case R.id.shop_store_image:// 图片跳转到详情
			Merchants mer1 = merchantsList.get(position);
			ArrayList<Goods> gods2 = mer1.getGoods();
			Goods god1 = gods2.get(Integer.valueOf(goodsIndex));
			Intent intent = new Intent();
			intent.putExtra("goodsId", god1.getId());
			intent.setClass(getActivity(), ProductDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.the_shop_end:// 减少
			if (makeState == 0){// 结算状态的商品减少
				Merchants mer2 = merchantsList.get(position);
				ArrayList<Goods> gods3 = mer2.getGoods();
				Goods god3 = gods3.get(Integer.valueOf(goodsIndex));
				//请求参数
				RequestParams params = new RequestParams();
				params.put("shoppingCartId",god3.getShopId());
				int num = god3.getNum();
				// Quantity never goes below 1; the local num is changed before the request, then
				// the cart is reloaded on success and the num stepped back on failure.
				if (god3.getNum() == 1 || god3.getNum() <= 1) {
				    //减少最小是1个 
					ToastUtil.show(getActivity(), "最少购买一件");
					break;
				} else {
					num = num - 1;
					god3.setNum(num);
					params.put("goodNum", String.valueOf(num));
                    String url = DataUrlUtils.ORDER_SHOPCOUNT;
                    IRequest.post(getActivity(), url, params, null,new RequestListener() {
                        @Override
                        public void requestSuccess(String json) {
                            if (getActivity() == null) return;
                            try {
                                JSONObject jsonobj = new JSONObject(json);// 返回成功与否
                                int respcode = jsonobj.getInt("respcode");
                                if( respcode!=200){//出现异常
                                    god3.setNum(god3.getNum() + 1);
                                    ToastUtil.toastshow(getActivity(), "出错了");
                                  }else{//请求成功
                                      merchantsList.clear();//清除数组
                                      getData(allCheck);//再次获取购物车信息
                                }
                            }catch (Exception e) {e.printStackTrace();}
                        }
                        @Override
                        public void requestError(VolleyError err) {god3.setNum(god3.getNum() + 1);}
                    });
				}
			}
			break;
		case R.id.the_shop_add:// 添加
			if (makeState == 0)// 结算状态
			{
				// Unlike decrease, an add that is refused does not leave the switch early; it only
				// shows the toast.
				Merchants mer3 = merchantsList.get(position);
				ArrayList<Goods> gods4 = mer3.getGoods();
				Goods god4 = gods4.get(Integer.valueOf(goodsIndex));
				RequestParams params1 = new RequestParams();
				params1.put("shoppingCartId",god4.getShopId());
				int num = god4.getNum();
				// The quantity may not reach beyond the stock read into allNum; for example, with
				// a stock of 5, quantity 4 becomes 5 and quantity 5 is refused.
				if (god4.getNum() < 1 || num >= god4.getAllNum()) {
					ToastUtil.show(getActivity(), "超出了库存");
				} else {
					num = num + 1;
					god4.setNum(num);
					params1.put("goodNum", String.valueOf(num));
                    String url = DataUrlUtils.ORDER_SHOPCOUNT;
                    IRequest.post(getActivity(), url, params1, null,new RequestListener() {
                        @Override
                        public void requestSuccess(String json) {
                            if (getActivity() == null) return;
                            try {
                                JSONObject jsonobj = new JSONObject(json);// 返回成功与否
                                int respcode = jsonobj.getInt("respcode");
                                if( respcode!=200){//出现异常
                                    // On a rejected or failed request, the local quantity is
                                    // stepped back by one to undo the optimistic increase.
                                    god4.setNum(god4.getNum() - 1);
                                    ToastUtil.toastshow(getActivity(), "出错了");
                                }else{//请求成功
                                    // A successful change reloads the whole cart, so each item's
                                    // check is reset to allCheck rather than kept.
                                    merchantsList.clear();//清除数组
                                    getData(allCheck);//再次获取购物车信息
                                   }
                            }catch (Exception e) {e.printStackTrace();}
                        }
                        @Override
                        public void requestError(VolleyError err) {god4.setNum(god4.getNum() - 1);}
                    });
				}
			}
			break;
		case R.id.shop_store_check_view:// 商户
			Merchants store = merchantsList.get(position);
			if (makeState == 0) {
				if (store.isCheck())// 已选中的时候
				{
					// alterMoney receives the state from before the toggle and itself sets the
					// opposite; the setCheck after it repeats that value.
					alterMoney(store, store.isCheck());
					store.setCheck(false);
				} else {
					alterMoney(store, store.isCheck());
					store.setCheck(true);
				}
			} else {
				// In edit mode a store tap flips the store's flag and gives every one of its items
				// the same state, without touching totals.
				List<Goods> godds = store.getGoods();
				store.setCheck(!store.isCheck());
				for (int i = 0; i < godds.size(); i++) {
					Goods good = godds.get(i);
					good.setCheck(store.isCheck());
				}
				loadMessageCheck();
			}
			break;
		default:
			break;
		}
	}

	private void alterMoney(Merchants merchant, boolean check)// 金额的改变
	{   int k=merchantsList.indexOf(merchant);
	    merchantsList.remove(k);
		if (merchant != null) 
		{
			merchant.setCheck(!check);// 是否选择了
			for (int i = 0; i < merchant.getGoods().size(); i++) {// 循环所有的商品
				// Only items whose state equals the store's old state change the totals; for
				// example, switching on a store with A checked (10 × 1) and B unchecked (5 × 2)
				// adds 10 for B and 2 to shopCount, then both end up checked.
				if (merchant.getGoods().get(i).isCheck() == check) {
					if (check) {// 真的是选中的

						allMoney -= merchant.getGoods().get(i).getPrice()
								* merchant.getGoods().get(i).getNum();
						allMoney = new BigDecimal(allMoney).setScale(2, BigDecimal.ROUND_HALF_UP)
								.doubleValue();
						shopCount -= merchant.getGoods().get(i).getNum();// 数量减少
					} else {
						allMoney += merchant.getGoods().get(i).getPrice()
								* merchant.getGoods().get(i).getNum();
						allMoney = new BigDecimal(allMoney).setScale(2, BigDecimal.ROUND_HALF_UP)
								.doubleValue();
						shopCount += merchant.getGoods().get(i).getNum();
					}
				}
				merchant.getGoods().get(i).setCheck(!check);// 循环商品是否选中了
			}
		}
		// Redraw: the new store views are inserted at the front, then the same count of old views
		// is removed right after them; the trailing views stay.
		merchantsList.add(k, merchant);
		for (int i = 0; i < merchantsList.size(); i++) {
			GoodsView gv = new GoodsView(getActivity(), merchantsList.get(i),this, i);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			gv.setBackgroundColor(Color.parseColor("#e8e8e8"));
			scrollView.addView(gv, i, lp);
		}
		scrollView.removeViews(merchantsList.size(), merchantsList.size());
		shop_all_moeny.setText("合计 ：" + allMoney);
		shop_all_count.setText("去结算" + shopCount);
		checkAllChange(merchantsList);// 比较全选按钮的选择状态;
	}

	/**
	 * Sets one selection state on every merchant and item and redraws with the same
	 * replace-in-place method as alterMoney.
	 */
	private void loadMakeCheck(boolean check) {
		for (Merchants item : merchantsList) {
			item.setCheck(check);
			for (Goods data : item.getGoods()) {
				data.setCheck(check);
			}
		}
		for (int i = 0; i < merchantsList.size(); i++) {
			GoodsView gv = new GoodsView(getActivity(), merchantsList.get(i),this, i);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			gv.setBackgroundColor(Color.parseColor("#e8e8e8"));
			scrollView.addView(gv, i, lp);
		}
		scrollView.removeViews(merchantsList.size(), merchantsList.size());

	}

	/**
	 * Redraws the store views and removes every child after them, including the recommendation and
	 * spacer views; for example, 3 stores and 5 children become 8, then 5 are removed from index
	 * 3, leaving just the 3 new views.
	 */
	private void loadMessageCheck2() {
		for (int i = 0; i < merchantsList.size(); i++) {
			GoodsView gv = new GoodsView(getActivity(), merchantsList.get(i),this, i);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			gv.setBackgroundColor(Color.parseColor("#e8e8e8"));
			scrollView.addView(gv, i, lp);
		}
		scrollView.removeViews(merchantsList.size(),
				scrollView.getChildCount() - merchantsList.size());

	}

	// 编辑状态的单击问题
	private void loadMessageCheck() {
		for (int i = 0; i < merchantsList.size(); i++) {
			GoodsView gv = new GoodsView(getActivity(), merchantsList.get(i),this, i);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			gv.setBackgroundColor(Color.parseColor("#e8e8e8"));
			scrollView.addView(gv, i, lp);
		}
		// Replaces the merchant views and keeps the children after them (the recommendation or
		// spacer view, and the edit spacer unless the cart was reloaded in edit mode). For example
		// with 3 merchants and 5 children, 3 new views make 8, and 3 are removed from index 3.
		scrollView.removeViews(merchantsList.size(), merchantsList.size());
	}

	// 对于全选按钮状态的改变
	private void checkAllChange(List<Merchants> merchantList) {
		// Select-all is shown as on, and allCheck is true, only when every merchant and every one
		// of its items is checked; the first unchecked one turns both off and ends the scan.
		boolean ordercheck = true;
		// An empty list leaves allCheck true and the icon as it was.
		allCheck = true;
		for (Merchants merchants : merchantList) {
			if (ordercheck) {
				if (!merchants.isCheck())// 这个商家没有选中
				{
					shop_image_check2.setImageResource(R.drawable.cart_goods_nor);// 设置全选按钮失效
					allCheck = false;
					break;
				} else {// 商户选中了但是商品没选中的话也是不行的

					shop_image_check2.setImageResource(R.drawable.cart_goods_sel);
					// The icon is set to selected while the store's items are scanned and switched
					// back on the first unchecked one.
					for (Goods goods : merchants.getGoods()) {
						if (!goods.isCheck()) {// 商品没有选中
							shop_image_check2.setImageResource(R.drawable.cart_goods_nor);
							allCheck = false;
							ordercheck = false;
							break;
						} else {
							shop_image_check2.setImageResource(R.drawable.cart_goods_sel);
						}
					}
				}
			} else
				break;
		}
	}

}
