/*
 * Shows a horizontal pager where each page renders up to three shop items from one ShopItemBean
 * array, loading each picture with Glide and filling its title and price. Every page is inflated
 * fresh in instantiateItem, added to the container and returned as its own key, which
 * isViewFromObject matches by identity and destroyItem later removes. A tap on any of the three
 * pictures goes to the ShopStoreClickHelp callback with the page position and that picture's view
 * id, so the callback tells the slots apart by id.
 */
package ynt.proj.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ynt.proj.bean.ShopItemBean;
import ynt.proj.yntschproject.R;

public class ShopingWantAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ShopItemBean[]> imageUrls;
	private ShopStoreClickHelp listItemCLick;

	public ShopingWantAdapter(Context context, List<ShopItemBean[]> imageUrls, ShopStoreClickHelp listItemClick) {

		this.context = context;
		this.imageUrls = imageUrls;
		this.listItemCLick = listItemClick;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// A null list yields zero pages instead of failing.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the page view itself, so the key and the view are the same
		// object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ViewHolder viewHolder = new ViewHolder();
		// Inflating with a null parent drops the layout root's own size attributes, which is why
		// MATCH_PARENT params are set on the page before it is added.
		View convertView = inflater.inflate(R.layout.shoping_image_item, null);

		viewHolder.oneImage = (ImageView) convertView.findViewById(R.id.shoping_one_image);
		viewHolder.twoImage = (ImageView) convertView.findViewById(R.id.shoping_two_image);
		viewHolder.theImage = (ImageView) convertView.findViewById(R.id.shoping_the_image);

		viewHolder.oneText = (TextView) convertView.findViewById(R.id.shoping_one_text);
		viewHolder.twoText = (TextView) convertView.findViewById(R.id.shoping_two_text);
		viewHolder.theText = (TextView) convertView.findViewById(R.id.shoping_the_text);

		viewHolder.oneMoeny = (TextView) convertView.findViewById(R.id.shoping_one_moeny);
		viewHolder.twoMoeny = (TextView) convertView.findViewById(R.id.shoping_two_moeny);
		viewHolder.theMoeny = (TextView) convertView.findViewById(R.id.shoping_the_moeny);
		// Because getCount equals the list size, the modulo leaves the position unchanged here,
		// e.g. page 2 of 3 reads index 2.
		ShopItemBean[] beans = imageUrls.get(position % imageUrls.size());
		// Grouping the slots into parallel arrays lets one loop fill slot i from beans[i].
		ImageView[] images = { viewHolder.oneImage, viewHolder.twoImage, viewHolder.theImage };
		TextView[] titles = { viewHolder.oneText, viewHolder.twoText, viewHolder.theText };
		TextView[] moenys = { viewHolder.oneMoeny, viewHolder.twoMoeny, viewHolder.theMoeny };

		for (int i = 0; i < 3; i++) {
			// A null entry leaves that slot as inflated, with no picture request, title or price;
			// pages are never recycled, so nothing stale shows there.
			if (beans[i] != null) {

				Glide.with(context).load(beans[i].getShopUrl()).placeholder(R.drawable.default_image).into(images[i]);
				titles[i].setText(beans[i].getShopTitle());
				moenys[i].setText(beans[i].getShopMoeny());
			}
		}

		final int pos = position;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The ids are read once here so each listener reports its own slot's id whatever view is
		// passed to onClick.
		final int oneImageId = viewHolder.oneImage.getId();
		final int twoImageId = viewHolder.twoImage.getId();
		final int theImageId = viewHolder.theImage.getId();
		viewHolder.oneImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the position and the id carry data; the other three arguments are passed as
				// null.
				listItemCLick
						.onClick(null, null, pos, null, oneImageId);
			}
		});
		viewHolder.twoImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listItemCLick
						.onClick(null, null, pos, null, twoImageId);
			}
		});
		viewHolder.theImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listItemCLick
						.onClick(null, null, pos, null, theImageId);
			}
		});
		convertView.setLayoutParams(params);
		// The page must be attached to the container here, since the pager expects instantiateItem
		// to add the view it returns.
		container.addView(convertView);
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);

	}

	private class ViewHolder {

		private ImageView oneImage;
		private ImageView twoImage;
		private ImageView theImage;

		private TextView oneText;
		private TextView twoText;
		private TextView theText;

		private TextView oneMoeny;
		private TextView twoMoeny;
		private TextView theMoeny;
	}
}
