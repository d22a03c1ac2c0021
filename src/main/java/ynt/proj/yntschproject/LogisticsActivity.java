package ynt.proj.yntschproject;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 查看物流: shows the courier code ("type") and waybill number ("postid") the order list passes
 * in. The server has no tracking endpoint, so nothing more is loaded.
 */
public class LogisticsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		String type = getIntent().getStringExtra("type");
		String postid = getIntent().getStringExtra("postid");
		TextView typeView = (TextView) findViewById(R.id.logistics_type);
		TextView postidView = (TextView) findViewById(R.id.logistics_postid);
		// A missing or empty extra shows 暂无 rather than a blank.
		typeView.setText(type == null || type.equals("") ? "暂无" : type);
		postidView.setText(postid == null || postid.equals("") ? "暂无" : postid);
	}
}
