/*
 * Shows a full-width drop-down popup with ten category rows and reports which row was tapped. The
 * constructor inflates all_popup_dialog. initView then looks up each row and its label, gathers
 * the labels into alltextview and registers this window as the click listener for every row.
 * onClick forwards a tap to the ListItemClickHelp with a category index from -1 to 8. The caller
 * can then highlight the chosen label through setTextColor, which uses the same numbering.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ynt.proj.adapter.ListItemClickHelp;
import ynt.proj.yntschproject.R;

public class MineAllWindow extends PopupWindow implements OnClickListener{
	private View contentView;	
	private RelativeLayout allView;
	private RelativeLayout bookView;
	private RelativeLayout phoneView;
	private RelativeLayout eduView;
	private RelativeLayout foodView;
	private RelativeLayout hotlerView;
	private RelativeLayout jackView;
	private RelativeLayout liftView;
	private RelativeLayout funckView;
	private RelativeLayout ortherView;
	
	private TextView alltext;
	private TextView booktext;
	private TextView phonetext;
	private TextView jacktext;
	private TextView livetext;
	private TextView foodtext;
	private TextView edutext;
	private TextView hotlertext;
	private TextView funcktext;
	private TextView orthertext;
	/**
	 * Receives every row tap. It is supplied by the constructor's caller and is not checked for
	 * null.
	 */
	private ListItemClickHelp clickHelp;
	/**
	 * Labels are stored in click-index order: position 0 is the all label, then book, phone, jack,
	 * live, food, edu, hotler, funck and orther at 1 to 9. A click index i is therefore found at
	 * position i+1.
	 */
	private TextView[] alltextview = null;
	
	
	public MineAllWindow(Activity context, ListItemClickHelp click) {
		super();
		

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.all_popup_dialog, null);	
		clickHelp = click;
		// initView must run after contentView is inflated, because every lookup goes through
		// contentView.
		initView();
		context.getWindowManager().getDefaultDisplay().getHeight();
		context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Focusable lets the popup take input focus, and outside-touchable lets it receive touches
		// that fall outside its bounds.
		this.setOutsideTouchable(true);

		this.update();

		// A transparent background drawable is set so outside touches can dismiss the window.
		final ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	/**
	 * Calling this twice in a row opens the window and then closes it. The x offset is half the
	 * parent's layout-param width, so MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1
	 * rather than a pixel half.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
		
			this.showAsDropDown(parent, parent.getLayoutParams().width/2, 1);
		} else {
			this.dismiss();
		}
	}
	
	private void initView(){
		//都是RelativeLayout
		allView = (RelativeLayout) contentView.findViewById(R.id.allcheck);
		bookView = (RelativeLayout)contentView.findViewById(R.id.bookcheck);
		phoneView = (RelativeLayout)contentView.findViewById(R.id.phonecheck);
		jackView = (RelativeLayout)contentView.findViewById(R.id.jackcheck);
		liftView = (RelativeLayout)contentView.findViewById(R.id.livecheck);
		foodView = (RelativeLayout)contentView.findViewById(R.id.foodcheck);
		hotlerView = (RelativeLayout)contentView.findViewById(R.id.hotlercheck);
		funckView  = (RelativeLayout)contentView.findViewById(R.id.fuckcheck);
		ortherView = (RelativeLayout)contentView.findViewById(R.id.orthercheck);
		eduView = (RelativeLayout)contentView.findViewById(R.id.educheck);
		
		//下面TextView
		  alltext = (TextView) contentView.findViewById(R.id.alltext);
		  booktext = (TextView) contentView.findViewById(R.id.booktext);
		  phonetext = (TextView) contentView.findViewById(R.id.phonetext);
		  jacktext = (TextView) contentView.findViewById(R.id.jacktext);
		  livetext = (TextView) contentView.findViewById(R.id.livetext);
		  foodtext = (TextView) contentView.findViewById(R.id.foodtext);
		  hotlertext = (TextView) contentView.findViewById(R.id.hotlertext);
		  funcktext = (TextView) contentView.findViewById(R.id.fucktext);
		  orthertext = (TextView) contentView.findViewById(R.id.orthertext);
		  edutext  = (TextView) contentView.findViewById(R.id.edutext);
		  // The array is built only once, so a second call to initView would update the fields but
		  // leave the array holding the first set of labels.
		  if(alltextview == null){
			  alltextview = new TextView[]{alltext,booktext,phonetext,jacktext,livetext,foodtext,edutext,hotlertext,funcktext,orthertext};
		  }
		  
		  
		  allView.setOnClickListener(this);
		  bookView.setOnClickListener(this);
		  phoneView.setOnClickListener(this);
		  eduView.setOnClickListener(this);
		  jackView.setOnClickListener(this);
		  liftView.setOnClickListener(this);
		  foodView.setOnClickListener(this);
		  hotlerView.setOnClickListener(this);
		  funckView.setOnClickListener(this);
		  ortherView.setOnClickListener(this);
		  
		  
	}
	
	/**
	 * Resets all ten labels to black so that only one stays highlighted after setTextColor.
	 */
	private void clearTextColor(){
		alltext.setTextColor(Color.parseColor("#000000"));
		booktext.setTextColor(Color.parseColor("#000000"));
		phonetext.setTextColor(Color.parseColor("#000000"));
		  jacktext.setTextColor(Color.parseColor("#000000"));
		  livetext.setTextColor(Color.parseColor("#000000"));
		  foodtext.setTextColor(Color.parseColor("#000000"));
		  hotlertext.setTextColor(Color.parseColor("#000000"));
		  funcktext.setTextColor(Color.parseColor("#000000"));
		  orthertext.setTextColor(Color.parseColor("#000000"));
		  edutext.setTextColor(Color.parseColor("#000000"));
	}
	
	/**
	 * index follows onClick's numbering: -1 highlights the all label and 0 to 8 highlight the
	 * others. For example, 4 lands on alltextview[5], the food label. An index below -1 or above 8
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setTextColor(int index){
		clearTextColor();
		alltextview[index+1].setTextColor(Color.parseColor("#27c4af"));
	}

	@Override
	public void onClick(View v) {
		// Each row sends its index as the third argument and a view id as the fourth, and the
		// first two arguments are always null. The window does not dismiss itself here, so closing
		// it is left to the caller.
		switch (v.getId()) {
		case R.id.allcheck:
			clickHelp.onClick(null, null, -1, R.id.allcheck);
			break;
		case R.id.bookcheck:
			clickHelp.onClick(null, null, 0, R.id.bookcheck);
			break;
		case R.id.phonecheck:
			clickHelp.onClick(null, null, 1, R.id.bookcheck);
			break;
		case R.id.jackcheck:
			clickHelp.onClick(null, null, 2, R.id.jackcheck);
			break;
		case R.id.livecheck:
			clickHelp.onClick(null, null, 3, R.id.livecheck);
			break;
		case R.id.foodcheck:
			clickHelp.onClick(null, null, 4, R.id.foodcheck);
			break;
		case R.id.educheck:
			clickHelp.onClick(null, null, 5, R.id.educheck);
			break;
		case R.id.hotlercheck:
			clickHelp.onClick(null, null, 6, R.id.hotlercheck);
			break;
		case R.id.fuckcheck:
			clickHelp.onClick(null, null, 7, R.id.fuckcheck);
			break;
		case R.id.orthercheck:
			clickHelp.onClick(null, null, 8, R.id.orthercheck);
			break;

		default:
			break;
		}
	}
	
  

}
