/*
 * Shows a bottom action sheet chosen by the int extra type, without a layout of its own: type 4
 * offers two sexes and type 5 offers twelve constellations. Each item's listener calls skip, which
 * puts the chosen label under result and a number under resultCode, sets RESULT_OK and finishes.
 * Sex items send the fixed codes 1 and 2, while constellation items forward the which value the
 * dialog gives them.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;

import ynt.proj.utils.ActionSheetDialog;
import ynt.proj.utils.ActionSheetDialog.OnSheetItemClickListener;
import ynt.proj.utils.ActionSheetDialog.SheetItemColor;

/**
 * 账户编辑
 *
 */
public class AccountModifySheetActivity extends BaseActivity {

	private Intent intent;
	private int type;
	
	/**
	 * These are the type codes the caller must send in the type extra, so the launching screen has
	 * to use the same numbers.
	 */
	private int SEX = 4;
	private int CONSTELLATION = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intent = getIntent();
		// Defaults to -1 when the extra is absent, which matches neither code.
		type = intent.getIntExtra("type", -1);
		initView();
	}

	private void initView() {
		// Any other type shows no sheet, so nothing calls skip and no result is set here.
		if (type == SEX) {
			showSex();
		} else if (type == CONSTELLATION) {
			showConstellation();
		}
	}

	// 选择性别
	public void showSex() {
		new ActionSheetDialog(this, this)
				.builder()
				.setTitle("选择性别")
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("男", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Fixed codes are used here: 1 for male and 2 for female,
								// independent of the item's position in the sheet.
								skip("男", 1);
							}
						})
				.addSheetItem("女", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								skip("女", 2);
							}
						}).show();
	}

	// 选择星座
	public void showConstellation() {
		new ActionSheetDialog(this, this)
				.builder()
				.setTitle("请选择星座")
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("白羊座", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Passes the dialog's which argument as the result code, so the
								// code for each sign comes from ActionSheetDialog, not from this
								// class.
								skip("白羊座", which);
							}
						})
				.addSheetItem("金牛座", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								skip("金牛座", which);
							}
						})
				.addSheetItem("双子座", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								skip("双子座", which);
							}
						})
				.addSheetItem("巨蟹座", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								skip("巨蟹座", which);
							}
						})
				.addSheetItem("狮子座", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								skip("狮子座", which);
							}
						})
				.addSheetItem("处女座", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								skip("处女座", which);
							}
						})
				.addSheetItem("天秤座", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								skip("天秤座", which);
							}
						})
				.addSheetItem("天蝎座", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								skip("天蝎座", which);
							}
						})
				.addSheetItem("射手座", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								skip("射手座", which);
							}
						})
				.addSheetItem("摩羯座", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								skip("摩羯座", which);
							}
						})
				.addSheetItem("水瓶座", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								skip("水瓶座", which);
							}
						})
				.addSheetItem("双鱼座", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								skip("双鱼座", which);
							}
						}).show();
	}

	/**
	 * Shared exit for both sheets: the returned intent carries the label under result and the
	 * number under resultCode.
	 */
	public void skip(String result, int resultCode) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("resultCode", resultCode);
		setResult(RESULT_OK, intent);
		finish();
	}
}
