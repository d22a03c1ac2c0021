/*
 * Shows the signed-in user's account summary tab and routes its taps to other screens. Each time
 * the view is created and each time the fragment starts, initData reads the login state from
 * SharedPreferencesUtils. When logged out it resets the views; when logged in it posts the user id
 * to the info endpoint, and setData fills the name, avatar, counts and badges from the reply. The
 * isLogin field set there decides, in onClick, whether a tap opens the target screen or asks the
 * user to log in, and most order and collection taps also need NetWorkCheck to pass first.
 */
package ynt.proj.schfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.bean.UserInfoBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.NetWorkCheck;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;
import ynt.proj.yntschproject.AddressManagerActivity;
import ynt.proj.yntschproject.CheckIntersAll;
import ynt.proj.yntschproject.LoginActivity;
import ynt.proj.yntschproject.MyAccountActivity;
import ynt.proj.yntschproject.OldShopAct;
import ynt.proj.yntschproject.OldStoreAct;
import ynt.proj.yntschproject.PasswordActivity;
import ynt.proj.yntschproject.Pathportset;
import ynt.proj.yntschproject.R;

/**
 * Every clickable view in initView registers this fragment as its listener, so all taps arrive in
 * the one onClick switch.
 */
public class MecppForFragment extends Fragment implements View.OnClickListener{
	
