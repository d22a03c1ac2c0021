/*
 * Builds one merchant's block in a shopping cart and stacks its parts from top to bottom. The
 * block has a header row with the store name and a check mark, one row per goods item, and a grey
 * separator strip. The four-argument constructor reads the goods list from the Merchants object
 * and builds everything. The one-argument constructor leaves the group empty. Taps on the header
 * check, a goods image, a goods check, or a goods row's add or end control all go to one
 * ShopStoreClickHelp, which tells them apart by the view id it receives.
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

public class OgoodsView extends ViewGroup {
	/**
	 * Width of the widest child from the last onMeasure pass. It is reset to zero at the start of
	 * each pass.
	 */
	private int mMaxChildWidth;
	/**
	 * Despite its name, this holds the sum of the visible children's heights, not the tallest one.
	 */
	private int mMaxChildHeight;
	private Merchants merchants;
	private Context context;
	private ArrayList<Goods> goods;
	private ShopStoreClickHelp itemClick;
	/**
	 * Passed unchanged as the third argument of every click callback in this block.
	 */
	private int item;
	private LayoutInflater layoutInflater;
	public OgoodsView(Context context) {
		super(context);

	}
	/**
	 * merchants and its goods list must be non-null. The header is added before the goods rows, so
	 * it is always child 0.
	 */
	public OgoodsView(Context context,Merchants merchants,ShopStoreClickHelp itemClick,int item) {
		super(context);
		this.merchants = merchants;
		goods = merchants.getGoods();
		this.context = context;
		this.itemClick =itemClick;
		this.item = item;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addMerchants();
		addGoods();
	
	}
	
	/**
	 * Children are measured with UNSPECIFIED so they take their natural size. The width is the
	 * widest child; the height is the sum of the children, which onLayout stacks.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mMaxChildWidth = 0;
		mMaxChildHeight = 0;
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
		final int count = getChildCount();
		if (count == 0) {

			// With no children, the default ViewGroup measuring applies to the UNSPECIFIED specs
			// built above.
			super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);

			return;
		}
		for (int i = 0; i < count; i++) {

			final View child = getChildAt(i);

			// GONE children add neither width nor height. onLayout still places them, with their
			// last measured height.
			if (child.getVisibility() != GONE) {

				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

				mMaxChildWidth = Math.max(mMaxChildWidth,
						child.getMeasuredWidth());

				mMaxChildHeight += child.getMeasuredHeight();
			}
		}

		// If the parent sets no height limit, the raw width and summed height are used. Otherwise
		// resolveSize caps each value at an AT_MOST size or replaces it with an EXACTLY size.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {

			setMeasuredDimension(mMaxChildWidth, mMaxChildHeight);

		} else {
			setMeasuredDimension(
					resolveSize(mMaxChildWidth, widthMeasureSpec),
					resolveSize(mMaxChildHeight, heightMeasureSpec));
		}

	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

        // Children start 10 pixels down, and each later child sits 1 pixel below the previous one.
        // For example, heights 80 and 120 give tops 10 and 91. Every child spans from x 0 to r,
        // and margins are not read.
        int top = 10;

        for (int i = 0; i < count; i++) {

            final View child = getChildAt(i);
              
            final int childH = child.getMeasuredHeight();

            child.layout(0, top, r, top+childH);

            top += childH +1;

        }

	}
	/**
	 * Groups one row's views so the listeners below can capture them. A fresh Holder is made per
	 * row and is never stored on the view.
	 */
	class Holder{
		private ImageView shop_image;
		private TextView countShop;
		private ImageView shop_check;
		private RelativeLayout check_view;
		private RelativeLayout shop_add;
		private RelativeLayout shop_end;
	}
	
	/**
	 * Layout params from XML carry margins, but onLayout does not apply them.
	 */
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
	
	

	private void addMerchants(){
		final Holder storeHolder = new Holder();
		final View view = layoutInflater.inflate(R.layout.shopping_cart_merchants_view, null);
		TextView store = (TextView) view.findViewById(R.id.thestore_title);
		ImageView storeCheck = (ImageView) view.findViewById(R.id.shop_store_check_image);
		storeHolder.check_view = (RelativeLayout) view.findViewById(R.id.shop_store_check_view);
		
		// Any unchecked goods item clears the merchant's check flag. Nothing here sets the flag to
		// true, so if every item is checked, or the list is empty, the flag keeps its incoming
		// value.
		for(int i=0;i<goods.size();i++){
			if(!goods.get(i).isCheck()){
				merchants.setCheck(false);
			}
		}
		
		if(merchants.isCheck()){
			storeCheck.setImageResource(R.drawable.shop_select);
		}else{
			storeCheck.setImageResource(R.drawable.cart_goods_nor);
		}
		store.setText(merchants.getName());

		storeHolder.check_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header click passes null in the fourth argument, where goods rows pass their
				// position.
				itemClick.onClick(view, null, item, null, storeHolder.check_view.getId());
			}

		});
		
		addView(view);
		
	
	}
	
	
	private void addGoods(){
		for(int i=0;i<goods.size();i++){
			final int position  = i;
			final Holder mHolder = new Holder();
			final View view = layoutInflater.inflate(R.layout.shopping_cart_goods_view, null);
			mHolder.shop_image = (ImageView) view.findViewById(R.id.shop_store_image);
			TextView titleView = (TextView) view.findViewById(R.id.theshop_title);
			TextView messageView = (TextView) view.findViewById(R.id.shop_store_message);
			TextView shopMoeny = (TextView) view.findViewById(R.id.shop_store_moeny);
			TextView shopOldMoeny = (TextView) view.findViewById(R.id.shop_storeold_moeny);
			mHolder.countShop = (TextView) view.findViewById(R.id.the_shop_count);
			mHolder.shop_check = (ImageView) view.findViewById(R.id.shop_check_image2);
			mHolder.check_view = (RelativeLayout) view.findViewById(R.id.shop_check_image);
			mHolder.shop_add = (RelativeLayout) view.findViewById(R.id.the_shop_add);
			mHolder.shop_end = (RelativeLayout) view.findViewById(R.id.the_shop_end);
			String imageUrl = goods.get(i).getImageUrl();
			// Picasso loads the image asynchronously and shows default_image until it arrives.
			Picasso.with(context).load(imageUrl).placeholder(R.drawable.default_image).into(mHolder.shop_image);
			String title = goods.get(i).getName().trim();
			// Names longer than 14 characters are cut to 14 and given "...". For example, a
			// trimmed 20-character name becomes 17 characters.
			if(title.length()>14){
				title = title.substring(0, 14)+"...";
			}
			titleView.setText(title);
			messageView.setText(goods.get(i).getStyle());
			shopMoeny.setText(String.valueOf(goods.get(i).getPrice()));
			shopOldMoeny.setText(String.valueOf(goods.get(i).getOldprice()));
			mHolder.countShop.setText(String.valueOf(goods.get(i).getNum()));
			if(goods.get(i).isCheck()){
				mHolder.shop_check.setImageResource(R.drawable.shop_select);
			}else{
				mHolder.shop_check.setImageResource(R.drawable.cart_goods_nor);
			}

			mHolder.shop_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener captures its own position and row view. The callback therefore
					// receives the row index as a string and the id of the tapped control.
					itemClick.onClick(view, null, item, String.valueOf(position),mHolder.shop_image.getId());
				}

			});
			
			mHolder.check_view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClick.onClick(view, null, item, String.valueOf(position),mHolder.check_view.getId());
				}

			});
			

			mHolder.shop_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClick.onClick(view, null, item, String.valueOf(position),mHolder.shop_add.getId());
				}

			});
			
			mHolder.shop_end.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClick.onClick(view, null, item, String.valueOf(position),mHolder.shop_end.getId());
				}

			});
			
			addView(view);
		}
		
		
		// The separator is added after the loop, so it is always the last child, even when goods
		// is empty. setHeight takes 28 as pixels.
		TextView textView = new TextView(getContext());
		textView.setBackgroundColor(Color.parseColor("#e8e8e8"));
		textView.setHeight(28);
		addView(textView);
		
	}
	
	
	

}
