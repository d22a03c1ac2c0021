/*
 * Shows a two-pane purchase category browser: top-level categories on the left, and on the right
 * the sub-categories of the selected one. onCreateView inflates the layout, and initView wires the
 * clicks, reads the saved school and calls getLeftData. When the left reply arrives, it fills
 * left_items, selects row 0 and chains getRightData for that row's id. Tapping a left row reloads
 * the right pane, and tapping a right row opens the product search for that sub-category. The
 * school field supplies schoolId to both requests. right_items is swapped for a new list on each
 * right request, so only the newest reply is shown.
 */
package ynt.proj.schfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ynt.proj.adapter.ThenTwoAdapter;
import ynt.proj.bean.SchoolBean;
import ynt.proj.bean.TwoShopLeftBean;
import ynt.proj.bean.TwoShopLeftResult;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestParams;
import ynt.proj.yntschproject.FistEdiCheckActivity;
import ynt.proj.yntschproject.OrterSchoolChan;
import ynt.proj.yntschproject.ProductSearchListActivity;
import ynt.proj.yntschproject.R;

/**
 * 采购 二级分类
 *
 */
@SuppressLint("HandlerLeak")
public class MecppTwoFragment extends Fragment {
    /**
     * Label showing the saved school's name, shortened in initView, or a default text.
     */
    private TextView fist_city2;
    private TextView clickcheck;
    /**
     * Read once in initView before any request; when null, no schoolId is sent.
     */
    private SchoolBean school;
    private ListView left_listView, right_listView;
    /**
     * Each row map holds "id" and "title", and left rows also hold "img". left_items stays null
     * until the first left reply, and right_items is replaced on every right request.
     */
    private List<Map<String, Object>> left_items, right_items;
    private ThenTwoAdapter left_adapter;
    private SimpleAdapter right_adapter;
    private RelativeLayout two_shopchancity;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view field must be set before initView, which finds every child through it.
        view = inflater.inflate(R.layout.mecpp_type, container, false);
        initView();
        return view;
    }

    private void initView() {
        clickcheck = (TextView) view.findViewById(R.id.two_shop_check);
        left_listView = (ListView) view.findViewById(R.id.left_shop_listview);
        right_listView = (ListView) view.findViewById(R.id.right_shop_listview);

        fist_city2 = (TextView) view.findViewById(R.id.fist_city2);
        two_shopchancity = (RelativeLayout) view.findViewById(R.id.two_shopchancity);
        two_shopchancity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the school picker and passes index 1.
                Intent intent = new Intent(getActivity(), OrterSchoolChan.class);
                intent.putExtra("index", 1);
                startActivity(intent);
            }
        });

        clickcheck.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FistEdiCheckActivity.class);
                startActivity(intent);
            }
        });

        // Must run before getLeftData, because both requests read this field.
        school = SharedPreferencesUtils.getSchool(getActivity());
        if (school != null) {
            String name = school.getName();
            // Names of one to three characters are kept whole, and longer names are cut to their
            // first two: a five-character name shows two characters, a three-character name shows
            // all three.
            if (name.length() > 2) {
                if (name.length() != 3) {
                    name = name.substring(0, 2);
                }
            }
            fist_city2.setText(name);
        } else {
            // Default label when no school is saved.
            fist_city2.setText("星河");
        }
        getLeftData();
        left_listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Invalidating makes the rows redraw, so the highlight moves to the tapped row.
                left_adapter.setSelectedPosition(position);
                left_adapter.notifyDataSetInvalidated();

                // The "id" stored when the left list was built.
                String leftid = left_items.get(position).get("id").toString();
                // getRightData then assigns a new list to right_items, so a reply still pending
                // for an earlier tap fails its identity check and is dropped.
                right_items.clear();
                getRightData(leftid);
            }

        });

        right_listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both values come from the row map built in getRightData.
                String typeId = right_items.get(position).get("id").toString();
                String title = right_items.get(position).get("title").toString();
                Intent intent = new Intent(getActivity(), ProductSearchListActivity.class);
                // type 1 marks a search by category, with the sub-category's id and title.
                intent.putExtra("type", 1);
                intent.putExtra("typeId", typeId);
                intent.putExtra("typeName", title);
                startActivity(intent);
            }
        });
    }

    //加载左侧分类
    private void getLeftData() {
        String url = DataUrlUtils.TWO_CLIKC;
        // Without a saved school the request carries no parameters.
        RequestParams params = null;
        if (school != null) {
            params = new RequestParams();
            params.put("schoolId", school.getId());
        }
        IRequest.post(getActivity(), url, TwoShopLeftBean.class, params, null,
                new RequestJsonListener<TwoShopLeftBean>() {

                    @Override
                    public void requestSuccess(TwoShopLeftBean result) {
                        // A reply that comes after the fragment was detached (the screen is gone) is dropped.
                        if (getActivity() == null) return;
                        // Rebuilt on every reply, even a failed one, so the emptiness check below
                        // reflects this reply alone.
                        left_items = new ArrayList<Map<String, Object>>();
                        if (result != null) {
                            // Row i gets icons[i], and every row past the tenth reuses the last
                            // icon: with 12 categories, rows 10 and 11 both get icons[9].
                            int[] icons = {R.drawable.classify_leftbar_cothes_nor,
                                    R.drawable.classify_leftbar_articles_nor,
                                    R.drawable.classify_leftbar_cosmetology_nor,
                                    R.drawable.classify_leftbar_cbooks_nor,
                                    R.drawable.classify_leftbar_health_nor,
                                    R.drawable.classify_leftbar_package_nor,
                                    R.drawable.classify_leftbar_digital_nor,
                                    R.drawable.classify_leftbar_school_nor,
                                    R.drawable.classify_leftbar_local_nor,
                                    R.drawable.classify_leftbar_games_nor};
                            // Any other code leaves left_items empty, so no adapter is set and no
                            // right request is made.
                            if (result.getRespcode() == 200) {
                                List<TwoShopLeftResult> data = result.getResult();
                                for (int i = 0; i < data.size(); i++) {
                                    Map<String, Object> item = new HashMap<String, Object>();
                                    item.put("id", data.get(i).getLevelId());
                                    item.put("title", data.get(i).getLevelName());
                                    if (i > icons.length - 1) {
                                        item.put("img", icons[icons.length - 1]);
                                    } else {
                                        item.put("img", icons[i]);
                                    }
                                    left_items.add(item);
                                }
                                left_adapter = new ThenTwoAdapter(getActivity(), left_items, R.layout.left_type_listview,
                                        new String[]{"title"}, new int[]{R.id.left_title});
                                // Row 0 is highlighted to match the right pane, which is loaded
                                // from the first category below.
                                left_adapter.setSelectedPosition(0);
                                left_listView.setAdapter(left_adapter);

                            }
                        }
                        // 无一级分类时不加载右侧
                        if (left_items.isEmpty()) {
                            return;
                        }
                        // The first category's sub-categories load without a tap.
                        String leftid = left_items.get(0).get("id").toString();
                        getRightData(leftid);
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        if (getActivity() == null) return;
                        // Shows a toast only; the lists keep what they showed before.
                        Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    //加载右侧分类
    private void getRightData(String id) {
        String url = DataUrlUtils.TWO_RIGHT;
        // levelId is always sent, and schoolId only when a school is saved.
        RequestParams params = new RequestParams();
        params.put("levelId", id);
        if (school != null) {
            params.put("schoolId", school.getId());
        }
        // A fresh list for each request; items keeps this exact instance so the reply can tell
        // whether a newer request has replaced it.
        right_items = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> items = right_items;
        IRequest.post(getActivity(), url, TwoShopLeftBean.class, params, null,
                new RequestJsonListener<TwoShopLeftBean>() {

                    @Override
                    public void requestSuccess(TwoShopLeftBean result) {
                        // The answer for a category tapped before the last one is dropped.
                        if (getActivity() == null || items != right_items) return;
                        // A null or non-200 reply leaves the list empty, and the empty adapter set
                        // below clears the right pane.
                        if (result != null) {
                            if (result.getRespcode() == 200) {
                                List<TwoShopLeftResult> data = result.getResult();
                                for (int i = 0; i < data.size(); i++) {
                                    Map<String, Object> item = new HashMap<String, Object>();
                                    item.put("id", data.get(i).getLevelId());
                                    item.put("title", data.get(i).getLevelName());
                                    right_items.add(item);
                                }
                            }
                        }
                        // A new adapter is built on every reply rather than refreshing the old
                        // one.
                        right_adapter = new SimpleAdapter(getActivity(), right_items, R.layout.mecpp_two_right_list,
                                new String[]{"title"}, new int[]{R.id.two_shop_title});
                        right_listView.setAdapter(right_adapter);
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        // On failure the right pane keeps its old adapter, but right_items already
                        // points to the new empty list.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

}
