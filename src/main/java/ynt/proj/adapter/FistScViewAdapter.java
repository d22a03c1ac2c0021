/*
 * Binds grouped product rows to a list: each row shows a coloured tag, a title and up to five
 * products with price, name and image. Every tap on the more-area or on a product image goes to a
 * ListItemClickHelp with the row position and the tapped view's id. getView shows only images
 * already in the downloader's cache, while showImage starts the downloads, and the adapter drives
 * this itself as the list's scroll listener. onScroll records the visible window and its first
 * non-empty report loads that window once. After that, images load only when scrolling stops,
 * pending downloads are cancelled while the list moves, and showImage reaches each visible row by
 * the itemsId tag getView puts on it.
 */
package ynt.proj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import ynt.proj.bean.ShopItemBean;
import ynt.proj.utils.ImageDownLoader;
import ynt.proj.utils.ListViewForFist;
import ynt.proj.yntschproject.R;

/**
 * 商品分组列表适配器
 */

public class FistScViewAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private Context context;
    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    /**
     * List this adapter listens to; showImage searches its children by tag, so it must be the list
     * that displays this adapter's rows.
     */
    private ListViewForFist mListView;
    private ImageDownLoader mImageDownLoader;
    /**
     * Window last reported by onScroll, read by onScrollStateChanged when scrolling stops so the
     * load uses the most recent visible range.
     */
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    /**
     * True until the first image load has run, so onScroll can load the initial screen, which
     * would otherwise wait for a scroll to come to rest.
     */
    private boolean isFirstEnter = true;
    /**
     * Receives every click from a row; it is called without a null check, so it must be non-null
     * once rows are clickable.
     */
    private ListItemClickHelp toMore;


    /**
     * Replaces the row data and redraws; null gives zero rows through getCount. isFirstEnter is
     * left unchanged, so downloads for the new rows still come only from the scroll callbacks that
     * call showImage.
     */
    public void setData(List<Map<String, Object>> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * Registers this adapter as the list's scroll listener, replacing any listener set before;
     * images are downloaded only through the scroll callbacks, so this registration is what starts
     * them.
     */
    public FistScViewAdapter(Context context, ListViewForFist mListView, List<Map<String, Object>> items, ListItemClickHelp onmor) {
        this.context = context;
        this.mListView = mListView;
        this.items = items;
        this.toMore = onmor;
        mImageDownLoader = new ImageDownLoader(context);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 仅当列表静止时才去下载图片，列表滑动时取消所有正在下载的任务
        if (scrollState == SCROLL_STATE_IDLE) {
            // A zero count means onScroll has not yet reported a laid-out window, so there is
            // nothing to load.
            if (mVisibleItemCount != 0) {
                showImage(mFirstVisibleItem, mVisibleItemCount);
                // Any idle load also ends the first-entry phase, so onScroll stops loading by
                // itself from here on.
                isFirstEnter = false;
            }
        } else {
            // Flinging or touch scrolling: pending downloads for rows sliding past are dropped
            // through cancelTask.
            cancelTask();
        }
    }

    /**
     * Called by the list as its visible window changes; it only stores the window, apart from the
     * one-time initial load.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Stored on every call, including during flings, so the idle handler sees the final
        // window.
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        // 首次显示时加载可见项的图片，之后的加载在onScrollStateChanged中进行
        if (isFirstEnter && visibleItemCount > 0 && visibleItemCount != 0) {
            showImage(mFirstVisibleItem, mVisibleItemCount);
            isFirstEnter = false;
        }
    }

    @Override
    public int getCount() {
        // Null items, before any data or after setData(null), count as an empty list instead of
        // failing.
        if (null == items) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; position must be below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than item identity.
        return position;
    }

    /**
     * Inflates a fresh row on every call and fills it from the map at position, which must hold
     * itemsId, itemsTitle, itemsColor and an itemsShowBean ShopItemBean array; a missing key fails
     * at toString or at the array access. Images come only from the downloader's cache here, with
     * the default drawable as fallback.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.mecpp_fist_item,
                null);
        final ViewHolder viewho = new ViewHolder();
        viewho.colorView = (ImageView) itemView.findViewById(R.id.view_shop_color);
        viewho.showTitle = (TextView) itemView.findViewById(R.id.view_shop_title);
        viewho.toMorel = (RelativeLayout) itemView.findViewById(R.id.show_to_more);

        viewho.oneView = (ImageView) itemView.findViewById(R.id.fist_shop_one_image);
        viewho.twoView = (ImageView) itemView.findViewById(R.id.fist_shop_two_image);
        viewho.threeView = (ImageView) itemView.findViewById(R.id.fist_shop_three_image);
        viewho.fourView = (ImageView) itemView.findViewById(R.id.fist_shop_four_image);
        viewho.fiveView = (ImageView) itemView.findViewById(R.id.fist_shop_five_image);

        viewho.shopOneMoeny = (TextView) itemView.findViewById(R.id.fist_shop_one_moeny);
        viewho.shopOneName = (TextView) itemView.findViewById(R.id.fist_shop_one_title);

        viewho.shopTwoMoeny = (TextView) itemView.findViewById(R.id.fist_shop_two_moeny);
        viewho.shopTwoName = (TextView) itemView.findViewById(R.id.fist_shop_two_title);

        viewho.shopThreeMoeny = (TextView) itemView.findViewById(R.id.fist_shop_three_moeny);
        viewho.shopThreeName = (TextView) itemView.findViewById(R.id.fist_shop_three_title);

        viewho.shopFourMoeny = (TextView) itemView.findViewById(R.id.fist_shop_four_moeny);
        viewho.shopFourName = (TextView) itemView.findViewById(R.id.fist_shop_four_title);


        viewho.shopFiveMoeny = (TextView) itemView.findViewById(R.id.fist_shop_five_moeny);
        viewho.shopFiveName = (TextView) itemView.findViewById(R.id.fist_shop_five_title);
        String itemsId = items.get(position).get("itemsId").toString();
        // The itemsId string is the tag showImage later passes to findViewWithTag to reach this
        // same row.
        itemView.setTag(itemsId);//设置View的 tag

        //设置方法里面参数的局部变量
        final View clickedView = itemView;
        // Ids are copied into finals because the anonymous listeners below can only capture
        // effectively final locals; the callback tells the controls apart by this id.
        final int moreId = viewho.toMorel.getId();

        final int oneview = viewho.oneView.getId();
        final int twoview = viewho.twoView.getId();
        final int threeview = viewho.threeView.getId();
        final int fourview = viewho.fourView.getId();
        final int fiveview = viewho.fiveView.getId();

        //更多
        viewho.toMorel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row view, the list parent, the row position and the more-area's id;
                // the five image listeners below differ only in the id they pass.
                toMore.onClick(clickedView, parent, position, moreId);
            }
        });
        viewho.oneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMore.onClick(clickedView, parent, position, oneview);
            }
        });
        viewho.twoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMore.onClick(clickedView, parent, position, twoview);
            }
        });
        viewho.threeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMore.onClick(clickedView, parent, position, threeview);
            }
        });
        viewho.fourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMore.onClick(clickedView, parent, position, fourview);
            }
        });
        viewho.fiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMore.onClick(clickedView, parent, position, fiveview);
            }
        });
        viewho.showTitle.setText(items.get(position).get("itemsTitle").toString());
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as
        // one without a leading #.
        viewho.colorView.setBackgroundColor(Color.parseColor(items.get(position).get("itemsColor").toString()));

        // Slot i of this array fills the i-th of five fixed views, so it must have at most five
        // entries; a null entry leaves that slot's views as inflated.
        ShopItemBean[] bean = (ShopItemBean[]) items.get(position).get("itemsShowBean");

        // Views are collected into arrays so the loop can address product slot i by index.
        ImageView[] allView = new ImageView[5];
        allView[0] = viewho.oneView;
        allView[1] = viewho.twoView;
        allView[2] = viewho.threeView;
        allView[3] = viewho.fourView;
        allView[4] = viewho.fiveView;

        TextView[] allMoView = new TextView[5];
        allMoView[0] = viewho.shopOneMoeny;
        allMoView[1] = viewho.shopTwoMoeny;
        allMoView[2] = viewho.shopThreeMoeny;
        allMoView[3] = viewho.shopFourMoeny;
        allMoView[4] = viewho.shopFiveMoeny;

        TextView[] allTitView = new TextView[5];
        allTitView[0] = viewho.shopOneName;
        allTitView[1] = viewho.shopTwoName;
        allTitView[2] = viewho.shopThreeName;
        allTitView[3] = viewho.shopFourName;
        allTitView[4] = viewho.shopFiveName;


        for (int i = 0; i < bean.length; i++) {
            if (bean[i] != null) {
                String mImageUrl = bean[i].getShopUrl();
                String shopTit = bean[i].getShopTitle();
                String shopMoe = bean[i].getShopMoeny();
                allMoView[i].setText(shopMoe);

                // Titles shorter than 20 characters get six full-width spaces appended, e.g. a
                // 12-character title becomes 18 characters long; longer titles are unchanged.
                if (shopTit.length() < 20) {
                    shopTit = shopTit + "　　　　　　";
                }
                allTitView[i].setText(shopTit);

                Bitmap bitmap = mImageDownLoader.showCacheBitmap(mImageUrl.replaceAll("[^\\w]", ""));

                if (bitmap != null) {
                    allView[i].setImageBitmap(bitmap);
                } else {
                    // An uncached image shows the default drawable until showImage replaces it.
                    allView[i].setImageResource(R.drawable.default_image);
                }
            }
        }

        return itemView;
    }

    /**
     * Starts downloads for the product images of every row in the visible window. Each index in
     * the range must exist in items, and its row must currently be attached to mListView with the
     * tag getView set, because the row view is used without a null check.
     */
    private void showImage(int mFirstVisibleItem, int mVisibleItemCount) {

        Bitmap bitmap = null;
        // The list has no header, so for firstVisibleItem 3 and count 4 the loop covers item
        // indexes 3 to 6.
        int start = mFirstVisibleItem;
        for (int i = start; i < start + mVisibleItemCount; i++) {

            ShopItemBean[] shBeans = (ShopItemBean[]) items.get(i).get("itemsShowBean");
            // This is the same string getView set as the row's tag; findViewWithTag returns the
            // first match if two rows share an itemsId.
            String itemsId = items.get(i).get("itemsId").toString();

            // 通过view的tag的itemsId获取baseView
            View baseView = mListView.findViewWithTag(itemsId);

            ImageView oneView, twoView, threeView, fourView, fiveView;
            oneView = (ImageView) baseView.findViewById(R.id.fist_shop_one_image);
            twoView = (ImageView) baseView.findViewById(R.id.fist_shop_two_image);
            threeView = (ImageView) baseView.findViewById(R.id.fist_shop_three_image);
            fourView = (ImageView) baseView.findViewById(R.id.fist_shop_four_image);
            fiveView = (ImageView) baseView.findViewById(R.id.fist_shop_five_image);

            // Final so the anonymous listeners can still reach it after this iteration ends; each
            // row gets its own array, so late results land in the right row.
            final ImageView[] imageViews = new ImageView[5];
            imageViews[0] = oneView;
            imageViews[1] = twoView;
            imageViews[2] = threeView;
            imageViews[3] = fourView;
            imageViews[4] = fiveView;

            // j indexes imageViews, so this array too must have at most five entries.
            for (int j = 0; j < shBeans.length; j++) {
                ShopItemBean shopBean = shBeans[j];
                if (shBeans[j] != null) {
                    // There is one branch per slot because j changes every iteration and cannot be
                    // captured by an anonymous class, so each listener hard-codes its slot index.
                    String mImageUrl = shopBean.getShopUrl();
                    if (j == 0) {
                        // The returned bitmap is applied right after the branches; the listener
                        // sets the image whenever downloadImage calls it with a non-null bitmap.
                        bitmap = mImageDownLoader.downloadImage(mImageUrl,
                                new ImageDownLoader.onImageLoaderListener() {
                                    @Override
                                    public void onImageLoader(Bitmap bitmap, String url) {
                                        //这个地方需要获取bitmap数组对应的图
                                        if (imageViews[0] != null && bitmap != null) {
                                            imageViews[0].setImageBitmap(bitmap);
                                        }
                                    }
                                });

                    } else if (j == 1) {
                        bitmap = mImageDownLoader.downloadImage(mImageUrl,
                                new ImageDownLoader.onImageLoaderListener() {
                                    @Override
                                    public void onImageLoader(Bitmap bitmap, String url) {
                                        //这个地方需要获取bitmap数组对应的图
                                        if (imageViews[1] != null && bitmap != null) {
                                            imageViews[1].setImageBitmap(bitmap);
                                        }
                                    }
                                });
                    } else if (j == 2) {
                        bitmap = mImageDownLoader.downloadImage(mImageUrl,
                                new ImageDownLoader.onImageLoaderListener() {
                                    @Override
                                    public void onImageLoader(Bitmap bitmap, String url) {
                                        //这个地方需要获取bitmap数组对应的图
                                        if (imageViews[2] != null && bitmap != null) {
                                            imageViews[2].setImageBitmap(bitmap);
                                        }
                                    }
                                });
                    } else if (j == 3) {
                        bitmap = mImageDownLoader.downloadImage(mImageUrl,
                                new ImageDownLoader.onImageLoaderListener() {
                                    @Override
                                    public void onImageLoader(Bitmap bitmap, String url) {
                                        //这个地方需要获取bitmap数组对应的图
                                        if (imageViews[3] != null && bitmap != null) {
                                            imageViews[3].setImageBitmap(bitmap);
                                        }
                                    }
                                });
                    } else if (j == 4) {
                        bitmap = mImageDownLoader.downloadImage(mImageUrl,
                                new ImageDownLoader.onImageLoaderListener() {
                                    @Override
                                    public void onImageLoader(Bitmap bitmap, String url) {
                                        //这个地方需要获取bitmap数组对应的图
                                        if (imageViews[4] != null && bitmap != null) {
                                            imageViews[4].setImageBitmap(bitmap);
                                        }
                                    }
                                });
                    }
                    // A null return leaves the default drawable in place until the listener
                    // delivers an image.
                    if (bitmap != null) {
                        imageViews[j].setImageBitmap(bitmap);
                    } else {
                        imageViews[j].setImageResource(R.drawable.default_image);
                    }
                }
            }
        }
    }

    /**
     * Delegates to the downloader; the adapter itself calls it whenever the scroll state leaves
     * idle.
     */
    public void cancelTask() {
        mImageDownLoader.cancelTask();
    }

    // viewCache
    private static class ViewHolder {
        private ImageView colorView;//商店标签
        private ImageView oneView;
        private ImageView twoView;
        private ImageView threeView;
        private ImageView fourView;
        private ImageView fiveView;
        private RelativeLayout toMorel;
        private TextView showTitle;

        private TextView shopOneMoeny;
        private TextView shopOneName;

        private TextView shopTwoMoeny;
        private TextView shopTwoName;

        private TextView shopThreeMoeny;
        private TextView shopThreeName;

        private TextView shopFourMoeny;
        private TextView shopFourName;

        private TextView shopFiveMoeny;
        private TextView shopFiveName;
    }

}
