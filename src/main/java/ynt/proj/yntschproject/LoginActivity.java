package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.bean.UserBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ShowMsg;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

/**
 * Login screen. A successful login stores the user through SharedPreferencesUtils and closes the
 * screen, so the caller comes back and reads the login state again.
 */
public class LoginActivity extends BaseActivity {

	/**
	 * RegisterActivity starts a new login screen after registering and finishes; the earlier one
	 * below it is closed here, so only one login screen stays.
	 */
	private static LoginActivity current;

	private EditText userName;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if (current != null) {
			current.finish();
		}
		current = this;

		userName = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		// A "userName" extra, when given, fills the name box; the password stays empty.
		String name = getIntent().getStringExtra("userName");
		if (name != null) {
			userName.setText(name);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears only its own entry; a newer login screen may already be current.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	public void toRegister(View view) {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	public void login(View view) {
		RequestParams params = new RequestParams();
		params.put("userName", userName.getText().toString());
		params.put("password", password.getText().toString());
		// No progress title, so no loading dialog. The body is read by hand because the user sits
		// inside "result".
		IRequest.post(this, DataUrlUtils.LOGIN, params, null, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Any other respcode shows the server's "msg"; a reply missing these fields
					// ends in the catch below.
					if (jsonObject.getInt("respcode") == 200) {
						UserBean user = new Gson().fromJson(jsonObject.getString("result"), UserBean.class);
						// Saved before finish, so the screen below reads the new login state when
						// it resumes.
						SharedPreferencesUtils.saveUser(user, LoginActivity.this);
						finish();
					} else {
						ShowMsg.showIOSDialog(LoginActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				// Network and HTTP errors alike give this one toast.
				Toast.makeText(LoginActivity.this,
						getResources().getString(R.string.network_error_tips),
						Toast.LENGTH_LONG).show();
			}
		});
	}
}
