/*
 * Builds a bottom popup for picking a product's specification values and a purchase quantity, then
 * posts that quantity to the server cart. The constructor fills in the price, the stock and the
 * image. It then calls initData, which adds one titled row of tags per specification group and
 * records each group's first value in the shared Data.cart. Tapping a tag updates Data.cart. The
 * plus and minus buttons step the quantity text between "1" and the stock string. OK either opens
 * login or calls setSaveData and dismisses. A successful post notifies the OnItemClickListener,
 * and any dismissal hides the caller's all_choice_layout.
 */
package ynt.proj.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.bean.GoodGList;
import ynt.proj.bean.GoodVList;
import ynt.proj.data.Data;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ShowMsg;
import ynt.proj.utils.widget.SingleTagView;
import ynt.proj.utils.widget.SingleTagView.OnTagClickListener;
import ynt.proj.utils.widget.Tag;
import ynt.proj.utils.widget.TagView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;
import ynt.proj.yntschproject.LoginActivity;
import ynt.proj.yntschproject.R;

/**
 * 商品详情规格选择弹框显示
 * 
 * 
 */
@SuppressLint("CommitPrefEdits")
public class OproDetailWindow implements OnDismissListener, OnClickListener, OnTagClickListener{

	private LinearLayout goodGList;

	private Context context;
	private final int ADDORREDUCE = 1;
	private TextView pop_add;
	private TextView pop_reduce;
	private TextView pop_num;
	private TextView pop_ok;
	private ImageView pop_del;
	private TextView price;
	private TextView num;
	private ImageView image;
	private LinearLayout all_choice_layout;
	private PopupWindow popupWindow;
	private OnItemClickListener listener;
	private String goodsId;
	/**
	 * Stock kept as the string passed in, so the plus button compares the shown quantity to it as
	 * text.
	 */
	private String proNum;

	public OproDetailWindow(Context context,List<GoodGList> ggList,String proPrice,String proNum,String imagePath,LinearLayout all_choice_layout,String goodsId){
		this.context=context;
		// Data.cart is shared static state holding the chosen value per tag row; clearing it first
		// keeps choices from an earlier window out of this one.
		Data.cart.clear();
		
		View view=LayoutInflater.from(context).inflate(R.layout.oproduct_detail_params,null);
		
		this.goodGList = (LinearLayout) view.findViewById(R.id.goodGList);
		
		this.pop_add = (TextView) view.findViewById(R.id.pop_add);
		this.pop_reduce = (TextView) view.findViewById(R.id.pop_reduce);
		this.pop_num = (TextView) view.findViewById(R.id.opop_num);
		this.pop_ok = (TextView) view.findViewById(R.id.pop_ok);
		this.pop_del = (ImageView) view.findViewById(R.id.pop_del);

		this.price = (TextView) view.findViewById(R.id.price);
		this.num = (TextView) view.findViewById(R.id.num);
		this.image = (ImageView) view.findViewById(R.id.image);

		pop_add.setOnClickListener(this);
		pop_reduce.setOnClickListener(this);
		pop_ok.setOnClickListener(this);
		pop_del.setOnClickListener(this);
		/*库存*/
		num.setText("库存:"+proNum);
		this.proNum=proNum;
		this.goodsId=goodsId;
		
		/*价格*/
		price.setText(proPrice);
		/*图片*/
		Picasso.with(context).load(imagePath).placeholder(R.drawable.default_image).into(image);


		// Full width and only as tall as its content, so with Gravity.BOTTOM in showAsDropDown it
		// sits along the bottom of the screen.
		popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOnDismissListener(this);

		// The caller supplies this view, and onDismiss sets it to GONE however the popup closes.
		this.all_choice_layout=all_choice_layout;

		initData(ggList);
	}
	
