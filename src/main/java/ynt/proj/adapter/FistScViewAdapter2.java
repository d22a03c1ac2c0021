/*
 * Binds the same grouped product rows as a list adapter, with Glide fetching each product image
 * while the row is bound instead of a scroll-driven downloader. Rows are recycled: the first
 * getView for a row view inflates it and stores a ViewHolder in its tag, and later calls reuse
 * both. Every bind re-registers the six click listeners, sets the title and tag colour, and fills
 * or blanks each product slot described by the row's ShopItemBean array.
 */
package ynt.proj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

import ynt.proj.bean.ShopItemBean;
import ynt.proj.yntschproject.R;

/**
 * 商品分组列表适配器，使用Glide加载图片
 */

public class FistScViewAdapter2 extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    /**
     * Receives every click from a row; it is invoked without a null check, so it must be non-null.
     */
    private ListItemClickHelp toMore;

    /**
     * Replaces the rows and redraws; null shows zero rows through getCount.
     */
    public void setData(List<Map<String, Object>> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * No scroll listener is needed, because Glide loads each image as its row is bound.
     */
    public FistScViewAdapter2(Context context, List<Map<String, Object>> items, ListItemClickHelp onmor) {
        this.context = context;
        this.items = items;
        this.toMore = onmor;
    }


    @Override
    public int getCount() {
        if (null == items) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Needs itemsTitle, itemsColor and an itemsShowBean array of at most five entries in the map
     * at position; itemsId is not read here.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder viewho;
        // Only a fresh row pays for inflation and the findViewById lookups; the holder then
        // travels with the view in its tag.
        if (convertView == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.mecpp_fist_item,
                    null);
            viewho = new ViewHolder();

            viewho.colorView = (ImageView) convertView.findViewById(R.id.view_shop_color);
            viewho.showTitle = (TextView) convertView.findViewById(R.id.view_shop_title);
            viewho.toMorel = (RelativeLayout) convertView.findViewById(R.id.show_to_more);

            viewho.oneView = (ImageView) convertView.findViewById(R.id.fist_shop_one_image);
            viewho.twoView = (ImageView) convertView.findViewById(R.id.fist_shop_two_image);
            viewho.threeView = (ImageView) convertView.findViewById(R.id.fist_shop_three_image);
            viewho.fourView = (ImageView) convertView.findViewById(R.id.fist_shop_four_image);
            viewho.fiveView = (ImageView) convertView.findViewById(R.id.fist_shop_five_image);

            viewho.shopOneMoeny = (TextView) convertView.findViewById(R.id.fist_shop_one_moeny);
            viewho.shopOneName = (TextView) convertView.findViewById(R.id.fist_shop_one_title);

            viewho.shopTwoMoeny = (TextView) convertView.findViewById(R.id.fist_shop_two_moeny);
            viewho.shopTwoName = (TextView) convertView.findViewById(R.id.fist_shop_two_title);

            viewho.shopThreeMoeny = (TextView) convertView.findViewById(R.id.fist_shop_three_moeny);
            viewho.shopThreeName = (TextView) convertView.findViewById(R.id.fist_shop_three_title);

            viewho.shopFourMoeny = (TextView) convertView.findViewById(R.id.fist_shop_four_moeny);
            viewho.shopFourName = (TextView) convertView.findViewById(R.id.fist_shop_four_title);


            viewho.shopFiveMoeny = (TextView) convertView.findViewById(R.id.fist_shop_five_moeny);
            viewho.shopFiveName = (TextView) convertView.findViewById(R.id.fist_shop_five_title);

            // The holder occupies the view's tag, so the tag cannot carry anything else for these
            // rows.
            convertView.setTag(viewho);
        } else {
            viewho = (ViewHolder) convertView.getTag();
        }

        //设置方法里面参数的局部变量
        final View clickedView = convertView;
        // Listeners are reattached on every bind because a recycled view may have shown another
        // position, and each listener captures the current one.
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
        // parseColor throws IllegalArgumentException on strings it cannot parse.
        viewho.colorView.setBackgroundColor(Color.parseColor(items.get(position).get("itemsColor").toString()));

        ShopItemBean[] bean = (ShopItemBean[]) items.get(position).get("itemsShowBean");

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

                // Titles under 20 characters are padded with six full-width spaces.
                if (shopTit.length() < 20) {
                    shopTit = shopTit + "　　　　　　";
                }
                allTitView[i].setText(shopTit);

                // Glide binds the request to this ImageView and replaces any earlier request for
                // it, so a recycled row does not receive a previous row's image; the placeholder
                // shows while loading.
                Glide.with(context).load(mImageUrl).placeholder(R.drawable.default_image).into(allView[i]);

            } else {
                // Null slots are blanked explicitly, otherwise a recycled row would keep the text
                // and image of the item it showed last.
                allMoView[i].setText("");
                allTitView[i].setText("");
                Glide.with(context).load(R.drawable.default_image).into(allView[i]);
            }
        }
        return convertView;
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
