/*
 * On creation, shows the main layout and sends a GET to the login path under App.getBasePath(),
 * parses the reply into a LoginMessage and shows its message in a short toast; a failed request is
 * ignored.
 */
package ynt.proj.volley;

import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.VolleyError;

import ynt.proj.volley.app.App;
import ynt.proj.volley.model.LoginMessage;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.yntschproject.R;

public class MainActivity extends BaseActivity {
	/**
	 * Evaluated when the activity is constructed, before onCreate runs, so App.getBasePath() has
	 * to return the host by then.
	 */
	String url ="http://" + App.getBasePath() + "/mecpp/api/user/login";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		IRequest.get(this, url, LoginMessage.class, null, new RequestJsonListener<LoginMessage>() {
			
			@Override
			public void requestSuccess(LoginMessage result) {
				Toast.makeText(MainActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void requestError(VolleyError e) {
			}
		});
	}

}
