/*
 * Lets the user pick a market category by walking down three levels of a category tree, then hands
 * the chosen third-level id back to the calling activity. onCreate runs initView, which reads the
 * school id, and then getData, which posts that id and fills the list with first-level rows. Each
 * tap reads the tapped row's id and title and extends the breadcrumb in typePath. Depending on
 * depth, it then either requests the next level's rows with that id as levelId or, at level three,
 * returns the id and breadcrumb as the activity result. The click handler and the request
 * callbacks share items, typePath and depth. When a request fails or returns a code other than
 * 200, backTo restores them.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

/**
 * Category picker started for a result; RESULT_OK is set on one path only, a tap at the third
 * level.
 */
public class MarketShopType  extends BaseActivity {
    private TextView mtype_title;
    private ListView marketype_list;
    private SimpleAdapter adapter;
    /**
     * Breadcrumb of tapped titles joined by "》". Tapping A, then B, then C at level three gives
     * "A", then "A》B", then "A》B》C", which is what the result carries.
     */
    private String typePath = "";
    /**
     * Current depth, 1 to 3; it moves forward with each tap (and back only when that level fails
     * to load), so the user has no way back to a higher level inside this screen.
     */
    private int depth = 1;
    /**
     * Each row map holds the keys id, title and image; the click handler looks rows up by position
     * in this list.
     */
    private List<Map<String, Object>> items;
    /**
     * Set in initView from the stored school and sent as schoolId with every request on this
     * screen.
     */
    private String schoolId;

