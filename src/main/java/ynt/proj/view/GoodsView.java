/*
 * Builds one shop's block in the shopping cart as a custom ViewGroup: a header row for the shop,
 * one row per goods item and a grey spacer strip, all added in the constructor and stacked top to
 * bottom. onMeasure sizes the group to its widest child and to the sum of the child heights.
 * onLayout then places each child across the full width, one below another. Every tappable part
 * forwards to the ShopStoreClickHelp passed in, with the shop index item, the goods position as a
 * string (null for the header) and the tapped view's id, so a single handler can tell the actions
 * apart.
 */
package ynt.proj.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ynt.proj.adapter.ShopStoreClickHelp;
import ynt.proj.bean.Goods;
import ynt.proj.bean.Merchants;
import ynt.proj.yntschproject.R;

@SuppressWarnings("unused")
public class GoodsView extends ViewGroup {

	// 设置单个子视图的最大的宽度
	private int mMaxChildWidth;// 每一个子视图最大的宽度
	// 设置单个子视图最大的高度
	private int mMaxChildHeight;// 每一个子视图最大的高度
	private Context context;
	private Merchants merchants;
	private ArrayList<Goods> goods;
	private ShopStoreClickHelp itemClick;
	private int item;
	private LayoutInflater layoutInflater;
	/**
	 * Builds no rows, so this group measures through the no-children branch of onMeasure.
	 */
	public GoodsView(Context context) {
		super(context);
	}
	
