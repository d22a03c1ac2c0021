/*
 * Lets the user rate and review a purchased good. The product image passed in the intent is shown,
 * and a radio group picks the rating. submitCommentClick posts the review text, rating, good id
 * and order id, using the user id stored in SharedPreferences. The server's msg is shown in a
 * dialog whatever the respcode, and the screen stays open afterwards.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ShowMsg;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

public class EvaluateActivity extends BaseActivity {
    private Intent intent;
    private String userId;
    private String goodId;
    private String orderId;
    private String imagePath;
    private EditText content;
    private RadioButton good;
    private RadioButton bad;
    private RadioButton centre;
    private RadioGroup group;
    private ImageView image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        intent=getIntent();
        userId=intent.getStringExtra("userId");
        goodId=intent.getStringExtra("goodId");
        orderId=intent.getStringExtra("orderId");
        // Image URL of the good being reviewed; it may be absent.
        imagePath=intent.getStringExtra("imagePath");
        initView();
        initData();
    }

    /**
     * 初始化 VIEW
     */
    private void initView() {
       content=(EditText) findViewById(R.id.content);
        good=(RadioButton) findViewById(R.id.good);
        bad=(RadioButton) findViewById(R.id.bad);
        centre=(RadioButton) findViewById(R.id.centre);
        group=(RadioGroup) findViewById(R.id.group);
        image=(ImageView) findViewById(R.id.image);
    }

    /**
     * 初始化数据
     */
    private void initData() {
       // An empty path is passed to Picasso as null, so only the placeholder image is shown.
       Picasso.with(this).load(TextUtils.isEmpty(imagePath)?null:imagePath).placeholder(R.drawable.default_image).into(image);
    }

    /**
     * 提交评论点击事件
     * @param view
     */
    public void submitCommentClick(View view){
        //获得输入的信息
        String contentStr=content.getText().toString();
        //获得选择的哪个按钮
        String level="";
        if(group.getCheckedRadioButtonId()==R.id.good){
            level="3";
        }else if(group.getCheckedRadioButtonId()==R.id.centre){
            level="2";
        }else if(group.getCheckedRadioButtonId()==R.id.bad){
            level="1";
        }
        // Only empty review text blocks the request; an empty rating does not.
        if(TextUtils.isEmpty(contentStr)){
            Toast.makeText(this, "说说你对这件宝贝的感受吧~", Toast.LENGTH_SHORT).show();
        }else{
            //提交
            String url=DataUrlUtils.EVALUATE_GOODS;
            RequestParams params=new RequestParams();
            params.put("userId", SharedPreferencesUtils.getUserId(this));
            params.put("goodId",goodId);
            params.put("ytype", level);
            params.put("evaluateInfo", contentStr);
            params.put("orderId",orderId);
            IRequest.post(this,url,params,null, new RequestListener() {

                @Override
                public void requestSuccess(String json) {
                    try {
                        JSONObject jsonObject= new JSONObject(json);
                        // Both branches show the server's message in a dialog, and neither closes
                        // the activity. A body that is not valid JSON is only logged.
                        if(jsonObject.getInt("respcode")==200){
                            String msg=jsonObject.getString("msg");
                            ShowMsg.showIOSDialog(EvaluateActivity.this, msg);
                        }else{
                            String msg=jsonObject.getString("msg");
                            ShowMsg.showIOSDialog(EvaluateActivity.this, msg);
                        }
                    } catch (JSONException e) {
                       e.printStackTrace();
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                   // Network failures show a fixed toast text here rather than the
                   // network_error_tips string resource used elsewhere.
                   Toast.makeText(EvaluateActivity.this, "网络请求异常", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
