/*
 * Shows each OrtherInfoBase order as a row with its store name, state text, good count and total,
 * a picture strip or a single good, and up to three action buttons. getView reuses a row through a
 * tagged ViewHolder. It resets every state-dependent view, then chooses labels and visibility from
 * the order state string and the layout from the size of the good list. The three button listeners
 * are set again on each bind, so they report the current position and button id through the
 * ListItemClickHelp passed to the constructor.
 */
package ynt.proj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ynt.proj.bean.OrtherInfo;
import ynt.proj.bean.OrtherInfoBase;
import ynt.proj.yntschproject.R;

public class MyCheckShop extends BaseAdapter {
	private List<OrtherInfoBase> datas;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Receives each button click as the row view, null, the row's position and the clicked
	 * button's id.
	 */
	private ListItemClickHelp itemClickHelp;

	public MyCheckShop(Context context, List<OrtherInfoBase> datas,
			ListItemClickHelp itemClickHelp) {
		this.context = context;
		this.datas = datas;
		this.itemClickHelp = itemClickHelp;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list counts as empty; getView and getItem index it without this check.
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the click listeners created below can capture it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.allcheck_shop_item, null);
			viewHolder.storeTitle = (TextView) convertView
					.findViewById(R.id.checitem_title);
			viewHolder.allMoeny = (TextView) convertView
					.findViewById(R.id.checitem_allmoeny);
			viewHolder.storeTitle = (TextView) convertView
					.findViewById(R.id.checitem_title);
			viewHolder.orterState = (TextView) convertView
					.findViewById(R.id.checitem_state);
			viewHolder.shopView = (ImageView) convertView
					.findViewById(R.id.checitem_iamge);
			viewHolder.shopView1 = (ImageView) convertView
					.findViewById(R.id.checitem_iamge1);
			viewHolder.shopView2 = (ImageView) convertView
					.findViewById(R.id.checitem_iamge2);
			viewHolder.shopView3 = (ImageView) convertView
					.findViewById(R.id.checitem_iamge3);
			viewHolder.shopTitle = (TextView) convertView
					.findViewById(R.id.checitem_content);
			viewHolder.shopMoeny = (TextView) convertView
					.findViewById(R.id.checitem_moeny);

