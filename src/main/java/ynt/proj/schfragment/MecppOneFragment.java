/*
 * Builds a shop home screen: onCreateView inflates the layout, wires the header buttons and the
 * school label in initView, then calls getBaseData to fetch the home data from the server. The
 * request goes to the update URL with a schoolId when a school is saved, and to the load URL with
 * no parameters when none is. On a 200 reply, the callback turns the ad list into imageUrls for
 * the auto-looping banner and each category into a map in items, then attaches the list adapter
 * and builds the banner. Taps on list rows come back through onClick(item, widget, position,
 * which), and taps on banner pages come back through the inner pager adapter. Both handlers read
 * the lists that the reply filled, so they depend on a successful reply having been processed
 * first.
 */
package ynt.proj.schfragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ynt.proj.adapter.FistScViewAdapter2;
import ynt.proj.adapter.ListItemClickHelp;
import ynt.proj.bean.FistBase;
import ynt.proj.bean.FistBaseOne;
import ynt.proj.bean.FistBaseResult;
import ynt.proj.bean.FistBaseStore;
import ynt.proj.bean.FistBaseTwo;
import ynt.proj.bean.SchoolBean;
import ynt.proj.bean.ShopItemBean;
import ynt.proj.bean.SimpleShopBean;
import ynt.proj.ui.loopviewpager.AutoLoopViewPager;
import ynt.proj.ui.viewpagerindicator.CirclePageIndicator;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.FileUtils;
import ynt.proj.utils.ListViewForFist;
import ynt.proj.utils.NetWorkCheck;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestParams;
import ynt.proj.yntschproject.CheckIntersAll;
import ynt.proj.yntschproject.FistEdiCheckActivity;
import ynt.proj.yntschproject.MarksThenks;
import ynt.proj.yntschproject.OldShopAct;
import ynt.proj.yntschproject.OldStoreAct;
import ynt.proj.yntschproject.OrterSchoolChan;
import ynt.proj.yntschproject.ProductDetailActivity;
import ynt.proj.yntschproject.ProductSearchListActivity;
import ynt.proj.yntschproject.R;
import ynt.proj.yntschproject.ShopStoreAct;

