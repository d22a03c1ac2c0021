/*
 * Shows one order's details for the orderId passed in the launching intent, fetched once from the
 * order-info endpoint in onCreate. getData fills in the consignee, shop, times, state, address,
 * phone, prices and pay type, then builds one row per purchased good into items and shows them
 * through GoodsRowAdapter. The sale state decides which of the two bottom buttons stay visible and
 * what the second one says. The first button asks for confirmation and posts a cancel request with
 * the stored user's id, and tapping a goods row opens its product detail by the row's "id".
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

public class OrtherInfoAct extends BaseActivity {
	private TextView orderIdView;
	/**
	 * Read from the "orderId" extra in onCreate before initView, which prints it; getData and the
	 * cancel request both send it.
	 */
	private String orderId;
	private TextView orderTime;
	private TextView orderMan;
	private TextView orderFone;
	private ListViewForScrollView listScorView;
	/**
	 * Goods rows from the last order-info response; GoodsRowAdapter and the row click listener
	 * both read it by position.
	 */
	private List<Map<String, Object>> items;
	private TextView orderAddress;
	private TextView storeName;
	private SimpleAdapter adapter;
	private TextView orderMail;
	private TextView orderState;
	/**
	 * Loaded once in onCreate; the cancel request reads its user id from it, so a stored user is
	 * assumed.
	 */
	private UserBean userbean;
	private TextView twobut_info;
	private TextView onebut_info;
	private TextView payTypeView;
    private TextView chargesView;
    private TextView totalPriceView;
    private RelativeLayout but_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.ortherinfomesg);
		userbean = SharedPreferencesUtils.getUser(this);
		 // Expects the launching intent to carry an "orderId" string extra.
		 orderId = this.getIntent().getExtras().getString("orderId");
		 initView();
		 getData();
	}
	
	private void initView() {
		listScorView = (ListViewForScrollView) findViewById(R.id.listScorView);
	    orderState=(TextView) findViewById(R.id.orther_infostate);
		orderMan = (TextView) findViewById(R.id.address_man);
		orderFone = (TextView) findViewById(R.id.address_phone);
		orderAddress = (TextView)findViewById(R.id.address_address);
		orderMail =(TextView) findViewById(R.id.address_email);
		storeName=(TextView) findViewById(R.id.store_name);
		chargesView =(TextView) findViewById(R.id.bolder_moeny);
		totalPriceView =(TextView) findViewById(R.id.truebolder_moeny);
		payTypeView=(TextView) findViewById(R.id.textView2);
		orderIdView = (TextView) findViewById(R.id.ortherid);
		orderIdView.setText("订单编号 :"+orderId);
		orderTime = (TextView) findViewById(R.id.orthertime);
		onebut_info =(TextView) findViewById(R.id.onebut_info);
		twobut_info=(TextView) findViewById(R.id.twobut_info);
		but_info=(RelativeLayout) findViewById(R.id.but_shop_infono);
		twobut_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		});
		onebut_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 // The negative button's handler is empty, so "取消" sends no request.
				 final AlertDialog  alertDialog =new AlertDialog(
						OrtherInfoAct.this).builder();
			 alertDialog.setTitle("提示").setMsg("确定取消订单么").setNegativeButton("取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			}).setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String userId = userbean.getUserId();
					String url = DataUrlUtils.LOAS_ORDER;
					// The request carries orderId and userId; a transport failure is ignored and
					// the screen stays as it is.
					RequestParams params = new RequestParams();
					params.put("orderId", orderId);
					params.put("userId", userId);
					IRequest.post(OrtherInfoAct.this, url, params,
							null, new RequestListener() {
								@Override
								public void requestSuccess(String json) {
									// A refused cancel shows the server's message and keeps this
									// screen; otherwise the order list opens and this screen closes.
									try {
										JSONObject jsonObject = new JSONObject(json);
										if (jsonObject.getInt("respcode") != 200) {
											ToastUtil.show(OrtherInfoAct.this, jsonObject.getString("msg"));
											return;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Also reached when the response is not valid JSON or lacks
									// "respcode", since the catch falls through to here.
									Intent intent = new Intent();
									intent.setClass(OrtherInfoAct.this,
											CheckIntersAll.class);
									OrtherInfoAct.this.startActivity(intent);
									// Closing this screen keeps the cancelled order's details out
									// of the back stack.
									OrtherInfoAct.this.finish();
								}
								@Override
								public void requestError(VolleyError e) {
								
								}
							});
				}
			}).show();
			}
		});
		
		listScorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The row position indexes items because the adapter is built over the same list.
				intent.putExtra("goodsId",
						items.get(position).get("id").toString());
				intent.setClass(OrtherInfoAct.this, ProductDetailActivity.class);
				OrtherInfoAct.this.startActivity(intent);
			}
		});
	}
	private void getData() {
		String url = DataUrlUtils.GET_ORDERINFO;
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		IRequest.post(this, url, params,null, new RequestListener() {
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int respCode = jsonObject.getInt("respcode");
					// Other codes and any thrown exception leave the screen as laid out, and
					// nothing is shown to the user.
					if (respCode == 200) {
						JSONObject results = jsonObject.getJSONObject("result");					
						String name =results.getString("consignee");
						orderMan.setText("收货人 :"+name);

						String charges=results.getString("charges");
						chargesView.setText(charges);
						
						String b2cSellerShopName =results.getString("b2cSellerShopName");
						storeName.setText(b2cSellerShopName);
						
						String submitTime=results.getString("submitTime");
						orderTime.setText("订单提交时间 :"+submitTime);
						
						String saleState = results.getString("saleState");
						orderState.setText(saleState);
						// Four states are handled. A closed order hides both buttons. A shipped
						// order hides cancel and turns the second button into a logistics button.
						// An order awaiting shipment hides the whole button bar. A successful
						// order hides cancel and offers a review. Other states keep the layout's
						// buttons. The shipped and success branches replace the submit time with
						// the deal time from "succeedTime".
						if (saleState.equals("订单已经关闭")) {
							onebut_info.setVisibility(View.INVISIBLE);
							twobut_info.setVisibility(View.INVISIBLE);
						}else if(saleState.equals("已发货")){
							onebut_info.setVisibility(View.INVISIBLE);
							twobut_info.setBackgroundResource(R.drawable.likestore_like);
							twobut_info.setTextColor(getResources().getColor(R.color.balck));
							String succeedTime =results.getString("succeedTime");
							orderTime.setText("成交时间 :"+succeedTime);
							twobut_info.setText("查看物流");
						}else if(saleState.equals("等待卖家发货")){
							but_info.setVisibility(View.INVISIBLE);
						}else if(saleState.equals("交易成功")){
							onebut_info.setVisibility(View.INVISIBLE);
							String succeedTime =results.getString("succeedTime");
							orderTime.setText("成交时间 :"+succeedTime);
						    twobut_info.setText("去评价");	
						}
						
						String shippingAddress=results.getString("shippingAddress");
						String shippingAddressDetail=results.getString("shippingAddressDetail");
						// Address and detail are joined with no separator, e.g. "A city" + "B road
						// 5" gives "A cityB road 5".
						orderAddress.setText(shippingAddress+shippingAddressDetail);
						String mobilePhone =results.optString("mobilePhone", null);
                     // Without a mobile phone the landline telephone is shown.
                     if (mobilePhone!=null) {
                    	 orderFone.setText(mobilePhone);
					}else{
						String telephone =results.getString("telephone");
						orderFone.setText(telephone);
					}					
						String totalPrice =results.getString("totalPrice");
						String payType =results.getString("payType");
						// Only pay type "3" sets a label (cash on delivery); other values leave
						// the layout's text in payTypeView.
						if (payType.equals("3")) {
							payTypeView.setText("货到付款");
						}
						totalPriceView.setText(totalPrice);
						JSONArray  jsonArray =results.getJSONArray("treasureList");
						// A new list is made for each response; the click listener and the adapter
						// read this field, so it is assigned before the adapter is built.
						items = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String, Object> item = new HashMap<String, Object>();
							JSONObject goods = jsonArray.getJSONObject(i);
							 // getJSONArray throws when "dataList" is missing, which aborts the
							 // whole parse in the outer catch.
							 JSONArray sizeResult = goods.getJSONArray("dataList");
							 String sizeName="";
						        if (sizeResult!=null &&sizeResult.length()!=0) {
						        	for (int j = 0; j < sizeResult.length(); j++) {
						        		JSONObject sizeObject = sizeResult.getJSONObject(j);
										// Specs are joined with no separator between them:
										// [{color, red}, {size, L}] gives "color:redsize:L", and
										// an empty list gives "".
										sizeName +=sizeObject.getString("standardName")+":"+sizeObject.getString("standardValue");
									}
						        	
								}
							item.put("size", sizeName);	
							item.put("image", goods.get("goodImage"));
							// The key "messsage" must match the from array below exactly.
							item.put("messsage", goods.get("goodName"));
							item.put("moeny", goods.get("goodPrice"));
							// A goodNum of 2 shows as "*2".
							item.put("count","*"+goods.get("goodNum"));
							item.put("id", goods.get("goodId"));
							items.add(item);
						}
						// "image" is not in the from list. GoodsRowAdapter loads it itself with Picasso,
						// and the other four keys are bound by SimpleAdapter.
						OrtherInfoAct.this.adapter = new GoodsRowAdapter(OrtherInfoAct.this,items, R.layout.orderinfo_item,
								new String[] { "messsage", "moeny", "size","count" },
								new int[] { R.id.messageinfo_itemtitle,
										R.id.messageinfo_itemmoeny,R.id.shop_size,
										R.id.messageinfo_itemcount });
						listScorView.setAdapter(adapter);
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
	
	/**
	 * A row adapter that inflates rows itself so it can attach a Holder and load the image, and
	 * leaves text binding to SimpleAdapter.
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
	          inflater = (LayoutInflater) context
	                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      }
	      @Override
	      public View getView(int position, View convertView, ViewGroup parent) {
	          Holder holder;
	          if (convertView == null) {
	              holder = new Holder();
	              // Inflated with no parent; passing it on as convertView makes
	              // SimpleAdapter.getView reuse this view instead of inflating its own, so the
	              // Holder tag stays attached.
	              convertView = inflater.inflate(resource, null);
	              holder.mImage = (ImageView) convertView.findViewById(R.id.two_image01);
	              convertView.setTag(holder);
	             } else {
	              holder = (Holder) convertView.getTag();
	             }
	          // The image is loaded for every row, so a recycled convertView does not keep the
	          // image of the row it last showed. The URL is read from the outer items list, not
	          // from the adapter's data argument.
	          Picasso.with(context).load(items.get(position).get("image").toString()).into(holder.mImage);
	          // SimpleAdapter binds the four text keys into the same row view and returns it.
	          return super.getView(position, convertView, parent);
	      }
	      /**
	       * The holder is kept with setTag on its row view, so a recycled row finds its image view.
	       */
	      private class Holder {
	    	  ImageView mImage;
	      }
	  }
}
