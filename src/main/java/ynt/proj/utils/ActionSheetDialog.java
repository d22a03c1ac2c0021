/*
 * builder inflates the layout, wires the cancel item and creates the Dialog. It must run before
 * setTitle, setCancelable, setCanceledOnTouchOutside or show, because they use the views and
 * dialog it creates. addSheetItem only records items in a list; show turns each recorded item into
 * a TextView row in the content layout and then shows the dialog. The setters return this, so the
 * calls chain.
 */
package ynt.proj.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ynt.proj.yntschproject.R;

/**
 * A sheet of choices at the bottom of the screen: a title, the items in the order they were
 * added and a cancel item. Tapping an item closes the sheet and hands the listener the item's
 * position, counted from 1. Cancel closes the sheet and finishes the host activity, when one is
 * given.
 */
public class ActionSheetDialog {

	/** The text colour of an item. */
	public enum SheetItemColor {
		/**
		 * show passes this string to Color.parseColor, so it must be a form that method accepts,
		 * such as #RRGGBB.
		 */
		Blue("#037BFF");

		private final String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/**
	 * An item as recorded by addSheetItem, kept until show turns it into a row.
	 */
	private static class SheetItem {
		String name;
		OnSheetItemClickListener listener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
			this.name = name;
			this.color = color;
			this.listener = listener;
		}
	}

	private Context context;
	/**
	 * May be null; then cancel only closes the sheet.
	 */
	private Activity host;
	private Dialog dialog;
	private TextView txtTitle;
	private LinearLayout content;
	/**
	 * Kept in the order added; an item's index here plus one is the number its listener receives.
	 */
	private List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context, Activity host) {
		this.context = context;
		this.host = host;
	}

	public ActionSheetDialog builder() {
		// Inflated with no parent; the dialog becomes its parent through setContentView.
		View view = LayoutInflater.from(context).inflate(R.layout.widgets_action_sheet, null);
		txtTitle = (TextView) view.findViewById(R.id.widgets_sheet_title);
		content = (LinearLayout) view.findViewById(R.id.widgets_sheet_content);
		view.findViewById(R.id.widgets_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is dismissed before the host activity is finished.
				dialog.dismiss();
				if (host != null) {
					host.finish();
				}
			}
		});
		dialog = new Dialog(context, R.style.WidgetsDialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Anchored to the bottom edge, full width, with its height taken from the content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txtTitle.setText(title);
		// Made visible here, so the title view shows after setTitle whatever its state in the
		// layout.
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItems.add(new SheetItem(name, color, listener));
		return this;
	}

	public void show() {
		float density = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < sheetItems.size(); i++) {
			// Numbering starts at 1: the first item added gets 1 and the third gets 3.
			final int which = i + 1;
			final SheetItem item = sheetItems.get(i);
			TextView text = new TextView(context);
			text.setText(item.name);
			text.setTextSize(18);
			text.setGravity(Gravity.CENTER);
			// The item's colour must not be null, because its name is read here.
			text.setTextColor(Color.parseColor(item.color.getName()));
			// 12dp above and below the text, e.g. 36 px at density 3.
			text.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The listener runs after the sheet has closed, and it must not be null,
					// because it is called without a check.
					item.listener.onClick(which);
				}
			});
			// Rows are appended each time show runs, so calling show twice on one instance lists
			// every item twice.
			content.addView(text, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dialog.show();
	}
}
