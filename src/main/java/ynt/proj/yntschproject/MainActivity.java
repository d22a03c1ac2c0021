/*
 * Hosts four tab fragments in one container and switches between them from a bar of four clickable
 * layouts, each with a label and an icon. onCreate reads the starting tab from the "index" extra,
 * picks up any tagged fragments the fragment manager already holds, and then calls
 * setTabSelection. Each switch greys every tab, hides every fragment created so far, then
 * highlights the chosen tab and adds its fragment on first use or shows it after that, all in one
 * transaction. The back key has to be pressed twice within two seconds to end the process.
 */
package ynt.proj.yntschproject;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ynt.proj.schfragment.MecppForFragment;
import ynt.proj.schfragment.MecppOneFragment;
import ynt.proj.schfragment.MecppTheFragment;
import ynt.proj.schfragment.MecppTwoFragment;

public class MainActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Clickable tab containers. onClick maps their ids to tab indexes 0 to 3.
	 */
	private RelativeLayout one_tab,
                     two_tab,
                     the_tab,
                     for_tab;
	
	private TextView one_text,two_text,the_text,for_text;
	
	private ImageView one_image,two_image,the_image,for_image;
	
	private Intent intent;
	
	/**
	 * The starting tab taken from the launching intent; later switches pass their index directly.
	 */
	private int index;
	
	private FragmentManager fManager;
	private MecppOneFragment oneFragment;
	private MecppTwoFragment twoFragment;
	private MecppTheFragment theFragment;
	private MecppForFragment forFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initView();
		intent=getIntent();
		// Without the extra, tab 0 opens. A value outside 0 to 3 falls to the default branch,
		// which leaves every tab grey and every fragment hidden.
		index=intent.getIntExtra("index", 0);
		// Set before setTabSelection, which starts a transaction on it.
		fManager=getSupportFragmentManager();
		// Tab fragments restored after a recreation are taken up again, so they are hidden or
		// shown rather than added a second time.
		oneFragment=(MecppOneFragment) fManager.findFragmentByTag("one");
		twoFragment=(MecppTwoFragment) fManager.findFragmentByTag("two");
		theFragment=(MecppTheFragment) fManager.findFragmentByTag("the");
		forFragment=(MecppForFragment) fManager.findFragmentByTag("for");
		setTabSelection(index);
	}

	private void initView() {
		one_tab=(RelativeLayout) findViewById(R.id.one_tab);
		two_tab=(RelativeLayout) findViewById(R.id.two_tab);
		the_tab=(RelativeLayout) findViewById(R.id.the_tab);
		for_tab=(RelativeLayout) findViewById(R.id.for_tab);
		one_text=(TextView) findViewById(R.id.one_tab_txt);
		two_text=(TextView) findViewById(R.id.two_tab_txt);
		the_text=(TextView) findViewById(R.id.the_tab_txt);
		for_text=(TextView) findViewById(R.id.for_tab_txt);
		one_image=(ImageView) findViewById(R.id.one_tab_but);
		two_image=(ImageView) findViewById(R.id.two_tab_but);
		the_image=(ImageView) findViewById(R.id.the_tab_but);
		for_image=(ImageView) findViewById(R.id.for_tab_but);
		one_tab.setOnClickListener(this);
		two_tab.setOnClickListener(this);
		the_tab.setOnClickListener(this);
		for_tab.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one_tab:
			setTabSelection(0);
			break;
		case R.id.two_tab:
			setTabSelection(1);
			break;
		case R.id.the_tab:
			setTabSelection(2);
			break;
		case R.id.for_tab:
			setTabSelection(3);
			break;
		default:
			break;
		}
	}

	@SuppressLint("CommitTransaction")
	private void setTabSelection(int index) {
		// Every tab is reset first, so only the chosen one ends up highlighted, whatever was
		// selected before.
		clearSelection();
		final FragmentTransaction transaction=fManager.beginTransaction();
		// Hiding all existing fragments in the same transaction leaves only the fragment shown or
		// added below visible after the commit.
		hideFragments(transaction);
		switch (index) {
		case 0:
			one_text.setTextColor(Color.parseColor("#E62142"));
			one_image.setImageResource(R.drawable.tab_btn_index_sel);
			// null means the fragment was neither created here nor restored by tag. It is added
			// under its tag so a recreated activity can find it again.
			if (oneFragment==null) {
				oneFragment=new MecppOneFragment();
				transaction.add(R.id.main_fragments, oneFragment, "one");
			}else {
				// Fragments already added are only shown, which keeps their views and state across
				// switches.
				transaction.show(oneFragment);
			}
			break;
		case 1: 
			two_text.setTextColor(Color.parseColor("#E62142"));
			two_image.setImageResource(R.drawable.tab_btn_classify_sel);
			if (twoFragment==null) {
				twoFragment=new MecppTwoFragment();
				transaction.add(R.id.main_fragments, twoFragment, "two");
			}else {
				transaction.show(twoFragment);
			}
			break;
		case 2:
			the_text.setTextColor(Color.parseColor("#E62142"));
			the_image.setImageResource(R.drawable.tab_btn_shoppingcart_sel);
			if (theFragment==null) {
				theFragment=new MecppTheFragment();
				transaction.add(R.id.main_fragments, theFragment, "the");
			}else {
				transaction.show(theFragment);
			}
			break;
		case 3:
			for_text.setTextColor(Color.parseColor("#E62142"));
			for_image.setImageResource(R.drawable.tab_btn_personal_sel);
			if (forFragment==null) {
				forFragment=new MecppForFragment();
				transaction.add(R.id.main_fragments, forFragment, "for");
			}else {
				transaction.show(forFragment);
			}
			break;
		// The transaction still commits, so every fragment stays hidden.
		default:
			break;
		}
		// One commit applies the hides and the add or show together.
		transaction.commit();
	}

	private void clearSelection() {
		// Unselected grey. The chosen tab's colour is set afterwards in setTabSelection.
		one_text.setTextColor(Color.parseColor("#82858b"));
		one_image.setImageResource(R.drawable.tab_btn_index_nor);
		two_text.setTextColor(Color.parseColor("#82858b"));
		two_image.setImageResource(R.drawable.tab_btn_classify_nor);
		the_text.setTextColor(Color.parseColor("#82858b"));
		the_image.setImageResource(R.drawable.tab_btn_shoppingcart_nor);
		for_text.setTextColor(Color.parseColor("#82858b"));
		for_image.setImageResource(R.drawable.tab_btn_personal_nor);
	}

	private void hideFragments(FragmentTransaction transaction) {
		// Null checks skip tabs that have never been opened.
		if (oneFragment!=null) {
			transaction.hide(oneFragment);
		}
		if (twoFragment!=null) {
			transaction.hide(twoFragment);
		}
		if (theFragment!=null) {
			transaction.hide(theFragment);
		}
		if (forFragment!=null) {
			transaction.hide(forFragment);
		}
	}
	/**
	 * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
	 * toast.
	 */
	private long exitTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
		//两次按返回键间隔在2秒内才退出应用
		if((System.currentTimeMillis() - exitTime) > 2000){
			Toast.makeText(getApplicationContext(), "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Ends the whole process rather than just finishing this activity.
			System.exit(0);
		}
		// Returning true consumes the back key, so the default finish never runs for it.
		return true; }
		// Keys other than back keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