public class MecppOneFragment extends Fragment implements ListItemClickHelp {
	/**
	 * Root view inflated in onCreateView. Every findViewById in initView and topGralView runs
	 * against it, so neither method may run before onCreateView has set it.
	 */
	private View view;
	private RelativeLayout carmesgto,twomarks;
	private FistScViewAdapter2 adapter2;
	private ListViewForFist sclistView;	
	private TextView fistCheck;
	private Uri uri;
	private Intent intent;
	private RelativeLayout mine_like_good,minelike_storeodr;
	/**选择城市*/
	private TextView fist_city;
	private RelativeLayout ocity;
	private FileUtils fileUtile;
	//顶部viewpage
	private AutoLoopViewPager pager; 
	private CirclePageIndicator indicator; 
	/**
	 * Holds one map per category from the server reply, with the keys itemsId, itemsColor,
	 * itemsTitle and itemsShowBean. The list adapter and onClick share it. It stays null until the
	 * first successful reply.
	 */
	private List<Map<String, Object>> items;
	/**
	 * Holds the banner entries, each a store id plus an image URL. When the server sends no ads,
	 * it holds a single placeholder with id "0" and an empty image string. It is null until a
	 * reply arrives, and getCount treats null as zero pages.
	 */
	private List<SimpleShopBean> imageUrls ;
	private GalleryPagerAdapter wantAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.mecpp_fist, container,false);
		initView();
		// Runs after initView because the success callback sets an adapter on sclistView, which
		// initView looks up.
		getBaseData();
		return view;
	}

	private void initView() {
		//初始化Layout
		twomarks=(RelativeLayout) view.findViewById(R.id.twomarks);
		mine_like_good=(RelativeLayout) view.findViewById(R.id.mine_like_good);
		minelike_storeodr=(RelativeLayout) view.findViewById(R.id.minelike_storeodr);
		carmesgto=(RelativeLayout) view.findViewById(R.id.carmesgto);
        fist_city=(TextView) view.findViewById(R.id.fist_city);
        ocity=(RelativeLayout) view.findViewById(R.id.fistshop_changcity);
        fileUtile=new FileUtils(getActivity());        
        sclistView=(ListViewForFist) view.findViewById(R.id.show_listview);  
        fistCheck=(TextView) view.findViewById(R.id.fist_shop_check);
        
        ocity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),OrterSchoolChan.class);
				intent.putExtra("index", 0);
				startActivity(intent);
			}
		});
      
        fistCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),FistEdiCheckActivity.class);
				startActivity(intent);
			}
		});
		//添加Item Listener	
		mine_like_good.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three buttons that need a login share this gate. When the network check
				// fails, nothing opens. When the user is not logged in, a login prompt toast is
				// shown. Otherwise the target screen starts.
				if(NetWorkCheck.checkNetWork(getActivity())){
					if(SharedPreferencesUtils.isLogin(getActivity())){
						Intent intent=new Intent(getActivity(),OldShopAct.class);
						startActivity(intent);
					}else{
						ToastUtil.show(getActivity(), "请先登录");
					}
				}
			}
		});
		minelike_storeodr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetWorkCheck.checkNetWork(getActivity())){
					if(SharedPreferencesUtils.isLogin(getActivity())){
						Intent intent=new Intent(getActivity(),OldStoreAct.class);
						startActivity(intent);
					}else{
						ToastUtil.show(getActivity(), "请先登录");
					}
				}
			}
		});
	
		carmesgto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetWorkCheck.checkNetWork(getActivity())){
					if(SharedPreferencesUtils.isLogin(getActivity())){
						Intent intent=new Intent(getActivity(),CheckIntersAll.class);
						startActivity(intent);
					}else{
						ToastUtil.show(getActivity(), "请先登录");
					}
				}
			}
		});
		twomarks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent intent=new Intent();
				intent.setClass(getActivity(), MarksThenks.class);
				startActivity(intent);
				
			}
		});	
		
		// The label shows only the first two characters of a name of four or more characters. For
		// example, a six-character name shows its first two. Names of one to three characters are
		// shown whole.
		SchoolBean school = SharedPreferencesUtils.getSchool(getActivity());
		if(school != null){
			//获取到了学校，设置学校的信息
			String name  =  school.getName();
			if(name.length()>2&&name.length()!=3){
				 fist_city.setText(name.substring(0, 2));
			}else{
				 fist_city.setText(name);
			}
		}else{
			//用户还没有定位学校，设置默认学校
			fist_city.setText("因纳特");
		}
		
	}

	@Override
	public void onClick(View item, View widget, int position, int which) {
			// This cast runs before the switch for every tap, including the more button. It needs
			// items to be filled and the map at position to be present.
			ShopItemBean[] shopbean=(ShopItemBean[])items.get(position).get("itemsShowBean");
			switch(which){
			// which is the id of the tapped widget. The more button opens the product search list
			// with type 1 and the row's category id.
			case R.id.show_to_more:
				//点击更多的回调
				if(items.get(position)!=null){
					String id=items.get(position).get("itemsId").toString();
					Intent intent0=new Intent(getActivity(),ProductSearchListActivity.class);
					intent0.putExtra("type", 1);
					intent0.putExtra("typeId", id);
					startActivity(intent0);
				}else{
					Toast.makeText(getActivity(), "暂时没有数据", Toast.LENGTH_LONG).show();
				}
				break;
			// Each image id maps to a fixed slot from 0 to 4 of the row's five-slot array. A slot
			// is null when the category had fewer goods than that, and then the no-data toast is
			// shown instead of opening the detail screen.
			case R.id.fist_shop_one_image:
				if(shopbean[0]!=null){
					Intent intent=new Intent();
					intent.putExtra("goodsId", shopbean[0].getId());
					intent.setClass(getActivity(),ProductDetailActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "暂时没有数据", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.fist_shop_two_image:
				if(shopbean[1]!=null){
					Intent intent=new Intent();
					intent.putExtra("goodsId", shopbean[1].getId());
					intent.setClass(getActivity(),ProductDetailActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "暂时没有数据", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.fist_shop_three_image:
				if(shopbean[2]!=null){
					Intent intent=new Intent();
					intent.putExtra("goodsId", shopbean[2].getId());
					intent.setClass(getActivity(),ProductDetailActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "暂时没有数据", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.fist_shop_four_image:
				if(shopbean[3]!=null){
					Intent intent=new Intent();
					intent.putExtra("goodsId", shopbean[3].getId());
					intent.setClass(getActivity(),ProductDetailActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "暂时没有数据", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.fist_shop_five_image:
				if(shopbean[4]!=null){
					Intent intent=new Intent();
					intent.putExtra("goodsId", shopbean[4].getId());
					intent.setClass(getActivity(),ProductDetailActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "暂时没有数据", Toast.LENGTH_LONG).show();
				}
				break;			
			}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 顶部viewpagergarl
	 * */
	private void topGralView(){
		// This is called only from the success callback, after imageUrls is rebuilt, so the new
		// adapter's first getCount sees the data. Each successful reply creates a fresh adapter
		// and binds the indicator to the pager again.
		pager=(AutoLoopViewPager)view.findViewById(R.id.fist_pager);
		indicator=(CirclePageIndicator)view.findViewById(R.id.fist_indicator);
		wantAdapter=new GalleryPagerAdapter();
		pager.setAdapter(wantAdapter);
		indicator.setViewPager(pager);
		indicator.setPadding(5, 5, 10, 5);
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void getBaseData(){
		//获取首页基础数据
		String url=DataUrlUtils.FIST_LOAD;
		// params stays null when no school is saved, so the load request carries no parameters.
		RequestParams params=null;
		SchoolBean school = SharedPreferencesUtils.getSchool(getActivity());
		if(school != null){
			url=DataUrlUtils.FIST_UPDATE;
			params=new RequestParams();
			params.put("schoolId", school.getId());
		}
		
		IRequest.post(getActivity(), url, FistBase.class,params,null, new RequestJsonListener<FistBase>() {

			@Override
			public void requestSuccess(FistBase result) {
				// A reply that comes after the fragment was detached (the screen is gone) is dropped.
				if (getActivity() == null) return;
				// Only code 200 is handled as success. Any other code leaves items and imageUrls
				// unchanged and shows the failure toast.
				int respCode=result.getRespcode();
				if(respCode==200){
					FistBaseResult baseResult=result.getResult();
					SchoolBean school = SharedPreferencesUtils.getSchool(getActivity());
					// On a first launch with no saved school, the server's schoolId is saved under
					// the default name. Later getBaseData calls then take the update URL path with
					// that id.
					if(school == null){
						SchoolBean defaultSchool = new SchoolBean();
						defaultSchool.setId(baseResult.getSchoolId());
						defaultSchool.setName("因纳特");
						SharedPreferencesUtils.saveSchool(defaultSchool, getActivity());
					}
					//顶部广告列表
					List<FistBaseStore> adList=baseResult.getAdvertisingList();
					
					imageUrls=new ArrayList<SimpleShopBean>();
					// A null or empty ad list still yields one page, so the banner is never empty.
					// The empty image string makes instantiateItem show the default drawable.
					if(adList==null||adList.size()==0){					
						SimpleShopBean shopbean=new SimpleShopBean();				
						shopbean.setId("0");
						shopbean.setImageString("");
						imageUrls.add(shopbean);
					}else{
						for(int i=0;i<adList.size();i++){
							String fImageUrl=adList.get(i).getImageUrl();
							String fStoreId=adList.get(i).getStoreId();
							SimpleShopBean shopbean=new SimpleShopBean();
							shopbean.setId(fStoreId);
							shopbean.setImageString(fImageUrl);
							imageUrls.add(shopbean);
						}
					}
					
					
					// Each reply builds a new list rather than refilling the old one. The new
					// adapter created below receives it, and onClick reads the same reference.
					items=new ArrayList<Map<String,Object>>();
					//左侧颜色组
					String[] leftColors={"#055091","#0dc6fc","#98A6FF","#FEAF4A","#BF5585",
											"#BF5585","#74C507","#73939E","#BF8AE2","#DDB985"};
					//集合表
					List<FistBaseTwo> typeList=baseResult.getB2cTreasureTypeList();			
					for(int i=0;i<typeList.size();i++){
						List<FistBaseOne> goodsList=typeList.get(i).getB2cTreasureList();
						// Each category holds exactly five slots, matching the five image ids
						// handled in onClick; goods past the fifth are not shown. Slots the server
						// leaves unfilled stay null, and onClick shows "no data" for them.
						ShopItemBean[] shopBeans=new ShopItemBean[5];
						Map<String, Object> itemMap=new HashMap<String, Object>();
						itemMap.put("itemsId", typeList.get(i).getB2cTreasureTypeId());
						// Colors are chosen by category index. Categories past the tenth reuse the
						// last color, so i = 12 gets leftColors[9].
						if(i>(leftColors.length-1)){
							itemMap.put("itemsColor", leftColors[leftColors.length-1]);
						}else {
							itemMap.put("itemsColor", leftColors[i]);
						}
						
						itemMap.put("itemsTitle", typeList.get(i).getB2cTreasureTypeName());
						// Copying stops at whichever is shorter, the goods list or the five slots.
						// With 3 goods, slots 3 and 4 stay null. With 8 goods, only the first five
						// are kept.
						for(int j=0;j<goodsList.size() && j<shopBeans.length;j++){
							FistBaseOne shop=goodsList.get(j);
							ShopItemBean shopbean=new ShopItemBean();
							shopbean.setId(shop.getGoodId());
							shopbean.setShopMoeny(shop.getGoodPrice());
							shopbean.setShopTitle(shop.getGoodName());
							shopbean.setShopUrl(shop.getGoodImageUrl());
							shopBeans[j]=shopbean;
						}
						itemMap.put("itemsShowBean", shopBeans);
						items.add(itemMap);
					}
					
					
					// The fragment itself is passed as the click helper, so taps inside rows are
					// routed to onClick with the row position and the widget id.
					adapter2=new FistScViewAdapter2(getActivity(), items,MecppOneFragment.this);
					sclistView.setAdapter(adapter2);
					//初始化顶部广告轮播
					topGralView();
					
				}else{
					Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void requestError(VolleyError e) {
				// As in requestSuccess, a reply that arrives after the fragment has been detached
				// is dropped instead of creating a toast with no context.
				if (getActivity() == null) return;
				Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_LONG).show();
			}
		});
		
	}
	//viewpager加载广告图	
	private class GalleryPagerAdapter extends PagerAdapter {
		
		@Override  
	    public int getCount() { 
			// Returns zero pages before the first reply, so the pager shows nothing until
			// topGralView installs a filled adapter.
			return imageUrls==null?0:imageUrls.size();
	    }  
		@Override  
	    public boolean isViewFromObject(View view, Object object) {  
	        // The page's ImageView is itself the key object returned by instantiateItem, so
	        // identity comparison is enough.
	        return view == object;  
	    }  
	    
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView item = new ImageView(getActivity());
			
			// A null or empty URL shows the bundled default image, which covers the placeholder
			// entry. Any other value is loaded by Glide into the view.
			if(imageUrls.get(position).getImageString()==null||imageUrls.get(position).getImageString().equals("")){
				item.setImageResource(R.drawable.default_image);
			}else{
				Glide.with(getActivity()).load(imageUrls.get(position).getImageString()).into(item);
			}
			
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			item.setLayoutParams(params);  
			// FIT_XY stretches the image to fill the whole page regardless of its aspect ratio.
			item.setScaleType(ScaleType.FIT_XY);
			// The view is added to the container and returned as the page key. destroyItem later
			// removes this same view.
			container.addView(item);
			item.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					if(imageUrls.get(position).getId()=="0"){
						Toast.makeText(getActivity(), "暂无广告图", Toast.LENGTH_LONG).show();
					}else{
						// The page position selects which entry's store id is passed to
						// ShopStoreAct as storeId. Positions 0 to 4 each open the store screen,
						// and any other position falls to default and opens nothing.
						switch (position) {
						case 0:
							Intent	intent=new Intent(getActivity(),ShopStoreAct.class);
							intent.putExtra("storeId", imageUrls.get(0).getId());
							startActivity(intent);
							break;
						case 1:
							Intent	intent2=new Intent(getActivity(),ShopStoreAct.class);
							intent2.putExtra("storeId", imageUrls.get(1).getId());
							startActivity(intent2);
							break;
						case 2:
							Intent	intent3=new Intent(getActivity(),ShopStoreAct.class);
							intent3.putExtra("storeId", imageUrls.get(2).getId());
							startActivity(intent3);
							break;
						case 3:
							Intent	intent4=new Intent(getActivity(),ShopStoreAct.class);
							intent4.putExtra("storeId", imageUrls.get(3).getId());
							startActivity(intent4);
							break;
						case 4:
							Intent	intent5=new Intent(getActivity(),ShopStoreAct.class);
							intent5.putExtra("storeId", imageUrls.get(4).getId());
							intent5.putExtra("storeName", "sss");
							startActivity(intent5);
							break;
						default:
							break;
						}
					}
				}
			});
			return item;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			// Removes the ImageView that instantiateItem added, which keeps the container from
			// piling up pages as the banner loops.
			collection.removeView((View) view);  
		}
	}


}
