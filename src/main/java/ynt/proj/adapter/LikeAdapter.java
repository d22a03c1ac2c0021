/*
 * Fills the rows of a suggestions list from MaybeLikeList beans. setData copies the list and
 * triggers a redraw, and getView builds or reuses a row through the ViewHolder in its tag and
 * binds image, name and price. getItem returns the bean at a position.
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

import ynt.proj.bean.MaybeLikeList;
import ynt.proj.yntschproject.R;

/**
 * The "看了还看" goods of a detail page: image, name and price; getItem gives the MaybeLikeList.
 */
public class LikeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty and is never null, since setData replaces null with an empty list.
	 */
	private List<MaybeLikeList> data = new ArrayList<MaybeLikeList>();

	public LikeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/** Shows a copy of the list (null: none). */
	public void setData(List<MaybeLikeList> list) {
		data = list == null ? new ArrayList<MaybeLikeList>() : new ArrayList<MaybeLikeList>(list);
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
		// The position serves as the id, so ids change meaning when setData replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated rows keep their looked-up views in the tag; recycled rows read them back
		// instead of searching again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.like_list_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.like_image);
			holder.name = (TextView) convertView.findViewById(R.id.like_name);
			holder.price = (TextView) convertView.findViewById(R.id.like_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MaybeLikeList bean = data.get(position);
		Glide.with(context).load(bean.getGoodImage()).placeholder(R.drawable.default_image)
				.into(holder.image);
		holder.name.setText(bean.getGoodName());
		// The price string is shown as given behind the currency sign, e.g. "9.9" shows as "￥9.9".
		holder.price.setText("￥" + bean.getGoodPrice());
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
	}
}
