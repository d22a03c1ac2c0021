/*
 * Shows ShopItemBean entries as rows with an image, a title and a yuan-prefixed amount. getView
 * inflates mineold_shop_item or reuses a recycled row whose tag holds the cached child views, then
 * fills them from the entry at that position. Glide loads the image from getShopUrl.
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

public class MineOldShopDat extends BaseAdapter {
	private List<ShopItemBean> datas;
	private LayoutInflater inflater;
	private Context context;

	public MineOldShopDat(Context context, List<ShopItemBean> datas) {
		this.context = context;
		this.datas = datas;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list counts as empty, while getItem and getView index it directly.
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
			convertView = inflater.inflate(R.layout.mineold_shop_item, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.mineold_iamge);
			viewHolder.shopTitle = (TextView) convertView
					.findViewById(R.id.mineold_title);
			viewHolder.shopmoeny = (TextView) convertView
					.findViewById(R.id.mineold_moeny);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopItemBean data = datas.get(position);
		// No placeholder is set here, unlike the other adapters that load into a row image.
		Glide.with(context).load(data.getShopUrl()).into(viewHolder.image);

		viewHolder.shopTitle.setText(data.getShopTitle());
		// The amount gets a "￥" prefix, so 12.5 shows as "￥12.5".
		viewHolder.shopmoeny.setText("￥" + data.getShopMoeny());
		return convertView;
	}

	/**
	 * Holds one row's image, title and amount views, attached as the row's tag.
	 */
	@SuppressWarnings("unused")
	private class ViewHolder {
		private ImageView image;
		private TextView shopTitle;
		private TextView shopmoeny;
	}
}
