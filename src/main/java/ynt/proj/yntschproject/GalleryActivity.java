/*
 * Pages directly over the shared Bimp.tempSelectBitmap list, so a delete here changes what the
 * screen that opened it sees. The title shows current/total. It is refreshed on page change and
 * after a delete, and once at start, because the listener is attached only after setCurrentItem.
 */
package ynt.proj.yntschproject;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ynt.proj.utils.mutils.Bimp;

/**
 * 预览已选的图片（Bimp.tempSelectBitmap），从 extra "ID" 那张开始，可删除当前这张。
 */
public class GalleryActivity extends BaseActivity implements OnClickListener {
	private ViewPager gallery_pager;
	private TextView gallery_title;
	private GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_main);
		gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);
		gallery_title = (TextView) findViewById(R.id.gallery_title);
		findViewById(R.id.gallery_del).setOnClickListener(this);
		adapter = new GalleryAdapter();
		gallery_pager.setAdapter(adapter);
		gallery_pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		gallery_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		showTitle();
	}

	private void showTitle() {
		gallery_title.setText((gallery_pager.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gallery_del) {
			// After the data change, ViewPager keeps the current index clamped to the new last
			// page, so deleting the last of three shows 2/2.
			Bimp.tempSelectBitmap.remove(gallery_pager.getCurrentItem());
			// 发布页的计数线程只会把 max 往上加到列表大小
			if (Bimp.max > Bimp.tempSelectBitmap.size()) {
				Bimp.max = Bimp.tempSelectBitmap.size();
			}
			// With nothing left there is no page to show, so the screen closes.
			if (Bimp.tempSelectBitmap.size() == 0) {
				finish();
				return;
			}
			adapter.notifyDataSetChanged();
			showTitle();
		}
	}

	/**
	 * getCount reads the list on every call, so it follows deletions once notifyDataSetChanged
	 * runs.
	 */
	private class GalleryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(GalleryActivity.this);
			// Each page wraps the Bitmap already held in the list; nothing is decoded here.
			image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后让每页都重建
			return POSITION_NONE;
		}
	}
}
