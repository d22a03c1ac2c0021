/*
 * Shows a splash for three seconds, then, if a network is available, opens the main screen when a
 * stored path exists or the path setup screen otherwise, and closes itself.
 */
package ynt.proj.yntschproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import ynt.proj.utils.NetWorkCheck;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;

public class WelcomeActivity extends Activity{

	/**
	 * Posting from onCreate makes run execute on the UI thread; onDestroy clears what is still
	 * pending.
	 */
	private Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);

		// 取出本地存储路径
		final String path = SharedPreferencesUtils.getPath(this);

		handler.postDelayed(new Runnable() {
			public void run() {
				// 检查网络连接
				if (NetWorkCheck.checkNetWork(WelcomeActivity.this)) {
					Intent intent = new Intent();
					// 根据是否设置路径来选择跳转
					if (null != path && !path.equals("")) {
						// 转向首页
						intent.setClass(WelcomeActivity.this,MainActivity.class);
					} else {
						// 转向地址设置页
						intent.setClass(WelcomeActivity.this, Pathportset.class);
					}
					startActivity(intent);
					finish();
				} else {
					// Without a network the toast shows and the splash stays; nothing checks
					// again.
					ToastUtil.show(WelcomeActivity.this, "请检查网咯连接");
				}
			}
		}, 3000L);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left (Back) or recreated before its 3 seconds no longer opens the next screen.
		handler.removeCallbacksAndMessages(null);
	}
}
