/*
 * Backs a list in which each row shows two shop items side by side, taken from one ShopItemBean
 * array per row. getView inflates a row once, caches its views in a ViewHolder stored as the view
 * tag, and on each call rebinds the text, pictures and visibility for the current position. Taps
 * on either picture go to the ListItemClickHelp callback with the row view, the position and the
 * tapped picture's id.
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

public class StoreInfoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ShopItemBean[]> datas;
	private ListItemClickHelp itemClickHelp;

	public StoreInfoAdapter(Context context, List<ShopItemBean[]> datas, ListItemClickHelp itemClickHelp) {

		this.context = context;
		this.datas = datas;
		this.itemClickHelp = itemClickHelp;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		// A null list gives an empty list view.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the whole two-item array for the row, not a single bean.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the row id, so an id follows the slot rather than the item when
		// the data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		// Only a freshly inflated row looks up its views; a recycled row reuses the holder saved
		// in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.storeinfo_viewitem, null);
			viewHolder.oneimage = (ImageView) convertView.findViewById(R.id.storeinfo_oneimage);
			viewHolder.twoimage = (ImageView) convertView.findViewById(R.id.storeinfo_twoimage);

			viewHolder.onetitle = (TextView) convertView.findViewById(R.id.storeinfo_onetext);
			viewHolder.twotitle = (TextView) convertView.findViewById(R.id.storeinfo_twotext);

			viewHolder.onemoeny = (TextView) convertView.findViewById(R.id.storeinfo_onemoeny);
			viewHolder.twomoeny = (TextView) convertView.findViewById(R.id.storeinfo_twomoeny);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so the listeners can pass the row view to the callback.
		final View baseView = convertView;

		// The listeners are replaced on every call so a recycled row reports the current position
		// rather than the one it was built for.
		viewHolder.oneimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The second argument is always null; the picture's id is what tells the callback
				// which slot was tapped.
				itemClickHelp.onClick(baseView, null, position, viewHolder.oneimage.getId());
			}
		});
		
		viewHolder.twoimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				itemClickHelp.onClick(baseView, null, position, viewHolder.twoimage.getId());
			}
		});

		ShopItemBean[] data = datas.get(position);
		// A half row (one entry) hides its right slot, which may hold a recycled row's old content.
		int right = data.length > 1 ? View.VISIBLE : View.INVISIBLE;
		viewHolder.twoimage.setVisibility(right);
		viewHolder.twotitle.setVisibility(right);
		viewHolder.twomoeny.setVisibility(right);
		// Index 0 fills the left slot and every later index overwrites the right slot, so an array
		// longer than two shows its last entry on the right.
		for (int i = 0; i < data.length; i++) {
			if (i == 0) {

				viewHolder.onemoeny.setText(data[i].getShopMoeny());
				viewHolder.onetitle.setText(data[i].getShopTitle());
				Glide.with(context).load(data[i].getShopUrl()).into(viewHolder.oneimage);
			} else {
				viewHolder.twomoeny.setText(data[i].getShopMoeny());
				viewHolder.twotitle.setText(data[i].getShopTitle());
				Glide.with(context).load(data[i].getShopUrl()).into(viewHolder.twoimage);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView oneimage;
		private ImageView twoimage;

		private TextView onetitle;
		private TextView twotitle;

		private TextView onemoeny;
		private TextView twomoeny;
	}

}
