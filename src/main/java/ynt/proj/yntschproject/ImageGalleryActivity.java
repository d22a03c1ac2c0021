/*
 * Each page gets a new ImageView that Picasso fills from its URL, showing a placeholder until the
 * image arrives; pages that ViewPager drops are removed through destroyItem.
 */
package ynt.proj.yntschproject;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Full-screen viewer of the image URLs in the "images" extra, one page each, opened at the
 * "position" extra. A missing array shows no page.
 */
public class ImageGalleryActivity extends BaseActivity {

	private String[] images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_gallery);
		images = getIntent().getStringArrayExtra("images");
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new GalleryAdapter());
		// ViewPager clamps the start position into range, so a position past the end opens the
		// last page.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A missing extra leaves images null; counting it as zero means instantiateItem is
			// never called on it.
			return images == null ? 0 : images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageGalleryActivity.this);
			// FIT_CENTER shows the whole image scaled to the page without cropping.
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Picasso.with(ImageGalleryActivity.this).load(images[position])
					.placeholder(R.drawable.default_image).into(imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
