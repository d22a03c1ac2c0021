/*
 * Shows and edits the logged-in user's profile. loadData posts the stored user id, and on code 200
 * Gson parses "result" into a UserBean that setData copies into the views. Each click method
 * starts an editor with its own request code, and onActivityResult writes the returned value into
 * the matching view and posts it through updateData under a numeric key. A new avatar is picked or
 * captured, cropped to 320×320, saved, and uploaded on a worker thread. The worker reports success
 * or failure to mHandler, which shows a toast and closes the LoadingFragment kept in dialog.
 */
package ynt.proj.yntschproject;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.bean.UserBean;
import ynt.proj.utils.ActionSheetDialog;
import ynt.proj.utils.ActionSheetDialog.OnSheetItemClickListener;
import ynt.proj.utils.ActionSheetDialog.SheetItemColor;
import ynt.proj.utils.Constants;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.DateTimePickDialogUtil;
import ynt.proj.utils.FormFile;
import ynt.proj.utils.ImageTools;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ShowMsg;
import ynt.proj.utils.ToolFile;
import ynt.proj.utils.UploadUtil;
import ynt.proj.volley.fragment.LoadingFragment;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class MyAccountActivity extends BaseActivity {
	/**
	 * One name serves three places: the camera output under external storage, the saved crop, and
	 * the upload read from Constants.IMAGEPATH.
	 */
	private static final String IMAGE_FILE_NAME="headImage.jpg";
	/**
	 * Shared between getImageToView, which shows it, and mHandler, which dismisses it once the
	 * upload ends.
	 */
	private LoadingFragment dialog;
	private TextView name,nick,qq,sex,constellation,born,home,location;
	private ImageView head;
	
	/**
	 * Request codes 1 to 10 are all distinct, so each result in onActivityResult matches at most
	 * one branch. SEX and CONSTELLATION also go out as the "type" extra.
	 */
	private int NAME=1;
	private int NICK=2;
	private int QQ=3;
	private int SEX=4;
	private int CONSTELLATION=5;
	private int PICTURE=6;
	private int CAMERA=7;
	private int PHOTO_ZOOM=8;
	private int HOME=9;
	private int LOCATION=10;
	
	private UserBean user;
	
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		initView();
		initData();
	}

	private void initView() {
		name = (TextView)findViewById(R.id.name);
		nick = (TextView)findViewById(R.id.nick);
		qq = (TextView)findViewById(R.id.qq);
		sex = (TextView)findViewById(R.id.sex);
		constellation = (TextView)findViewById(R.id.constellation);
		born = (TextView)findViewById(R.id.born);
		head = (ImageView)findViewById(R.id.head);
		home = (TextView)findViewById(R.id.home);
		location = (TextView)findViewById(R.id.location);
	}
	
	private void initData(){
		mDialog = new ProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
		loadData();
	}
	
	public void nameClick(View view){
		Intent intent = new Intent();
		intent.setClass(MyAccountActivity.this, AccountModifyActivity.class);
		intent.putExtra("title", "真实姓名");
		intent.putExtra("content", name.getText().toString());
		// The edited text returns in the "result" extra and is sent under key "2".
		startActivityForResult(intent, NAME);
	}
	
	public void nickNameClick(View view){
		Intent intent = new Intent();
		intent.setClass(MyAccountActivity.this, AccountModifyActivity.class);
		intent.putExtra("title", "昵称");
		intent.putExtra("content", nick.getText().toString());
		startActivityForResult(intent, NICK);
	}
	
	public void QQClick(View view){
		Intent intent = new Intent();
		intent.setClass(MyAccountActivity.this, AccountModifyActivity.class);
		intent.putExtra("title", "QQ");
		intent.putExtra("content", qq.getText().toString());
		startActivityForResult(intent, QQ);
	}
	
	public void sexClick(View view){
		Intent intent = new Intent();
		intent.setClass(MyAccountActivity.this, AccountModifySheetActivity.class);
		intent.putExtra("type", SEX);
		startActivityForResult(intent, SEX);
	}
	
	public void constellationClick(View view){
		Intent intent = new Intent();
		intent.setClass(MyAccountActivity.this, AccountModifySheetActivity.class);
		intent.putExtra("type", CONSTELLATION);
		startActivityForResult(intent, CONSTELLATION);
	}
	
	public void headClick(View view){
		new ActionSheetDialog(this, null).builder()
		.setTitle("选择头像")
		.setCancelable(false)
		.setCanceledOnTouchOutside(false)
		.addSheetItem("相册", SheetItemColor.Blue, new OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, PICTURE);
			}
		})
		.addSheetItem("拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Without mounted storage, the camera is still started but without EXTRA_OUTPUT.
				// The CAMERA branch in onActivityResult then shows a toast instead of cropping.
				if (ToolFile.isMountedSDCard()) {
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										IMAGE_FILE_NAME)));
				}else{
					Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
				}
				startActivityForResult(intentFromCapture, CAMERA);
			}
		})
		.show();
	}
	
	public void bornClick(View view){
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(MyAccountActivity.this, 
				born.getText().toString().equals("未知")?"" : born.getText().toString());
		dateTimePicKDialog.dateTimePicKDialog(born);
	}
	
	public void homeClick(View view){
		Intent intent = new Intent();
		intent.setClass(MyAccountActivity.this, AreaListActivity.class);
		startActivityForResult(intent, HOME);
	}
	
	public void locationClick(View view){
		Intent intent = new Intent();
		intent.setClass(MyAccountActivity.this, AreaListActivity.class);
		startActivityForResult(intent, LOCATION);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. Because of the checks below, PHOTO_ZOOM is the
		// only branch that tolerates a null data intent.
		if(resultCode == RESULT_OK){
			if (requestCode == NAME) {
				String str = data.getStringExtra("result");
				name.setText(str);
				// Update keys differ per field: name 2, nick 3, QQ 4, sex 5, constellation 7,
				// hometown 8, location 9.
				updateData("2", str);
			}
			if (requestCode == NICK) {
				String str = data.getStringExtra("result");
				nick.setText(str);
				updateData("3", str);
			}
			if (requestCode == QQ) {
				String str = data.getStringExtra("result");
				qq.setText(str);
				updateData("4", str);
			}
			if (requestCode == SEX) {
				String str = data.getStringExtra("result");
				// The view shows the label, but the server receives the integer code as text. If
				// the extra is missing, the code is -1 and "-1" is sent.
				int code = data.getIntExtra("resultCode", -1);
				sex.setText(str);
				updateData("5", code+"");
			}
			if (requestCode == CONSTELLATION) {
				String str = data.getStringExtra("result");
				int code = data.getIntExtra("resultCode", -1);
				constellation.setText(str);
				updateData("7", code+"");
			}
			if(requestCode == PICTURE){
				// A gallery pick is cropped from its content Uri, while a capture is cropped from
				// the file written through EXTRA_OUTPUT.
				startPhotoZoom(data.getData());
			}
			if(requestCode == CAMERA){
				if (ToolFile.isMountedSDCard()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME);
					Uri u = Uri.fromFile(tempFile);
					startPhotoZoom(u);
				}else{
					Toast.makeText(this, "未找到存储卡，无法加载照片！", Toast.LENGTH_LONG).show();
				}
			}
			if(requestCode == PHOTO_ZOOM){
				if(data != null){
					getImageToView(data);
				}
			}
			if(requestCode == HOME){
				String str = data.getStringExtra("result");
				// Area codes come back as strings and are sent unchanged; a missing extra gives
				// null.
				String code = data.getStringExtra("resultCode");
				home.setText(str);
				updateData("8", code);
			}
			if(requestCode == LOCATION){
				String str = data.getStringExtra("result");
				String code = data.getStringExtra("resultCode");
				location.setText(str);
				updateData("9", code);
			}
		}
	}
	
	/** 
     * 裁剪图片方法实现 
     *  
     * @param uri 
     */  
    public void startPhotoZoom(Uri uri) {  
        // Asks a crop activity for a square 1:1 crop scaled to 320×320 pixels. The result comes
        // back under PHOTO_ZOOM.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // crop为true是设置在开启的intent中设置显示的view可以剪裁  
        intent.putExtra("crop", "true");  
  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
  
        // outputX,outputY 是剪裁图片的宽高  
        intent.putExtra("outputX", 320);  
        intent.putExtra("outputY", 320);  
        // With return-data true, the cropped bitmap comes back in the result extras under "data",
        // which is what getImageToView reads.
        intent.putExtra("return-data", true);  
  
        startActivityForResult(intent, PHOTO_ZOOM);  
    }  
    
    /** 
     * 保存裁剪之后的图片数据 
     *  
     * @param data 
     */  
    private void getImageToView(Intent data) {  
        Bundle extras = data.getExtras();  
        if (extras != null) {  
            Bitmap photo = extras.getParcelable("data");  
            // The bitmap is written to storage first, because the upload sends a file rather than
            // the in-memory bitmap.
            ImageTools.savePhotoToSDCard(photo, IMAGE_FILE_NAME);
            
            head.setImageBitmap(photo);  
            // The loading dialog stays up until mHandler receives the upload result.
            dialog=new LoadingFragment();
			dialog.show(getSupportFragmentManager(), "Loading");
			dialog.setMsg("正在上传头像...");
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", SharedPreferencesUtils.getUserId(this));
			final File file = new File(Constants.IMAGEPATH, IMAGE_FILE_NAME); 
			// The file is read from Constants.IMAGEPATH, so the upload happens only if the save
			// put it there under IMAGE_FILE_NAME.
			if (file.exists()) {
				try { 
					String url=DataUrlUtils.UPLOAD_HEAD;
					final FormFile formfile = new FormFile(file.getName(), file, "headPic", 
							"application/octet-stream");
					// The upload runs off the main thread. It reports 1 for success and 0 for
					// failure through mHandler, which runs on the main thread.
					Runnable runnable=new Runnable() {
						@Override
						public void run() {
							try {
								if(UploadUtil.post(url, map, formfile)){
									Message msg = new Message();
									msg.what = 1;
									mHandler.sendMessage(msg);
								}else{
									Message msg = new Message();
									msg.what = 0;
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A failed upload (e.g. no network) is reported like a refused one,
								// which also closes the loading dialog.
								mHandler.sendEmptyMessage(0);
							}
						}
					};
					new Thread(runnable).start();
				} catch (Exception e) { 
					e.printStackTrace(); 
				} 
			}else{
	  			Toast.makeText(this, "请选择一张有效的图片作为头像", Toast.LENGTH_LONG).show();
	  		}
        }  
    } 
	
	
	
	public void loadData() {
		String url=DataUrlUtils.USER_INFO;
		RequestParams params=new RequestParams();
		params.put("userId", SharedPreferencesUtils.getUserId(this));
		IRequest.post(this, url, params, null, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("respcode");
					// On code 200 the profile is parsed and shown; any other code shows the
					// server's msg as a toast.
					if(code==200){
						Gson gson = new Gson();
						// The TypeToken provides the UserBean target type to Gson, and the null
						// check guards against an empty result.
						UserBean user = gson.fromJson(jsonObject.getString("result"), 
								new TypeToken<UserBean>(){}.getType());
						if(user!=null){
							setData(user);
						}
					}else{
						String msg = jsonObject.getString("msg");
						Toast.makeText(MyAccountActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void requestError(VolleyError error) {
				Toast.makeText(MyAccountActivity.this,
						getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public void updateData(String updateKey,String updateValue){
		String url = DataUrlUtils.USER_INFO_UPDATE;
		RequestParams params = new RequestParams();
		params.put("userId", SharedPreferencesUtils.getUserId(this));
		params.put("updateKey", updateKey);
		params.put("updateValue", updateValue);
		IRequest.post(this, url, params, null, new RequestListener() {
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("respcode");
					// Success shows the server message as a toast, while a refusal shows it in a
					// dialog.
					if(code == 200){
						String msg = jsonObject.getString("msg");
						Toast.makeText(MyAccountActivity.this, msg, Toast.LENGTH_LONG).show();
					}else{
						String msg = jsonObject.getString("msg");
						ShowMsg.showIOSDialog(MyAccountActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void requestError(VolleyError error) {
				Toast.makeText(MyAccountActivity.this,
						getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public void setData(UserBean user){
		if(user != null){
			name.setText(user.getRealName());
			nick.setText(user.getNickName());
			qq.setText(user.getQqNum());
			sex.setText(user.getGender());
			constellation.setText(user.getConstellation());
			born.setText(user.getBirthday());
			home.setText(user.getHometown());
			location.setText(user.getLocation());
			// Picasso shows the default image while the head picture loads, replacing it once the
			// image arrives.
			Picasso.with(this).load(user.getHeadPic()).placeholder(R.drawable.default_image).into(head);
		}
	}
	
	public void exitClick(View view){
		LoadingFragment dialog = new LoadingFragment();
		dialog.show(getSupportFragmentManager(), "Loading");
		dialog.setMsg("正在退出...");
		// Only when the stored user data is deleted does the app move to LoginActivity and finish.
		if(SharedPreferencesUtils.delete(this)){
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			Toast.makeText(this, "退出失败", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so upload results are handled
	 * there. A what of 1 means success and 0 means failure.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(MyAccountActivity.this, "修改头像失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(MyAccountActivity.this, "修改头像成功", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
			// Runs for every message, so the upload dialog closes whichever way the upload ends.
			dialog.dismiss();
		};
		
	};

}
