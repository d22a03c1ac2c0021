/*
 * Shows an order confirmation screen and submits the order. On create it reads the stored user,
 * builds the views, then posts the cart id from the intent extras; a 200 reply fills the address
 * fields and the total, and feeds the per-shop item lists to a ListView. The user picks a payment
 * type in a single-choice dialog and can replace the address through AddressChooseActivity, whose
 * result overwrites the same fields. Tapping the amount view joins every cart item id and posts it
 * with the user, payment and address ids. payType, orderList and addressId are the shared state,
 * and submission stops with a toast until all three are set.
 */
package ynt.proj.yntschproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONObject;

import ynt.proj.adapter.ListCheckItemClickHelp;
import ynt.proj.adapter.TrueOrderToShop;
import ynt.proj.bean.AddressBean;
import ynt.proj.bean.GotOrder;
import ynt.proj.bean.GotOrderBaseResult;
import ynt.proj.bean.GotOrderEnt;
import ynt.proj.bean.GotOrderResult;
import ynt.proj.bean.UserBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.view.TrueOrderViewForTit;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

/**
 * Implements ListCheckItemClickHelp so the adapter built in getData can report item clicks back
 * through onClick.
 */
public class MessageInfoCont extends FragmentActivity implements ListCheckItemClickHelp{
	private UserBean user;
	private TextView addressName,addressPhone,address,addressEmail;
	/**
	 * Filled by the load reply or by the address picker, and sent as shippingAddressId. Submission
	 * is refused while it is null.
	 */
	private String addressId;
	private ListView listView;
	private String telephone;
	private TextView true_moeny;
	private TrueOrderViewForTit titleView;
	private List<GotOrderResult> orderList;
	private TrueOrderToShop orderAdapter;
	private TextView thetext_allmoeny;
	/**
	 * Empty until a choice is made in checkorby. After that it holds "3" or "1" and is sent as
	 * payId.
	 */
	private String payType="";
	private TextView pagestate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contmessageinfo);
		
		user=SharedPreferencesUtils.getUser(MessageInfoCont.this);
		initView();
		getData();
	}
	
	private void initView() {
		pagestate=(TextView) findViewById(R.id.pagestate);
		true_moeny=(TextView) findViewById(R.id.true_moeny);
		listView=(ListView) findViewById(R.id.truelistScorView);
		titleView=new TrueOrderViewForTit(MessageInfoCont.this);
		// The header is added here, long before getData's callback sets the adapter; older Android
		// versions reject addHeaderView after setAdapter.
		listView.addHeaderView(titleView);
		
		addressName=(TextView) findViewById(R.id.taddress_man);
		addressPhone=(TextView) findViewById(R.id.taddress_phone);
		address=(TextView) findViewById(R.id.taddress_address);
		addressEmail=(TextView) findViewById(R.id.taddress_email);
		thetext_allmoeny=(TextView) findViewById(R.id.thetext_allmoeny);
		
		
		true_moeny.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//提交订单
				String cartIds="";
				if (!payType.equals("")) {
					// orderList is only set after the load in getData succeeds; before that there
					// is nothing to submit.
					if (orderList == null) {
						ToastUtil.show(MessageInfoCont.this, "初始化数据错误");
						return;
					}
					for (int i = 0; i <orderList.size(); i++) {
						GotOrderResult result=orderList.get(i);
						List<GotOrderEnt> datas=result.getTreasureList();
						for (int j = 0; j < datas.size(); j++) {
							/*获得的shoppingCarId参数*/
							if(cartIds.equals("")){
								cartIds=datas.get(j).getB2cShoppingCartId();
							}else{
								cartIds+="_"+datas.get(j).getB2cShoppingCartId();
							}
						}
					}
					String url=DataUrlUtils.GOT_ORDER;
					RequestParams params=new RequestParams();
					String userid=user.getUserId();
					params.put("userId", userid);
					params.put("payId",payType);
					// The address is checked only after the ids are joined, so a missing address
					// discards that work and returns without posting.
					if(addressId!=null){
						params.put("shippingAddressId", addressId);
					}else {
						ToastUtil.show(MessageInfoCont.this, "请选择收货地址");
						return;
					}
					params.put("shoppingCart",cartIds);
					IRequest.post(MessageInfoCont.this, url, params, new RequestListener() {
						
						@Override
						public void requestSuccess(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								int respcode=jsonObject.getInt("respcode");
								if(respcode==200){
									ToastUtil.toastshow(MessageInfoCont.this, jsonObject.getString("msg"));
									
									
								}else{
									ToastUtil.toastshow(MessageInfoCont.this, jsonObject.getString("msg"));
								}
								// Runs after either reply code, so even a refused order leaves
								// this screen for CheckIntersAll. A reply without respcode or msg
								// throws before this point and the screen stays.
								finish();
								Intent intent = new Intent(MessageInfoCont.this, 
										CheckIntersAll.class);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
						
						@Override
						public void requestError(VolleyError error) {
																				
						}
					});
				}else{
					ToastUtil.show(MessageInfoCont.this, "请选择支付方式");
				}
				
			}
		});
	}
    private void getData() {
    	String url=DataUrlUtils.GOBUY_SHOP;
		RequestParams params=new RequestParams();
		params.put("userId", user.getUserId());
		params.put("type", "2");
		Bundle bundle=this.getIntent().getExtras();
		// Without extras there is no cart id to send, so no request is made and the views stay
		// empty.
		if (bundle!=null) {
			String shopid=bundle.getString("shopId");
			params.put("shoppingCartId",shopid);
			IRequest.post(this, url,GotOrder.class, params, null,new RequestJsonListener<GotOrder>(){

				@Override
				public void requestSuccess(GotOrder response) {
					int respcode=response.getRespcode();
					// Any other code is ignored silently, leaving orderList null; a later submit
					// then stops at the null check.
					if(respcode==200){
						GotOrderBaseResult result=response.getResult();
						addressId=result.getShippingAddressId();
						telephone=result.getTelephone();
						String shippingAddress=result.getShippingAddress();
						address.setText(shippingAddress);
						String consignee=result.getConsignee();
						addressName.setText(consignee);
						String mobilePhone=result.getMobilePhone();
						addressPhone.setText(mobilePhone);
						String postcode=result.getPostcode();
						addressEmail.setText(postcode);
						thetext_allmoeny.setText(result.getAllMoney());
						orderList = result.getShopList();
						// Passing this activity as the third argument routes adapter clicks to
						// onClick below.
						orderAdapter = new TrueOrderToShop(MessageInfoCont.this, orderList,MessageInfoCont.this);
						listView.setAdapter(orderAdapter);
					}
				}
				@Override
				public void requestError(VolleyError error) {
					ToastUtil.show(MessageInfoCont.this, "初始化数据错误");
				}
			});
		}else{
			ToastUtil.show(MessageInfoCont.this, "返回数据错误");
		}
	}
	
	/**
	 * Opens MainActivity with index 2 and then finishes this screen.
	 */
	public void back(View view){
		Intent intent=new Intent(MessageInfoCont.this,MainActivity.class);
		intent.putExtra("index", 2);
		startActivity(intent);
		this.finish();
	}
	
	public void address_info(View view){
		Intent intent=new Intent();
		intent.setClass(MessageInfoCont.this, AddressChooseActivity.class);
		// onActivityResult switches only on the result code, so this 200 is never compared there.
		startActivityForResult(intent, 200);
	}
	public void checkorby(View view){
		final String[] payChoices={"货到付款"};
		AlertDialog.Builder builder=new AlertDialog.Builder(MessageInfoCont.this);
		builder.setIcon(R.drawable.agreement_sel);
		builder.setTitle("请选择");
		// With only one entry, which is always 0 and payType becomes "3"; the "1" branch would run
		// only if more choices were added to payChoices.
		builder.setSingleChoiceItems(payChoices, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if (which==0) {
					payType="3";
					pagestate.setText("货到付款");
					dialog.dismiss();
				}else{
					payType="1";
					pagestate.setText("支付宝支付");
					dialog.dismiss();
				}
				
				
			}
		}).setNegativeButton("取消", null).show();
	}
	/**
	 * 选择的收货地址的返回页面操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK result is treated as an address choice, whatever the request code. The
		// address object is read from the "result" extra.
		switch (resultCode) {
		case RESULT_OK:
			AddressBean addressBean = (AddressBean)data.getExtras().get("result");
			if(addressBean != null){
				addressId = addressBean.getShippingAddressId();
				addressName.setText(addressBean.getConsignee());
				addressPhone.setText(addressBean.getMobilePhone());
				// The picker's base address and detail are concatenated, whereas the load reply
				// supplies a single address string.
				address.setText(addressBean.getShippingAddress()+
						addressBean.getShippingAddressDetail());
				addressEmail.setText(addressBean.getPostcode());
				telephone = addressBean.getTelephone();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(int position, int viewId, String title, String storeId) {
		// Only taps on the shop title view are handled; any other view id does nothing.
		switch (viewId) {
		case R.id.tchecitem_title:
			//点击商品进入商家店铺
			Intent intent=new Intent(MessageInfoCont.this,ShopStoreAct.class);
			intent.putExtra("storeId", storeId);
			intent.putExtra("storeName", title);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