			viewHolder.oneBut = (TextView) convertView
					.findViewById(R.id.one_orterinfo);
			viewHolder.twoBut = (TextView) convertView
					.findViewById(R.id.two_orterinfo);
			viewHolder.theBut = (TextView) convertView
					.findViewById(R.id.the_orterinfo);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrtherInfoBase data = datas.get(position);
		// The state is compared with equals, so a null state throws NullPointerException.
		String state = data.getOrderState();
		// A state outside "0" to "7" leaves this empty and keeps all three buttons visible with
		// their current text.
		String stateName = "";
		// recycled rows may still have buttons hidden by an earlier state
		viewHolder.oneBut.setVisibility(View.VISIBLE);
		viewHolder.twoBut.setVisibility(View.VISIBLE);
		viewHolder.theBut.setVisibility(View.VISIBLE);
		// 0 待付款 1待发货 2已发货 3交易成功 4买家已评 5双方已评 6交易关闭 7退款中
		if (state.equals("0")) {
			stateName = "待付款";
			// Unpaid orders show only the second and third buttons, labelled cancel and pay.
			viewHolder.oneBut.setVisibility(View.GONE);
			viewHolder.twoBut.setText("取消订单");
			viewHolder.theBut.setText("付款");
		} else if (state.equals("1")) {
			stateName = "待发货";
			// Orders waiting for shipment have no actions, so all three buttons are hidden.
			viewHolder.oneBut.setVisibility(View.GONE);
			viewHolder.twoBut.setVisibility(View.GONE);
			viewHolder.theBut.setVisibility(View.GONE);
		} else if (state.equals("2")) {
			stateName = "已发货";
			viewHolder.oneBut.setVisibility(View.GONE);
			viewHolder.twoBut.setVisibility(View.GONE);
			// Only this branch changes the third button's text color and background.
			viewHolder.theBut.setText("查看物流");
			viewHolder.theBut.setTextColor(Color.BLACK);
			viewHolder.theBut.setBackgroundResource(R.drawable.likestore_like);
		} else if (state.equals("3")) {
			stateName = "交易成功";
			// A completed trade offers a single button, labelled for leaving a review.
			viewHolder.theBut.setText("评价");
			viewHolder.oneBut.setVisibility(View.GONE);
			viewHolder.twoBut.setVisibility(View.GONE);
		} else if (state.equals("4")) {
			stateName = "买家已评";
			viewHolder.oneBut.setVisibility(View.GONE);
			viewHolder.twoBut.setVisibility(View.GONE);
			viewHolder.theBut.setVisibility(View.GONE);
		} else if (state.equals("5")) {
			stateName = "双方已评";
			viewHolder.oneBut.setVisibility(View.GONE);
			viewHolder.twoBut.setVisibility(View.GONE);
			viewHolder.theBut.setVisibility(View.GONE);
		} else if (state.equals("6")) {
			stateName = "交易关闭";
			viewHolder.oneBut.setVisibility(View.GONE);
			viewHolder.twoBut.setVisibility(View.GONE);
			viewHolder.theBut.setVisibility(View.GONE);
		} else if (state.equals("7")) {
			// Refunding orders keep all three buttons visible and their text unchanged.
			stateName = "退款中";
		}
		viewHolder.orterState.setText(stateName);
		viewHolder.storeTitle.setText(data.getStoreName());
		String goodNum = data.getTotalGoodNum();
		// With goodNum 3 and total 99 the text reads "共3件商品   合计：￥99".
		viewHolder.allMoeny.setText(new StringBuilder().append("共").append(goodNum)
				.append("件商品").append("   ").append("合计：￥")
				.append(data.getTotalGoodPrice()).toString());
		List<OrtherInfo> item = data.getGoodList();
		// Every optional view is hidden first so a recycled row never keeps the layout of another
		// order; the first image view is never hidden here.
		viewHolder.shopView1.setVisibility(View.GONE);
		viewHolder.shopView2.setVisibility(View.GONE);
		viewHolder.shopView3.setVisibility(View.GONE);
		viewHolder.shopTitle.setVisibility(View.GONE);
		viewHolder.shopMoeny.setVisibility(View.GONE);
		// Two or more goods show as a strip of up to four pictures; an empty list shows only the
		// first image view with no new load.
		if (item.size() > 1) {
			viewHolder.shopView1.setVisibility(View.VISIBLE);
			viewHolder.shopView2.setVisibility(View.VISIBLE);
			viewHolder.shopView3.setVisibility(View.VISIBLE);
			ImageView[] images = { viewHolder.shopView, viewHolder.shopView1,
					viewHolder.shopView2, viewHolder.shopView3 };
			// With four or more goods the first four images are loaded and any further goods are
			// not shown.
			if (item.size() >= 4) {
				for (int i = 0; i < 4; i++) {
					String shopUrl = item.get(i).getGoodImage();
					Glide.with(context)
							.load(shopUrl)
							.into(images[i]);
				}
			} else {
				// With 2 or 3 goods the remaining visible slots get no url, so Glide shows the
				// default image there instead of a recycled row's picture.
				for (int i = 0; i < images.length; i++) {
					// With 3 goods, indices 0 to 2 get their image and index 3 gets null.
					String shopUrl = i < item.size() ? item.get(i).getGoodImage() : null;
					Glide.with(context)
							.load(shopUrl)
							.placeholder(R.drawable.default_image)
							.into(images[i]);
				}
			}
		} else if (item.size() == 1) {
			// A single good shows its description and price as text beside the first image.
			viewHolder.shopTitle.setVisibility(View.VISIBLE);
			viewHolder.shopMoeny.setVisibility(View.VISIBLE);
			viewHolder.shopTitle.setText(item.get(0).getGoodInfo());
			viewHolder.shopMoeny.setText(item.get(0).getGoodPrice());
			Glide.with(context)
					.load(item.get(0).getGoodImage())
					.into(viewHolder.shopView);
		}
		// The row view and the button ids are captured for the listeners; the ids come from the
		// layout, so every row reports the same three values.
		final View baseView = convertView;
		final int theButId = viewHolder.theBut.getId();
		final int twoButId = viewHolder.twoBut.getId();
		final int oneButId = viewHolder.oneBut.getId();

		// Listeners are replaced on every bind so a recycled row reports its current position, not
		// the one it was first created for.
		viewHolder.theBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickHelp.onClick(baseView, null, position, theButId);
			}
		});
		viewHolder.twoBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickHelp.onClick(baseView, null, position, twoButId);
			}
		});
		viewHolder.oneBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickHelp.onClick(baseView, null, position, oneButId);
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's text views, the four picture slots and the three action buttons, attached
	 * as the row's tag.
	 */
	@SuppressWarnings("unused")
	private class ViewHolder {
		private TextView storeTitle;
		private TextView allMoeny;
		private TextView orterState;
		private ImageView shopView;// 第一个
		private ImageView shopView1;
		private ImageView shopView2;
		private ImageView shopView3;
		private TextView shopTitle;
		private TextView shopMoeny;
		private TextView theBut;
		private TextView twoBut;
		private TextView oneBut;
	}
}
