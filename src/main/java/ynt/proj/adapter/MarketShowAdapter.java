/*
 * Binds a list of MarketShopResult entries to rows of an adapter view: getCount sizes the list,
 * and getView inflates a row or reuses a recycled one, fills it from the entry at that position
 * and returns it. A ViewHolder stored as the row's tag keeps the four child views so a reused row
 * skips the findViewById lookups. Glide loads each entry's image and shows default_image until it
 * arrives.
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

import ynt.proj.bean.MarketShopResult;
import ynt.proj.yntschproject.R;

public class MarketShowAdapter extends BaseAdapter {
	private List<MarketShopResult> results;
	private LayoutInflater inflater;
	private Context context;

	public MarketShowAdapter(Context context, List<MarketShopResult> results) {
		this.context = context;
		this.results = results;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index the list without this check.
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an entry's id changes when entries before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so layout parameters declared on the item layout's root
			// are not applied.
			convertView = inflater.inflate(R.layout.marketmain_item, null);
			holder.shopImage = (ImageView) convertView
					.findViewById(R.id.mitem_image);
			holder.shopTitle = (TextView) convertView
					.findViewById(R.id.mitem_title);
			holder.shopAddress = (TextView) convertView
					.findViewById(R.id.mitem_address);
			holder.shopMessage = (TextView) convertView
					.findViewById(R.id.mitem_message);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder attached when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		MarketShopResult result = results.get(position);
		Glide.with(context)
				.load(result.getSmReleaseInfoImage())
				.placeholder(R.drawable.default_image)
				.into(holder.shopImage);

		holder.shopTitle.setText(result.getSmReleaseInfoTitle());
		holder.shopAddress.setText(result.getSmReleaseInfoAddress());
		// The price is followed by "元  /" and the time; price 25 and time T give "25元  /T".
		holder.shopMessage.setText(new StringBuilder().append(
				result.getSmReleaseInfoPrice()).append("元").append("  /")
				.append(result.getTime()).toString());
		return convertView;
	}

	private class ViewHolder {
		ImageView shopImage;
		TextView shopTitle;
		TextView shopMessage;
		TextView shopAddress;
	}
}
