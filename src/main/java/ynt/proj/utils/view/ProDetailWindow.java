/*
 * Shows a bottom popup for choosing a product's spec values and quantity, then posts that choice
 * to the cart. The constructor inflates the layout, fills in price, stock and image, and calls
 * initData to build one row of single-choice tags per spec group, preselecting each group's first
 * value in the shared map Data.cart. Tag clicks overwrite entries in that map, and the plus and
 * minus buttons step the quantity text in pop_num. The OK button joins the map's values into one
 * string and sends it with the quantity through setSaveData. Dismissal by any path hides the
 * layout the caller passed in.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.bean.GoodGList;
import ynt.proj.bean.GoodVList;
import ynt.proj.data.Data;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ShowMsg;
import ynt.proj.utils.widget.SingleTagView;
import ynt.proj.utils.widget.Tag;
import ynt.proj.utils.widget.TagView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;
import ynt.proj.yntschproject.LoginActivity;
import ynt.proj.yntschproject.R;

@SuppressLint("CommitPrefEdits")
public class ProDetailWindow implements PopupWindow.OnDismissListener, View.OnClickListener, SingleTagView.OnTagClickListener {
	private final int ADDORREDUCE = 1;
	private Context context;
	private TextView pop_add;
	private TextView pop_reduce;
	private TextView pop_num;
	private TextView pop_ok;
	private TextView price;
	private TextView num;
	private ImageView pop_del;
	private ImageView image;
	private String proNum;
	private LinearLayout all_choice_layout;
	private String goodsId;
	private PopupWindow popupWindow;
	private OnItemClickListener listener;
	private LinearLayout goodVList;
	private LinearLayout goodGList;
	private String str_color="";
	private String str_type="";
	public ProDetailWindow(Context context, List<GoodGList> goodGList,
			String proPrice, String proNum, String imagePath,
			LinearLayout all_choice_layout, String goodsId) {

		this.context = context;
		// Data.cart is static shared state; clearing it here drops spec choices left by any
		// earlier window before this window stores its own defaults.
		Data.cart.clear();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.product_detail_params, null);
		this.goodGList = (LinearLayout) view.findViewById(R.id.goodGList);
		pop_add = (TextView) view.findViewById(R.id.pop_add);
		pop_reduce = (TextView) view.findViewById(R.id.pop_reduce);
		pop_num = (TextView) view.findViewById(R.id.pop_num);
		pop_ok = (TextView) view.findViewById(R.id.pop_ok);
		pop_del = (ImageView) view.findViewById(R.id.pop_del);
		price = (TextView) view.findViewById(R.id.price);
		num = (TextView) view.findViewById(R.id.num);
		image = (ImageView) view.findViewById(R.id.image);

		pop_add.setOnClickListener(this);
		pop_reduce.setOnClickListener(this);
		pop_ok.setOnClickListener(this);
		pop_del.setOnClickListener(this);

		// proNum is kept as the raw string because the plus button compares the displayed quantity
		// to it as text.
		num.setText("库存:" + proNum);
		this.proNum = proNum;
		this.goodsId = goodsId;
		price.setText(proPrice);
		Picasso.with(context).load(imagePath)
				.placeholder(R.drawable.default_image).into(image);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		// 设置PopupWindow背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置PopupWindow关闭监听
		popupWindow.setOnDismissListener(this);

		this.all_choice_layout = all_choice_layout;

		// initData runs last because it adds rows to goodGList and writes Data.cart, and both are
		// prepared above.
		initData(goodGList);
	}

	/**
	 * For each spec group, adds a title, a 2-pixel grey divider and a single-choice tag row to
	 * goodGList; a null or empty list adds nothing and leaves Data.cart empty.
	 */
	private void initData(List<GoodGList> ggList) {
		TextView  textView ;//标题
		SingleTagView tagView ;//背景
		View v ;
		if(ggList!=null&&ggList.size()>0){
			for (int i = 0; i < ggList.size(); i++) {
				GoodGList group = ggList.get(i);
				textView= new TextView(context);//标题
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
				textView.setTextSize(15);
				textView.setText(group.getStandardName());
				textView.setPadding(15, 15, 15, 15);
				
				
				v = new View(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 2);
				layoutParams.setMargins(10, 10, 10, 10);
				v.setLayoutParams(layoutParams);
				
				v.setBackgroundColor(Color.parseColor("#CCCCCC"));
				
				tagView = new SingleTagView(context);
				tagView.setIsSingle(true);
				
				List<Tag> mTags = new ArrayList<Tag>();
				for (int j = 0; j < group.getGoodVList().size(); j++) {
					GoodVList value = group.getGoodVList().get(j);
					Tag tag = new Tag();
					tag.setId(value.getStandardValueId());
					tag.setTitle(value.getStandardValueName());
					// The first value of each group is its default: its id goes into Data.cart
					// keyed by this group's tag row, and it gets the selected background, so OK
					// works without touching any tag. A group with no values stores nothing.
					if(j==0){
						Data.cart.put(tagView, value.getStandardValueId());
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
				goodGList.addView(textView);
				goodGList.addView(v);
				goodGList.addView(tagView);
			}
		}

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onClickOKPop();
	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal, whether from the close icon, OK or the popup itself, so the
		// caller's layout goes away together with the popup.
		all_choice_layout.setVisibility(View.GONE);
	}

	/**
	 * 显示PopupWindow
	 */
	public void showAsDropDown(View v) {
		// 显示在底部
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		// 使其聚集 完成PopupWindow的交互
		popupWindow.setFocusable(true);
		// 不允许外部触摸
		popupWindow.setOutsideTouchable(false);
		// 刷新状态
		popupWindow.update();
	}

	// 隐藏弹出窗口
	public void dissmiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_del:
			dissmiss();
			break;
		case R.id.pop_reduce:
			// The quantity exists only as text in pop_num; it is parsed, stepped and written back,
			// and the floor of 1 is checked as a string before parsing.
			if (!pop_num.getText().toString().equals("1")) {
				String num_reduce = (Integer.valueOf(pop_num.getText()
						.toString()) - 1) + "";
				pop_num.setText(num_reduce);
			} else {
				Toast.makeText(context, "购买数量不能低于1件", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.pop_add:
			// The ceiling is the stock string: with proNum "5", pressing plus at 4 shows 5, and
			// the next press shows the toast instead.
			if (!pop_num.getText().toString().equals(proNum)) {
				String num_add = (Integer.valueOf(pop_num.getText().toString()) + 1)
						+ "";
				pop_num.setText(num_add);
			} else {
				Toast.makeText(context, "不能超过最大产品数量", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.pop_ok:
			// Without a stored login the user is sent to LoginActivity, and the popup stays open
			// with its choices.
			if (!SharedPreferencesUtils.isLogin(context)) {
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
			} else {
				// Joins every value in Data.cart with a trailing "_", e.g. ids 3 and 7 give "3_7_"
				// in map iteration order.
				StringBuffer sb = new StringBuffer();
				Iterator<Map.Entry<Object, String>> iter = Data.cart.entrySet().iterator();
			    while (iter.hasNext()) {
			        Map.Entry<Object, String> entry = iter.next();
			        Object val = entry.getValue();
			        sb.append(val.toString()+"_");
			    }
				// The popup closes whether or not the cart request later succeeds; the server's
				// reply is shown afterwards through ShowMsg on context.
				setSaveData(sb.toString(), pop_num.getText().toString());
				dissmiss();
			}
			break;

		default:
			break;
		}
	}

	// 加入购物车
	public void setSaveData(String standValue, String num) {
		// Posts the goods id, the quantity, the joined spec string and the stored user id to the
		// add-to-cart URL.
		String url = DataUrlUtils.ADD_CART;
		RequestParams params = new RequestParams();
		params.put("goodId", goodsId);
		params.put("num", num);
		params.put("standValue", standValue);
		params.put("userId", SharedPreferencesUtils.getUserId(context));
		IRequest.post(context, url, params, null, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);

					int res = jsonObject.getInt("respcode");

					// respcode 200 means success: the server message is shown and the listener set
					// through setOnItemClickListener is notified; any other code only shows the
					// message.
					if (res == 200) {
						String msg = jsonObject.getString("msg");
						ShowMsg.showIOSDialog(context, msg);
						listener.onClickOKPop();
					} else {
						String msg = jsonObject.getString("msg");
						ShowMsg.showIOSDialog(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				// Transport failures show the generic network error string instead of a server
				// message.
				Toast.makeText(context,
						context.getResources().getString(R.string.network_error_tips),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	
	@Override
	@SuppressLint("NewApi")
	public void onTagClick(TagView tagView, Tag tag , boolean isSingle) {
					// Stores the chosen id under the clicked tag view's parent. initData keyed
					// each group's default by its SingleTagView, and a put under the same key
					// replaces that group's earlier id rather than adding a second one.
					Data.cart.put(tagView.getParent(),tag.getId());
					 tagView.setBackgroundResource(R.drawable.yuanjiao_choice);				 		
	}
}