    /**
     * initView has to run before getData, because getData posts the schoolId that initView reads.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marketshoptypes);
        initView();
        getData();
    }

    private void getData() {
        items = new ArrayList<Map<String, Object>>();
        String url = DataUrlUtils.MARKET_ONETYPE;
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);

        IRequest.post(this, url, params, "加载中...", new RequestListener() {

            @SuppressWarnings("unchecked")
            public void requestSuccess(String json) {
                try {
                    JSONObject objectJson = new JSONObject(json);
                    int respcode = objectJson.getInt("respcode");
                    // Only code 200 builds an adapter; with any other code the list stays without
                    // rows.
                    if (respcode == 200) {
                        JSONObject resultObject = objectJson.getJSONObject("result");
                        JSONArray searchList = resultObject.getJSONArray("searchList");
                        for (int i = 0; i < searchList.length(); i++) {
                            JSONObject result =  searchList.getJSONObject(i);
                            Map<String, Object> item = new HashMap<String, Object>();
                            item.put("id", result.getString("smOneTypeId"));
                            item.put("title", result.getString("smOneTypeName"));
                            // Every row gets the same arrow drawable; SimpleAdapter binds this int
                            // resource id to the ImageView.
                            item.put("image", R.drawable.category_enter);
                            items.add(item);
                        }
                        // Only title and image are bound to the row layout; the id key stays in
                        // the map for the click handler.
                        adapter = new SimpleAdapter(MarketShopType.this, items, R.layout.marlet_info_item, new String[] { "title", "image" }, new int[] { R.id.matype_title, R.id.matype_image });
                        marketype_list.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void requestError(VolleyError e) {
                ToastUtil.show(MarketShopType.this, "访问失败");
            }
        });
    }



    private void initView() {
        schoolId = SharedPreferencesUtils.getSchool(this).getId();
        mtype_title = (TextView)findViewById(R.id.mtype_title);
        marketype_list = (ListView)findViewById(R.id.marketype_list);
        mtype_title.setText("一级类别选择");
        // Works as a small state machine on depth: 1 loads level two, 2 loads level three, 3
        // returns the selection.
        marketype_list.setOnItemClickListener(new ListView.OnItemClickListener() {
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // What the screen shows now, put back by backTo when the next level fails to load.
                 final List<Map<String, Object>> shown = items;
                 final String shownPath = typePath;
                 // A null or empty path means this is the first tap, so the title stands alone
                 // with no separator.
                 if(typePath!=null&&!typePath.equals("")){
                     typePath = typePath+"》"+items.get(position).get("title").toString();
                 }else{
                     typePath = items.get(position).get("title").toString();
                 }
                // The tapped row's id becomes levelId for the next request, or typeId in the
                // result at level three.
                String levelId = items.get(position).get("id").toString();
                // A fresh list is filled by the callback, so the list still attached to the
                // ListView stays intact for backTo.
                items = new ArrayList<Map<String, Object>>();
                // depth moves to the next level before the request is sent; a failed request moves
                // it back.
                if(depth == 1){
                    depth = 2;
                    String url = DataUrlUtils.MARKET_TWOTYPE;
                    RequestParams params = new RequestParams();
                    params.put("schoolId", schoolId);
                    params.put("levelId", levelId);
                    IRequest.post(MarketShopType.this, url, params, "加载中...", new RequestListener() {
                        @SuppressWarnings("unchecked")
                        public void requestSuccess(String json) {
                            try {
                                JSONObject objectJson = new JSONObject(json);
                                int respcode = objectJson.getInt("respcode");
                                if (respcode == 200) {
                                    JSONObject resultObject = objectJson.getJSONObject("result");
                                    JSONArray searchList = resultObject.getJSONArray("searchList");
                                    for (int i = 0; i < searchList.length(); i++) {
                                        JSONObject result =  searchList.getJSONObject(i);
                                        Map<String, Object> item = new HashMap<String, Object>();
                                        item.put("id", result.getString("smTwoTypeId"));
                                        item.put("title", result.getString("smTwoTypeName"));
                                        item.put("image", R.drawable.category_enter);
                                        items.add(item);
                                    }
                                } else {
                                    // Restores level one; the return skips the heading change and
                                    // the new adapter below.
                                    backTo(1, shownPath, shown);
                                    return;
                                }
                                // At this level the heading changes only after a successful load.
                                mtype_title.setText("二级类别选择");
                                adapter = new SimpleAdapter(MarketShopType.this, items, R.layout.marlet_info_item, new String[] { "title", "image" }, new int[] { R.id.matype_title, R.id.matype_image });
                                marketype_list.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void requestError(VolleyError e) {
                            ToastUtil.show(MarketShopType.this, "访问失败");
                            backTo(1, shownPath, shown);
                        }
                    });
                }else if(depth == 2){
                    depth = 3;
                    // Here the heading is set before the request; a failure makes backTo put the
                    // second-level heading back.
                    mtype_title.setText("三级类别选择");
                    String url = DataUrlUtils.MARKET_THETYPE;
                    RequestParams params = new RequestParams();
                    params.put("schoolId", schoolId);
                    params.put("levelId", levelId);
                    IRequest.post(MarketShopType.this, url, params, "加载中...", new RequestListener() {
                        @SuppressWarnings("unchecked")
                        public void requestSuccess(String json) {
                            try {
                                JSONObject objectJson = new JSONObject(json);
                                int respcode = objectJson.getInt("respcode");
                                if (respcode == 200) {
                                    JSONObject resultObject = objectJson.getJSONObject("result");
                                    JSONArray searchList = resultObject.getJSONArray("searchList");
                                    for (int i = 0; i < searchList.length(); i++) {
                                        JSONObject result =  searchList.getJSONObject(i);
                                        Map<String, Object> item = new HashMap<String, Object>();
                                        item.put("id", result.getString("smThreeTypeId"));
                                        item.put("title", result.getString("smThreeTypeName"));
                                        item.put("image", R.drawable.category_enter);
                                        items.add(item);
                                    }
                                } else {
                                    backTo(2, shownPath, shown);
                                    return;
                                }
                                // The heading was already set at the tap, so only the rows change
                                // here.
                                adapter = new SimpleAdapter(MarketShopType.this, items, R.layout.marlet_info_item, new String[] { "title", "image" }, new int[] { R.id.matype_title, R.id.matype_image });
                                marketype_list.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void requestError(VolleyError e) {
                            ToastUtil.show(MarketShopType.this, "访问失败");
                            backTo(2, shownPath, shown);
                        }
                    });
                }else if(depth == 3){
                    // No request at level three: the tapped id and the full breadcrumb go back to
                    // the caller.
                    Intent intent = new Intent();
                    intent.putExtra("typeId", levelId);
                    intent.putExtra("tresult",typePath);
                    // The caller receives typeId and tresult through its activity-result callback;
                    // finish closes the picker.
                    MarketShopType.this.setResult(RESULT_OK, intent);
                    MarketShopType.this.finish();
                }
            }
        });
    }

    /** Puts back the level, breadcrumb, heading and rows that were shown before a failed load. */
    private void backTo(int level, String path, List<Map<String, Object>> shown) {
        depth = level;
        typePath = path;
        // setAdapter runs only on success, so after a failure the ListView still shows these rows
        // and positions line up again.
        items = shown;
        // Called only with level 1 or 2 here, so any level other than 1 gets the second-level
        // heading.
        mtype_title.setText(level == 1 ? "一级类别选择" : "二级类别选择");
    }
}
