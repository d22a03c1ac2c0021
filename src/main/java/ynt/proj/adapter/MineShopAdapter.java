/*
 * Shows ShopItemBean entries as rows of the oshop_pro_search_list layout with an icon, a title and
 * a price. getView inflates a row or reuses a recycled one whose tag holds the cached child views,
 * then fills them from the entry at that position. Glide loads the icon from getShopUrl and shows
 * default_image until it arrives.
 */
package ynt.proj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ynt.proj.bean.ShopItemBean;
import ynt.proj.yntschproject.R;

public class MineShopAdapter extends BaseAdapter {
	private List<ShopItemBean> datas;
	private LayoutInflater inflater;
	private Context context;

	public MineShopAdapter(Context context, List<ShopItemBean> datas) {
		this.context = context;
		this.datas = datas;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list counts as empty; getItem and getView index it directly.
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The parent is not passed, so the root layout parameters of this layout are ignored.
			convertView = inflater.inflate(R.layout.oshop_pro_search_list, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.oshop_icon);
			viewHolder.shopTitle = (TextView) convertView
					.findViewById(R.id.oshop_title);
			viewHolder.shopmoeny = (TextView) convertView
					.findViewById(R.id.oshop_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopItemBean data = datas.get(position);
		// The placeholder also replaces a recycled row's old icon while the new one loads.
		Glide.with(context)
				.load(data.getShopUrl())
				.placeholder(R.drawable.default_image)
				.into(viewHolder.image);
		viewHolder.shopTitle.setText(data.getShopTitle());
		// The price is shown with a "￥" prefix, so 30 displays as "￥30".
		viewHolder.shopmoeny.setText("￥" + data.getShopMoeny());
		return convertView;
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		private ImageView image;
		private TextView shopTitle;
		private TextView shopmoeny;
	}
}
