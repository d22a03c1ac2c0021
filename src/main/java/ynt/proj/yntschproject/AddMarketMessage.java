/*
 * Screen for posting a second-hand market item or editing an existing one, chosen by whether a
 * shopId extra arrives in the starting intent. Images live in the shared static list
 * Bimp.tempSelectBitmap, which the camera result, the grid adapter and both submit paths read and
 * clear, so its contents outlive this activity. Edit mode first loads the item from the server in
 * getAltData and fills the form and list before building the grid, while new mode builds the grid
 * at once. Submitting validates the form in a fixed order and maps the condition text to a number.
 * It then either posts plain fields through IRequest or saves bitmaps as files and uploads them on
 * a worker thread, whose outcome returns through mHandler on the main thread.
 */
package ynt.proj.yntschproject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import ynt.proj.utils.AlertDialog;
import ynt.proj.utils.Constants;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.FormFile;
import ynt.proj.utils.ImageTools;
import ynt.proj.utils.MarketAlertDialog;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.utils.UploadUtil;
import ynt.proj.utils.mutils.Bimp;
import ynt.proj.utils.mutils.ImageItem;
import ynt.proj.utils.mutils.PublicWay;
import ynt.proj.utils.mutils.Res;
import ynt.proj.volley.fragment.LoadingFragment;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class AddMarketMessage extends BaseActivity implements OnClickListener {
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private EditText shopmessage;// 商品详情
	private EditText market_title, // 标题
			mshop_moeny, // 价格
			mshop_man, // 联系人
			mshop_phone, // 联系电话
			mshop_address; // 联系地址
	private TextView mshop_state, // 商品状态
			mshop_type, // 商品类别
			act_title, submitmarket;// 发布或提交按钮
	private LinearLayout addmmback, gommine_message, fist_mesgview;// 回退 我的发布 加号（上传图片）

	private RelativeLayout toshopmstate, tomshoptype;// 状态选择 类别选择

	private ImageView to_addphotoface;// 添加图片布局

    public static Bitmap bimap;
	/**
	 * Request code for the camera intent and its branch key in onActivityResult, distinct from the
	 * 200, 201 and 202 codes used for the state, type and album screens.
	 */
	private static final int TAKE_PICTURE = 1;

	private String shopId,typeId;//shopId 商品id，typeId类别id参数

	/**
	 * Created by the upload paths just before the worker thread starts and dismissed by mHandler
	 * for every result, so it must be set before any message arrives.
	 */
	private LoadingFragment dialog;// 加载中布局
	private View parentView;// 加载在window窗口上view
	/**
	 * 记录删除图片id
	 */
	private String delImageId;

	/**
	 * 是否第一次记录删除的图片
	 */
	private Boolean firstDelete = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		bimap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused);
		// Registers this activity so the back-key handler can finish every registered activity
		// before exiting.
		PublicWay.activityList.add(this);
		parentView = getLayoutInflater().inflate(R.layout.markthendsinfo, null);
		setContentView(parentView);
		initView();//初始化
	}

	private void initView() {
		act_title = (TextView) findViewById(R.id.act_title);
		fist_mesgview=(LinearLayout) findViewById(R.id.fist_mesgview);
		addmmback = (LinearLayout) findViewById(R.id.addmmback);
		mshop_phone = (EditText) findViewById(R.id.mshop_phone);
		mshop_state = (TextView) findViewById(R.id.mshop_state);
		mshop_type = (TextView) findViewById(R.id.mshop_type);
		mshop_address = (EditText) findViewById(R.id.mshop_address);
		shopmessage = (EditText) findViewById(R.id.shopmessage);
		mshop_man = (EditText) findViewById(R.id.mshop_man);
		mshop_moeny = (EditText) findViewById(R.id.mshop_moeny);
		market_title = (EditText) findViewById(R.id.market_title);
		noScrollgridview = (GridView) findViewById(R.id.mScrollgridview);
		gommine_message = (LinearLayout) findViewById(R.id.gommine_message);
		gommine_message.setOnClickListener(this);
		to_addphotoface = (ImageView) findViewById(R.id.to_addphotoface);
		to_addphotoface.setOnClickListener(this);
		submitmarket = (TextView) findViewById(R.id.ssubmitmarket);
		submitmarket.setOnClickListener(this);
		toshopmstate = (RelativeLayout) findViewById(R.id.toshopmstate);
		toshopmstate.setOnClickListener(this);
		tomshoptype = (RelativeLayout) findViewById(R.id.tomshoptype);
		tomshoptype.setOnClickListener(this);
		addmmback.setOnClickListener(this);
		// Extras decide the mode: a non-empty shopId means editing, which hides the first-image
		// prompt and the link to the user's posts and leaves building the grid to getAltData; no
		// extras at all means a new post. Extras present without a shopId take neither branch, so
		// no adapter is attached here.
		Bundle bundle =getIntent().getExtras();
		if(bundle!=null){
			shopId=bundle.getString("shopId");
			if(shopId!=null&&!shopId.equals("")){
				gommine_message.setVisibility(View.GONE);
				fist_mesgview.setVisibility(View.GONE);
				act_title.setText("编辑");
				submitmarket.setText("确认修改");
				noScrollgridview.setVisibility(View.VISIBLE);
				getAltData();
			}
		}else{
			fist_mesgview.setVisibility(View.VISIBLE);
			noScrollgridview.setVisibility(View.GONE);
			initPhoto();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.toshopmstate:// 商品状态选择
			Intent intent = new Intent();
			intent.setClass(AddMarketMessage.this, MarketShopState.class);
			startActivityForResult(intent, 200);// 跳转到“市场状态”界面并且把跳转页面数据标识传过去
			break;
		case R.id.tomshoptype:// 商品类别选项
			Intent intent1 = new Intent();
			intent1.setClass(AddMarketMessage.this, MarketShopType.class);
			startActivityForResult(intent1, 201);// 跳转到“市场类别”界面
			break;
		// In edit mode the selection holds this item's images, so it is emptied and Bimp.max reset
		// before leaving; in new mode this button keeps the selection.
		case R.id.addmmback:// 返回
			if(shopId!=null&&!shopId.equals("")){
				if(Bimp.tempSelectBitmap.size()!=0){
					Bimp.tempSelectBitmap.clear();
					Bimp.max=0;
				}
				
			}
			finish();
			break;
		case R.id.gommine_message:// 进入我的发布
			// Leaving for the posts list discards any picked images and resets the counter that
			// GridAdapter.loading steps up.
			if(Bimp.tempSelectBitmap.size()!=0){
				Bimp.max=0;
				Bimp.tempSelectBitmap.clear();
			}
			Intent theshop = new Intent(AddMarketMessage.this,MarketMyShopMsg.class);
			startActivity(theshop);
			break;

		case R.id.ssubmitmarket:// 提交
			// Edit mode sends changes for shopId; otherwise a new post is created.
			if(shopId!=null&&!shopId.equals("")){
				toAlterSub();
			}else{
				toSubmit();
			}
			break;
		case R.id.to_addphotoface:// 添加图片
			// The negative button opens the camera; the positive button opens the album with
			// request code 202.
			new MarketAlertDialog(AddMarketMessage.this).builder()
					.setTitle("添加相片")
					.setNegativeButton("", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							photo();
						}
					}).setPositiveButton("", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(AddMarketMessage.this,
									AlbumActivity.class);
							startActivityForResult(intent, 202);// 跳到相册页面
							overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);

						}
					}).show();
			break;
		default:
			break;
		}
	}

	// 回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200) {// 市场状态界面回调
			// Other result codes leave the field unchanged.
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					String result = data.getExtras().getString("result");
					mshop_state.setText(result);// 返回结果
				}
				break;
			default:
				break;
			}
		} else if (requestCode == 201) { // 商品类别回调
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					String result = data.getExtras().getString("tresult");
					// The type screen returns both a display name and typeId; only typeId is sent
					// to the server, under the key typeName.
					typeId = data.getExtras().getString("typeId");
					mshop_type.setText(result);// 返回结果
				}
				break;
			default:
				break;
			}

		} else if (requestCode == TAKE_PICTURE) {// 照相返回
			// The capture intent is started without an output file, so the picture arrives as a
			// bitmap in the "data" extra; it is added only while the selection is below
			// PublicWay.num. The grid itself is refreshed later by onRestart.
			if (Bimp.tempSelectBitmap.size() < PublicWay.num && resultCode == RESULT_OK) {
				fist_mesgview.setVisibility(View.GONE);
				noScrollgridview.setVisibility(View.VISIBLE);
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				Bimp.tempSelectBitmap.add(takePhoto);
			}

		} else if (requestCode == 202) {
			// The album returns only a "yes" flag here; this branch swaps the prompt for the grid
			// and reads no images from the intent.
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					String result = data.getExtras().getString("result");
					if(result.equals("yes")){
						fist_mesgview.setVisibility(View.GONE);
						noScrollgridview.setVisibility(View.VISIBLE);
					}
					
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 判断是否修改，提交修改参数
	 */
	private void toAlterSub() {
		String title = market_title.getText().toString();
		String moeny = mshop_moeny.getText().toString();
		String man = mshop_man.getText().toString();
		String message = shopmessage.getText().toString();
		String address = mshop_address.getText().toString();
		String type = mshop_type.getText().toString();
		String state = mshop_state.getText().toString();
		String phone = mshop_phone.getText().toString();

		// Checks run in this order and only the first failure is shown; for example, with an empty
		// title and a bad phone number, only the title message appears.
		if (Bimp.tempSelectBitmap.size() == 0) {
			showDialog("请添加图片");
		} else if (title.equals("") || title == null) {
			showDialog("请输入标题");
		} else if (title.length() > 35) {
			showDialog("标题字数要少于35个字");
		} else if (message.equals("") || message == null) {
			showDialog("商品详细不能为空");
		} else if (moeny.equals("") || moeny == null) {
			showDialog("价格不能为空，不想要钱了？");
		} else if (!isMoeny(moeny)) {
			// isMoeny accepts digits only, so "12.5" is rejected here.
			showDialog("请输入正确价格");
		} else if (state.equals("") || state == null) {
			showDialog("请选择商品状态");
		} else if (type.equals("") || type == null) {
			showDialog("请选择商品类别");
		} else if (man.equals("") || man == null) {
			showDialog("联系人不能为空");
		} else if (phone.equals("") || phone == null) {
			showDialog("请输入11位正确的手机号码");
		} else if (!isMobile(phone)) {
			showDialog("请检查手机号码格式是否正确");
		} else if (address.equals("") || address == null) {
			showDialog("请输入有效的联系地址");
		} else {
			// Removing spaces turns condition text such as "8 成新" into "8成新", which the switch
			// maps to "8"; text matching no case is sent unchanged.
			state = state.trim().replace(" ", "");

			switch (state) {
			case "全新":
				state = "10";
				break;
			case "6成新":
			case "6成新及以下":
				state = "6";
				break;
			case "7成新":
				state = "7";
				break;
			case "8成新":
				state = "8";
				break;
			case "9成新":
				state = "9";
				break;
			case "10成新":
				state = "10";
				break;
			default:
				break;
			}

			// Works on a copy so the shared selection keeps its server images for the grid.
			// Entries with no bitmap, which getAltData creates from server paths, are dropped,
			// leaving only newly added photos to upload; walking from the end keeps indexes valid
			// while removing.
			List<ImageItem> imageList = new ArrayList<ImageItem>(Bimp.tempSelectBitmap);
			for (int i = imageList.size()-1; i >=0 ; i--) {
				// 移除没有位图的图片
				if(imageList.get(i).getBitmap()==null||imageList.get(i).getBitmap().equals("")){
					imageList.remove(i);
				}
			}
			// With no new photos the change goes as plain form fields through IRequest, which
			// shows its own loading text; deletions still travel in index.
			if (imageList.size() == 0) {// 没有图片
				// 1.提交url
				String url = DataUrlUtils.ALTER_MARKETNOT;// 不包含图片的修改
				RequestParams params = new RequestParams();
				params.put("userId", SharedPreferencesUtils.getUserId(this));
				// delImageId is null when nothing was deleted, otherwise tapped positions joined
				// by "_", such as "2_0".
				params.put("index", delImageId);// 删除的图片序号
				params.put("title", market_title.getText().toString());//标题
				params.put("tradePrice", mshop_moeny.getText().toString());//价格
				params.put("state", state);// 新旧程度
				params.put("mobile", phone);//手机号
				params.put("consignee", man);// 联系人姓名
				params.put("trageAddress", address);// 联系地址
				params.put("goodInfo", message);// 商品详情
				params.put("typeName", typeId);// 商品类别
				params.put("goodId", shopId);// 商品id

				IRequest.post(this, url, params, "加载中..", new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("respcode");
							// Only respcode 200 acts; any other code or a parse failure leaves the
							// screen as it is with no message.
							if (code == 200) {
								Bimp.tempSelectBitmap.clear();
								Toast.makeText(AddMarketMessage.this, "修改成功", Toast.LENGTH_LONG).show();
								finish();
								Intent intent = new Intent(AddMarketMessage.this,MarketMyShopMsg.class);
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(VolleyError error) {
						ToastUtil.show(AddMarketMessage.this, "访问失败");
					}
				});
			} else {
				// 包含图片的修改
				String url = DataUrlUtils.ALTER_MARKET;// 提交链接
				// The map is final because the worker thread's Runnable reads it.
				final Map<String, String> maps = new HashMap<String, String>();// 要提交的参数
				maps.put("userId", SharedPreferencesUtils.getUserId(this));
				maps.put("index", delImageId);// 删除的图片序号
				maps.put("title", market_title.getText().toString());//标题
				maps.put("tradePrice", mshop_moeny.getText().toString());//价格
				maps.put("state", state);// 新旧程度
				maps.put("mobile", phone);//手机号
				maps.put("consignee", man);// 联系人姓名
				maps.put("trageAddress", address);// 联系地址
				maps.put("goodInfo", message);// 商品详情
				maps.put("typeName", typeId);// 商品类别
				maps.put("goodId", shopId);// 商品id
				
				// The dialog must exist before the thread starts because mHandler dismisses it on
				// every result.
				dialog = new LoadingFragment();
				dialog.show(getSupportFragmentManager(), "Loading");
				dialog.setMsg("提交中...");
				FormFile[] formFile = new FormFile[imageList.size()];// 上传图片的数量
				// Each bitmap is written to Constants.IMAGEPATH as market<i>.jpg, so the second
				// image becomes market1.jpg; a file that does not exist after saving leaves a null
				// slot in the array.
				for (int i = 0; i < imageList.size(); i++) {
					// 保存图片
					ImageTools.savePhotoToSDCard(imageList.get(i).getBitmap(),"market" + i + ".jpg");
					// 生成file
					File photoFile = new File(Constants.IMAGEPATH,"market" + i + ".jpg");
					if (photoFile.exists()) {
						formFile[i] = new FormFile(photoFile.getName(),photoFile, "imageList", "application/octet-stream");
					}
				}
				// 判断图片提交
				if (formFile.length != 0) {
					// 提交请求
					Runnable upload = new Runnable() {
						public void run() {
							try {
								// UploadUtil.post runs on this worker thread; its result, or 0 for
								// any exception, is posted to mHandler so the UI work happens on
								// the main thread.
								if (UploadUtil.post(url, maps, formFile)) {
									Message msg = new Message();
									msg.what = 1;
									mHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 0;
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(0);
							}
						}
					};
					// 异步线程请求
					new Thread(upload).start();
				}
			}
		}

	}
	/**
	 * 提交发布
	 */
	private void toSubmit() {
		String title = market_title.getText().toString();//标题
		String moeny = mshop_moeny.getText().toString();//价格
		String man = mshop_man.getText().toString();// 联系人
		String message = shopmessage.getText().toString();//商品描述
		String address = mshop_address.getText().toString();//联系地址
		String type = mshop_type.getText().toString();//商品类别
		String state = mshop_state.getText().toString();//商品状态
		String phone = mshop_phone.getText().toString();//手机号码

		// Same checks in the same order as toAlterSub, with the same first-failure-only messages.
		if (Bimp.tempSelectBitmap.size() == 0) {
			showDialog("请添加图片");
		} else if (title.equals("") || title == null) {
			showDialog("请输入标题");
		} else if (title.length() > 35) {
			showDialog("标题字数要少于35个字");
		} else if (message.equals("") || message == null) {
			showDialog("商品详细不能为空");
		} else if (moeny.equals("") || moeny == null) {
			showDialog("价格不能为空，不想要钱了？");
		} else if (!isMoeny(moeny)) {
			showDialog("请输入正确价格");
		} else if (state.equals("") || state == null) {
			showDialog("请选择商品状态");
		} else if (type.equals("") || type == null) {
			showDialog("请选择商品类别");
		} else if (man.equals("") || man == null) {
			showDialog("联系人不能为空");
		} else if (phone.equals("") || phone == null) {
			showDialog("请输入11位正确的手机号码");
		} else if (!isMobile(phone)) {
			showDialog("请检查手机号码格式是否正确");
		} else if (address.equals("") || address == null) {
			showDialog("请输入有效的联系地址");
		} else {
			dialog = new LoadingFragment();
			dialog.show(getSupportFragmentManager(), "Loading");
			dialog.setMsg("提交中...");
			// TAKE_MARKET creates a post; unlike the edit request, no goodId or index is sent.
			String url = DataUrlUtils.TAKE_MARKET;// 服务器链接
			final Map<String, String> maps = new HashMap<String, String>();// 要提交的参数
			maps.put("userId", SharedPreferencesUtils.getUserId(this));//提交人id
			maps.put("title", title);//标题
			maps.put("tradePrice", moeny);//价格
			// Unlike toAlterSub, the state goes straight into the map and "6成新" has no case here,
			// so text matching no case leaves the map without a state key.
			state = state.trim().replace(" ", "");
			switch (state) {// 商品新旧程度转为数字
			case "全新":
				maps.put("state", "10");
				break;
			case "6成新及以下":
				maps.put("state", "6");
				break;
			case "7成新":
				maps.put("state", "7");
				break;
			case "8成新":
				maps.put("state", "8");
				break;
			case "9成新":
				maps.put("state", "9");
				break;
			case "10成新":
				maps.put("state", "10");
				break;
			default:
				break;
			}
			maps.put("mobile", phone);//联系电话
			maps.put("consignee", man);// 联系人姓名
			maps.put("trageAddress", address);// 联系地址
			maps.put("goodInfo", message);// 商品详情
			maps.put("typeName", typeId);// 商品类别
			List<ImageItem> imageList = Bimp.tempSelectBitmap;
			FormFile[] formFile = new FormFile[imageList.size()];// 上传图片的数量
			for (int i = 0; i < imageList.size(); i++) {
				// 保存图片
				ImageTools.savePhotoToSDCard(imageList.get(i).getBitmap(),"market" + i + ".jpg");
				// 生成file
				File photoFile = new File(Constants.IMAGEPATH,"market" + i + ".jpg");
				if (photoFile.exists()) {
					formFile[i] = new FormFile(photoFile.getName(),photoFile, "imageList", "application/octet-stream");
				}
			}
			// 判断图片提交
			if (formFile.length != 0) {
				// 提交请求
				Runnable upload = new Runnable() {
					public void run() {
						try {
							if (UploadUtil.post(url, maps, formFile)) {
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 0;
								mHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(0);
						}
					}
				};
				// 异步线程请求
				new Thread(upload).start();
			}
		}
	}

	/**
	 * 提交结果回调
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 1 means the upload succeeded: both modes clear the shared selection, close this
			// screen and open the user's posts list, differing only in the toast text. what 0
			// shows a failure toast, and the dialog is dismissed after either case.
			switch (msg.what) {
			case 1:
				if(shopId!=null&&!shopId.equals("")){
					Bimp.tempSelectBitmap.clear();
					Toast.makeText(AddMarketMessage.this, "修改成功", Toast.LENGTH_LONG).show();
					finish();
					Intent intent = new Intent(AddMarketMessage.this,MarketMyShopMsg.class);
					startActivity(intent);
				}else{
					Bimp.tempSelectBitmap.clear();
					Toast.makeText(AddMarketMessage.this, "发布成功", Toast.LENGTH_LONG).show();
					finish();
					Intent intent = new Intent(AddMarketMessage.this,MarketMyShopMsg.class);
					startActivity(intent);
				}
				break;
			
			case 0:
				Toast.makeText(AddMarketMessage.this, "发布失败", Toast.LENGTH_LONG).show();
				break;
			}
			dialog.dismiss();// 取消加载
		}
	};
	/**
	 * 提示文本
	 * @param msg
	 */
	private void showDialog(String msg) {
		// Shows msg with a green confirm button whose listener is empty, so pressing it does
		// nothing beyond what the dialog does itself.
		new AlertDialog(this).builder().setMsg(msg).setTextColor("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}, "#48a90a").show();
	}

	/**
	 * 判断是否是数字
	 * 
	 * @param moeny
	 * @return
	 */
	private boolean isMoeny(String moeny) {
		// isDigitsOnly is true only when every character is a digit, so "120" passes while "12.5",
		// "-5" and "1,000" fail; an empty string would pass, which is why callers check for empty
		// first.
		return TextUtils.isDigitsOnly(moeny);
	}

	/**
	 * 判断是否是手机号
	 * 
	 * @param phone
	 * @return
	 */
	private boolean isMobile(String phone) {
		// Eleven digits in all: 13 plus any digit, 15 plus any digit but 4, or 18 plus 0 or 5 to
		// 9, then eight more digits. So "13812345678" matches, while "15412345678" and
		// "18112345678" do not.
		Pattern pn = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = pn.matcher(phone);
		return m.matches();
	}

	/**
	 * 照相获取图片
	 */
	public void photo() {
		// No output file is given, so the camera returns only a small bitmap in the result's
		// "data" extra, read in onActivityResult.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Grid over the shared selection list; it keeps no list of its own and reads
	 * Bimp.tempSelectBitmap on every call, so changes show after notifyDataSetChanged.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;
		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}
		
		private LayoutInflater inflater; // 视图容器
		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		public void update() {
			loading();
		}
		@Override
		public int getCount() {
			// One extra trailing cell serves as the add button until the list reaches
			// PublicWay.num; for example, with three images and a larger cap the grid shows four
			// cells, and the one at position 3 is the add cell.
			return (Bimp.tempSelectBitmap.size() != PublicWay.num) ? (Bimp.tempSelectBitmap.size() + 1) : Bimp.tempSelectBitmap.size();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled through the ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.close_view = (ImageView) convertView.findViewById(R.id.alter_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 添加新照片标志
			if (position == Bimp.tempSelectBitmap.size()) {
				// 最大只能选择5张
				if (position == PublicWay.num) {
					holder.image.setVisibility(View.GONE);
				} else { // 小+号
					// The add cell hides the delete marker and shows the plus icon.
					holder.close_view.setVisibility(View.GONE);
					holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_addpic_unfocused));
				}
			} else {
				// In edit mode, server images carry only a path and load through Glide, while
				// newly added ones show their bitmap, and the delete marker stays as inflated. In
				// new mode the marker is hidden, since tapping a cell opens the gallery instead.
				if (shopId != null && !shopId.equals("")) {
					if (Bimp.tempSelectBitmap.get(position).getImagePath() != null&& !Bimp.tempSelectBitmap.get(position).getImagePath().equals("")) {
						Glide.with(AddMarketMessage.this).load(Bimp.tempSelectBitmap.get(position).getImagePath())
								.into(holder.image);
					} else {
						holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
					}
				} else {
					holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
					holder.close_view.setVisibility(View.GONE);
				}

			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView close_view;
		}
		/**
		 * Created with the adapter on the main thread, so the refreshes posted by loading() run
		 * there; it refreshes the outer adapter field, which initPhoto sets to this instance.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Each call starts a new worker thread that changes the shared Bimp.max. Starting from max
		 * 1 with four images, it posts refreshes at max 2, 3 and 4 and one more when they match,
		 * four in all.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					// Steps Bimp.max up to the current selection size, posting a refresh at each
					// step and one final refresh when they match; a selection that shrank lowers
					// max first.
					if (Bimp.max > Bimp.tempSelectBitmap.size()) {
						Bimp.max = Bimp.tempSelectBitmap.size();
					}
					while (true) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}
	/**
	 * 初始话获取是否有图片
	 */
	private void initPhoto() {
		// A transparent selector removes the pressed highlight from grid cells.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// update runs before setAdapter; its refreshes are posted to the main thread and are
		// handled only after this method returns.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				int size = Bimp.tempSelectBitmap.size();
				// The add cell offers the camera or the album, which is started without a result
				// code, and swaps the prompt for the grid at once. Other cells delete in edit mode
				// or open a preview in new mode.
				if (position == size) {// 跳转到“相册”
					new MarketAlertDialog(AddMarketMessage.this).builder()
							.setTitle("添加相片")
						    .setNegativeButton("",new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									photo();
								}
							}).setPositiveButton("",new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent( AddMarketMessage.this,AlbumActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
									fist_mesgview.setVisibility(View.GONE);
									noScrollgridview.setVisibility(View.VISIBLE);
								}
							}).show();
				} else {
					if (shopId != null && !shopId.equals("")) {
						// At least one image must remain. A removed image that had a server path
						// has its position recorded; positions come from the list as it is at the
						// tap, so after index 0 is removed, the image that was at 1 is recorded as
						// 0 if deleted next.
						if (Bimp.tempSelectBitmap.size() > 1) {
							String imagePath = Bimp.tempSelectBitmap.get(position).getImagePath();
							Bimp.tempSelectBitmap.remove(position);
							if (imagePath != null && !imagePath.equals("")) {
								if (firstDelete) {
									delImageId = String.valueOf(position);
									firstDelete = false;
								} else {
									delImageId = delImageId + "_"+ position;
								}
							}
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.show(AddMarketMessage.this, "必须得有一张照片");
						}
					} else {
						// The preview opens the gallery at the tapped index with the position flag
						// "1".
						Intent intent = new Intent(AddMarketMessage.this, GalleryActivity.class);
						intent.putExtra("position", "1");
						intent.putExtra("ID", position);
						startActivity(intent);
					}
				}
			}
		});
	}

	// 重新调用获取数据
	@Override
	protected void onRestart() {
		// Refreshes the grid on returning to this screen, since the camera result and other
		// screens may have changed the shared selection.
		if (adapter != null) {
			adapter.update();
		}
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back discards the selection, finishes every activity in PublicWay.activityList and ends
		// the process with System.exit, so the app closes instead of returning to a previous
		// screen. Every key, back or not, returns true, so none reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Bimp.tempSelectBitmap.size()!=0) {
				Bimp.tempSelectBitmap.clear();
			}
			for (int i = 0; i < PublicWay.activityList.size(); i++) {
				if (null != PublicWay.activityList.get(i)) {
					PublicWay.activityList.get(i).finish();
				}
			}
			java.lang.System.exit(0);
			return true;
		}
		return true;
	}
	/**
	 * 修改{获取基本数据 图片，标题 价格 状态 类别 地址 }
	 */
	private void getAltData() {
		// Fetches the item by goodsId. On respcode 200 each server image becomes an ImageItem
		// holding only its path, which the grid loads through Glide and toAlterSub leaves out of
		// the upload; typeId is not set here, only by the type picker.
		String url = DataUrlUtils.MARKET_SHOPINFO;
		RequestParams params = new RequestParams();
		params.put("goodsId", shopId);
		IRequest.post(this, url, params, "加载中...", new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("respcode");
					if (code == 200) {
						JSONObject object = jsonObject.getJSONObject("result");
						JSONArray imageArr = object.getJSONArray("smImageInfoList");
						for (int i = 0; i < imageArr.length(); i++) {
							JSONObject imImage = imageArr.getJSONObject(i);
							ImageItem item = new ImageItem();
							item.setImagePath(imImage.getString("smImage"));
							Bimp.tempSelectBitmap.add(item);
						}
						JSONArray marketshop = object.getJSONArray("goodInfoList");
						for (int i = 0; i < marketshop.length(); i++) {
							JSONObject shop = marketshop.getJSONObject(i);
							shopmessage.setText(shop.getString("detailInfomation"));//商品描述
							market_title.setText(shop.getString("title"));//标题
							mshop_moeny.setText(shop.getString("tradePrice"));//价格
							// Shown as "<n> 成新", for example "8 成新", which toAlterSub strips back
							// to "8成新" before mapping it to "8"; with several goodInfoList entries
							// the last one fills the form.
							mshop_state.setText(shop.getString("state") + " 成新");//商品新旧程度
							mshop_type.setText(shop.getString("typeName"));//商品类别
							mshop_address.setText(shop.getString("trageAddress"));//联系地址
							mshop_man.setText(shop.getString("consignee"));//联系人
							mshop_phone.setText(shop.getString("mobile"));//手机号码
						}
						// The grid is built only after the list is filled, so the first getCount
						// already sees the server images; a non-200 code or a parse failure leaves
						// no adapter attached.
						initPhoto();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError error) {
				ToastUtil.show(AddMarketMessage.this, "请检查网咯连接");
			}
		});
	}
}
