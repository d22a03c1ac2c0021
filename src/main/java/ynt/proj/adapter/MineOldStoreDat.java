/*
 * Shows ShopItemBean entries as rows with an image, a title, a score picture and a count text.
 * getView inflates mineold_store_item or reuses a recycled row whose tag caches the four child
 * views. It then picks the score drawable from scoreImages by the entry's store count and loads
 * the image with Glide.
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

public class MineOldStoreDat extends BaseAdapter {
	private List<ShopItemBean> datas;
	private LayoutInflater inflater;
	/**
	 * Indexed by store count minus one; with six entries the count must lie between 1 and 6.
	 */
	private int scoreImages[] = { R.drawable.score_1, R.drawable.score_2, R.drawable.score_3, R.drawable.score_4, R.drawable.score_4,
			R.drawable.score_5 };
	private Context context;

	public MineOldStoreDat(Context context, List<ShopItemBean> datas) {
		this.context = context;
		this.datas = datas;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list counts as empty; the other methods read the list without this check.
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
			convertView = inflater.inflate(R.layout.mineold_store_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.mineold_store_iamge);
			viewHolder.shopTitle = (TextView) convertView.findViewById(R.id.mineold_store_title);
			viewHolder.shopmoeny = (TextView) convertView.findViewById(R.id.mineold_store_moeny);
			// The score picture comes from the moeny_image view of the layout.
			viewHolder.scoreImage = (ImageView) convertView.findViewById(R.id.moeny_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopItemBean data = datas.get(position);
		Glide.with(context).load(data.getShopUrl()).into(viewHolder.image);
		// A store count of 1 reads index 0, score_1; a count of 0 or above 6 throws
		// ArrayIndexOutOfBoundsException.
		viewHolder.scoreImage.setImageResource(scoreImages[data.getStoreCount() - 1]);
		viewHolder.shopTitle.setText(data.getShopTitle());
		// The getShopMoeny value is shown with the suffix "人收藏", so 8 becomes "8人收藏".
		viewHolder.shopmoeny.setText(data.getShopMoeny() + "人收藏");
		return convertView;
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		private ImageView image;
		private TextView shopTitle;
		private TextView shopmoeny;
		private ImageView scoreImage;
	}

}
