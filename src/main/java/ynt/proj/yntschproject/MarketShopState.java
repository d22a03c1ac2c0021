/*
 * Lets the user pick one of five condition options and returns the chosen option's label to the
 * caller. Tapping an option first resets all five through clearText, then highlights the tapped
 * one and stores its text in result. The submit view sends result back under the "result" extra
 * with RESULT_OK and finishes.
 */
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
	private TextView newView,nineView,eightView,sevenView,sixView,submit;
	/**
	 * Starts as the brand-new option's label, so submitting without a tap still returns a value.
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
		newView = (TextView) findViewById(R.id.all_mstate);
		nineView = (TextView) findViewById(R.id.nie_mstate);
		eightView = (TextView) findViewById(R.id.eig_mstate);
		sevenView = (TextView) findViewById(R.id.sev_mstate);
		sixView = (TextView) findViewById(R.id.six_mstate);
		
		submit.setOnClickListener(this);
		newView.setOnClickListener(this);
		nineView.setOnClickListener(this);
		eightView.setOnClickListener(this);
		sevenView.setOnClickListener(this);
		sixView.setOnClickListener(this);
		result = newView.getText().toString();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.all_mstate:
			// clearText has to run first so that only the tapped option stays highlighted; the
			// green color then replaces the shared drawable background.
			clearText();
			newView.setBackgroundColor(Color.parseColor("#48a90a"));
			newView.setTextColor(Color.WHITE);
			result = newView.getText().toString();
			break;
		case R.id.nie_mstate:
			clearText();
			nineView.setBackgroundColor(Color.parseColor("#48a90a"));
			nineView.setTextColor(Color.WHITE);
			result = nineView.getText().toString();
			break;
		case R.id.eig_mstate:
			clearText();
			eightView.setBackgroundColor(Color.parseColor("#48a90a"));
			eightView.setTextColor(Color.WHITE);
			result = eightView.getText().toString();
			break;
		case R.id.sev_mstate:
			clearText();
			sevenView.setBackgroundColor(Color.parseColor("#48a90a"));
			sevenView.setTextColor(Color.WHITE);
			result = sevenView.getText().toString();
			break;
		case R.id.six_mstate:
			clearText();
			sixView.setBackgroundColor(Color.parseColor("#48a90a"));
			sixView.setTextColor(Color.WHITE);
			result = sixView.getText().toString();
			break;
		case R.id.submitstate:
			Intent intent = new Intent();
			// The caller gets the option's displayed text, not an id, so the returned value
			// follows whatever wording the layout uses.
			intent.putExtra("result", result);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	/**
	 * Returns all five options to the unselected look, gray text and the markershopstate drawable,
	 * undoing the color background set on selection.
	 */
	private void clearText(){
		newView.setTextColor(Color.GRAY);
		nineView.setTextColor(Color.GRAY);
		eightView.setTextColor(Color.GRAY);
		sevenView.setTextColor(Color.GRAY);
		sixView.setTextColor(Color.GRAY);
		newView.setBackgroundResource(R.drawable.markershopstate);
		nineView.setBackgroundResource(R.drawable.markershopstate);
		eightView.setBackgroundResource(R.drawable.markershopstate);
		sevenView.setBackgroundResource(R.drawable.markershopstate);
		sixView.setBackgroundResource(R.drawable.markershopstate);
	}
}
