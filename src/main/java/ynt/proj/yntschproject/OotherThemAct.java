/*
 * Shows a paged list of orders fetched for the stored user's id, ten per request, with pull-up
 * loading of more pages. initView hides both the list and the empty message, then requests the
 * page held in pagebean. Each response updates pagebean's page count and total, appends rows to
 * the shared items list, and lets check_data decide whether load-more stays enabled. onLoadMore
 * advances the page number before calling getData, and both requestError and check_data can step
 * it back. Tapping a row opens that order's detail screen with its order id.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import ynt.proj.adapter.OotherThem;
import ynt.proj.bean.PageBean;
import ynt.proj.bean.UserBean;
import ynt.proj.bean.otwobean.OrderMainBase;
import ynt.proj.bean.otwobean.OrderMainResult;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.view.CListView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestParams;

/**
 * 其他人订单
 */
public class OotherThemAct extends BaseActivity implements CListView.IXListViewLin {
    private TextView gotext02; //去线下超市
    private CListView shopListView;
    private RelativeLayout shopMess;
    private List<OrderMainResult> items;
    private OotherThem orderAdapter;
    /**
     * Holds page number, page count and total result count; getData, onLoadMore and check_data all
     * read and change it, so it is the single record of paging state.
     */
    private PageBean pagebean = new PageBean();
    private UserBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.oshop_mineoder);

        // getData reads user.getUserId() on every request, so a user must be stored before this
        // screen opens.
        user = SharedPreferencesUtils.getUser(this);
        initView();
    }

    /**
     * 初始化页面 widget
     */
    private void initView() {
        gotext02 = (TextView) findViewById(R.id.gotext02);
        shopListView = (CListView) findViewById(R.id.omy_shop_check);
        shopListView.removeHeaderView();
        shopListView.setXListViewListener(this);
        shopMess = (RelativeLayout) findViewById(R.id.my_shop_message);
        // Both the list and the empty message stay hidden until the first response picks which one
        // to show.
        shopListView.setVisibility(View.GONE);
        shopMess.setVisibility(View.GONE);

        getData(pagebean.getPageNo());

        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes items directly, which is the same list object the
                // adapter displays.
                String orderId = items.get(position).getO2oTreasureOrderId().toString();
                Intent intent = new Intent(OotherThemAct.this, OrtherInfoByMarket.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
        });
        gotext02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(OotherThemAct.this, OMarketMain.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData(int pn) {
        // A non-empty list is kept, so each page's rows are appended to the list the adapter
        // already holds.
        if (null == items || items.size() == 0) {
            items = new ArrayList<OrderMainResult>();
        }
        String url = DataUrlUtils.O2O_ORDERTHEM;
        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        params.put("userId", user.getUserId());
        params.put("pn", String.valueOf(pn));
        IRequest.post(this, url, OrderMainBase.class, params, null, new RequestJsonListener<OrderMainBase>() {

            @Override
            public void requestSuccess(OrderMainBase result) {
                // These are stored before the respcode check, so a non-200 response still updates
                // page count and total.
                pagebean.setPageCount(Integer.valueOf(result.getPageCount()));
                pagebean.setTotalResult(Integer.valueOf(result.getTotalResult()));
                if (result.getRespcode()==200){

                    List<OrderMainResult> storeItems = result.getResult();

                    // A non-empty page is appended to the list the adapter shows.
                    if (pagebean.getPageNo() <= pagebean.getPageCount() && storeItems.size() != 0 && items.size() <= pagebean.getTotalResult()) {
                        items.addAll(storeItems);
                    }
                    // An empty list after the merge switches to the empty message instead of the
                    // list.
                    if (items.size() == 0) {
                        shopListView.setVisibility(View.GONE);
                        shopMess.setVisibility(View.VISIBLE);
                    } else {
                        check_data();
                        // Only page 1 builds the adapter; later pages assume orderAdapter already
                        // exists from an earlier page-1 response.
                        if (pn == 1) {
                            shopListView.setVisibility(View.VISIBLE);
                            shopMess.setVisibility(View.GONE);

                            orderAdapter = new OotherThem(items, OotherThemAct.this);
                            shopListView.setAdapter(orderAdapter);
                        } else {
                            // The adapter holds the same items list, so refreshing it in place
                            // shows the appended rows; onLoad then closes the load-more footer.
                            orderAdapter.notifyDataSetChanged();
                            onLoad();
                        }
                    }
                }

            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtil.show(OotherThemAct.this,"访问失败");
                // A failed later page steps the page number back for the next load-more.
                if (pn != 1) {
                    pagebean.setPageNo(pagebean.getPageNo() - 1);
                    onLoad();
                }
            }
        });
    }

    /**
     * 返回上页面
     *
     * @param view
     */
    public void iback(View view) {
        finish();
    }

    /**
     * 进入速查
     *
     * @param view
     */

    public void overcheck(View view){
        Intent intent = new Intent();
        intent.setClass(this,CheckNoIntersAll.class);
        startActivity(intent);
    }
    //刷新
    public void onRefresh() {

    }

    //加载更多
    public void onLoadMore() {
        // The page number advances before the request; a network error steps it back.
        int pageno = pagebean.getPageNo();
        pageno++;
        pagebean.setPageNo(pageno);
        getData(pageno);
    }

    /**
     * Ends both the refresh and the load-more spinners and sets the refresh-time label.
     */
    private void onLoad() {
        shopListView.stopRefresh();
        shopListView.stopLoadMore();
        shopListView.setRefreshTime("刚刚");
    }

    /**
     * Ends both spinners and puts msg where the load-more prompt was.
     */
    private void onHasMore(String msg) {
        shopListView.stopRefresh();
        shopListView.stopLoadMore();
        shopListView.setHasMore(msg);
    }

    /**
     * Example: total 25, page count 3. After page 3, items has 25, which equals the total, so
     * load-more is disabled. After page 2, items has 20, so it stays on. If pageNo is 4 and page
     * count is 3, pageNo steps back to 3 and load-more is disabled. A total of 0 shows the no-data
     * message.
     */
    private void check_data() {
        if (pagebean.getTotalResult() != 0) {
            if (pagebean.getPageNo() <= pagebean.getPageCount()) {
                if (items.size() == pagebean.getTotalResult()) {
                    shopListView.setPullLoadEnable(false);
                    onHasMore("没有更多订单了");
                } else {
                    shopListView.setPullLoadEnable(true);
                }
            } else {
                int pageNo = pagebean.getPageNo();
                pagebean.setPageNo(--pageNo);
                shopListView.setPullLoadEnable(false);
                onHasMore("没有更多订单了");
            }
        } else {
            shopListView.setPullLoadEnable(false);
            onHasMore("暂时没有数据");
        }
    }
}
