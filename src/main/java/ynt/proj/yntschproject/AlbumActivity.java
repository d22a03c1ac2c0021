/*
 * Reads the device's images from MediaStore once, in onCreate, and groups them into buckets by
 * album name. The spinner picks which bucket the grid shows. Grid taps toggle items in checked,
 * which is kept apart from the current bucket, so a selection can span albums; the cap is the room
 * left in Bimp.tempSelectBitmap. Only the finish button decodes the checked images and appends
 * them to the shared list.
 */
package ynt.proj.yntschproject;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ynt.proj.utils.mutils.Bimp;
import ynt.proj.utils.mutils.ImageBucket;
import ynt.proj.utils.mutils.ImageItem;
import ynt.proj.utils.mutils.PublicWay;

/**
 * 相册：按相册分组列出设备上的图片，选中的图片以 ImageItem（只带 Bitmap）加入 Bimp.tempSelectBitmap，
 * 最多选到 PublicWay.num 张；选了图片时返回 RESULT_OK 和 result = "yes"。
 */
public class AlbumActivity extends BaseActivity implements OnClickListener {
	private Spinner album_bucket;
	private GridView album_grid;
	private TextView album_finish;
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/** 当前显示的相册 **/
	private ImageBucket bucket;
	/** 选中的图片（相册里的条目，imagePath 为图片的 content 地址） **/
	private List<ImageItem> checked = new ArrayList<ImageItem>();
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_main);
		PublicWay.activityList.add(this);
		album_bucket = (Spinner) findViewById(R.id.album_bucket);
		album_grid = (GridView) findViewById(R.id.album_grid);
		album_finish = (TextView) findViewById(R.id.album_finish);
		album_finish.setOnClickListener(this);
		album_grid.setEmptyView(findViewById(R.id.album_empty));
		loadBuckets();
		List<String> names = new ArrayList<String>();
		for (ImageBucket b : buckets) {
			// Each spinner label is the album name with its image count, e.g. Camera(12); images
			// with no album name share a null key and show as null(n).
			names.add(b.bucketName + "(" + b.count + ")");
		}
		ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		nameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		album_bucket.setAdapter(nameAdapter);
		album_bucket.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// checked is not cleared here, so picks from other albums are kept and only the
				// grid is redrawn.
				bucket = buckets.get(position);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// With no images, bucket stays null, so the adapter reports zero items and the grid shows
		// its empty view.
		if (buckets.size() != 0) {
			bucket = buckets.get(0);
		}
		adapter = new AlbumAdapter();
		album_grid.setAdapter(adapter);
		album_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same ImageItem instances stay in the buckets for the whole screen, so
				// contains and remove match a tapped image even after switching albums and back.
				ImageItem item = bucket.imageList.get(position);
				if (checked.contains(item)) {
					checked.remove(item);
				} else if (checked.size() < canPick()) {
					checked.add(item);
				} else {
					// The message names the overall limit PublicWay.num, while the check uses
					// canPick, which is smaller when images were already picked before this screen
					// opened.
					Toast.makeText(AlbumActivity.this, "最多只能选择" + PublicWay.num + "张图片",
							Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		showCount();
	}

	/** 还能选的张数 **/
	private int canPick() {
		// For example, num 9 with 3 images already in the shared list leaves 6; the result can be
		// zero or below, and then every new tap is refused.
		return PublicWay.num - Bimp.tempSelectBitmap.size();
	}

	private void showCount() {
		// Shown as label(picked/room), e.g. (2/6); the room part stays fixed here because the
		// shared list only grows in onClick, which finishes right after.
		album_finish.setText(getString(R.string.album_finish) + "(" + checked.size() + "/" + canPick() + ")");
	}

	/** 查询设备上的图片，按相册名分组，新的在前 **/
	private void loadBuckets() {
		// Only the row id and album name are read; newest-first order plus the insertion-ordered
		// LinkedHashMap put albums in the order of their newest image.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		while (cursor.moveToNext()) {
			long id = cursor.getLong(0);
			String name = cursor.getString(1);
			ImageBucket b = map.get(name);
			if (b == null) {
				b = new ImageBucket();
				b.bucketName = name;
				b.imageList = new ArrayList<ImageItem>();
				map.put(name, b);
			}
			ImageItem item = new ImageItem();
			// The path is a content URI built from the row id, which both Glide and
			// openInputStream accept.
			item.setImagePath(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString());
			b.imageList.add(item);
			b.count++;
		}
		cursor.close();
		buckets.addAll(map.values());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.album_finish) {
			int added = 0;
			for (ImageItem item : checked) {
				// Images that fail to decode are skipped, so added can be lower than
				// checked.size().
				Bitmap bm = decode(Uri.parse(item.getImagePath()));
				if (bm != null) {
					// 只带 Bitmap：发布页把有 imagePath 的当作服务器上的图片
					ImageItem pick = new ImageItem();
					pick.setBitmap(bm);
					Bimp.tempSelectBitmap.add(pick);
					added++;
				}
			}
			// When nothing was added, no result is set and the caller gets the default
			// RESULT_CANCELED.
			if (added != 0) {
				Intent intent = new Intent();
				intent.putExtra("result", "yes");
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

	/** 读出图片，边长缩到 1024 以内 **/
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = 1;
			// Doubles the sample size until both sides fit; a 4000x3000 image goes 1, 2, 4 and
			// decodes at 1000x750.
			while (opts.outWidth / opts.inSampleSize > 1024 || opts.outHeight / opts.inSampleSize > 1024) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bm;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bucket == null ? 0 : bucket.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return bucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.album_grid_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.album_item_image);
			ImageView check = (ImageView) convertView.findViewById(R.id.album_item_check);
			ImageItem item = bucket.imageList.get(position);
			// When a recycled row is rebound, Glide replaces the earlier request for the same
			// ImageView, so an old thumbnail does not land in a new row.
			Glide.with(AlbumActivity.this).load(Uri.parse(item.getImagePath()))
					.placeholder(R.drawable.default_image).centerCrop().into(image);
			check.setImageResource(checked.contains(item) ? R.drawable.album_check_sel : R.drawable.album_check_nor);
			return convertView;
		}
	}
}
