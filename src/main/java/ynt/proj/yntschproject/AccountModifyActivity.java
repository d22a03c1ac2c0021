/*
 * Edits one text field of the account. The caller passes a title and the current content as
 * extras, and the screen shows a hint chosen by that title. The confirm method returns the new
 * text under result with RESULT_OK.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 账户编辑
 *
 */
public class AccountModifyActivity extends BaseActivity {

	// 标题
	private TextView title;
	private Intent intent;
	private Button confirm;

	// 输入框
	private EditText content;

	private String titleStr;
	private String contentStr;

	private TextView info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_modify);

		intent = getIntent();

		initView();
		initData();
	}

	private void initView() {
		confirm = (Button) findViewById(R.id.confirm);
		content = (EditText) findViewById(R.id.content);
		info = (TextView) findViewById(R.id.info);
		title = (TextView) findViewById(R.id.title);
	}

	private void initData() {
		titleStr = intent.getStringExtra("title");
		contentStr = intent.getStringExtra("content");

		title.setText("编辑" + titleStr);

		content.setText(contentStr);

		// The title extra must be present, since equals is called on it; titles other than the
		// three listed here get an empty hint.
		if (titleStr.equals("真实姓名")) {
			info.setText("请输入有效的姓名");
		} else if (titleStr.equals("昵称")) {
			info.setText("昵称由2-20位字符组成");
		} else if (titleStr.equals("QQ")) {
			info.setText("请输入真实的QQ号码");
		} else {
			info.setText("");
		}

	}

	/**
	 * Empty input keeps the screen open and shows a toast naming the field; otherwise the text is
	 * returned and the activity finishes.
	 */
	public void confirm(View view) {

		if (TextUtils.isEmpty(content.getText().toString())) {
			Toast.makeText(this, titleStr + "不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", content.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
