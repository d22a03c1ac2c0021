/*
 * Shows a shop listing's editable fields and one horizontally scrolling row of up to five images.
 * onCreate reads the "typeId" extra, binds the fields, then builds a one-row ScrollAdapter from
 * imageUrls. Tapping an image starts ImageGalleryActivity with the current imageUrls and that
 * slot's index, and the first close button rebuilds the row without the first image. Tapping the
 * state or type label opens a picker for a result, and onActivityResult writes the returned text
 * into that label. addHViews and onScrollChanged keep the registered AlterMarketScrollView rows at
 * the same horizontal offset.
 */
package ynt.proj.yntschproject;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ynt.proj.utils.ToastUtil;
import ynt.proj.view.AlterMarketScrollView;

public class MarketMyShopInfo extends BaseActivity implements View.OnClickListener{
	private ListView hlistView;
	private EditText amarket_title;//商品名称
	private EditText ashopmessage;//商品详情
	private EditText amshop_moeny;//金额
	private TextView amshop_state;//商铺状态
	private TextView amshop_type;//出租类型
	private EditText amshop_man;//联系人
	private EditText amshop_phone;//手机号码
	private EditText amshop_address;//地址
	private Intent intent;
	/**
	 * onScrollChanged skips this view when it matches an entry, so the row being dragged is not
	 * scrolled onto itself.
	 */
	public HorizontalScrollView mTouchView;
	/**
	 * Holds every row scroll view that ScrollAdapter.getView inflates, in inflation order;
	 * addHViews copies the last one's offset onto a new one.
	 */
	protected List<AlterMarketScrollView> mHScrollViews = new ArrayList<AlterMarketScrollView>();
	private String typeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.altermineshopmessage);
		// getExtras() returns null when the launching Intent has no extras, and a missing "typeId"
		// makes get return null, so either case throws NullPointerException here.
		typeId=getIntent().getExtras().get("typeId").toString();
		// initView must run first because initImageView calls setAdapter on the hlistView that
		// initView assigns.
		initView();
		initImageView();
	}

	private void initView(){
		hlistView=(ListView)findViewById(R.id.amarsor_list);
		amarket_title=((EditText)findViewById(R.id.amarket_title));//商品名称
		ashopmessage=(EditText)findViewById(R.id.ashopmessage);//商品详情
		amshop_moeny=(EditText)findViewById(R.id.amshop_moeny);//金额
		amshop_state=(TextView)findViewById(R.id.amshop_state);//商铺状态
		amshop_type=(TextView)findViewById(R.id.amshop_type);//出租类型
		amshop_man=(EditText)findViewById(R.id.amshop_man);//联系人
		amshop_phone=(EditText)findViewById(R.id.amshop_phone);//手机号码
		amshop_address=(EditText)findViewById(R.id.amshop_address);//地址

		amshop_state.setOnClickListener(this);
		amshop_type.setOnClickListener(this);
	}
	/**
	 * Shared by the adapter setup and clickListener; the gallery receives this array, so the
	 * position extra indexes into whatever it holds at click time.
	 */
	private String[] imageUrls;
	private void initImageView(){
		List<Map<String, Object>> datas = new ArrayList<Map<String,Object>>();
		imageUrls = new String[]{
			"http://www.market-images.example/upload/user/402881d0484461d301484462e50c0001/b2c/b2cTreasure/5_fzny/2_nsfz/825954780647464.jpg",
			"http://www.market-images.example/upload/user/402881d04868bf2e014868dffa8a0001/b2c/b2cTreasure/5_fzny/1_nsfz/116025870140113.jpg",
			"http://www.market-images.example/upload/user/402881d0488c83b401488cf2316b0151/b2c/b2cTreasure/4_tsyx/2_qg/1636834756081943.jpg", 
			"http://www.market-images.example/upload/user/402881d04868bf2e01486911acdd005e/b2c/b2cTreasure/3_hfmr/1_hfyp/2428534037687495.jpg",
			"http://www.market-images.example/upload/user/402881d04868bf2e01486911acdd005e/b2c/b2cTreasure/3_hfmr/1_hfyp/2428534037687495.jpg"};
		// All five URLs go into a single map, so datas holds one row, and ScrollAdapter uses this
		// map's size to decide how many slots to fill.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("image1", imageUrls[0]);
		data.put("image2", imageUrls[1]);
		data.put("image3", imageUrls[2]);
		data.put("image4", imageUrls[3]);
		data.put("image5", imageUrls[4]);
		datas.add(data);
		// The from keys pair image1 with aitem_image1 and so on, but ScrollAdapter binds the row
		// itself from the to array and the map size.
		SimpleAdapter adapter = new ScrollAdapter(this, datas,R.layout.amarket_image_item, 
			new String[]{"image1", "image2", "image3", "image4", "image5"}, 
			new int[]{R.id.aitem_image1, R.id.aitem_image2,R.id.aitem_image3,R.id.aitem_image4,R.id.aitem_image5});
		hlistView.setAdapter(adapter);
	}
	
	/**
	 * One listener serves every image slot and close button in the row, and it branches on the
	 * clicked view's id.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.aitem_image1:
				intent = new Intent(MarketMyShopInfo.this,ImageGalleryActivity.class);
				intent.putExtra("images",  imageUrls);
				// Position 0 tells the gallery to start at imageUrls[0].
				intent.putExtra("position", 0);
				startActivity(intent);
				break;
			// Rebuilds the row from a four-entry map that starts at imageUrls[1]. imageUrls then
			// keeps only those four, so slot N still opens the gallery at its own image.
			case R.id.close_photo1:
					List<Map<String, Object>> datas = new ArrayList<Map<String,Object>>();
					// The array is rebuilt from the literal on every tap, so repeated taps always
					// yield the same four images rather than removing one more each time.
					imageUrls = new String[]{
						"http://www.market-images.example/upload/user/402881d0484461d301484462e50c0001/b2c/b2cTreasure/5_fzny/2_nsfz/825954780647464.jpg",
						"http://www.market-images.example/upload/user/402881d04868bf2e014868dffa8a0001/b2c/b2cTreasure/5_fzny/1_nsfz/116025870140113.jpg",
						"http://www.market-images.example/upload/user/402881d0488c83b401488cf2316b0151/b2c/b2cTreasure/4_tsyx/2_qg/1636834756081943.jpg", 
						"http://www.market-images.example/upload/user/402881d04868bf2e01486911acdd005e/b2c/b2cTreasure/3_hfmr/1_hfyp/2428534037687495.jpg",
						"http://www.market-images.example/upload/user/402881d04868bf2e01486911acdd005e/b2c/b2cTreasure/3_hfmr/1_hfyp/2428534037687495.jpg"};
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("image1", imageUrls[1]);
					data.put("image2", imageUrls[2]);
					data.put("image3", imageUrls[3]);
					data.put("image4", imageUrls[4]);
					datas.add(data);
					// copyOfRange(1, 5) keeps indexes 1 to 4, giving four entries. With four map
					// entries, a freshly inflated row fills slots 0 to 3 and hides slot 4.
					imageUrls = Arrays.copyOfRange(imageUrls, 1, 5);
					SimpleAdapter adapter = new ScrollAdapter(MarketMyShopInfo.this, datas,R.layout.amarket_image_item, 
						new String[]{"image1", "image2", "image3", "image4", "image5"}, 
						new int[]{R.id.aitem_image1, R.id.aitem_image2,R.id.aitem_image3,R.id.aitem_image4,R.id.aitem_image5});
					hlistView.setAdapter(adapter);
				break;
			case R.id.aitem_image2:
				intent = new Intent(MarketMyShopInfo.this,ImageGalleryActivity.class);
				intent.putExtra("images",  imageUrls);
				intent.putExtra("position", 1);
				startActivity(intent);
				break;
			case R.id.close_photo2:
				// Close buttons 2 to 5 only show a toast with their number.
				ToastUtil.show(MarketMyShopInfo.this, "2");
				break;
			case R.id.aitem_image3:
				intent = new Intent(MarketMyShopInfo.this,ImageGalleryActivity.class);
				intent.putExtra("images",  imageUrls);
				intent.putExtra("position", 2);
				startActivity(intent);
				break;
			case R.id.close_photo3:
				ToastUtil.show(MarketMyShopInfo.this, "3");
				break;
			case R.id.aitem_image4:
				intent = new Intent(MarketMyShopInfo.this,ImageGalleryActivity.class);
				intent.putExtra("images",  imageUrls);
				intent.putExtra("position", 3);
				startActivity(intent);
				break;
			case R.id.close_photo4:
				ToastUtil.show(MarketMyShopInfo.this, "4");
				break;
			case R.id.aitem_image5:
				intent = new Intent(MarketMyShopInfo.this,ImageGalleryActivity.class);
				intent.putExtra("images",  imageUrls);
				intent.putExtra("position", 4);
				startActivity(intent);
				break;
			case R.id.close_photo5:
				ToastUtil.show(MarketMyShopInfo.this, "5");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Keeps its own references to the data, layout and target ids so getView can build the row by
	 * hand instead of using SimpleAdapter's binding.
	 */
	private class ScrollAdapter extends SimpleAdapter{
		private Context context;
		private List<Map<String,Object>> datas;
		private int res;
		private int[] to;
		@SuppressWarnings("unchecked")
		public ScrollAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context=context;
			// The cast is unchecked; it relies on callers passing a List<Map<String, Object>>, as
			// both callers here do.
			this.datas=(List<Map<String, Object>>) data;
			this.res=resource;
			this.to=to;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			View v=convertView;
			// All setup happens only when convertView is null; a recycled view is returned as it
			// is, without rebinding.
			if(v==null){
				viewHolder=new ViewHolder();
				v=LayoutInflater.from(context).inflate(res, null);
				// Registers this row's scroll view so it joins the group whose offsets are kept in
				// step.
				addHViews(((AlterMarketScrollView) v.findViewById(R.id.amitem_scroll)));
				// Both arrays are sized by to.length, which is 5, even when the map has fewer
				// entries.
				viewHolder.views=new ImageView[to.length];//根据图片的多少定长度
				viewHolder.dviews=new ImageView[to.length];//获得对应删除中图片的长度
				 //关闭按钮1.2.3.4.5的标签数组
				int[] closephoto={R.id.close_photo1,R.id.close_photo2,
						R.id.close_photo3,R.id.close_photo4,R.id.close_photo5
				};
				// Only the first map is read, whatever position is asked for.
				Map<String, Object> items=datas.get(0);
				// The loop runs once per map entry, reading keys "image1" upward. For example,
				// four entries fill slots 0 to 3 and bind their close buttons.
				for(int i=0;i<items.size();i++){
					viewHolder.views[i]=(ImageView)v.findViewById(to[i]);
					viewHolder.views[i].setBackgroundResource(R.drawable.fist_hot_shop);
					 viewHolder.dviews[i]=(ImageView)v.findViewById(closephoto[i]);//关闭View数组
					viewHolder.views[i].setOnClickListener(clickListener);//点击事件
					viewHolder.dviews[i].setOnClickListener(clickListener);
					String loadimage="image"+(i+1);
					Glide.with(context).load(items.get(loadimage)).into(viewHolder.views[i]);	
				}
				// Puts the add-picture icon in slot position when position equals the filled count
				// and is not 4. With one row, position is 0, so this applies only to an empty map.
				if(position==items.size()&&position!=4){
					viewHolder.views[position].setImageBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				}
				if(items.size()!=to.length){//当图片数组长度不等于所定长度
					// 隐藏多余的图片和关闭按钮
					for(int i=4;i>items.size()-1;i--){
						viewHolder.views[i]=(ImageView)v.findViewById(to[i]);
						viewHolder.views[i].setVisibility(View.GONE);
						 viewHolder.dviews[i]=(ImageView)v.findViewById(closephoto[i]);//关闭View数组
						 viewHolder.dviews[i].setVisibility(View.GONE);
					}
				}
				// The tag is the ImageView array, not the ViewHolder.
				v.setTag(viewHolder.views);
			}
			return v;
		}

	}
	/**
	 * Gives a newly inflated row the same horizontal offset as the last registered row, then adds
	 * it to the group.
	 */
	public void addHViews(final AlterMarketScrollView hScrollView){
		if(!mHScrollViews.isEmpty()){
			int size = mHScrollViews.size();
			final AlterMarketScrollView scrollView = mHScrollViews.get(size-1);
			final int scrollX = scrollView.getScrollX();
			//第一次满屏后，向下滑动，有一条横向滑动的细条移除 ，底下那一行会向左滑动，所以在新加的一行也要设置滑动位置同底下一行一样
			if(scrollX != 0){
				// Posting to hlistView defers the scrollTo to a later turn of the UI thread
				// instead of running it inside getView.
				hlistView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}
	/**
	 * Smooth-scrolls every registered row except mTouchView to the given offsets, so all rows line
	 * up.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (AlterMarketScrollView scrollView : mHScrollViews) {
			//防止重复滑动
			if(mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}
	
	/**
	 * Slot i in views is an image, and slot i in dviews is its close button.
	 */
	private class ViewHolder{
		private ImageView[] views;
		private ImageView[] dviews;
	}
	private class ScorllAdapt extends BaseAdapter{
		private Context context;
		private List<Map<String,Object>> datas;

		public ScorllAdapt(Context context, List<Map<String, Object>> datas) {
			this.context = context;
			this.datas = datas;
		}
		@Override
		public int getCount() {
			// Reports one more item than datas holds.
			return datas.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

	}
	//跳转
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.amshop_state:
			intent = new Intent();  
            /* 通过Intent对象启动另外一个Activity*/  
            intent.setClass(this, MarketShopState.class);  
            startActivityForResult(intent, 100);  
			break;
		case R.id.amshop_type:
			intent = new Intent();  
            /* 通过Intent对象启动另外一个Activity*/  
            intent.setClass(this, MarketShopType.class);  
            startActivityForResult(intent, 101);  
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==100){
			 switch (resultCode) {
			 case RESULT_OK:  
			  if(data!=null){
			   Bundle b=data.getExtras();
			   String state=b.getString("result");//state即为回传的值  
			   amshop_state.setText(state);  
			  }
			  break;  
			 default:  
			  break;  
			 } 
		}else if(requestCode==101){
			 switch (resultCode) {
			 case RESULT_OK:  
			  if(data!=null){
			   Bundle b=data.getExtras();
			   String type=b.getString("tresult");//type即为回传的值  
			   amshop_type.setText(type);  
			  }
			  break;  
			 default:  
			  break;  
			 } 
		}
	}
}
