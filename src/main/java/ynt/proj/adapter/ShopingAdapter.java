/*
 * Supplies cells for a horizontally scrolling Gallery. Each cell shows one item's image and title
 * in three image and text pairs. The count is one larger than the item list, and positions are
 * taken modulo the list size, so the last cell repeats the first item. Views are inflated once and
 * cached in a ViewHolder stored in the tag.
 */
package ynt.proj.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ynt.proj.bean.ShopItemBean;
import ynt.proj.schfragment.MecppTheFragment;
import ynt.proj.yntschproject.R;

public class ShopingAdapter extends BaseAdapter {
	Intent intent;
	Uri uri;
	private List<ShopItemBean> imageUrls;
	private Context context;
	private ShopingAdapter self;
	private  MecppTheFragment theFrag;
	/**
	 * The fragment is stored but not used by any method of this adapter.
	 */
	public ShopingAdapter(List<ShopItemBean> imageUrls,Context context,MecppTheFragment fragment){
		this.imageUrls=imageUrls;
		this.context=context;
		self=this;
		theFrag=fragment;
	}

	@Override
	public int getCount() {
		// Reports one more cell than there are items. The extra last position wraps to item 0
		// through the modulo below; an empty list has no cell.
		return imageUrls==null||imageUrls.isEmpty()?0:imageUrls.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.shoping_image_item, null);
			// Gallery.LayoutParams are needed because the cell is placed inside a Gallery;
			// wrap_content lets each cell take the size of its own content.
			Gallery.LayoutParams params= new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			
			viewHolder.oneImage=(ImageView) convertView.findViewById(R.id.shoping_one_image);
			viewHolder.twoImage=(ImageView) convertView.findViewById(R.id.shoping_two_image);
			viewHolder.theImage=(ImageView) convertView.findViewById(R.id.shoping_the_image);
			
			viewHolder.oneText=(TextView) convertView.findViewById(R.id.shoping_one_text);
			viewHolder.twoText=(TextView) convertView.findViewById(R.id.shoping_two_text);
			viewHolder.theText=(TextView) convertView.findViewById(R.id.shoping_the_text);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Position is reduced modulo the list size; for example, with 3 items the count is 4, and
		// position 3 maps to 3 % 3 = 0, which is the first item.
		ShopItemBean bean=imageUrls.get(position%imageUrls.size());
		ImageView[] images={viewHolder.oneImage,viewHolder.twoImage,viewHolder.theImage};
		TextView[] titles={viewHolder.oneText,viewHolder.twoText,viewHolder.theText};
		// All three slots of a cell get the same bean's image and title, so a cell shows one item
		// three times.
		for (int i = 0; i < 3; i++) {
			Glide.with(context).load(bean.getShopUrl()).into(images[i]);
			titles[i].setText(bean.getShopTitle());
		}
		return convertView;
	}
	private class ViewHolder{
		private ImageView oneImage;
		private ImageView twoImage;
		private ImageView theImage;
		private TextView oneText;
		private TextView oneMoeny;
		private TextView twoText;
		private TextView twoMoeny;
		private TextView theText;
		private TextView theMoeny;
	}
	
}
