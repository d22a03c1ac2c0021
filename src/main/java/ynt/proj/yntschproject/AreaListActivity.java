/*
 * Walks the user through a three-level area pick (province, then city, then district) on one list
 * that is refilled at each level, and returns the chosen names and ids to the caller as an
 * activity result. Each level's rows come from the local area database when it already holds them.
 * Otherwise a network request fetches them, stores them in the database and shows them from there.
 * The field current holds the level on screen and decides what a tap or the back button does. The
 * picked ids and names are kept in fields so that back and the final result can reuse them.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.bean.Area;
import ynt.proj.db.AreaDBManager;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class AreaListActivity extends BaseActivity {
	private ListView list;
	private SimpleAdapter adapter;
	private AreaDBManager areaDBManager;
	/**
	 * Level on screen: 0 lists provinces, 1 lists the cities of provinceId and 2 lists the
	 * districts of cityId; both the tap handler and back branch on it.
	 */
	private int current = 0;
	private TextView title;
	/**
	 * Ids picked so far; the city and district responses compare the id they asked for against
	 * these, so a reply for an earlier pick is stored but not shown.
	 */
	private String provinceId, cityId, districtId;
	private String provinceName, cityName, districtName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initView();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		// Every row of the list enters with the combined animations added below; false lets each
		// of them keep its own interpolator.
		AnimationSet set = new AnimationSet(false);
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(1, 13f, 10f, 50f);
		animation.setDuration(30);
		set.addAnimation(animation);
		animation = new RotateAnimation(30, 10);
		animation.setDuration(30);
		set.addAnimation(animation);
		animation = new ScaleAnimation(5, 0, 2, 0);
		animation.setDuration(30);
		set.addAnimation(animation);
		// A delay of 1 starts each row one whole animation length after the row before it.
		LayoutAnimationController controller = new LayoutAnimationController(set, 1);
		list = (ListView) findViewById(R.id.list);
		list.setLayoutAnimation(controller);
		// Must exist before initData runs, since getData reads the database first.
		areaDBManager = new AreaDBManager(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) list.getItemAtPosition(position);
				if (current == 0) {
					// getData is called before provinceId is assigned. This is harmless because
					// getData takes the id as an argument.
					getData(map.get("id").toString(), 1);
					provinceId = map.get("id").toString();
					provinceName = map.get("name").toString();
				} else if (current == 1) {
					getData(map.get("id").toString(), 2);
					cityId = map.get("id").toString();
					cityName = map.get("name").toString();
				} else if (current == 2) {
					districtId = map.get("id").toString();
					districtName = map.get("name").toString();
					// Example: picks A, B and C with ids 11, 1101 and 110101 give result "A B C"
					// and resultCode "11_1101_110101".
					String result = provinceName + " " + cityName + " " + districtName;
					String resultCode = provinceId + "_" + cityId + "_" + districtId;
					Intent resultIntent = new Intent();
					resultIntent.putExtra("result", result);
					resultIntent.putExtra("resultCode", resultCode);
					AreaListActivity.this.setResult(RESULT_OK, resultIntent);
					AreaListActivity.this.finish();
				}
			}
		});
	}

	@Override
	public void back(View view) {
		if (current == 0) {
			finish();
		} else if (current == 1) {
			// The root list is read straight from the database under parent "0", where the
			// province list shown at level 0 was stored.
			adapter = new SimpleAdapter(getApplicationContext(), areaDBManager.queryChild("0"), R.layout.item_list_nor, new String[] { "name" }, new int[] { R.id.name });
			list.setAdapter(adapter);
			title.setText("选择(省、直辖市)");
			current = 0;
		} else if (current == 2) {
			// The city list is rebuilt from provinceId, which was set when a province was chosen.
			adapter = new SimpleAdapter(getApplicationContext(), areaDBManager.queryChild(provinceId), R.layout.item_list_nor, new String[] { "name" }, new int[] { R.id.name });
			list.setAdapter(adapter);
			title.setText("选择市");
			current = 1;
		}
	}

	private void initData() {
		// The root level uses parent id "0", the same key queryProvince stores provinces under.
		getData("0", 0);
	}

	/**
	 * A cached child list is shown straight from the database. Otherwise it is fetched over the
	 * network, and the level is set when the response arrives.
	 */
	private void getData(String id, int type) {
		// On a hit the rows come from queryChild(id), the same query the network callbacks use
		// after saving, so cached and fresh lists look alike.
		if (areaDBManager.query(id)) {
			adapter = new SimpleAdapter(getApplicationContext(), areaDBManager.queryChild(id), R.layout.item_list_nor, new String[] { "name" }, new int[] { R.id.name });
			list.setAdapter(adapter);
		} else {
			// type chooses which endpoint to call; any other value sends no request and leaves the
			// list as it is.
			if (type == 0) {
				queryProvince();
			} else if (type == 1) {
				queryCity(id);
			} else if (type == 2) {
				queryDistrict(id);
			}
			return;
		}
		// The level and title are set here only for a cached list; on a cache miss the response
		// sets them with the list, so a second tap during the wait still acts at the old level.
		if (type == 1) {
			current = 1;
			title.setText("选择市");
		} else if (type == 2) {
			current = 2;
			title.setText("选择(区、县)");
		}
	}

	/**
	 * 获取省数据
	 */
	public void queryProvince() {
		String url = DataUrlUtils.PROVINCE;
		RequestParams params = new RequestParams();
		// The response must carry respcode; 200 comes with a result array of Area, and any other
		// code with a msg shown as a toast. A JSON error is only printed and leaves the screen
		// unchanged.
		IRequest.post(this, url, params, null, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getInt("respcode") == 200) {
						List<Area> childs = new Gson().fromJson(jsonObject.getString("result"), new TypeToken<List<Area>>() {
						}.getType());
						// Provinces are stored under parent "0" and reread from the database; if
						// saving fails nothing is shown. The level needs no change since it is
						// already 0.
						boolean saved = areaDBManager.insertChild(childs, "0");
						if (saved) {
							adapter = new SimpleAdapter(getApplicationContext(), areaDBManager.queryChild("0"), R.layout.item_list_nor, new String[] { "name" }, new int[] { R.id.name });
							list.setAdapter(adapter);
						}
					} else {
						String msg = jsonObject.getString("msg");
						Toast.makeText(AreaListActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(AreaListActivity.this, getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 获取市数据
	 */
	public void queryCity(final String pid) {
		String url = DataUrlUtils.CITY;
		RequestParams params = new RequestParams();
		// The tapped province id is both the request parameter and the parent key the cities are
		// stored under.
		params.put("provinceId", pid);
		IRequest.post(this, url, params, null, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getInt("respcode") == 200) {
						List<Area> childs = new Gson().fromJson(jsonObject.getString("result"), new TypeToken<List<Area>>() {
						}.getType());
						// pid is final, so the rows are stored under the id this request asked for
						// even if another province was tapped meanwhile.
						boolean saved = areaDBManager.insertChild(childs, pid);
						// Only the list of the province picked last is shown.
						if (saved && pid.equals(provinceId)) {
							adapter = new SimpleAdapter(getApplicationContext(), areaDBManager.queryChild(pid), R.layout.item_list_nor, new String[] { "name" }, new int[] { R.id.name });
							list.setAdapter(adapter);
							current = 1;
							title.setText("选择市");
						}
					} else {
						String msg = jsonObject.getString("msg");
						Toast.makeText(AreaListActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(AreaListActivity.this, "网络请求异常", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 获取区县
	 */
	public void queryDistrict(final String pid) {
		String url = DataUrlUtils.DISTRICT;
		RequestParams params = new RequestParams();
		// Districts are requested by city id, the same key they are stored under.
		params.put("cityId", pid);
		IRequest.post(this, url, params, null, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getInt("respcode") == 200) {
						List<Area> childs = new Gson().fromJson(jsonObject.getString("result"), new TypeToken<List<Area>>() {
						}.getType());
						// A city with no districts ends the selection with only the province and
						// city names. districtId still holds the value from an earlier pick, or
						// null, so resultCode then ends in "_null" or a stale id.
						if (childs != null && childs.size() < 1) {
							// Example: province A and city B give result "A B".
							String result = provinceName + " " + cityName;
							// The district part of this code comes from districtId, which this
							// response never sets.
							String resultCode = provinceId + "_" + cityId + "_" + districtId;
							Intent resultIntent = new Intent();
							resultIntent.putExtra("result", result);
							resultIntent.putExtra("resultCode", resultCode);
							AreaListActivity.this.setResult(RESULT_OK, resultIntent);
							AreaListActivity.this.finish();
						} else {
							// A null result list skips the empty check above and reaches this
							// branch too.
							boolean saved = areaDBManager.insertChild(childs, pid);
							// The level rises to 2 only when the city asked for is still the
							// latest pick.
							if (saved && pid.equals(cityId)) {
								adapter = new SimpleAdapter(getApplicationContext(), areaDBManager.queryChild(pid), R.layout.item_list_nor, new String[] { "name" }, new int[] { R.id.name });
								list.setAdapter(adapter);
								current = 2;
								title.setText("选择(区、县)");
							}
						}
					} else {
						String msg = jsonObject.getString("msg");
						Toast.makeText(AreaListActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				// Unlike queryProvince, this handler uses fixed text rather than a string
				// resource.
				Toast.makeText(AreaListActivity.this, "网络请求异常", Toast.LENGTH_LONG).show();
			}
		});
	}
}
