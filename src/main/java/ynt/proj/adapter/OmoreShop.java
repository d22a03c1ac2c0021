/*
 * Turns a list of product groups into list rows, where each group fills one row with up to four
 * product slots. getView inflates a row layout once and caches its views in a ViewHolder kept as
 * the view's tag. It then walks the four slots in order, filling each slot from its product or
 * resetting it when the group has no product for it. Each slot's clickable images report to the
 * shared ListItemClickHelp with the clicked view's id, so one callback can handle every control.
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

import ynt.proj.bean.otwobean.MainShopResultData;
import ynt.proj.yntschproject.R;

public class OmoreShop extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Each array is one row; only its first four entries can be shown, because the slot loop stops
	 * at four.
	 */
	private List<MainShopResultData[]> result;
	/**
	 * Gets every click from every slot of every row; the adapter does no click handling of its
	 * own.
	 */
	private ListItemClickHelp clickHelp;
	public OmoreShop(Context context,List<MainShopResultData[]> mainShopResultDatas,ListItemClickHelp clickHelp){
		this.context=context;
		this.clickHelp=clickHelp;
		inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		result=mainShopResultDatas;
	}
	@Override
	public int getCount() {
		// Counts arrays, not products, so a group of one product and a group of four both take one
		// row.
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
	public View getView(final int position,View view, ViewGroup parent) {
		ViewHolder vHolder=null;
		// Inflation and the view lookups happen only for a new view. A recycled view takes its
		// cached holder from the tag, so the slot views must always be set again below.
		if(view==null){
			vHolder=new ViewHolder();
			view=inflater.inflate(R.layout.omoreshop_item, null);
			vHolder.oneview=(ImageView) view.findViewById(R.id.oi_imageone);
			vHolder.oneMView=(ImageView) view.findViewById(R.id.oi_onemimage);
			vHolder.oneTiTle=(TextView) view.findViewById(R.id.oi_titleone);
			vHolder.oneMoeny=(TextView) view.findViewById(R.id.oi_moneyone);
			
		    vHolder.twoview=(ImageView) view.findViewById(R.id.oi_imagetwo);
			vHolder.twoMView=(ImageView) view.findViewById(R.id.oi_twomimage);
			vHolder.twoMoeny=(TextView) view.findViewById(R.id.oi_moneytwo);
			vHolder.twoTitle=(TextView) view.findViewById(R.id.oi_titletwo);
			
			vHolder.theMoeny=(TextView) view.findViewById(R.id.oi_moneythe);
			vHolder.theMView=(ImageView) view.findViewById(R.id.oi_themimage);
			vHolder.theTitle=(TextView) view.findViewById(R.id.oi_titlethe);
			vHolder.theview=(ImageView) view.findViewById(R.id.oi_imagethe);
			
			vHolder.forMoeny=(TextView) view.findViewById(R.id.oi_moneyfor);
			vHolder.forMView=(ImageView) view.findViewById(R.id.oi_formimage);
			vHolder.forTitle=(TextView) view.findViewById(R.id.oi_titlefor);
			vHolder.forview=(ImageView) view.findViewById(R.id.oi_imagefor);
			
			vHolder.oneitem=(RelativeLayout) view.findViewById(R.id.relayoutitem_buy01);
			vHolder.twoitem=(RelativeLayout) view.findViewById(R.id.relayoutitem_buy02);
			vHolder.theitem=(RelativeLayout) view.findViewById(R.id.relayoutitem_buy03);
			vHolder.foritem=(RelativeLayout) view.findViewById(R.id.relayoutitem_buy04);
			
			vHolder.buyoneImage=(ImageView) view.findViewById(R.id.oshopbuyitem01);
			vHolder.buytwoImage=(ImageView) view.findViewById(R.id.oshopbuyitem02);
		    vHolder.buytheImage=(ImageView) view.findViewById(R.id.oshopbuyitem03);
			vHolder.buyforImage=(ImageView) view.findViewById(R.id.oshopbuyitem04);
			
			vHolder.shoponeImage=(ImageView) view.findViewById(R.id.oshopcutitem01);
			vHolder.shoptwoImage=(ImageView) view.findViewById(R.id.oshopcutitem02);
			vHolder.shoptheImage=(ImageView) view.findViewById(R.id.oshopcutitem03);
			vHolder.shopforImage=(ImageView) view.findViewById(R.id.oshopcutitem04);
			
			
			vHolder.onerview=(RelativeLayout) view.findViewById(R.id.onerview);
			vHolder.tworview=(RelativeLayout) view.findViewById(R.id.tworview);
			vHolder.therview=(RelativeLayout) view.findViewById(R.id.therview);
			vHolder.forrview=(RelativeLayout) view.findViewById(R.id.forrview);
			
			view.setTag(vHolder);
		}else{
			vHolder=(ViewHolder) view.getTag();
		}
		// Each array below holds the views for slots 0 to 3 in the same order, so index i refers
		// to the same slot in every array.
		final ImageView[] buyView={vHolder.buyoneImage,vHolder.buytwoImage,vHolder.buytheImage,vHolder.buyforImage};//购买
		final ImageView[] cutView={vHolder.shoponeImage,vHolder.shoptwoImage,vHolder.shoptheImage,vHolder.shopforImage};//选购
		
		final ImageView[] iamgeView={vHolder.oneview,vHolder.twoview,vHolder.theview,vHolder.forview};
		final ImageView[] moreView={vHolder.oneMView,vHolder.twoMView,vHolder.theMView,vHolder.forMView};
		final RelativeLayout[] rlayout={vHolder.oneitem,vHolder.twoitem,vHolder.theitem,vHolder.foritem,};
		final TextView[] tileView={vHolder.oneTiTle,vHolder.twoTitle,vHolder.theTitle,vHolder.forTitle};
		final TextView[] moenyView={vHolder.oneMoeny,vHolder.twoMoeny,vHolder.theMoeny,vHolder.forMoeny};
		// The group for this row; an empty array sends all four slots down the reset branch.
		MainShopResultData[] datas=result.get(position);
		
		// A slot past datas.length is put back as the layout shows it, so it keeps nothing from
		// the row that last used this view.
		for (int i = 0; i < iamgeView.length; i++) {
			if (i >= datas.length) {
				Glide.with(context).load(R.drawable.default_image).into(iamgeView[i]);
				tileView[i].setText("");
				moenyView[i].setText("");
				rlayout[i].setVisibility(View.GONE);
				moreView[i].setOnClickListener(null);
				iamgeView[i].setOnClickListener(null);
				buyView[i].setOnClickListener(null);
				cutView[i].setOnClickListener(null);
				continue;
			}
			// Listeners can only capture a final local, so the slot index is copied before the
			// inner classes use it.
			final int pos=i;
			MainShopResultData data=datas[i];
			Glide.with(context).load(data.getO2oTreasureImage()).into(iamgeView[i]);
			String titlename=data.getO2oTreasureName();
			// Names longer than five characters are cut to five plus an ellipsis; for example, a
			// seven-character name shows its first five characters and "...". A name of exactly
			// five characters is shown whole.
			if(titlename.length()>5){
				titlename=titlename.substring(0,5)+"...";
			}
			tileView[i].setText(titlename);
			// The price is joined after the currency sign exactly as the bean returns it.
			moenyView[i].setText("￥"+data.getO2oTreasurePrice());
			
			moreView[i].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// This listener passes the slot's container and a position of 0 instead of the
					// row position, along with the id of the slot's more image.
					clickHelp.onClick(null, rlayout[pos], 0, moreView[pos].getId());
					
				}});
			iamgeView[i].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The row position and this slot's image id go to the callback. Each slot's
					// image has its own resource id, so the id also tells which slot was tapped.
					clickHelp.onClick(null, null, position, iamgeView[pos].getId());
				}
			});
			buyView[i].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					clickHelp.onClick(null, null, position, buyView[pos].getId());
				}});
			cutView[i].setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// This listener passes the slot's container as well as the row position and
					// id, so the callback gets the slot's layout along with the row.
					clickHelp.onClick(null, rlayout[pos], position, cutView[pos].getId());
					
				}});
		}
		return view;
	}
	/**
	 * Holds the views of one inflated row, found once and reused every time that row view is
	 * recycled.
	 */
	private class ViewHolder{
		ImageView oneview;
		ImageView oneMView;
		ImageView twoview;
		ImageView twoMView;
		ImageView theMView;
		ImageView theview;
		ImageView forview;
		ImageView forMView;
		
		ImageView buyoneImage;
		ImageView buytwoImage;
		ImageView buytheImage;
		ImageView buyforImage;
		
		ImageView shoponeImage;
		ImageView shoptwoImage;
		ImageView shoptheImage;
		ImageView shopforImage;
		
		
		TextView oneMoeny;
		TextView twoMoeny;
		TextView theMoeny;
		TextView forMoeny;
		TextView oneTiTle;
		TextView twoTitle;
		TextView theTitle;
		TextView forTitle;
		RelativeLayout oneitem;
		RelativeLayout twoitem;
		RelativeLayout theitem;
		RelativeLayout foritem;
		private RelativeLayout onerview;
		private RelativeLayout tworview;
		private RelativeLayout therview;
		private RelativeLayout forrview;
		
	}
}
