/*
 * Lets the user create a new shipping address or edit an existing one. When an AddressBean arrives
 * in the intent, the form is filled from it and the delete button is shown. Otherwise the form
 * starts empty, and saving adds a new address. The area field is filled by AreaListActivity
 * through onActivityResult, which also sets addressCode. onSubmit validates the fields and only
 * then calls submitData, which posts to the add or update URL and closes the screen when the
 * server returns respcode 200.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.bean.AddressBean;
import ynt.proj.utils.AlertDialog;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ShowMsg;
import ynt.proj.utils.StringTest;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class EditConsigneeActivity extends BaseActivity {
	private Intent intent;
	private AddressBean addressBean;
	private TextView area;
	private EditText consignee;
	private EditText mobile;
	private EditText detail;
	private EditText code;
	private EditText telephone;
	private Button delBtn;
	private EditText phoneCode;
	private EditText ext;
	/**
	 * Request code passed to startActivityForResult in area() and matched again in
	 * onActivityResult.
	 */
	private int AREA=1;
	/**
	 * Province, city and area ids joined by underscores, e.g. "p_c_a", which submitData splits
	 * into three parameters. It is set from the bean or from the area picker, and stays null until
	 * one of them supplies it.
	 */
	private String addressCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_consignee);
		intent=getIntent();
		// A null bean means add mode; initData and submitData both branch on it.
		addressBean=(AddressBean)intent.getSerializableExtra("addressBean");
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if(addressBean!=null){
			area.setText(addressBean.getShippingAddress());
			consignee.setText(addressBean.getConsignee());
			// Missing phone parts come back as the literal text "null", which is shown as an empty
			// field instead.
			telephone.setText(addressBean.getTelephone().equals("null")?"":addressBean.getTelephone());
			mobile.setText(addressBean.getMobilePhone().equals("null")?"":addressBean.getMobilePhone());
			code.setText(addressBean.getPostcode());
			detail.setText(addressBean.getShippingAddressDetail());
			// Deleting is offered only for an existing address, so onDelete can rely on
			// addressBean being set.
			delBtn.setVisibility(View.VISIBLE);
			phoneCode.setText(addressBean.getAreaCode().equals("null")?"":addressBean.getAreaCode());
			ext.setText(addressBean.getExtensionTelephone().equals("null")?"":addressBean.getExtensionTelephone());
			// Kept so that an unchanged area still submits its ids without reopening the picker.
			addressCode=addressBean.getAddressCode();
		}else{
			delBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化VIEW
	 */
	private void initView() {
		area=(TextView) findViewById(R.id.area);
		consignee=(EditText) findViewById(R.id.consignee);
		mobile=(EditText) findViewById(R.id.mobile);
		detail=(EditText) findViewById(R.id.detail);
		code=(EditText) findViewById(R.id.code);
		telephone=(EditText) findViewById(R.id.telephone);
		delBtn=(Button) findViewById(R.id.delBtn);
		phoneCode=(EditText) findViewById(R.id.phoneCode);
		ext=(EditText) findViewById(R.id.ext);
	}
	
	/**
	 * Bound from the layout as a click handler. Only the positive button calls Delete with the
	 * current address id; the negative button just closes the dialog.
	 */
	public void onDelete(View view){
		new AlertDialog(this)
		.builder()
		.setTitle("提示")
		.setMsg("确定删除么")
		.setNegativeButton("取消",new View.OnClickListener() {
			public void onClick(View v) {
			}
		})
		.setPositiveButton("确定",new View.OnClickListener() {
			public void onClick(View v) {
				Delete(addressBean.getShippingAddressId());
			}
		}).show();
	}
	
	public void onSubmit(View view){
		//获得输入的信息
		String areaStr=area.getText().toString();
		String consigneeStr=consignee.getText().toString();
		String mobileStr=mobile.getText().toString();
		String detailStr=detail.getText().toString();
		String codeStr=code.getText().toString();
		String telephoneStr=telephone.getText().toString();
		String phoneCodeStr=phoneCode.getText().toString();
		String extStr=ext.getText().toString();
		// Checks run in a fixed order and stop at the first failure, which shows a dialog and
		// focuses a field; submitData runs only when every check passes. Either a mobile or a
		// landline is required, and an area code and a landline must be given together, so an area
		// code with an empty landline fails at the check after the area code format check.
		if(TextUtils.isEmpty(consigneeStr)){
			ShowMsg.showIOSDialog(this, "收货人不为空 ~~!");
			consignee.requestFocus();
		}else if(TextUtils.isEmpty(mobileStr)&&TextUtils.isEmpty(telephoneStr)){
			ShowMsg.showIOSDialog(this, "手机号码或电话号码必填一个");
			mobile.requestFocus();
		}else if(!TextUtils.isEmpty(mobileStr)&&!StringTest.isMobileNO(mobileStr)){
			ShowMsg.showIOSDialog(this, "请输入正确的手机号码格式");
			mobile.requestFocus();
		}else if(!TextUtils.isEmpty(phoneCodeStr)&&!StringTest.isPhoneCode(phoneCodeStr)){
			ShowMsg.showIOSDialog(this, "请输入正确的区号格式");
			phoneCode.requestFocus();
		}else if(!TextUtils.isEmpty(phoneCodeStr)&&TextUtils.isEmpty(telephoneStr)){
			ShowMsg.showIOSDialog(this, "请输入电话号码");
			telephone.requestFocus();
		}else if(!TextUtils.isEmpty(telephoneStr)&&!StringTest.isTelePhone(telephoneStr)){
			ShowMsg.showIOSDialog(this, "请输入正确的电话号码格式");
			telephone.requestFocus();
		}else if(!TextUtils.isEmpty(telephoneStr)&&TextUtils.isEmpty(phoneCodeStr)){
			ShowMsg.showIOSDialog(this, "请输入区号");
			telephone.requestFocus();
		}else if(!TextUtils.isEmpty(extStr)&&!StringTest.isTelePhoneExt(extStr)){
			ShowMsg.showIOSDialog(this, "请输入正确的电话分机号格式");
			ext.requestFocus();
		}else if(TextUtils.isEmpty(areaStr)){
			ShowMsg.showIOSDialog(this, "所在区域不为空 ~~!");
			area.requestFocus();
		}else if(TextUtils.isEmpty(detailStr)){
			ShowMsg.showIOSDialog(this, "详细地址不为空 ~~!");
			detail.requestFocus();
		}else if(TextUtils.isEmpty(codeStr)){
			ShowMsg.showIOSDialog(this, "邮政编码不为空 ~~!");
			code.requestFocus();
		}else if(!StringTest.isCodeNO(codeStr)){
			ShowMsg.showIOSDialog(this, "请输入正确的邮政编码格式");
			code.requestFocus();
		}else{
			submitData();
		}
		
	}
	
	/**
	 * 选择所在区域
	 * @param view
	 */
	public void area(View view){
		Intent intent=new Intent();
		intent.setClass(this, AreaListActivity.class);
		// The picked area comes back in onActivityResult under request code AREA.
		startActivityForResult(intent,AREA);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without returned data, the area text and addressCode keep their current values.
		if(data!=null){
			if(requestCode==AREA){
				String str=data.getStringExtra("result");
				// The resultCode extra carries the underscore-joined ids that submitData later
				// splits.
				addressCode=data.getStringExtra("resultCode");
				area.setText(str);
			}
		}
		
	}
	
	/**
	 * 将数据提交到后台（新增或修改地址）
	 */
	public void submitData(){
		RequestParams params = new RequestParams();
		String url;

		// Add or update is chosen by whether an address was passed in, and only an update sends
		// shippingAddressId.
		if(addressBean==null){
			url=DataUrlUtils.ADD_ADDRESS;
		}else{
			url=DataUrlUtils.UPDATE_ADDR;
			params.put("shippingAddressId", addressBean.getShippingAddressId());
		}
		params.put("userId", SharedPreferencesUtils.getUserId(this));
		// The landline is sent as areaCode_number_extension; for example, "010", "1234567" and an
		// empty extension give "010_1234567_". With no landline, the parameter is left out
		// entirely.
		if(!TextUtils.isEmpty(telephone.getText().toString())){
			params.put("telephone", phoneCode.getText().toString()+"_"+telephone.getText().toString()+"_"+ext.getText().toString());
		}
		params.put("mobile",mobile.getText().toString());
		params.put("consignee", consignee.getText().toString());
		// Each id takes one index of the same underscore-joined code, so addressCode needs at
		// least three parts. When addressCode is null, all three ids are sent as null.
		params.put("provinceId", addressCode==null?null:addressCode.split("_")[0]);
		params.put("cityId", addressCode==null?null:addressCode.split("_")[1]);
		params.put("areaId",addressCode==null?null:addressCode.split("_")[2]);
		params.put("shippingAddressDetail", detail.getText().toString());
		params.put("postCode",code.getText().toString() );
		IRequest.post(this, url,params,null, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Only respcode 200 closes the screen. Any other code keeps the form open and
					// shows the server's msg, and a body that is not valid JSON is only logged.
					if(jsonObject.getInt("respcode")==200){
						finish();
					}else{
						String msg=jsonObject.getString("msg");
						ShowMsg.showIOSDialog(EditConsigneeActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
				
			}
			
			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(EditConsigneeActivity.this, getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 删除
	 */
	public void Delete(String shippingAddressId){
		// Uses the same response handling as submitData, but shows a toast before closing on
		// success.
		String url=DataUrlUtils.DELETE_ADDR;
		RequestParams params=new RequestParams();
		params.put("userId", SharedPreferencesUtils.getUserId(this));
		params.put("shippingAddressId", shippingAddressId);
		IRequest.post(this,url,params,null, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject=new JSONObject(json);
					if(jsonObject.getInt("respcode")==200){
						Toast.makeText(EditConsigneeActivity.this, "已经成功删除~~", Toast.LENGTH_LONG).show();
						finish();
					}else{
						String msg=jsonObject.getString("msg");
						ShowMsg.showIOSDialog(EditConsigneeActivity.this,msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(EditConsigneeActivity.this, getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
			}
		});
	}
}
