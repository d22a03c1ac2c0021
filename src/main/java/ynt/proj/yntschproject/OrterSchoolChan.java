/*
 * Lets the user pick a school in two steps: a province list is fetched and shown, and tapping a
 * province fetches that province's schools into a single-choice dialog. The chosen SchoolBean is
 * saved through SharedPreferencesUtils, and its name replaces the header text that initView seeded
 * from the stored school. The items list holds the province rows and sch_items holds the last
 * loaded schools. The dialog's click handler indexes sch_items by the tapped position, so both
 * lists must stay in step with what is on screen.
 */
package ynt.proj.yntschproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.bean.SchoolBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ShowMsg;
import ynt.proj.utils.ToastUtil;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class OrterSchoolChan extends FragmentActivity {
	private ListView allcity;
	/**
	 * Province rows keyed "id", "title" and "image"; a click reads "id" from the row at the tapped
	 * position.
	 */
	private List<Map<String, Object>> items;
	private TextView shop_school;
	/**
	 * Replaced on each province load; the dialog's choices are built from it in the same order.
	 */
	private List<SchoolBean> sch_items;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changerschool_item);
		initView();
	}

	private void initView() {
		allcity = (ListView) findViewById(R.id.allcity);
		shop_school = (TextView) findViewById(R.id.shop_school);
	       // The header shows the stored school's name, or a fixed name when none was saved.
	       SchoolBean school = SharedPreferencesUtils.getSchool(this);
	       if (school!=null) {
	    	   shop_school.setText(school.getName());
	       }else{
	    	   shop_school.setText("示例学校");
	       }
		getData();
		allcity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is built over items, so the list position equals the index in items.
				String provinceId = items.get(position).get("id").toString();
				getData(provinceId);

			}
		});
	}

	/**
	 * 获取所有的省份
	 */

	private void getData() {
		// The list is created only when it is absent or empty; the rows parsed below are appended
		// to it.
		if (items == null || items.size() == 0) {
			items = new ArrayList<Map<String, Object>>();
		}
		String url = DataUrlUtils.GET_PROVINCE;
		IRequest.get(this, url, null,new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);	
					if (jsonObject.getInt("respcode") == 200) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject data = jsonArray.getJSONObject(i);
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("id", data.get("id"));
							item.put("title", data.get("name"));
							// Every row gets the same drawable as its "image" value.
							item.put("image", R.drawable.contents_switch_but_btn);
							items.add(item);
						}
						// SimpleAdapter binds "title" to cit_title and the drawable id in "image"
						// to cit_image.
						SimpleAdapter adapter = new SimpleAdapter(
								OrterSchoolChan.this, items, R.layout.city_item,
								new String[] { "title", "image" }, new int[] {
										R.id.cit_title, R.id.cit_image });
						allcity.setAdapter(adapter);
					}else {
						Toast.makeText(OrterSchoolChan.this,"获取信息失败", Toast.LENGTH_LONG).show();
					}
				
	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
					
			}
			@Override
			public void requestError(VolleyError e) {
				ToastUtil.toastshow(OrterSchoolChan.this, "连接失败");
				
			}
		});
	}
	private void getData(final String provinceId){
	try {
		
	String url=DataUrlUtils.GET_SCHOOL;
	// The province id is sent as a single "provinceId" form parameter, and a loading text is shown
	// during the post.
	RequestParams params = new RequestParams("provinceId", provinceId);
	IRequest.post(OrterSchoolChan.this, url, params, 
			"正在加载",
			new RequestListener() {
		@Override
		public void requestSuccess(String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.getInt("respcode") == 200) {
					JSONArray jsonArray = jsonObject.getJSONArray("result");
					sch_items = new ArrayList<SchoolBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject datas = jsonArray.getJSONObject(i);
						SchoolBean  school = new SchoolBean();
						school.setId(datas.getString("sChoolId"));
						school.setName(datas.getString("sChoolName"));
						sch_items.add(school);
					}	
					// Names are copied in sch_items order, so dialog index which picks the
					// matching SchoolBean.
					final String[] schools = new String[sch_items.size()];
					for (int i = 0; i < sch_items.size(); i++) {
						schools[i]=sch_items.get(i).getName();  
					}
					   new AlertDialog.Builder(OrterSchoolChan.this)  
				       .setTitle("选择学校")  
				       .setIcon(android.R.drawable.ic_dialog_info)                
				       .setSingleChoiceItems(schools, -1,   
				         new DialogInterface.OnClickListener() {  
				 
				          public void onClick(DialogInterface dialog, int which) {
				        	  SharedPreferencesUtils.saveSchool(sch_items.get(which),OrterSchoolChan.this);
				        	  shop_school.setText(schools[which]);	
				        	       dialog.dismiss();
				          }

						      
				       })  
				       .setNegativeButton("取消", null)  
				       .show();
				}else {
					// A non-200 code is reported as no school being open in this province, not as
					// a connection error.
					ShowMsg.showIOSDialog(OrterSchoolChan.this, "该省份下还没有学校开通");
				}	
			     
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
				
			}
		@Override
		public void requestError(VolleyError e) {
			
			
		}
	});
	
	
	} catch (Exception e) {
           e.printStackTrace();
	}
	}
	public void back(View v){
		// Expects the launching intent to carry an "index" extra whose text parses as an int; it
		// is passed on unchanged to MainActivity.
		int index =Integer.valueOf(this.getIntent().getExtras().get("index").toString());  
		Intent intent= new Intent(OrterSchoolChan.this,MainActivity.class);
		intent.putExtra("index", index);
		startActivity(intent);
	}
}
