/*
 * Changes the signed-in user's password. onSubmit checks the old, new and repeated fields in that
 * order and stops at the first empty field or at a mismatch between the two new entries. Only when
 * every check passes does submitData post the user id with the old and new passwords. The server's
 * msg is shown in a dialog whether the change succeeds or fails.
 */
package ynt.proj.yntschproject;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ShowMsg;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class PasswordActivity extends BaseActivity {

	private EditText oldPass;
	private EditText newPass;
	private EditText secondPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_password);

		initView();
		initData();
	}

	/** 初始化view */
	private void initView() {
		oldPass = (EditText) findViewById(R.id.oldPass);
		newPass = (EditText) findViewById(R.id.newPass);
		secondPass = (EditText) findViewById(R.id.secondPass);
	}

	private void initData() {

	}

	public void onSubmit(View view) {
		String oldPassStr = oldPass.getText().toString();
		String newPassStr = newPass.getText().toString();
		String secondPassStr = secondPass.getText().toString();
		// Each failed check marks the field or shows a toast, moves focus to the field and sends
		// nothing.
		if (TextUtils.isEmpty(oldPassStr)) {
			oldPass.setError("请输入旧密码");
			oldPass.requestFocus();
		} else if (TextUtils.isEmpty(newPassStr)) {
			newPass.setError("请输入新密码");
			newPass.requestFocus();
		} else if (TextUtils.isEmpty(secondPassStr)) {
			secondPass.setError("请再次输入新密码");
			secondPass.requestFocus();
		} else if (!secondPassStr.equals(newPassStr)) {
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
			secondPass.requestFocus();
		} else {
			submitData();
		}
	}

	/** 提交信息到服务器 */
	public void submitData() {
		String url = DataUrlUtils.UPDATE_PASS;
		RequestParams params = new RequestParams();
		params.put("userId", SharedPreferencesUtils.getUserId(this));
		// Field text is read again here rather than passed in from onSubmit.
		params.put("password", oldPass.getText().toString());
		params.put("nPassword", newPass.getText().toString());

		IRequest.post(this, url, params, null, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Both outcomes need a msg key; without it JSONException is thrown and
					// printed, and no dialog appears.
					if (jsonObject.getInt("respcode") == 200) {
						String msg = jsonObject.getString("msg");
						ShowMsg.showIOSDialog(PasswordActivity.this, "恭喜：" + msg);
					} else {
						String msg = jsonObject.getString("msg");
						ShowMsg.showIOSDialog(PasswordActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				// Network failures show a fixed string resource instead of a message from the
				// server.
				Toast.makeText(PasswordActivity.this,
						getResources().getString(R.string.network_error_tips),
						Toast.LENGTH_LONG).show();
			}
		});
	}
}
