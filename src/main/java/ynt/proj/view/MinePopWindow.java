/*
 * Shows a narrow drop-down popup with two choices, shop and store. A tap on either is reported to
 * a ListItemClickHelp as index 0 or 1 together with the tapped row's id. The popup is sized to
 * roughly two sevenths of the screen width, has a transparent background and uses the
 * AnimationPreview style. setImageText switches which icon-and-label pair is highlighted, and
 * showPopupWindow opens the window or shuts it.
 */
package ynt.proj.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ynt.proj.adapter.ListItemClickHelp;
import ynt.proj.yntschproject.R;

public class MinePopWindow extends PopupWindow{
	
	private View conentView;
	private ImageView storeView;
	private ImageView shopView;
	private LinearLayout oneView;
	private LinearLayout twoView;
	private TextView storeText;
	private TextView shopText;
	/**
	 * Both parameters are final so the anonymous listeners below can capture click. The listeners
	 * do not dismiss the popup.
	 */
	public MinePopWindow(final Activity context,final ListItemClickHelp click) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.more_popup_dialog, null);	
		oneView = (LinearLayout) conentView.findViewById(R.id.shoptitle_check);
		twoView   = (LinearLayout) conentView.findViewById(R.id.storetitle_check);
		storeView = (ImageView) conentView.findViewById(R.id.store_image);
		storeText = (TextView) conentView.findViewById(R.id.store_text);
		shopView = (ImageView) conentView.findViewById(R.id.shop_image);
		shopText = (TextView) conentView.findViewById(R.id.shop_text);
		oneView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				click.onClick(null, null, 0, R.id.shoptitle_check);
			}
		});
		twoView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				click.onClick(null, null, 1, R.id.storetitle_check);
			}
		});
		context.getWindowManager().getDefaultDisplay().getHeight();
		// Only the width is used. On a 1080-pixel display, integer division gives 1080/7 = 154,
		// times 2 = 308, minus 20 = 288 pixels of popup width.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w/7*2 - 20);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.update();

		// A transparent background, needed so outside touches dismiss the popup.
		final ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
	
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);

		
	}

	/**
	 * Index 1 highlights the store pair in the accent colour and greys the shop pair, and 2 does
	 * the reverse. Any other value leaves both pairs unchanged. These values are not the 0 and 1
	 * sent by the click listeners.
	 */
	public void setImageText(int index){
		switch (index) {
		case 1:
			storeView.setImageResource(R.drawable.list_model_select_icon);
			storeText.setTextColor(Color.parseColor("#27c4af"));
			shopView.setImageResource(R.drawable.shop_model_nor_icon);
			shopText.setTextColor(Color.parseColor("#a2a2a2"));
			break;

		case 2:
			shopView.setImageResource(R.drawable.shop_model_select_icon);
			shopText.setTextColor(Color.parseColor("#27c4af"));
			storeView.setImageResource(R.drawable.list_model_nor_icon);
			storeText.setTextColor(Color.parseColor("#a2a2a2"));
			break;
		default:
			break;
		}
	}
	/**
	 * Calling this twice in a row opens the window and then closes it. The x offset is half of the
	 * parent's layout-param width, not its measured width.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
		
			this.showAsDropDown(parent, parent.getLayoutParams().width/2, 1);
		} else {
			this.dismiss();
		}
	}

}
