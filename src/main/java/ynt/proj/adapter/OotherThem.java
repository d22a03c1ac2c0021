/*
 * Shows one order per list row: its state, store name and a summary of goods count and total
 * price. The goods area changes with how many goods the order holds. One good shows its name,
 * price and image. Several goods show a strip of up to four images. Because rows are recycled,
 * every optional view is hidden first and then shown again only by the branch that needs it.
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

import ynt.proj.bean.otwobean.OrderMainData;
import ynt.proj.bean.otwobean.OrderMainResult;
import ynt.proj.yntschproject.R;

public class OotherThem extends BaseAdapter {
	private List<OrderMainResult> result;
	private Context context;
	private LayoutInflater inflater;
	public OotherThem(List<OrderMainResult> datas,Context context){
		this.result=datas;
		this.context=context;
		this.inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return result==null?0:result.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.oallcheck_shop_item, null);
			viewHolder.storeTitle=(TextView) convertView.findViewById(R.id.checitem_title);
			viewHolder.allMoeny=(TextView) convertView.findViewById(R.id.checitem_allmoeny);
			viewHolder.storeTitle=(TextView) convertView.findViewById(R.id.checitem_title);
			viewHolder.orterState=(TextView) convertView.findViewById(R.id.checitem_state);
			
			viewHolder.shopView=(ImageView) convertView.findViewById(R.id.checitem_iamge);
			viewHolder.shopView1=(ImageView) convertView.findViewById(R.id.checitem_iamge1);
			viewHolder.shopView2=(ImageView) convertView.findViewById(R.id.checitem_iamge2);
			viewHolder.shopView3=(ImageView) convertView.findViewById(R.id.checitem_iamge3);
			viewHolder.shopTitle=(TextView) convertView.findViewById(R.id.checitem_content);
			viewHolder.shopMoeny=(TextView) convertView.findViewById(R.id.checitem_moeny);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		OrderMainResult datas=result.get(position);
		viewHolder.orterState.setText(datas.getOrderState());
		viewHolder.storeTitle.setText(datas.getStoreName());
		// The summary text puts the total goods count and the total price into one line, using the
		// values as the bean returns them.
		viewHolder.allMoeny.setText("共"+datas.getTotalGoodNum()+"件商品   合计：￥"+datas.getTotalPrice());

		List<OrderMainData> item=datas.getTreasureList();
		//默认全部隐藏
		viewHolder.shopView1.setVisibility(View.GONE);
		viewHolder.shopView2.setVisibility(View.GONE);
		viewHolder.shopView3.setVisibility(View.GONE);
		viewHolder.shopTitle.setVisibility(View.GONE);
		viewHolder.shopMoeny.setVisibility(View.GONE);
		// Two or more goods use the image strip: the first image view plus the three thumbnails.
		if(item.size()>1){
			//显示多张图片
			viewHolder.shopView1.setVisibility(View.VISIBLE);
			viewHolder.shopView2.setVisibility(View.VISIBLE);
			viewHolder.shopView3.setVisibility(View.VISIBLE);
			ImageView[] images={viewHolder.shopView,viewHolder.shopView1,viewHolder.shopView2,viewHolder.shopView3};
			// With four or more goods only the first four images are shown; for example, an order
			// of six goods shows goods 0 to 3. The method returns early from here.
			if(item.size()>=4){
				for (int i = 0; i < 4; i++) {
					String shopUrl=item.get(i).getGoodImage();
					Glide.with(context).load(shopUrl).placeholder(R.drawable.default_image).into(images[i]);
				}
				return convertView;
			}else{
				// With 2 or 3 goods, the extra slots stay visible and get no url, so Glide shows
				// the default image there instead of a reused view's.
				for (int i = 0; i < images.length; i++) {
					String shopUrl=i < item.size() ? item.get(i).getGoodImage() : null;
					Glide.with(context).load(shopUrl).placeholder(R.drawable.default_image).into(images[i]);
				}
			}
		}else if(item.size()==1){
			viewHolder.shopTitle.setVisibility(View.VISIBLE);
			viewHolder.shopMoeny.setVisibility(View.VISIBLE);
			viewHolder.shopTitle.setText(item.get(0).getGoodName());
			viewHolder.shopMoeny.setText(item.get(0).getGoodPrice());
			Glide.with(context).load(item.get(0).getGoodImage()).placeholder(R.drawable.default_image).into(viewHolder.shopView);
		}
		// An order with no goods reaches here with only the reset applied.
		return convertView;
	}
	private class ViewHolder{
		private TextView orterState;//状态
		private TextView allMoeny;
		private ImageView shopView;
		private ImageView shopView1;
		private ImageView shopView2;
		private ImageView shopView3;
		private TextView storeTitle;
		private TextView shopTitle;
		private TextView shopMoeny;
	}
}
