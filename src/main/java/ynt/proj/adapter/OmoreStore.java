/*
 * Shows one store per list row: a header image, the store name, a count from the bean, a sales
 * number and up to three product thumbnails. Picasso loads every image. A ViewHolder kept in the
 * view's tag caches the looked-up views so a recycled row is only refilled.
 */
package ynt.proj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ynt.proj.bean.otwobean.MainStoreResultData;
import ynt.proj.bean.otwobean.MainStoreResultLikeData;
import ynt.proj.yntschproject.R;

public class OmoreStore extends BaseAdapter {
	private Context context;
	private List<MainStoreResultData> result;
	private LayoutInflater inflater;
	public OmoreStore(Context context,List<MainStoreResultData> results){
		this.context=context;
		this.result=results;
		this.inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vHolder=null;
		if(view==null){
			vHolder=new ViewHolder();
			// Only a new view is inflated and searched; a recycled view reuses the holder stored
			// in its tag.
			view=inflater.inflate(R.layout.omorestore_item, null);
			vHolder.oneImge=(ImageView) view.findViewById(R.id.storelimage_view1);
			vHolder.twoImage=(ImageView) view.findViewById(R.id.storelimage_view2);
			vHolder.theImage=(ImageView) view.findViewById(R.id.storelimage_view3);
			vHolder.titleImage=(ImageView) view.findViewById(R.id.storeimage_view);
			vHolder.titleView=(TextView) view.findViewById(R.id.storetitle_view);
			vHolder.shopCount=(TextView) view.findViewById(R.id.store_shopcount);
			vHolder.buyCount=(TextView) view.findViewById(R.id.store_buycount);
			view.setTag(vHolder);
		}else{
			vHolder=(ViewHolder) view.getTag();
		}
		MainStoreResultData store=result.get(position);
		Picasso.with(context).load(store.getB2cSellerShopImage()).into(vHolder.titleImage);
		vHolder.titleView.setText(store.getShopName());
		vHolder.shopCount.setText(store.getShopTreasureNum());
		// The sale number is turned into a String first, because TextView.setText with an int
		// treats it as a string resource id.
		int salNum=store.getSaleNum();
		vHolder.buyCount.setText(String.valueOf(salNum));
		// Slot order here matches the order of the store's product list.
		ImageView[] images={vHolder.oneImge,vHolder.twoImage,vHolder.theImage};
		// Image i goes into slot i, and there are only three slots; a slot with no product shows
		// the default image again.
		for (int i = 0; i < images.length; i++) {
			if (i >= store.getO2oTreasureList().size()) {
				Picasso.with(context).load(R.drawable.default_image).into(images[i]);
				continue;
			}
			// For example, a store with two products fills slots 0 and 1 from the list, and slot 2
			// gets the default image.
			MainStoreResultLikeData likeData=store.getO2oTreasureList().get(i);
			Picasso.with(context).load(likeData.getO2oTreasureImage()).into(images[i]);
		}
		return view;
	}
	private class ViewHolder{
		private TextView buyCount;
		private TextView shopCount;
		private TextView titleView;
		private ImageView oneImge;
		private ImageView twoImage;
		private ImageView theImage;
		private ImageView titleImage;
	}
}
