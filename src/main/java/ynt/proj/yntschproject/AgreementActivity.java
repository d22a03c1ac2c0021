/*
 * Shows the text of the agreement.txt asset. When the agree button is tapped, it returns true
 * under result with RESULT_OK and finishes.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AgreementActivity extends BaseActivity {

	private Button agree;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_agreement);
		initView();
		initData();
	}

	private void initView() {
		agree = (Button) findViewById(R.id.agree);
		content = (TextView) findViewById(R.id.content);

		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("result", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initData() {
		Resources res =getResources();
		 StringBuffer strBuffer = new StringBuffer();
		try {
			String path = "agreement.txt";
			InputStream is = res.getAssets().open(path);
			// The asset is decoded as GBK, so reading it with another charset would garble the
			// text.
			InputStreamReader isr = new InputStreamReader(is, "GBK");
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				// readLine drops line breaks, so one newline is added back per line, which leaves
				// a trailing newline.
				strBuffer.append(line + '\n');
			}
		} catch (IOException e) {
			// On a read error the view shows whatever lines were read before it, possibly nothing.
			e.printStackTrace();
		}

		content.setText(strBuffer.toString());
	}
}
