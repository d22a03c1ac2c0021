/*
 * Registration screen: it checks the user name with the server when that field loses focus,
 * validates the form on submit and posts the registration. Submit checks the fields in a fixed
 * order and stops at the first problem, marking that field and focusing it. The agreement flag is
 * set either by tapping its image or by the result from the agreement screen, and submission is
 * refused until it is set. A successful registration opens the login screen with the user name
 * filled in and closes this one.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.ShowMsg;
import ynt.proj.utils.StringTest;
import ynt.proj.view.MyColorTextView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private TextView regsub;
	private EditText username;
	private EditText password;
	private EditText password2;
	private EditText stuno;
	private ImageView agreement_image;
	private MyColorTextView agreeText;
	private boolean agreementChecked = false;
	private EditText stucard;
	/**
	 * Request code that lets onActivityResult recognise the agreement screen's result.
	 */
	private int AGREE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mecpp_register);
		
		// initView must come first, because initData attaches its listener to the username field
		// looked up there.
		initView();
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The check runs only when the field loses focus and is not empty; a network error
				// shows nothing.
				if (!hasFocus) {
					try {
						final String usernameStr = username.getText().toString();
						if (!TextUtils.isEmpty(usernameStr)) {
							String url = DataUrlUtils.CHECK_NAME;
							RequestParams params = new RequestParams();
							params.put("userName",
									username.getText().toString());
							IRequest.post(RegisterActivity.this, url, params, null, new RequestListener() {
								
								@Override
								public void requestSuccess(String json) {
									try {
										JSONObject jsonObject = new JSONObject(json);
										// Any code other than 200 shows the server's message and
										// puts focus back on the field, so leaving the field again
										// repeats the check.
										if (jsonObject.getInt("respcode") != 200) {
											String msg = jsonObject
													.getString("msg");
											ShowMsg.showIOSDialog(RegisterActivity.this, msg);
											username.requestFocus();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void requestError(VolleyError e) {
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * tologin, agreement and agreementClick each take a single View, the signature a layout
	 * onClick attribute needs; nothing in this class calls them.
	 */
	public void tologin(View view){
		finish();
	}
	
	private void initView() {
		username = (EditText) findViewById(R.id.reg_username);
		password = (EditText) findViewById(R.id.reg_password);
		password2 = (EditText) findViewById(R.id.reg_password2);
		stuno = (EditText) findViewById(R.id.true_stuno);
		agreeText = (MyColorTextView) findViewById(R.id.agreen_text);
		// Colours only the bracketed agreement title within the label text.
		agreeText.setSpecifiedTextsColor("同意  <<用户注册协议>>", "<<用户注册协议>>", Color.BLACK);
		stucard = (EditText) findViewById(R.id.stu_idcard);
		agreement_image = (ImageView) findViewById( R.id.agreement_image );
		regsub = (TextView) findViewById(R.id.register_submit);
		regsub.setOnClickListener(this);
	}

	//选定实现协议
	public void agreement (View v) {
		// Flips the flag and swaps the checkbox image together, so the two always match.
		if (agreementChecked == false ) {
			agreement_image.setImageResource( R.drawable.agreement_sel );
			agreementChecked = true;
		}else {
			agreement_image.setImageResource( R.drawable.agreement_nor );
			agreementChecked = false;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_submit:
			String usernameStr = username.getText().toString();
			String passwordStr = password.getText().toString();
			String passwordStr2 = password2.getText().toString();
			String stunoStr = stuno.getText().toString();
			String stucardStr = stucard.getText().toString();
			
			// Each failed check returns, so only the first problem is reported. The order is:
			// empty name, empty password, empty confirmation, mismatched passwords, empty student
			// number, empty ID card, ID card format, then the agreement.
			if (TextUtils.isEmpty(usernameStr)) {
				username.setError("请输入账号");
				username.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(passwordStr)) {
				password.setError("请输入密码");
				password.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(passwordStr2)) {
				password2.setError("请再次输入密码");
				password2.requestFocus();
				return;
			}
			// A mismatch is shown as a toast rather than with setError, and focus moves to the
			// confirmation field.
			if (!passwordStr.equals(passwordStr2)) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
				password2.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(stunoStr)) {
				stuno.setError("请输入真实的学号");
				stuno.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(stucardStr)) {
				stucard.setError("请输入真实的身份证号码");
				stucard.requestFocus();
				return;
			}
			
			if (!StringTest.isCardNO(stucardStr)) {
				stucard.setError("请输入正确的身份证号码格式");
				stucard.requestFocus();
				return;
			}
			
			if (!agreementChecked) {
				Toast.makeText(this, "是否同意用户注册协议", Toast.LENGTH_LONG)
						.show();
				return;
			}

			register();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 请求注册
	 */
	private void register() {
		// Values are read again from the fields, and the school id sent is a fixed value, not one
		// taken from the form.
		String url = DataUrlUtils.REGISTER;
		RequestParams params = new RequestParams();
		params.put("userName", username.getText().toString());
		params.put("password", password.getText().toString());
		params.put("stuId", stuno.getText().toString());
		params.put("idCard", stucard.getText().toString());
		params.put("schoolId", "402881cd48438e5c014843905e960001");
		IRequest.post(this, url, params, null, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// On 200 the entered name goes to the login screen as userName and this screen
					// finishes; any other code keeps the form filled in so the user can correct
					// it.
					if (jsonObject.getInt("respcode") == 200) {
						String msg = jsonObject.getString("msg");
						Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG).show();
						Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
						intent.putExtra("userName", username.getText().toString());
						startActivity(intent);
						finish();
					}else {
						String msg = jsonObject.getString("msg");
						ShowMsg.showIOSDialog(RegisterActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(RegisterActivity.this, getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public void agreementClick( View view ) {
		Intent intent = new Intent( this , AgreementActivity.class );
		startActivityForResult(intent, AGREE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the agreement screen without an Intent leaves the checkbox as it was;
		// with an Intent, a missing result extra counts as not agreed.
		if (data == null) {
			return;
		}
		if (requestCode == AGREE) {
			boolean agreed = data.getBooleanExtra("result", false);
			if (agreed) {
				
				agreement_image.setImageResource( R.drawable.agreement_sel );
				agreementChecked = true;
			}else {
				agreement_image.setImageResource( R.drawable.agreement_nor );
				agreementChecked = false;
			}
		}
	}
}
