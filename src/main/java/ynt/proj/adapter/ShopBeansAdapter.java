/*
 * Lists shopping-cart goods with a check mark, an image and add and remove controls on each row.
 * One shared flag set through setDataCheck decides whether every row's check image shows the
 * selected or the unselected drawable. Clicks on the check, add and remove controls all go to a
 * single ListItemClickHelp with the row view, the parent list, the position and the id of the
 * control that was tapped.
 */
package ynt.proj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ynt.proj.bean.ShopsBean;
import ynt.proj.yntschproject.R;

public class ShopBeansAdapter extends BaseAdapter {
	private List<ShopsBean> datas;
	private Context context;
	private LayoutInflater inflater;
	private ListItemClickHelp itemClickHelp;
	
	/**
	 * One flag for all rows, starting as "yes", so every row first shows the selected check image.
	 */
	private String allcheck="yes";
	public ShopBeansAdapter(List<ShopsBean> datas,Context context,ListItemClickHelp itemClickHelp){
		this.datas=datas;
		this.context=context;
		this.inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemClickHelp=itemClickHelp;
	}
	//标记是否全选
	public void setDataCheck(String check){
		// Setting the flag and then calling notifyDataSetChanged redraws the visible rows, so all
		// check images follow the new value together.
		allcheck=check;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.shopping_cart_goods_view, null);
			viewHolder.shopImage=(ImageView) convertView.findViewById(R.id.shop_store_image);
			viewHolder.shopMessage=(TextView) convertView.findViewById(R.id.shop_store_message);
			viewHolder.shopMoeny=(TextView) convertView.findViewById(R.id.shop_store_moeny);
			viewHolder.shopCheck=(RelativeLayout) convertView.findViewById(R.id.shop_check_image);
			viewHolder.shopAdd=(RelativeLayout) convertView.findViewById(R.id.the_shop_add);
			viewHolder.shopEnd=(RelativeLayout) convertView.findViewById(R.id.the_shop_end);
			viewHolder.shopCount=(TextView) convertView.findViewById(R.id.the_shop_count);
			viewHolder.shop_check_image2=(ImageView) convertView.findViewById(R.id.shop_check_image2);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Only "yes" and "no" change the check image; any other value leaves the image that the
		// recycled view already had.
		if(allcheck.equals("yes")){
			viewHolder.shop_check_image2.setImageResource(R.drawable.cart_goods_sel);
		}else if(allcheck.equals("no")){
			viewHolder.shop_check_image2.setImageResource(R.drawable.cart_goods_nor);
		}
		
		// These finals are captured by the listeners below. pView is the whole row, so the
		// callback can find other views inside it.
		final View pView=convertView;
		final int pPos=position;
		// The control ids are read once here and passed to the callback, so one handler can tell a
		// check tap from an add or remove tap.
		final int shop_check_id=viewHolder.shopCheck.getId();
		final int shop_add_id=viewHolder.shopAdd.getId();
		final int shop_end_id=viewHolder.shopEnd.getId();
		final ShopsBean shopBean=datas.get(position);
		// Only the image is filled from the bean here; none of the row's text views get a value in
		// this method.
		Glide.with(context).load(shopBean.getImgurl()).into(viewHolder.shopImage);

		//商品选中
		viewHolder.shopCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three listeners pass the same row view, parent and position, and differ only
				// in the id.
				itemClickHelp.onClick(pView, parent, pPos, shop_check_id);
			}
		});
		viewHolder.shopAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickHelp.onClick(pView, parent, pPos, shop_add_id);
			}
		});
		
		viewHolder.shopEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickHelp.onClick(pView, parent, pPos, shop_end_id);
			}
		});
		
		return convertView;
	}
	private class ViewHolder{
		private ImageView shopImage;
		private TextView shopTitle;
		private TextView shopMessage;
		private TextView shopMoeny;
		private TextView shopCount;
		private RelativeLayout shopEnd;
		private RelativeLayout shopCheck;
		private RelativeLayout shopAdd;
		
		private ImageView shop_check_image2;
	}
}
