/*
 * Draws the category list on the left, highlighting the single selected row with its selected
 * icon, a highlight text color and a colored bottom bar, while other rows show the icon stored
 * under "img" in their data map, grey text and a white bar. The styling is applied to the recycled
 * or newly inflated view, which is then handed to SimpleAdapter for its usual from/to binding.
 */
package ynt.proj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import ynt.proj.yntschproject.R;

public class ThenTwoAdapter extends SimpleAdapter {

	private List<Map<String, Object>> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is selected, so every row starts with its normal style.
	 */
	private int selectedPosition = -1;

	public ThenTwoAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);

		this.context = context;
		this.items = (List<Map<String, Object>>) data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only stores the index; the list changes once getView runs again, e.g. after the caller
	 * notifies the adapter.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.left_type_listview, null);

			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.left_images);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.left_title);
			viewHolder.bimageView = (ImageView) convertView.findViewById(R.id.left_bottom_color);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Indexed by row position, so the selected position must be below the array's ten entries.
		int[] selectedIcons = new int[] { R.drawable.classify_leftbar_cothes_sel, R.drawable.classify_leftbar_articles_sel,
				R.drawable.classify_leftbar_cosmetology_sel, R.drawable.classify_leftbar_cbooks_sel,
				R.drawable.classify_leftbar_health_sel, R.drawable.classify_leftbar_package_sel,
				R.drawable.classify_leftbar_digital_sel, R.drawable.classify_leftbar_school_sel,
				R.drawable.classify_leftbar_local_sel, R.drawable.classify_leftbar_games_sel };
		if (selectedPosition == position) {
			viewHolder.imageView.setImageResource(selectedIcons[position]);
			viewHolder.titleView.setTextColor(Color.parseColor("#e82045"));
			viewHolder.bimageView.setBackgroundColor(Color.parseColor("#e82045"));
		} else {
			// The "img" value is parsed from its string form, so it must hold a numeric drawable
			// resource id.
			viewHolder.imageView.setImageResource(Integer.parseInt(items.get(position).get("img").toString()));
			viewHolder.titleView.setTextColor(Color.parseColor("#8c8c8c"));
			viewHolder.bimageView.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		// Passing the styled view in makes SimpleAdapter reuse it and bind the from/to columns
		// into it rather than inflate its own resource.
		return super.getView(position, convertView, parent);
	}

	private static class ViewHolder {
		public ImageView imageView;
		public TextView titleView;
		public ImageView bimageView;
	}

}
