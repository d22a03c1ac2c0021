/*
 * Shows search results as list rows, one GoodsBean each. setData copies the given list and asks
 * the list view to redraw. getView inflates a row or reuses a recycled one through its ViewHolder
 * tag, then fills it from the bean at that position. getItem returns that same bean to a caller
 * such as a click handler.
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

import java.util.ArrayList;
import java.util.List;

import ynt.proj.bean.GoodsBean;
import ynt.proj.yntschproject.R;

/**
 * Search results: image, name, price and sales of each goods; getItem gives the GoodsBean.
 */
public class GoodsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Never null: it starts empty and setData swaps in an empty list for null.
	 */
	private List<GoodsBean> data = new ArrayList<GoodsBean>();

	public GoodsAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/** Shows a copy of the list (null: none), so later changes to it do not reach the rows. */
	public void setData(List<GoodsBean> list) {
		data = list == null ? new ArrayList<GoodsBean>() : new ArrayList<GoodsBean>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow a goods across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets its child views looked up once and stored in the tag; a recycled row
		// reads them back, so the tag must hold this ViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goods_list_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.goods_image);
			holder.name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.goods_price);
			holder.sales = (TextView) convertView.findViewById(R.id.goods_sales);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsBean bean = data.get(position);
		Glide.with(context).load(bean.getGoodImage()).placeholder(R.drawable.default_image)
				.into(holder.image);
		holder.name.setText(bean.getGoodName());
		// Price and sales are shown as the server's strings behind a prefix, e.g. "12.5" becomes
		// "￥12.5" and "30" becomes "已售30"; no number formatting happens here.
		holder.price.setText("￥" + bean.getGoodPrice());
		holder.sales.setText("已售" + bean.getSalesVolume());
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
		TextView sales;
	}
}
