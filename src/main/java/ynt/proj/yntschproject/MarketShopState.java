package ynt.proj.yntschproject;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * 商品状态
 */
public class MarketShopState extends BaseActivity implements OnClickListener {
	private TextView aview,nview,eview,sview,lview,submit;
	/**
	 * Starts as the "all" option's label, so submitting without a tap still returns a value.
	 */
	private String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marktshopstate);
		initView();
	}
	private void initView() {
		submit = (TextView) findViewById(R.id.submitstate);
		aview = (TextView) findViewById(R.id.all_mstate);
		nview = (TextView) findViewById(R.id.nie_mstate);
		eview = (TextView) findViewById(R.id.eig_mstate);
		sview = (TextView) findViewById(R.id.sev_mstate);
		lview = (TextView) findViewById(R.id.six_mstate);
		
		submit.setOnClickListener(this);
		aview.setOnClickListener(this);
		nview.setOnClickListener(this);
		eview.setOnClickListener(this);
		sview.setOnClickListener(this);
		lview.setOnClickListener(this);
		result = aview.getText().toString();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.all_mstate:
			// Resets all options first, so only the tapped one stays highlighted.
			clearText();
			aview.setBackgroundColor(Color.parseColor("#48a90a"));
			aview.setTextColor(Color.WHITE);
			result = aview.getText().toString();
			break;
		case R.id.nie_mstate:
			clearText();
			nview.setBackgroundColor(Color.parseColor("#48a90a"));
			nview.setTextColor(Color.WHITE);
			result = nview.getText().toString();
			break;
		case R.id.eig_mstate:
			clearText();
			eview.setBackgroundColor(Color.parseColor("#48a90a"));
			eview.setTextColor(Color.WHITE);
			result = eview.getText().toString();
			break;
		case R.id.sev_mstate:
			clearText();
			sview.setBackgroundColor(Color.parseColor("#48a90a"));
			sview.setTextColor(Color.WHITE);
			result = sview.getText().toString();
			break;
		case R.id.six_mstate:
			clearText();
			lview.setBackgroundColor(Color.parseColor("#48a90a"));
			lview.setTextColor(Color.WHITE);
			result = lview.getText().toString();
			break;
		case R.id.submitstate:
			Intent intent = new Intent();
			// Returns the visible label text, not an id, so the caller depends on the layout
			// strings.
			intent.putExtra("result", result);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	/**
	 * Returns every option to the unselected look: gray text and the default background.
	 */
	private void clearText(){
		aview.setTextColor(Color.GRAY);
		nview.setTextColor(Color.GRAY);
		eview.setTextColor(Color.GRAY);
		sview.setTextColor(Color.GRAY);
		lview.setTextColor(Color.GRAY);
		aview.setBackgroundResource(R.drawable.markershopstate);
		nview.setBackgroundResource(R.drawable.markershopstate);
		eview.setBackgroundResource(R.drawable.markershopstate);
		sview.setBackgroundResource(R.drawable.markershopstate);
		lview.setBackgroundResource(R.drawable.markershopstate);
	}
}