	private RelativeLayout oneclick,twoclick,theclick,forclick;
	private RelativeLayout getAllCheck;
	private ImageView headImage;
	private LinearLayout oldStore;
	private LinearLayout collShop,alterPwd;
	private LinearLayout manage,mine_shop_message;
	private View view;
	/**
	 * Written only by initData and read by onClick, so it reflects the login state as of the last
	 * onCreateView or onStart.
	 */
	private boolean isLogin=false;
	private TextView nickName,browseCount,storeCount,goodCount,
	obligationCount,forGoodsCount,toEvaluateCount,toSendCount;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view must be stored before initView, since every findViewById call there
		// goes through this field.
		view = inflater.inflate(R.layout.mecpp_mine, container, false);
		initView();
		// initData runs here and again in onStart, so on a first display while logged in getData
		// is called twice.
		initData();
		return view;
	}
	
	private void initData(){
		if (SharedPreferencesUtils.isLogin(getActivity())) {
			// The icon is set as the background; the avatar that setData loads later goes into the
			// image drawable on top of it.
			headImage.setBackgroundResource(R.drawable.photo_icon);
			isLogin=true;
			getData();
		} else {
			headImage.setBackgroundResource(R.drawable.noinfo_photo_icon);
			isLogin=false;
			// Logged out: the tab looks as its layout means, with no earlier user's picture, name,
			// counts or badges.
			headImage.setImageDrawable(null);
			nickName.setText("点击头像登录");
			goodCount.setText("0");
			storeCount.setText("0");
			browseCount.setText("0");
			obligationCount.setVisibility(View.GONE);
			forGoodsCount.setVisibility(View.GONE);
			toSendCount.setVisibility(View.GONE);
			toEvaluateCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Clickable rows get this fragment as their listener; the count text views are only looked up
	 * here and are filled by initData or setData.
	 */
	private void initView() {
		alterPwd=(LinearLayout) view.findViewById(R.id.alter_pwd);
		alterPwd.setOnClickListener(this);
		getAllCheck=(RelativeLayout) view.findViewById(R.id.get_all_incheck);
		getAllCheck.setOnClickListener(this);
		collShop=(LinearLayout) view.findViewById(R.id.mine_collshop);
		collShop.setOnClickListener(this);
		oldStore=(LinearLayout) view.findViewById(R.id.mine_oldstore);
		oldStore.setOnClickListener(this);
		headImage=(ImageView) view.findViewById(R.id.headiamgeview);
		headImage.setOnClickListener(this);
		manage=(LinearLayout) view.findViewById(R.id.alter_address);
		manage.setOnClickListener(this);
		oneclick=(RelativeLayout) view.findViewById(R.id.for_one_image);
		oneclick.setOnClickListener(this);
		twoclick=(RelativeLayout) view.findViewById(R.id.for_two_image);
		twoclick.setOnClickListener(this);
		theclick=(RelativeLayout) view.findViewById(R.id.for_the_image);
		theclick.setOnClickListener(this);
		forclick=(RelativeLayout) view.findViewById(R.id.for_four_image);
		forclick.setOnClickListener(this);
		mine_shop_message=(LinearLayout) view.findViewById(R.id.mine_shop_message);
		mine_shop_message.setOnClickListener(this);
		
		nickName=(TextView) view.findViewById(R.id.nickName);
		browseCount=(TextView) view.findViewById(R.id.browseCount);
		storeCount=(TextView) view.findViewById(R.id.storeCount);
		goodCount=(TextView) view.findViewById(R.id.goodCount);
		obligationCount=(TextView) view.findViewById(R.id.obligationCount);
		forGoodsCount=(TextView) view.findViewById(R.id.forGoodsCount);
		toEvaluateCount=(TextView) view.findViewById(R.id.toEvaluateCount);
		toSendCount=(TextView) view.findViewById(R.id.toSendCount);
	}

	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
			case R.id.mine_shop_message:
				intent=new Intent(getActivity(),Pathportset.class);
				startActivity(intent);
				break;
			case R.id.headiamgeview:
				// The avatar opens the account screen when logged in and the login screen
				// otherwise, with no network check.
				if(isLogin){
					intent=new Intent(getActivity(),MyAccountActivity.class);
				}else{
					intent=new Intent(getActivity(),LoginActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.mine_collshop:
				// When checkNetWork returns false, this case does nothing more; the same holds for
				// each network-checked case below.
				if(NetWorkCheck.checkNetWork(getActivity())){
					if (isLogin) {
						intent=new Intent(getActivity(),OldShopAct.class);
						startActivity(intent);
					}else{
						ToastUtil.show(getActivity(), "请先登录");
					}
				}
				break;
			case R.id.mine_oldstore:
				if(NetWorkCheck.checkNetWork(getActivity())){
					if (isLogin) {
						intent=new Intent(getActivity(),OldStoreAct.class);
						startActivity(intent);
					}else{
						ToastUtil.show(getActivity(), "请先登录");
					}
				}
				break;
			// Unlike the other network-checked cases, a logged-out tap here both shows the toast
			// and opens LoginActivity; it also passes no index extra.
			case R.id.get_all_incheck:
				if(NetWorkCheck.checkNetWork(getActivity())){
					if (isLogin) {
						intent=new Intent(getActivity(),CheckIntersAll.class);
						startActivity(intent);
					}else{
						ToastUtil.show(getActivity(), "请先登录");
						intent=new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
					}
				}
				break;
			// The four order tiles all open CheckIntersAll with a string index extra: for_four
			// sends "0", for_two "1", for_one "2" and for_the "3".
			case R.id.for_four_image:
				if(NetWorkCheck.checkNetWork(getActivity())){
					if (isLogin) {
						intent=new Intent();
						intent.putExtra("index", "0");
						intent.setClass(getActivity(),CheckIntersAll.class);
						startActivity(intent);
					}else{
						ToastUtil.show(getActivity(), "请先登录");
					}
				}
				break;
			case R.id.for_one_image:
				if(NetWorkCheck.checkNetWork(getActivity())){
					if (isLogin) {
						intent=new Intent();
						intent.putExtra("index", "2");
						intent.setClass(getActivity(),CheckIntersAll.class);
						startActivity(intent);
					}else{
							ToastUtil.show(getActivity(), "请先登录");
					}
				}
				break;
			case R.id.for_two_image:
				if(NetWorkCheck.checkNetWork(getActivity())){
					if (isLogin) {
						intent=new Intent();
						intent.putExtra("index", "1");
						intent.setClass(getActivity(),CheckIntersAll.class);
						startActivity(intent);
					}else{
						ToastUtil.show(getActivity(), "请先登录");
					}
				}
				break;
			case R.id.for_the_image:
				if(NetWorkCheck.checkNetWork(getActivity())){
					if (isLogin) {
						intent=new Intent();
						intent.putExtra("index", "3");
						intent.setClass(getActivity(),CheckIntersAll.class);
						startActivity(intent);
					}else{
							ToastUtil.show(getActivity(), "请先登录");
					}
				}
				break;
			// The password and address rows skip the network check and, when logged out, send the
			// user to the login screen.
			case R.id.alter_pwd:
				if (isLogin) {
					intent=new Intent(getActivity(),PasswordActivity.class);
				}else{
					intent=new Intent(getActivity(),LoginActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.alter_address:
				if (isLogin) {
					intent=new Intent(getActivity(),AddressManagerActivity.class);
				}else{
					intent=new Intent(getActivity(),LoginActivity.class);
				}
				startActivity(intent);
				break;
			default:
				break;
		}
		
	}

	public void getData(){
		// The request body carries only the stored user id.
		String url= DataUrlUtils.MY_INFO;
		RequestParams params=new RequestParams();
		params.put("userId", SharedPreferencesUtils.getUserId(getActivity()));
		IRequest.post(getActivity(), url, params, null, new RequestListener() {
			public void requestSuccess(String json) {
				// A reply that comes after the fragment was detached (the screen is gone) is dropped.
				if (getActivity() == null) return;
				try {
					JSONObject jsonObject=new JSONObject(json);
					// A reply with no respcode, or one that is not JSON, throws JSONException,
					// which is caught below, so nothing is shown.
					int respcode=jsonObject.getInt("respcode");
					if (respcode==200) {
						// The result field is parsed by Gson into a UserInfoBean; a null result
						// leaves the views as they were.
						UserInfoBean user=new Gson().fromJson(jsonObject.getString("result"), new TypeToken<UserInfoBean>(){}.getType());
						if (user!=null) {
							setData(user);
						}
					}else{
						// On any code other than 200, the server's msg text is shown; if msg is
						// absent, the JSONException is caught and nothing appears.
						String msg=jsonObject.getString("msg");
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			public void requestError(VolleyError e) {
				if (getActivity() == null) return;
				// Any Volley failure shows the same generic network error text from resources.
				Toast.makeText(getActivity(), getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Running initData on each start refreshes the tab after the user comes back from the
		// login, account or password screens.
		initData();
	}
	
	/**
	 * Count strings are shown as given; each badge appears only when its value parses to a number
	 * above 0, so "0", "", null or a non-number hides it.
	 */
	public void setData(UserInfoBean user){
		if (user != null) {
			nickName.setText(user.getNickName());
			// Picasso shows the placeholder while the head picture loads, then puts it into
			// headImage's image.
			Picasso.with(getActivity())
			.load(user.getHeadPic())
			.placeholder(R.drawable.default_image)
			.into(headImage);
			
			goodCount.setText(user.getGoodCount());
			storeCount.setText(user.getStoreCount());
			browseCount.setText(user.getBrowseCount());
			
			// Example: "3" shows the badge with the text 3, while "0" or "abc" hides it; the same
			// rule applies to the three badges below.
			if (isPositive(user.getObligationCount())) {
				obligationCount.setVisibility(View.VISIBLE);
				obligationCount.setText(user.getObligationCount());
			}else{
				obligationCount.setVisibility(View.GONE);
			}
			
			if (isPositive(user.getForGoodsCount())) {
				forGoodsCount.setVisibility(View.VISIBLE);
				forGoodsCount.setText(user.getForGoodsCount());
			}else{
				forGoodsCount.setVisibility(View.GONE);
			}
			
			if (isPositive(user.getToSendCount())) {
				toSendCount.setVisibility(View.VISIBLE);
				toSendCount.setText(user.getToSendCount());
			}else{
				toSendCount.setVisibility(View.GONE);
			}
			
			if (isPositive(user.getToEvaluateCount())) {
				toEvaluateCount.setVisibility(View.VISIBLE);
				toEvaluateCount.setText(user.getToEvaluateCount());
			}else{
				toEvaluateCount.setVisibility(View.GONE);
			}
			
		}
	}
	
	private static boolean isPositive(String count){
		try {
			// The null check short-circuits before parsing. For example, "12" gives true, "-1"
			// gives false, and " 5" throws NumberFormatException, so the result is false.
			return count!=null && Integer.parseInt(count)>0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
}
