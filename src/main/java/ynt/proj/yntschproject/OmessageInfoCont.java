/*
 * Confirms an order built from shopping-cart entries. getData posts the "shopId" extra to
 * O2O_SUREORDER, fills the address fields and total from the GotOrder reply, and lists each shop's
 * goods through TrueOrderToShop under a header view. checkorby sets the payment type, and
 * address_info launches AddressChooseActivity, whose result in onActivityResult replaces the
 * address shown and addressId. Tapping true_moeny joins the cart ids and posts userId, payId,
 * shippingAddressId and shoppingCart to O2O_TRUEORDER. Any parsed reply shows its msg, finishes
 * and opens OotherThemAct. type, addressId and orderList are the state these steps share.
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

public class OmessageInfoCont extends FragmentActivity implements ListCheckItemClickHelp{

	private UserBean user;
	
	private TrueOrderViewForTit titleView;
	
	private ListView listView;
	private TextView pagestate;
	private TextView true_moeny;
	
	private TextView addressName;
	private TextView addressPhone;
	private TextView address;
	private TextView addressEmail;
	private TextView thetext_allmoeny;
	
	/**
	 * One entry per shop, each holding its goods in getTreasureList; stays null until getData gets
	 * a 200 reply.
	 */
	private List<GotOrderResult> orderList;
	private TrueOrderToShop orderShop;
	
	/**
	 * Comes from the server's default address or from the address picked in onActivityResult;
	 * submission refuses to proceed while it is null.
	 */
	private String addressId;
	private String telephone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ocontmessageinfo);
		
		user = SharedPreferencesUtils.getUser(this);
		
		initView();
		getData();
	}


	private void initView() {
		pagestate = (TextView) findViewById(R.id.pagestate);
		true_moeny = (TextView) findViewById(R.id.true_moeny);
		
		listView = (ListView) findViewById(R.id.truelistScorView);
		
		titleView = new TrueOrderViewForTit(this);
		// The header is added here, before getData sets any adapter.
		listView.addHeaderView(titleView);
		
		addressName = (TextView) findViewById(R.id.taddress_man);
		addressPhone = (TextView) findViewById(R.id.taddress_phone);
		address = (TextView) findViewById(R.id.taddress_address);
		addressEmail = (TextView) findViewById(R.id.taddress_email);
		thetext_allmoeny = (TextView) findViewById(R.id.thetext_allmoeny);
		
		true_moeny.setOnClickListener(new View.OnClickListener() {
			//向服务器发送请求，无论是什么样式的请求，都在这里发送
			@Override
			public void onClick(View v) {
				String shopcartid="";//购物车的id
				
				// An empty type means no payment choice was made, which leads to the toast in the
				// else branch.
				if(!type.equals(""))
				{
					// This joins every cart id across all shops with "_"; for example, ids a, b
					// and c become "a_b_c". orderList is null until getData succeeds, and until
					// then there is nothing to submit.
					if(orderList==null)
						return;
					for(int i=0;i<orderList.size();i++){
						GotOrderResult result = orderList.get(i);
						List<GotOrderEnt> datas = result.getTreasureList();
						for(int j=0;j<datas.size();j++){
							if(shopcartid.equals(""))
								shopcartid = datas.get(j).getB2cShoppingCartId();
							else
								shopcartid = shopcartid+"_"+datas.get(j).getB2cShoppingCartId();
						}
					}
					
					String url = DataUrlUtils.O2O_TRUEORDER;
					RequestParams params = new RequestParams();
					String userid = user.getUserId();
					params.put("userId", userid);
					params.put("payId", type);
					
					// The address is checked after the ids are joined; without one no request is
					// sent and a toast asks for an address.
					if(addressId!=null){
						params.put("shippingAddressId", addressId);
					}else{
						ToastUtil.show(OmessageInfoCont.this, "请选择收货地址");
						return;
					}	
					params.put("shoppingCart", shopcartid);

					IRequest.post(OmessageInfoCont.this, url, params,new RequestListener() {
						@Override
						public void requestSuccess(String result) {
							try {
								JSONObject obj = new JSONObject(result);
								int respcode = obj.getInt("respcode");
								// Both respcode branches show the server's msg, and the screen
								// then finishes and opens OotherThemAct either way; a missing msg
								// key throws and skips that step.
								if(respcode==200){
									ToastUtil.toastshow(OmessageInfoCont.this,  obj.getString("msg"));
								}else{
									ToastUtil.toastshow(OmessageInfoCont.this,  obj.getString("msg"));
								}
								
								finish();
								Intent intent = new Intent(OmessageInfoCont.this,OotherThemAct.class);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void requestError(VolleyError error) {
							// On a network error the screen stays open, so the user can tap again.
							ToastUtil.show(OmessageInfoCont.this, "访问失败");
						}
					});
				}else{
					ToastUtil.show(OmessageInfoCont.this, "请选择支付方式");
				}
			}
		});
			
		
	}


	/**
	 * 获取数据，第一次获取的默认的收货地址
	 */
	private void getData(){
		String url = DataUrlUtils.O2O_SUREORDER;
		RequestParams params = new RequestParams();
		params.put("userId", user.getUserId());//当前的用户id
		
		Bundle bundle = this.getIntent().getExtras();
		// Without extras no request is made and orderList stays null, so the submit button returns
		// early.
		if(bundle!=null){
			String shopid = bundle.getString("shopId");
			// The "shopId" extra is sent as shoppingCartId.
			params.put("shoppingCartId",shopid);
			
			IRequest.post(this, url, GotOrder.class,params,null, new RequestJsonListener<GotOrder>() {
				@Override
				public void requestSuccess(GotOrder result) {
					// A non-200 reply leaves every field blank and shows nothing.
					if(result.getRespcode()==200){
						GotOrderBaseResult orderResult = result.getResult();
						
						//获取相应的地址信息
						addressId = orderResult.getShippingAddressId();
						// May be null when the server has no default address, in which case
						// submission asks the user to choose one.
						telephone = orderResult.getTelephone();
						
						String address1 = orderResult.getShippingAddress();
						address.setText(address1);
						String addressNamevalue = orderResult.getConsignee();
						addressName.setText(addressNamevalue);
						String addressPhonevalue = orderResult.getMobilePhone();
						addressPhone.setText(addressPhonevalue);
						String addressEmailvalue = orderResult.getPostcode();
						addressEmail.setText(addressEmailvalue);
						
						// The total is shown exactly as the server's string.
						thetext_allmoeny.setText(orderResult.getAllMoney());
						orderList = orderResult.getShopList();
						orderShop = new TrueOrderToShop(OmessageInfoCont.this, orderList, OmessageInfoCont.this);
						listView.setAdapter(orderShop);
					}
				}
				@Override
				public void requestError(VolleyError error) {
					ToastUtil.show(OmessageInfoCont.this, "初始化数据错误");
				}
			});
		}
		else{
			ToastUtil.show(this, "返回数据错误");
		}
		
	}
	
	
	public void back(View view) {
		finish();
	}
	/**
	 * 个人地址信息
	 */
	public void address_info(View view) {
		Intent intent = new Intent();
		intent.setClass(this, AddressChooseActivity.class);
		// Request code 200 is passed, but onActivityResult decides only on resultCode.
		startActivityForResult(intent, 200);
	}

	
	
	/**
	 * "" until a choice is made in checkorby, which is what the submit button checks.
	 */
	private String type="";//支付方式
	public void checkorby(View view) {
		// The list holds a single option, so a tap gives which 0, setting type "0" and the label
		// to cash on delivery.
		final String[] ordercheck = {"货到付款"};
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.agreement_sel);
        builder.setTitle("请选择");
        // -1 leaves no option preselected; the dialog closes as soon as an option is tapped.
        builder.setSingleChoiceItems(ordercheck, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	if(which==0){
            		type = "0";
            		pagestate.setText("货到付款");
            		dialog.dismiss();
            	}else{
            		type = "1";
            		pagestate.setText("支付宝支付");
            		dialog.dismiss();
            	}
            }
        }).setNegativeButton("取消",null).show();
	}
	
	/**
	 * Row callback required by ListCheckItemClickHelp; nothing happens here.
	 */
	@Override
	public void onClick(int position, int which, String title, String storeId) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; any other result code keeps the address already shown.
		switch(resultCode){
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			// The chosen address arrives as the "result" extra; a null bean leaves the current
			// address untouched.
			AddressBean addressBean = (AddressBean) bundle.get("result");
			if(addressBean!=null){
				this.addressId = addressBean.getShippingAddressId();
				addressName.setText(addressBean.getConsignee());
				addressPhone.setText(addressBean.getMobilePhone());
				// The main address and its detail are joined with no separator between them.
				address.setText(addressBean.getShippingAddress()+addressBean.getShippingAddressDetail());
				addressEmail.setText(addressBean.getPostcode());
				this.telephone =addressBean.getTelephone();
			}
			break;
		}
	}
}
