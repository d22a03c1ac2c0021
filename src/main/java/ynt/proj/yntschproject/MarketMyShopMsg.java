/*
 * Shows the signed-in user's own market listings in a paged pull-to-refresh list, eight rows per
 * request, and lets each row be shared, deleted after confirmation, or opened for editing.
 * onCreate builds the views and asks for the page held in pagebean; onRefresh and onLoadMore reset
 * or advance that page and call getData. getData's success callback appends rows to items, updates
 * paging state through check_data, and then either installs a new adapter for page 1 or notifies
 * the existing one. The adapter keeps a reference to the same items list, so appends and removals
 * made here appear after notifyDataSetChanged. Row buttons report back through onClick(View, View,
 * int, int) with the tapped button's view id.
 */
package ynt.proj.yntschproject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ynt.proj.adapter.ListItemClickHelp;
import ynt.proj.bean.MineMarketMes;
import ynt.proj.bean.MineMarketMesBase;
import ynt.proj.bean.MineMarketMesBean;
import ynt.proj.bean.PageBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.HmarkAlertDialog;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.view.CListView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class MarketMyShopMsg extends BaseActivity implements CListView.IXListViewLin,ListItemClickHelp {

    private CListView listView;
    /**
     * Shared by reference with MarketAdapter: getData appends to it, onRefresh clears it and
     * deleMineMessage removes from it.
     */
    private List<MineMarketMes> items;
    private MarketAdapter adapter;
    private RelativeLayout nomine_message;
    /**
     * Holds the current page number plus the page count and total row count last reported by the
     * server; onRefresh replaces it with a fresh instance.
     */
    private PageBean pagebean = new PageBean();
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymarket_shopmessage);
        initView();
        // Requests whatever page number a new PageBean starts with.
        getData(pagebean.getPageNo());
    }

    private void initView() {
        nomine_message= (RelativeLayout) findViewById(R.id.nomine_message);
        listView = (CListView) findViewById(R.id.mamlist);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(MarketMyShopMsg.this, MarketShopInfo.class);
                // position 0 is the list header
                intent.putExtra("shopId", items.get(position - 1).getSmReleaseInfoId());
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the user id, a fixed page size of 8 and the page number, then merges the returned rows
     * into items. A null or empty list is swapped for a new one first; when pageno is 1 a new
     * adapter is then built on that list.
     */
    private void getData(final int pageno) {
        if (items == null || items.size() == 0) {
            items = new ArrayList<>();
        }
        String url = DataUrlUtils.MINE_MARKETMES;
        RequestParams params=new RequestParams();
        params.put("userId", SharedPreferencesUtils.getUserId(this));
        params.put("pageSize","8");
        params.put("pn", String.valueOf(pageno));
        IRequest.post(this, url, MineMarketMesBase.class, params, "加载中..", new RequestJsonListener<MineMarketMesBase>() {
            @Override
            public void requestSuccess(MineMarketMesBase result) {
                if(result.getRespcode()==200){
                    MineMarketMesBean resultBean=result.getResult();
                    // Both counts arrive as strings and are parsed here, so a non-numeric value
                    // throws NumberFormatException inside the callback.
                    pagebean.setPageCount(Integer.valueOf(result.getPageCount()));
                    pagebean.setTotalResult(Integer.valueOf(result.getTotalResult()));
                    // Rows are appended only when the page is within the page count, the page is
                    // not empty, and items is not yet at the total. Example: with 20 rows in
                    // total, pages 1 and 2 add 8 each, page 3 adds 4, and any later response adds
                    // nothing.
                    if (pagebean.getPageNo() <= pagebean.getPageCount()) {
                        if (resultBean.getSmReleaseInfoList().size() != 0) {
                            if (items.size() != pagebean.getTotalResult()) {
                                for (int i = 0; i < resultBean.getSmReleaseInfoList().size(); i++) {
                                    MineMarketMes data = resultBean.getSmReleaseInfoList().get(i);
                                    items.add(data);
                                }
                            }
                        }
                    }
                    // Runs before the visibility switch so the load-more footer reflects the new
                    // row count.
                    check_data();
                    if (items.size() == 0) {
                        listView.setVisibility(View.GONE);
                        nomine_message.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        nomine_message.setVisibility(View.GONE);
                        // Page 1 attaches a fresh adapter; later pages notify the existing one,
                        // scroll to the last row and end the loading footer.
                        if (pageno == 1) {
                            adapter = new MarketAdapter(MarketMyShopMsg.this, items, MarketMyShopMsg.this);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                            listView.setSelection(adapter.getCount() - 1);
                            onLoad();
                        }
                    }
                } else {
                    // A response code other than 200 is treated like a network error, rolling back
                    // the page counter.
                    loadFailed(pageno);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtil.show(MarketMyShopMsg.this,"访问出错");
                loadFailed(pageno);
            }
        });
    }

    /**
     * Deletes one listing on the server and, only when respcode is 200, removes the row at
     * position locally. Any other code changes nothing and shows no message, and a JSON parse
     * error is only printed.
     */
    private void deleMineMessage(String goodsId, final int position) {
        String url=DataUrlUtils.DEL_MARKETMES;
        RequestParams params=new RequestParams();
        params.put("goodsId", goodsId);
        IRequest.post(this, url, params, "正在删除..", new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try{
                    JSONObject object=new JSONObject(json);
                    if(object.getInt("respcode")==200){
                        items.remove(position);
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(MarketMyShopMsg.this,"删除成功");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtil.show(MarketMyShopMsg.this,"访问失败");
            }
        });
    }

    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //获取当前按钮的文字内容
            ((TextView)v).getText().toString();

            switch(v.getId()){

            }

        }
    };

    @Override
    public void onRefresh() {
        // Resets the page state and clears the rows, notifying the adapter so the old rows
        // disappear before page 1 arrives.
        pagebean = new PageBean();
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getData(1);
        // Stops the refresh indicator straight away instead of waiting for the response.
        onLoad();
    }
    @Override
    public void onLoadMore() {
        // The page number is advanced before the request; loadFailed steps it back if the request
        // fails.
        int pageNo = pagebean.getPageNo();
        pageNo++;
        pagebean.setPageNo(pageNo);
        getData(pageNo);
    }

    /** A load-more that brought no page steps back to the page shown and ends the loading footer. */
    private void loadFailed(int pageno) {
        // A failed first page leaves the counter alone, since there is no earlier page to return
        // to.
        if (pageno > 1) {
            pagebean.setPageNo(pageno - 1);
            onLoad();
        }
    }

    /**
     * Ends both the refresh and the load-more indicators and sets the refresh-time label.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * Ends both indicators and puts msg in the list footer.
     */
    private void onHasMore(String msg) {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setHasMore(msg);
    }

    /**
     * Decides whether pull-to-load-more stays on. A total of 0 disables it with an empty-list
     * message; a page within the count enables it only while items is below the total; a page past
     * the count disables it. Example: 16 of 20 rows loaded on page 2 of 3 keeps it enabled.
     */
    private void check_data() {
        if (pagebean.getTotalResult() != 0) {
            if (pagebean.getPageNo() <= pagebean.getPageCount()) {
                if (items.size() == pagebean.getTotalResult()) {
                    listView.setPullLoadEnable(false);
                    onHasMore("没有更多数据了");
                } else {
                    listView.setPullLoadEnable(true);
                }
            } else {
                int pageNo = pagebean.getPageNo();
                pagebean.setPageNo(pageNo--);
                listView.setPullLoadEnable(false);
                onHasMore("没有更多数据了");
            }
        } else {
            listView.setPullLoadEnable(false);
            onHasMore("暂时没有数据");
        }
    }

    @Override
    public void onClick(View item, View widget, final int position, int which) {
        switch (which){
            case R.id.likem_message:
                // Sets up the one-key share dialog with fixed title, text, image and site values.
                ShareSDK.initSDK(this);
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                // title标题
                oks.setTitle(getString(R.string.share));
                oks.setTitleUrl("http://www.mall.example/upload/share/sample.jpg");
                oks.setText("你妹夫世纪大");
                oks.setImageUrl("http://www.mall.example/upload/share/sample.jpg");
                // site是分享此内容的网站名称
                oks.setSite(getString(R.string.app_name));
                // comment是我对这条分享的评论
                oks.setComment("测试文本");
                // 启动分享GUI
                oks.show(this);
                break;
            case R.id.deletem_message:
                // Deletion waits for the dialog's confirm button; the cancel button only closes
                // the dialog.
                new HmarkAlertDialog(this).builder().setTitle("确定删除？").setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is looked up when the user confirms, using the position captured
                        // when the row was bound.
                        MineMarketMes minemes=items.get(position);
                        deleMineMessage(minemes.getSmReleaseInfoId(),position);
                    }
                }).show();
                break;
            case R.id.alterm_message:
                // Opens the edit screen for the tapped listing's id.
                MineMarketMes minemes=items.get(position);
                String shopId=minemes.getSmReleaseInfoId();
                intent=new Intent(MarketMyShopMsg.this,AddMarketMessage.class);
                intent.putExtra("shopId",shopId);
                // finish() closes this list, so the edit screen takes its place instead of
                // stacking on top of it.
                finish();
                startActivity(intent);
                break;
        }

    }

    /**
     * Binds each listing to a row and sends button taps to clickHelp, which here is the activity.
     */
    private class MarketAdapter extends BaseAdapter {
        private Context context;
        private List<MineMarketMes> datas;
        private LayoutInflater inflater;
        private ListItemClickHelp clickHelp;
        public MarketAdapter(Context context, List<MineMarketMes> datas, ListItemClickHelp clickHelp) {
            this.context = context;
            this.datas = datas;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.clickHelp=clickHelp;
        }

        @Override
        public int getCount() {
            // A null list counts as empty rather than failing.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they shift whenever a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            MViewHolder viewHolder;
            if(convertView==null){
                viewHolder=new MViewHolder();
                // Inflated without a parent, so the layout's root parameters are not applied.
                convertView=inflater.inflate(R.layout.market_mineshop_items,null);
                viewHolder.titleImage= (ImageView) convertView.findViewById(R.id.mashop_image);
                viewHolder.shopTitle= (TextView) convertView.findViewById(R.id.moneshop_title);
                viewHolder.shopTime= (TextView) convertView.findViewById(R.id.moneshop_time);
                viewHolder.shopCount= (TextView) convertView.findViewById(R.id.moneshop_count);
                viewHolder.likeMessage= (TextView) convertView.findViewById(R.id.likem_message);
                viewHolder.deletMessage= (TextView) convertView.findViewById(R.id.deletem_message);
                viewHolder.alterMessage= (TextView) convertView.findViewById(R.id.alterm_message);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (MViewHolder) convertView.getTag();
            }
            MineMarketMes market=datas.get(position);
            Glide.with(context).load(market.getSmReleaseInfoImage()).into(viewHolder.titleImage);
            viewHolder.shopTitle.setText(market.getSmReleaseInfoTitle());
            viewHolder.shopTime.setText(market.getTime());
            viewHolder.shopCount.setText(market.getBrowse());
            final View view=convertView;
            final int itemCheck=position;
            // The button ids are captured so the shared callback can tell which button was tapped.
            final int likecheckId=viewHolder.likeMessage.getId();
            final int delcheckId=viewHolder.deletMessage.getId();
            final int altcheckId=viewHolder.alterMessage.getId();
            viewHolder.likeMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHelp.onClick(view,parent,itemCheck, likecheckId);
                }
            });
            viewHolder.deletMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHelp.onClick(view,parent,itemCheck, delcheckId);
                }
            });
            viewHolder.alterMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHelp.onClick(view,parent,itemCheck, altcheckId);
                }
            });
            return convertView;
        }
        /**
         * Caches the row's child views so a recycled row skips findViewById.
         */
        private class MViewHolder{
            ImageView titleImage;
            TextView shopTitle;
            TextView shopTime;
            TextView shopCount;
            TextView likeMessage;
            TextView deletMessage;
            TextView alterMessage;
        }
    }
}
