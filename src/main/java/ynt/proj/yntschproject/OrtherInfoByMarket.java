/*
 * Shows one order named by the "orderId" extra. onCreate reads the stored user and that id and
 * binds the views, then getData posts the id and fills the address, contact, shop, time, state and
 * total fields and a goods list from the reply. The reply's saleState decides which bottom buttons
 * stay visible and what the second one reads. The first button asks for confirmation and posts the
 * order and user ids to cancel the order, and a goods row tap opens OproductDetailAct with that
 * row's id. The items list is shared by getData, the row click handler and GoodsRowAdapter.
 */
package ynt.proj.yntschproject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ynt.proj.bean.UserBean;
import ynt.proj.utils.AlertDialog;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.ListViewForScrollView;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

/**
 * 校内二手的物流信息
 * 
 */
public class OrtherInfoByMarket extends BaseActivity {

	// 收货地址，收到人，电话，邮箱，商家名字，成功交易的时间
	private TextView orderAddress, orderPhone, orderMail, orderTotal, orderMan,
			storeName, orderTime, orderState, orderIdView;
	private ListViewForScrollView listScorView;
	private TextView onebut_info, twobut_info;// 底部的两个按钮
	private RelativeLayout but_info; // 底部的RelativeLayout
	private SimpleAdapter adapter;
	/**
	 * One map per goods entry with keys image, messsage, moeny, count and id; null until a
	 * successful order reply builds it in getData.
	 */
	private List<Map<String, Object>> items;
	private UserBean userbean;
	/**
	 * Read from the launching Intent and sent with both the detail request and the cancel request.
	 */
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.omarortherinfomesg);
		// The user id is read from this bean only when a cancel is confirmed.
		userbean = SharedPreferencesUtils.getUser(this);
		Bundle extras = getIntent().getExtras();
		// The launching Intent must carry extras holding orderId, because getExtras returns null
		// when there are none.
		orderId = extras.getString("orderId");
		// initView runs first because it shows orderId and creates the views that getData's reply
		// callback writes into.
		initView();
		getData();
	}

	private void initView() {
		listScorView = (ListViewForScrollView) findViewById(R.id.listScorView);
		orderState = (TextView) findViewById(R.id.orther_infostate);
		orderMan = (TextView) findViewById(R.id.address_man);
		orderPhone = (TextView) findViewById(R.id.address_phone);
		orderAddress = (TextView) findViewById(R.id.address_address);
		orderMail = (TextView) findViewById(R.id.address_email);
		storeName = (TextView) findViewById(R.id.store_name);
		orderTotal = (TextView) findViewById(R.id.truebolder_moeny);
		orderIdView = (TextView) findViewById(R.id.ortherid);
		orderIdView.setText("订单编号 :" + orderId);
		orderTime = (TextView) findViewById(R.id.orthertime);
		onebut_info = (TextView) findViewById(R.id.onebut_info);
		twobut_info = (TextView) findViewById(R.id.twobut_info);
		but_info = (RelativeLayout) findViewById(R.id.but_shop_infono);
		twobut_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		onebut_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm dialog posts the cancel request; when the reply's respcode is 200 it
				// opens OotherThemAct and closes this screen, else it shows the reply's msg.
				new AlertDialog(OrtherInfoByMarket.this).builder()
						.setTitle("提示").setMsg("确定取消订单么")
						.setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The user id is sent with the order id so the cancel request
								// names both the order and the person cancelling it.
								String userId = userbean.getUserId();
								String url = DataUrlUtils.O2O_STOORDER;
								RequestParams params = new RequestParams();
								params.put("orderId", orderId);
								params.put("userId", userId);
								IRequest.post(OrtherInfoByMarket.this, url,
										params, null, new RequestListener() {

											@Override
											public void requestSuccess(
													String json) {
												try {
													JSONObject jsonObject = new JSONObject(json);
													if (jsonObject.getInt("respcode") != 200) {
														ToastUtil.show(OrtherInfoByMarket.this,
																jsonObject.getString("msg"));
														return;
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												// finish() removes this screen from the back stack,
												// so Back from the next screen does not return to
												// the cancelled order.
												Intent intent = new Intent();
												intent.setClass(
														OrtherInfoByMarket.this,
														OotherThemAct.class);
												startActivity(intent);
												finish();
											}

											@Override
											public void requestError(
													VolleyError e) {
												ToastUtil
														.show(OrtherInfoByMarket.this,
																"访问数据失败，请检查网咯");
											}
										});
							}
						}).show();
			}
		});
		listScorView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// position indexes items directly, and the id value is turned into a
						// String before it goes into the shopId extra.
						intent.putExtra("shopId", items.get(position).get("id")
								.toString());
						intent.setClass(OrtherInfoByMarket.this,
								OproductDetailAct.class);
						startActivity(intent);
					}
				});
	}

	private void getData() {
		String url = DataUrlUtils.O2O_ORDERINFO;
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		IRequest.post(this, url, params, null, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int respCode = jsonObject.getInt("respcode");
					// Any other respcode is ignored without a message, so the fields keep whatever
					// the layout shows.
					if (respCode == 200) {
						JSONObject results = jsonObject
								.getJSONObject("result");
						String orderNum = results.getString("orderNum");
						String postcode = results.getString("postcode");
						orderMail.setText(postcode);
						String user = results.getString("consignee");
						orderMan.setText("收货人 :" + user);
						String shopName = results.getString("shopName");
						storeName.setText(shopName);
						String succeedTime = results.getString("submitTime");
						orderTime.setText("成交时间 :" + succeedTime);
						String saleState = results.getString("saleState");
						orderState.setText(saleState);
						// The match is on exact text. "已发货" hides the first button and restyles
						// the second as "查看物流", "等待发货" hides the whole bottom bar, and "交易成功"
						// hides the first button and relabels the second "去评价". Any other state
						// leaves both buttons as laid out.
						if (saleState.equals("订单已经关闭")) {
							onebut_info.setVisibility(View.INVISIBLE);
							twobut_info.setVisibility(View.INVISIBLE);
						} else if (saleState.equals("已发货")) {
							onebut_info.setVisibility(View.INVISIBLE);
							twobut_info
									.setBackgroundResource(R.drawable.likestore_like);
							twobut_info.setTextColor(getResources().getColor(
									R.color.balck));
							twobut_info.setText("查看物流");
						} else if (saleState.equals("等待发货")) {
							but_info.setVisibility(View.INVISIBLE);
						} else if (saleState.equals("交易成功")) {
							onebut_info.setVisibility(View.INVISIBLE);
							twobut_info.setText("去评价");
						}
						String shippingAddress = results
								.getString("shippingAddress");
						String shippingAddressDetail = results
								.getString("shippingAddressDetail");
						// The region and the detail are joined with no separator between them.
						orderAddress.setText(shippingAddress
								+ shippingAddressDetail);
						String telephone = results.getString("telephone");
						orderPhone.setText(telephone);
						String totalPrice = results.getString("totalPrice");
						orderTotal.setText(totalPrice);
						JSONArray jsonArray = results
								.getJSONArray("treasureList");
						items = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String, Object> item = new HashMap<String, Object>();
							JSONObject treasure = jsonArray.getJSONObject(i);
							item.put("image",
									treasure.get("o2oTreasureImage"));
							item.put("messsage", treasure.get("o2oTreasureName"));
							item.put("moeny", treasure.get("price"));
							// The quantity is shown with a leading "*", so a buyNum of 2 displays
							// as "*2".
							item.put("count", "*" + treasure.get("buyNum"));
							item.put("id", treasure.get("o2oTreasureId"));
							items.add(item);
						}
						// The image is not in the from list, because GoodsRowAdapter loads it from
						// the same items maps itself.
						adapter = new GoodsRowAdapter(
								OrtherInfoByMarket.this,
								items,
								R.layout.orderinfo_item,
								new String[] { "messsage", "moeny", "size",
										"count" },
								new int[] { R.id.messageinfo_itemtitle,
										R.id.messageinfo_itemmoeny,
										R.id.shop_size,
										R.id.messageinfo_itemcount });
						listScorView.setAdapter(adapter);
					}
				} catch (Exception e) {
					// A missing key throws here and stops the filling, so fields set before that
					// point keep their new values and later ones do not.
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtil.show(OrtherInfoByMarket.this, getResources()
						.getString(R.string.network_error_tips));
			}
		});
	}

	/**
	 * SimpleAdapter still binds the text columns, and this subclass adds a Picasso load of each
	 * row's image URL into two_image01. It reads the outer items field by position, so it must be
	 * built over that same list.
	 */
	class GoodsRowAdapter extends SimpleAdapter {
		private Context context;

		private int resource;
		private LayoutInflater inflater;

		public GoodsRowAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);

			this.context = context;
			this.resource = resource;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when none is handed in; the image is loaded for the
			// row's position every time, so a recycled row shows its own goods' image.
			Holder holder = new Holder();
			if (convertView == null) {
				// The row is inflated with no parent, and it is passed on to super.getView, which
				// binds the texts into it instead of inflating another.
				convertView = inflater.inflate(resource, null);
			}
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.two_image01);
			Picasso.with(context)
					.load(items.get(position).get("image").toString())
					.into(holder.mImage);

			return super.getView(position, convertView, parent);
		}

		private class Holder {

			ImageView mImage;
		}
	}

}
