/*
 * Shows the stored search history as a list and opens MarketMain with the tapped or typed term as
 * "title" and "itype" set to "false". onCreate sets the layout, runs initView to find the list and
 * the search field and wire their listeners, then runs getData to fill the list from preferences.
 * A keyboard search saves the term, rebuilds hisArrays and a new adapter from the stored string,
 * and adds the clear footer when the list has none. The footer's confirm action deletes the stored
 * key, resets the array and adapter, and removes the footer.
 */
package ynt.proj.yntschproject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ynt.proj.utils.HmarkAlertDialog;

public class HistorySeachMarket extends BaseActivity implements
		android.view.View.OnClickListener {

	private ListView histserview;

	private LinearLayout foter_delete;

	private LinearLayout layout;

	private EditText hmarket_shop_check;

	/**
	 * Shared by the row-tap handler and each adapter. Starting empty lets getData show an empty
	 * list when nothing is stored.
	 */
	private String[] hisArrays = new String[0];

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyserch_market);

		initView();

		getData();
	}

	private void initView() {

		histserview = (ListView) findViewById(R.id.histserview);

		histserview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Rows line up with hisArrays because every adapter here is built on this array.
				String message = hisArrays[position];

				Intent intent = new Intent();
				intent.setClass(HistorySeachMarket.this, MarketMain.class);
				// Both paths into MarketMain send the same two extras, so it receives the same
				// input from a tap or a search.
				intent.putExtra("itype", "false");
				intent.putExtra("title", message);

				startActivity(intent);
			}

		});

		hmarket_shop_check = (EditText) findViewById(R.id.hmarket_shop_check);

		hmarket_shop_check.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Other editor actions skip the search and return false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					String message = hmarket_shop_check.getText().toString();
					// An empty field does nothing: no save, no list refresh, no navigation.
					if (!message.equals("") && message != null) {
						save(message);

						SharedPreferences sp = getSharedPreferences(
								"history_strs", MODE_PRIVATE);
						String save_history = sp.getString("history", "");
						// Reading the string back after save gives the list in stored order,
						// newest first.
						hisArrays = save_history.split(",");

						// getData adds a footer only when history existed at start, and the clear
						// action removes it, so this check keeps exactly one.
						if (histserview.getFooterViewsCount() == 0) {

							layout = (LinearLayout) LayoutInflater.from(
									HistorySeachMarket.this).inflate(
									R.layout.historymarkt_itembut, null);
							histserview.addFooterView(layout);

							// Looked up inside the inflated footer.
							foter_delete = (LinearLayout) layout.findViewById(R.id.foter_delete);
							foter_delete.setOnClickListener(HistorySeachMarket.this);
						}
						// A fresh adapter is built because the old one still wraps the previous
						// array object.
						adapter = new ArrayAdapter<String>(
								HistorySeachMarket.this,
								R.layout.market_serch_item,
								R.id.serch_title_message, hisArrays);

						histserview.setAdapter(adapter);

						Intent intent = new Intent();
						intent.setClass(HistorySeachMarket.this,
								MarketMain.class);
						intent.putExtra("itype", "false");
						intent.putExtra("title", message);
						startActivity(intent);
					}
				}
				// Returning false leaves the action marked as not consumed.
				return false;
			}
		});

	}

	private void getData() {

		// The preference file and key are the same as in HistoryOSeachMarket, so both screens read
		// and write one list.
		SharedPreferences sp = getSharedPreferences("history_strs", MODE_PRIVATE);
		String save_history = sp.getString("history", "");

		// The footer and the stored array are used only when a history string exists; otherwise
		// the empty initial array is shown.
		if (!save_history.equals("") && save_history != null) {
			layout = (LinearLayout) LayoutInflater.from(HistorySeachMarket.this)
					.inflate(R.layout.historymarkt_itembut, null);
			// Added before setAdapter, since older ListView versions refuse footers once an
			// adapter is set.
			histserview.addFooterView(layout);

			hisArrays = save_history.split(",");

			foter_delete = (LinearLayout) layout.findViewById(R.id.foter_delete);
			foter_delete.setOnClickListener(this);
		}
		adapter = new ArrayAdapter<String>(HistorySeachMarket.this,
				R.layout.market_serch_item, R.id.serch_title_message,
				hisArrays);

		histserview.setAdapter(adapter);
	}

	// 新记录插到最前面，已存在的记录不重复保存
	private void save(String message) {

		SharedPreferences sp = getSharedPreferences("history_strs", MODE_PRIVATE);
		String save_Str = sp.getString("history", "");

		// This local array hides the field, so checking for duplicates does not change what is
		// displayed.
		String[] hisArrays = save_Str.split(",");
		for (int i = 0; i < hisArrays.length; i++) {
			// An exact match stops here, so a repeated search keeps its existing position.
			if (hisArrays[i].equals(message)) {
				return;
			}
		}

		StringBuilder sb = new StringBuilder(save_Str);
		// Example: stored "a," plus message c gives "c,a,".
		sb.insert(0, message + ",");

		sp.edit().putString("history", sb.toString()).commit();
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.foter_delete:

			new HmarkAlertDialog(this)
					.builder()
					.setTitle("确定清空搜索记录？")
					.setNegativeButton("取消",
							new android.view.View.OnClickListener() {

								// Cancelling leaves the history in storage and on screen.
								public void onClick(View v) {

								}
							})
					.setPositiveButton("确定", new android.view.View.OnClickListener() {

						public void onClick(View v) {

							SharedPreferences sp = getSharedPreferences(
									"history_strs", MODE_PRIVATE);

							// Once the key is gone, getData falls back to "", so no footer appears
							// on the next start.
							sp.edit().remove("history").commit();

							hisArrays = new String[] {};
							// Removing the footer lets the footer-count check add it again after
							// the next search.
							histserview.removeFooterView(layout);

							adapter = new ArrayAdapter<String>(
									HistorySeachMarket.this,
									R.layout.market_serch_item,
									R.id.serch_title_message, hisArrays);

							histserview.setAdapter(adapter);
						}
					}).show();

			break;

		default:
			break;
		}
	}
}
