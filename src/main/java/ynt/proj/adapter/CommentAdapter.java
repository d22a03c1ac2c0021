/*
 * Turns a list of CommentBean into list rows, one row a comment. setData replaces the held list
 * and asks the list view to redraw; getCount, getItem and getView then read that same list by
 * position. getView reuses recycled rows through a ViewHolder kept in each row's tag, and maps the
 * praise code to a level word before showing it.
 */
package ynt.proj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ynt.proj.bean.CommentBean;
import ynt.proj.yntschproject.R;

/**
 * Buyers' comments: avatar, name, level (好评/中评/差评), text and time.
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so the list shows no rows until setData runs; it is never null, because
	 * setData puts an empty list in place of null.
	 */
	private List<CommentBean> data = new ArrayList<CommentBean>();

	public CommentAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/** Shows a copy of the list (null: none), so later changes to it do not reach the rows. */
	public void setData(List<CommentBean> list) {
		data = list == null ? new ArrayList<CommentBean>() : new ArrayList<CommentBean>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names a different comment after each setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no row to reuse, a new one is inflated and its child views are looked up once and
		// kept in the tag. A recycled row gets them back from the tag, so the tag must always hold
		// this ViewHolder.
		if (convertView == null) {
			// attachToRoot is false: the parent only supplies layout params, and the list view
			// adds the row itself.
			convertView = inflater.inflate(R.layout.comment_list_item, parent, false);
			holder = new ViewHolder();
			holder.userImage = (ImageView) convertView.findViewById(R.id.comment_user_image);
			holder.userName = (TextView) convertView.findViewById(R.id.comment_user_name);
			holder.praise = (TextView) convertView.findViewById(R.id.comment_praise);
			holder.info = (TextView) convertView.findViewById(R.id.comment_info);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean bean = data.get(position);
		// A recycled row gets a new load each time it is bound; the placeholder shows while the
		// image arrives.
		Glide.with(context).load(bean.getUserImage()).placeholder(R.drawable.default_image)
				.into(holder.userImage);
		holder.userName.setText(bean.getUserName());
		holder.praise.setText(level(bean.getPraise()));
		holder.info.setText(bean.getEvaluateInfo());
		holder.time.setText(bean.getEvaluateTime());
		return convertView;
	}

	/** The comment levels of the comment screen's tabs: 3 good, 2 middle, 1 bad. */
	private String level(String praise) {
		// "3".equals(...) also copes with a null code. For example, "2" gives 中评, while "0" or
		// null is returned unchanged.
		if ("3".equals(praise)) {
			return "好评";
		} else if ("2".equals(praise)) {
			return "中评";
		} else if ("1".equals(praise)) {
			return "差评";
		}
		return praise;
	}

	private static class ViewHolder {
		ImageView userImage;
		TextView userName;
		TextView praise;
		TextView info;
		TextView time;
	}
}