	/**
	 * merchants must be non-null and return a non-null goods list, because getGoods() is read and
	 * then looped over; the header is added before the goods, so it is child 0.
	 */
	public GoodsView(Context context ,Merchants merchants,ShopStoreClickHelp itemClick,int item) {
		super(context);
		this.merchants = merchants;
		this.goods = merchants.getGoods();
		this.context = context;
		this.itemClick = itemClick;
		this.item = item;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addMerchants();
		addGoods();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mMaxChildWidth = 0;
		mMaxChildHeight = 0;
		// 测量当前视图下所有的子view，MeasureSpec.makeMeasureSpec实现的就是Spec的生成
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(heightMeasureSpec),
				MeasureSpec.UNSPECIFIED);
		int count = getChildCount();
		if (count == 0) {
			// With no children, the UNSPECIFIED specs are passed up to View.onMeasure, so the size
			// falls back to the suggested minimum size.
			super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
		} else {
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					child.measure(childWidthMeasureSpec, childHeightMeasureSpec); // 正式测量View本身大小
					mMaxChildWidth = Math.max(mMaxChildWidth,
							child.getMeasuredWidth());
					// onLayout stacks the rows, so heights are summed whatever the mode.
					mMaxChildHeight += child.getMeasuredHeight();
				}
			}
			// Only the height mode picks the branch: under UNSPECIFIED the raw widest width and
			// summed height are used; otherwise resolveSize caps each value at an AT_MOST size or
			// replaces it with an EXACTLY size.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				setMeasuredDimension(mMaxChildWidth, mMaxChildHeight); // 设置自身的大小
			} else {
				setMeasuredDimension(resolveSize(mMaxChildWidth,
						widthMeasureSpec),
						resolveSize(mMaxChildHeight, heightMeasureSpec)); // 设置自身的大小
			}
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// Rows start 10 pixels down with a 1-pixel gap between them, and each spans from 0 to r:
		// heights 100, 120 and 28 give tops at 10, 111 and 232.
		int y = 10;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int height = child.getMeasuredHeight();
			child.layout(0, y, r, y + height); // 正式摆放View本身，给四顶点坐标
			y += height + 1;
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Lets children inflated from XML carry margin attributes; children added in code with no
		// params get the default params instead.
		return new MarginLayoutParams(getContext(), attrs);
	}

	/**
	 * The shop's check flag is only ever cleared here: one unchecked item sets it false, while
	 * all-checked items leave the flag as it was. The icon then mirrors the flag.
	 */
	private void addMerchants() {
		Holder storeHolder = new Holder();
		View view = layoutInflater.inflate(R.layout.shopping_cart_merchants_view, null);
		TextView store = (TextView) view.findViewById(R.id.thestore_title);// 店名
		ImageView storeCheck = (ImageView) view.findViewById(R.id.shop_store_check_image);//图片
		storeHolder.check_view = (RelativeLayout) view.findViewById(R.id.shop_store_check_view);
		/**
		 * 设置店铺当前时候全选
		 */
		for (int i = 0; i < goods.size(); i++) {
			Goods good = goods.get(i);
			if (!good.isCheck()) {
				merchants.setCheck(false);
			}
		}
		/**
		 * 根据店铺是否选择了所有的商品true设置选中样式
		 */
		if (merchants.isCheck()) {
			storeCheck.setImageResource(R.drawable.cart_goods_sel);
		} else {
			storeCheck.setImageResource(R.drawable.cart_goods_nor);
		}
		store.setText(merchants.getName());
		/**店铺设置选中状态**/
		storeHolder.check_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Header taps pass null as the goods position.
				itemClick.onClick(view, null, item, null, storeHolder.check_view.getId());
			}
		});
		addView(view);
	}
	private void addGoods(){
		for (int i = 0; i < goods.size(); i++) {
			// Copied into a final local so that each row's listeners report their own index.
			final int position = i;
			final Holder mHolder = new Holder();
			View view = layoutInflater.inflate(R.layout.shopping_cart_goods_view, null);
			mHolder.shop_image = (ImageView) view.findViewById(R.id.shop_store_image);//商品图片
			TextView titleView = (TextView) view.findViewById(R.id.theshop_title);//商品标题
			TextView messageView = (TextView) view.findViewById(R.id.shop_store_message);//商品规格
			TextView shopMoeny = (TextView) view.findViewById(R.id.shop_store_moeny);//当前价格
			TextView shopOldMoeny = (TextView) view.findViewById(R.id.shop_storeold_moeny);//原价
			mHolder.countShop = (TextView) view.findViewById(R.id.the_shop_count);//选购数量
			mHolder.shop_check = (ImageView) view.findViewById(R.id.shop_check_image2);//商品的是否选择的ID
			mHolder.check_view = (RelativeLayout) view.findViewById(R.id.shop_check_image);//商品选择
			mHolder.shop_add = (RelativeLayout) view.findViewById(R.id.the_shop_add);//商品数量加
			mHolder.shop_end = (RelativeLayout) view.findViewById(R.id.the_shop_end);//商品数量减
			String imageUrl = goods.get(i).getImageUrl();
			Picasso.with(context)
					.load(imageUrl)
					.placeholder(R.drawable.default_image)
					.into(mHolder.shop_image);
			//商品标题
			String title = goods.get(i).getName().trim();
			// Names longer than 14 characters after trimming are cut to 14 and followed by "...";
			// for example, a 20-character name shows its first 14 characters plus the dots.
			if (title.length() > 14) {
				title = title.substring(0, 14)+"...";
			}
			titleView.setText(title);
			
			messageView.setText(goods.get(i).getStyle());
			shopMoeny.setText(goods.get(i).getPrice()+"");
			shopOldMoeny.setText(goods.get(i).getOldprice()+"");
			mHolder.countShop.setText(goods.get(i).getNum()+"");
			/**
			 * 根据商品是否选中设置样式
			 */
			if (goods.get(i).isCheck()) {
				mHolder.shop_check.setImageResource(R.drawable.cart_goods_sel);
			} else {
				mHolder.shop_check.setImageResource(R.drawable.cart_goods_nor);
			}
			//商品图片的点击
			mHolder.shop_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// All four row listeners send the same row view and position; only the id of
					// the tapped part differs.
					itemClick.onClick(view, null, item, String.valueOf(position), //当前是第几家店铺，点击的商品位置
							mHolder.shop_image.getId());
				}
			});
			/**
			 * 商品是否选择状态
			 */
			mHolder.check_view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClick.onClick(view, null, item, String.valueOf(position), mHolder.check_view.getId());
				}
			});
			/**
			 * 商品添加数量
			 */
			mHolder.shop_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					itemClick.onClick(view, null, item, String.valueOf(position), mHolder.shop_add.getId());
				}
			});
			/**
			 * 商品减少数量
			 */
			mHolder.shop_end.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					itemClick.onClick(view, null, item, String.valueOf(position), mHolder.shop_end.getId());
				}
			});
			addView(view);
		}
		// A 28-pixel light grey strip is added as the block's last child, below all goods rows.
		TextView textView = new TextView(getContext());
		textView.setBackgroundColor(Color.parseColor("#e8e8e8"));
		textView.setHeight(28);
		addView(textView);
	}

	/**
	 * Holds one row's views so that the anonymous listeners can read their ids.
	 */
	class Holder {
		private RelativeLayout shop_add;
		private RelativeLayout shop_end;
		private TextView countShop;
		private ImageView shop_image;
		private ImageView shop_check;
		private RelativeLayout check_view;
	}

}