	/**
	 * A null or empty list adds no rows. For a group with values A, B and C, three tags are shown,
	 * and A gets the highlighted background. A's id is also put in Data.cart, keyed by that row's
	 * SingleTagView, so every group starts with a recorded choice.
	 */
	private void initData(List<GoodGList> ggList){
		if(ggList!=null&&ggList.size()>0){
			for(int i=0;i<ggList.size();i++){
				GoodGList gg=ggList.get(i);
				TextView tv = new TextView(context);
				tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				tv.setTextSize(15);
				/* 显示属性名 */
				tv.setText(gg.getStandardName());
				/* 属性名文字边距设置 */
				tv.setPadding(15, 15, 15, 15);
				
				View v =new View(context);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,2);
				lp.setMargins(10, 10, 10, 10);
				v.setLayoutParams(lp);
				v.setBackgroundColor(Color.parseColor("#CCCCCC"));
				/* 属性值 */
				SingleTagView tagView = new SingleTagView(context);
				tagView.setIsSingle(true);
				List<Tag> mTags = new ArrayList<Tag>();
				for(int k=0;k<gg.getGoodVList().size();k++){
					GoodVList gv=gg.getGoodVList().get(k);
					Tag tag = new Tag();
					/* 标签id设置 */
					tag.setId(gv.getStandardValueId());
					/* 标签名称 */
					tag.setTitle(gv.getStandardValueName());
					/* 标签背景设置 */
					if(k==0){
						Data.cart.put(tagView, gv.getStandardValueId());
						tag.setBackgroundResId(R.drawable.yuanjiao_choice);
						tag.setChecked(true);
					}else{
						tag.setBackgroundResId(R.drawable.yuanjiao);
						tag.setChecked(true);
					}
					mTags.add(tag);
				}
				tagView.setTags(mTags);
				tagView.setOnTagClickListener(this);
				
				goodGList.addView(tv);
				goodGList.addView(v);
				goodGList.addView(tagView);
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onDismiss() {
		all_choice_layout.setVisibility(View.GONE);
	}

	/**
	 * Shows the popup at the bottom of the window that parent belongs to, rather than below
	 * parent. Focusable is set after showing, and update() applies it to the open popup.
	 */
	public void showAsDropDown(View parent){
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
	}

	public void dissmiss(){
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_del: 
            dissmiss();
			break;
		case R.id.pop_reduce:
			// The quantity is compared to "1" as text: "3" becomes "2", while at "1" a toast
			// refuses to go lower.
			if(!pop_num.getText().toString().equals("1")){
				String num_reduce = String.valueOf(Integer.valueOf(pop_num.getText().toString())-1);
				pop_num.setText(num_reduce);
			} else {
				Toast.makeText(context, "购买数量不能低于1件", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.pop_add:
			// The upper bound is the stock string: with proNum "5", "4" becomes "5" and the next
			// tap shows a toast. The match is textual, so it stops only when the text equals
			// proNum exactly.
			if(!pop_num.getText().toString().equals(proNum)){
				String num_add = String.valueOf(Integer.valueOf(pop_num.getText().toString())+1);
				pop_num.setText(num_add);
			} else {
				Toast.makeText(context, "不能超过最大产品数量", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.pop_ok:
			// When the user is not logged in, only the login screen opens; the popup stays open
			// and nothing is posted.
			if (!SharedPreferencesUtils.isLogin(context)) {
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
			}else{
				setSaveData(pop_num.getText().toString()); 
				dissmiss();
			}
			break;
		}
	}
	
	/**
	 * Posts the goods id, the quantity and the stored user id. Only respcode 200 calls
	 * onClickOKPop, after the message dialog; other codes show just the message. Unparsable JSON
	 * is only logged, and network failures show a long toast. listener is called without a null
	 * check, so setOnItemClickListener must come before a successful reply.
	 */
	public void setSaveData(String num) {
		String url =DataUrlUtils.O2O_TAKESHOPCUT;
		RequestParams params = new RequestParams();
		params.put("goodId",goodsId);
		params.put("num",num);
		params.put("userId", SharedPreferencesUtils.getUserId(context));
		IRequest.post(context, url, params, null, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.getInt("respcode") == 200){
						String msg = jsonObject.getString("msg");
						ShowMsg.showIOSDialog(context,msg);	
						listener.onClickOKPop();
					} else {
						String msg = jsonObject.getString("msg");
						ShowMsg.showIOSDialog(context,msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(context, context.getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onTagClick(TagView tagView, Tag tag, boolean isSingle) {
		// Stores the tapped value's id keyed by the tag view's parent, whereas initData keyed the
		// default by the SingleTagView itself. Only the tapped tag's background changes here.
		Data.cart.put(tagView.getParent(), tag.getId());
		tagView.setBackgroundResource(R.drawable.yuanjiao_choice);
	}
	
	
	/**
	 * Implemented by the caller to react once the server accepts the cart post.
	 */
	public interface OnItemClickListener {
		void onClickOKPop();
	}
}
