/*
 * Lets the user enter the server host and port, prefilled from the saved "host:port" value. A
 * valid entry is saved through SharedPreferencesUtils, and the value read back is given to
 * App.setBasePath. On the first setup MainActivity is then started; when a value already existed,
 * the whole process is ended instead.
 */
package ynt.proj.yntschproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.ToastUtil;
import ynt.proj.volley.app.App;

public class Pathportset extends Activity {
    private EditText pathText;
    private EditText portText;
    private Button   butTrue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderpathport);
		initView();
	}
	private void initView(){
		pathText=(EditText)findViewById(R.id.pathtext);
		portText=(EditText)findViewById(R.id.porttext);
		butTrue=(Button)findViewById(R.id.submitbut);
		String basepath= SharedPreferencesUtils.getPath(this);
		// The saved value is split on ':'. A value with no colon would make hostAndPort[1] throw.
		if(basepath!=null&&!basepath.equals("")){
			String[] hostAndPort=basepath.split(":");
			pathText.setText(hostAndPort[0]);
			portText.setText(hostAndPort[1]);
		}
		butTrue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path=pathText.getText().toString();
				String port=portText.getText().toString();
				// Both fields are required; when either is empty, nothing is saved and the screen
				// stays open.
				if(path.equals("")||path==null||port.equals("")||port==null){
                   ToastUtil.toastshow(Pathportset.this,"请务必输入地址和端口号，否则无法正常使用");
				}else{
					// finish only schedules the activity to close, so the saving code below still
					// runs.
					Pathportset.this.finish();
					// Read before saving, so it tells a first setup apart from a change.
					String savedPath = SharedPreferencesUtils.getPath(Pathportset.this);
					if(savedPath==null||savedPath.equals("")){
						//首次设置地址
						SharedPreferencesUtils.savePath(port,path,Pathportset.this);
						// App gets the value read back from preferences, in the same stored form
						// that initView splits on ':'.
						App.setBasePath(SharedPreferencesUtils.getPath(Pathportset
								.this));
						Intent intent=new Intent(Pathportset.this,MainActivity.class);
						startActivity(intent);
					}else{
						SharedPreferencesUtils.savePath(port, path, Pathportset.this);
						App.setBasePath(SharedPreferencesUtils.getPath(Pathportset
								.this));
						// After a change, the process ends here and no other screen is started.
						System.exit(0);
					}
				}
			}
		});

	}
}
