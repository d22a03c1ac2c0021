/*
 * Lists confirmed orders grouped by shop, one row per GotOrderResult, showing the shop name, a
 * total line with goods count and order sum, and that shop's goods. A single good is shown with
 * its title, price and quantity beside one picture, while several goods are shown only as up to
 * four thumbnails. Rows are recycled through a ViewHolder kept in the view tag, and tapping the
 * shop name reports the row position, the name view's id, the shop name and the shop id to the
 * ListCheckItemClickHelp callback.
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

import ynt.proj.bean.GotOrderEnt;
import ynt.proj.bean.GotOrderResult;
import ynt.proj.yntschproject.R;

public class TrueOrderToShop extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<GotOrderResult> datas;
	private ListCheckItemClickHelp itemClickHelp;

	public TrueOrderToShop(Context context, List<GotOrderResult> datas, ListCheckItemClickHelp itemClickHelp) {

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

		// Returns the whole shop order for the row.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Only a freshly inflated row looks up its views; a recycled row reuses the holder saved
		// in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.truecheck_shop_item, null);

			viewHolder.allMoeny = (TextView) convertView.findViewById(R.id.tchecitem_allmoeny);
			viewHolder.storeTitle = (TextView) convertView.findViewById(R.id.tchecitem_title);

			viewHolder.shopView = (ImageView) convertView.findViewById(R.id.tchecitem_iamge);
			viewHolder.shopView1 = (ImageView) convertView.findViewById(R.id.tchecitem_iamge1);
			viewHolder.shopView2 = (ImageView) convertView.findViewById(R.id.tchecitem_iamge2);
			viewHolder.shopView3 = (ImageView) convertView.findViewById(R.id.tchecitem_iamge3);

			viewHolder.shopTitle = (TextView) convertView.findViewById(R.id.tchecitem_content);
			viewHolder.shopMoeny = (TextView) convertView.findViewById(R.id.tchecitem_moeny);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GotOrderResult data = datas.get(position);
		// Every extra slot is hidden first so a recycled row that showed several goods does not
		// carry them into a one-good row; each branch below shows again only what it fills.
		viewHolder.shopView1.setVisibility(View.GONE);
		viewHolder.shopView2.setVisibility(View.GONE);
		viewHolder.shopView3.setVisibility(View.GONE);
		viewHolder.shopTitle.setVisibility(View.GONE);
		viewHolder.shopMoeny.setVisibility(View.GONE);
		viewHolder.storeTitle.setText(data.getB2cShopName());
		List<GotOrderEnt> item = data.getTreasureList();
		// For example 3 goods totalling 59 produce the text 共3件商品   合计：￥59.
		viewHolder.allMoeny.setText("共" + data.getTotalGoodNum() + "件商品   合计：￥" + data.getOrderMoney());
		// An empty treasure list goes to the else branch and shows its thumbnail slots empty.
		if (item.size() == 1) {

			viewHolder.shopTitle.setVisibility(View.VISIBLE);
			viewHolder.shopMoeny.setVisibility(View.VISIBLE);
			viewHolder.shopTitle.setText(item.get(0).getGoodInfo());
			viewHolder.shopMoeny.setText(item.get(0).getGoodPrice() + "　*" + item.get(0).getBuyNum());
			Glide.with(context).load(item.get(0).getGoodImage()).into(viewHolder.shopView);
		} else {

			viewHolder.shopView1.setVisibility(View.VISIBLE);
			viewHolder.shopView2.setVisibility(View.VISIBLE);
			viewHolder.shopView3.setVisibility(View.VISIBLE);

			ImageView[] images = { viewHolder.shopView, viewHolder.shopView1, viewHolder.shopView2, viewHolder.shopView3 };
			// Four or more goods fill all four thumbnails with the first four images; later goods
			// are not shown.
			if (item.size() >= 4) {
				for (int i = 0; i < 4; i++) {
					String shopUrl = item.get(i).getGoodImage();
					Glide.with(context).load(shopUrl).into(images[i]);
					viewHolder.shopTitle.setText("...");
				}
			} else {
				// With two or three goods (or none) the unused thumbnails get no url, so Glide
				// shows the default image there instead of the recycled row's.
				for (int i = 0; i < images.length; i++) {
					String shopUrl = i < item.size() ? item.get(i).getGoodImage() : null;
					Glide.with(context).load(shopUrl).placeholder(R.drawable.default_image).into(images[i]);
				}		
			}
		}
		
		// Captured as finals for the listener, which is set again on every call so a recycled row
		// reports the shop it currently shows.
		final int storeCheckId = viewHolder.storeTitle.getId();
		final String storeTitle = data.getB2cShopName();
		final String shopId = data.getB2cShopId();
		viewHolder.storeTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				itemClickHelp.onClick(position, storeCheckId, storeTitle, shopId);
			}
		});
		return convertView;
	}

	private class ViewHolder {

		private TextView allMoeny;
		private TextView storeTitle;

		private ImageView shopView;
		private ImageView shopView1;
		private ImageView shopView2;
		private ImageView shopView3;

		private TextView shopTitle;
		private TextView shopMoeny;
	}
}
